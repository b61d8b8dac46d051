/*
 * Supplies entry items to a horizontal scroll view, reusing the shared entry row controller but
 * shrinking each icon to 30dp square and padding each row 10dp on both sides. The controller reads
 * its items back through this adapter's getItem.
 */
package com.norbemex.app.ui.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.norbemex.app.bean.MainCarEntryItemBean;
import com.norbemex.library.utils.DeviceUtils;
import com.telralin.widget.CommonHorizontalScrollView;

public class MainCarEntryCollapseAdapter extends CommonHorizontalScrollView.BaseHorizontalScrollViewAdapter<MainCarEntryItemBean>
{
	private MainCarEntryViewController mController;
	private int mPadding;
	private int mWidthHeight;

	public MainCarEntryCollapseAdapter(Context context, AQuery aQuery)
	{
		super(context);
		// Sizes are converted from dp to pixels once here, so they scale with screen density.
		this.mPadding = (int) DeviceUtils.dipToPx(10);
		this.mWidthHeight = (int) DeviceUtils.dipToPx(30);
		mController = new MainCarEntryViewController(context, aQuery)
		{
			@Override
			protected MainCarEntryItemBean getChildItem(int position)
			{
				return getItem(position);
			}

			@Override
			protected void setImageLayout(ImageView imageView)
			{
				super.setImageLayout(imageView);
				// The cast requires the icon's parent in the row layout to be a FrameLayout;
				// resizing runs on every bind, so recycled rows keep the small size.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
				params.width = mWidthHeight;
				params.height = mWidthHeight;
				imageView.setLayoutParams(params);
			}

		};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		convertView = mController.getView(position, convertView, parent);
		// Padding is set on every bind, including recycled views.
		convertView.setPadding(mPadding, 0, mPadding, 0);
		return convertView;
	}
}
