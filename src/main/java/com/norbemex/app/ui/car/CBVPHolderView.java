/*
 * Supplies one page of a ConvenientBanner. createView builds a center-cropped ImageView; UpdateUI
 * binds a MainCarBannerBean to that view, loading the bean's image with AQuery and setting its tap
 * handler.
 */
package com.norbemex.app.ui.car;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.bigkoo.convenientbanner.holder.Holder;
import com.norbemex.app.bean.MainCarBannerBean;
import com.norbemex.app.ui.PPCarScheme;

/**
 * One page of the car page's banner: the banner image; a tap opens the banner's link through
 * PPCarScheme.
 */
public class CBVPHolderView implements Holder<MainCarBannerBean> {

    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final MainCarBannerBean data) {
        new AQuery(context).id(mImageView).image(data.getImg());
        // The listener is replaced on every rebind, so a reused view opens the link of the bean it
        // currently shows.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPCarScheme.startScheme(context, data.getUrl());
            }
        });
    }
}
