/*
 * Lists the user's gift coupons on a recycler screen framed by an ad image header, a spacer and a
 * customer-service call footer. onInitView builds the screen. loadData fetches a VipGiftBean,
 * whose gift array fills the list through loadSuccess, and loadFinish is called from onFinish.
 * Each row shows the shop, the remaining stock or claimed state, the validity dates and the title.
 * Tapping a row opens the gift's URL in a web screen.
 */
package com.norbemex.app.ui.vipp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.VippAPI;
import com.norbemex.app.bean.privilege.PrivilegeGiftBean;
import com.norbemex.app.bean.vip.VipGiftBean;
import com.norbemex.app.ui.BaseRecyclerActivity;
import com.norbemex.app.ui.BaseRecyclerAdapter;
import com.norbemex.app.ui.BaseRecyclerViewHolder;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.utils.ViewUtils;
import com.norbemex.app.widget.ScalingImageView;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.TimeUtils;
import com.telralin.UI.WebCommonActivity;

import java.util.List;

public class VipGiftActivity extends BaseRecyclerActivity {
    private AQuery mAQuery;
    private ScalingImageView ivAd;
    public static final void startActivity(Context context){
        context.startActivity(new Intent(context,VipGiftActivity.class));
    }
    @Override
    protected void onInitView() {
        super.onInitView();
        mAQuery = new AQuery(this);
        getTitleBar().setTitle("礼券");
        getTitleBar().setDisplayHomeAsUp(true);
        // Paging is switched off for this list.
        setLoadingMoreEnabled(false);
        addDefaultItemDecoration();
        // The ad image is the only header added, which is the header count onItemClick subtracts.
        getRecyclerView().addHeaderView(initHeaderView());
        getRecyclerView().addFootView(initSolidView());
        getRecyclerView().addFootView(initFootView());
        setRecyclerViewMargin(0);
        setEmptyView(ViewUtils.getDefaultEmptyView( this , R.drawable.ic_default_no , R.string.no_gift_prompt,0, null));
    }

    private View initHeaderView() {
        ivAd = new ScalingImageView(this);
        // With adjustViewBounds, the wrap_content height follows the loaded image's aspect ratio,
        // and FIT_XY stretches the image to fill that full-width box.
        ivAd.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ivAd.setScaleType(ImageView.ScaleType.FIT_XY);
        ivAd.setAdjustViewBounds(true);
        return ivAd;
    }
    private View initSolidView(){
        View solidView = new View(this);
        // A 10 dp strip in the page background colour sits between the gift rows and the
        // call-button footer added after it.
        solidView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceUtils.dipToPx(10)));
        solidView.setBackgroundColor(getResources().getColor(R.color.color_eaedf3_activity_bg));
        return solidView;
    }
    private View initFootView(){
        View foot = View.inflate(this,R.layout.include_footview, null);
        foot.findViewById(R.id.btn_include_foot_view_call_cs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.confirmBeforeCall(VipGiftActivity.this,"12300000000");
            }
        });
        return foot;
    }
    @Override
    protected BaseRecyclerAdapter<?> onCreateAdapter(List<?> data) {
        return new VipGiftAdapter(data);
    }

    @Override
    protected void loadData(int page) {
        VippAPI.getVipGift(new ObjectHttpCallback<VipGiftBean>() {
            @Override
            protected void onSuccess(VipGiftBean response) {
                super.onSuccess(response);
                // Replies arriving after the screen has begun finishing are ignored, so no view is
                // updated.
                if(isFinishing())
                    return;
                if(response != null) {
                    // The ad banner is shown and loaded through AQuery only when certification
                    // equals 1. Any other value, or a null reply, hides it.
                    if(response.getCertification() == 1){
                        ivAd.setVisibility(View.VISIBLE);
                        mAQuery.id(ivAd).image(response.getAd_url());
                    }else {
                        ivAd.setVisibility(View.GONE);
                    }
                    loadSuccess(response.getArray_gifts());
                    // The recycler background is set to black only after a non-null reply has been
                    // handed to loadSuccess.
                    getRecyclerView().setBackgroundColor(getResources().getColor(R.color.black));
                }else
                    ivAd.setVisibility(View.GONE);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // loadFinish is called from onFinish, which is separate from onSuccess, so it does
                // not depend on the reply being non-null.
                loadFinish();
            }
        });
    }
    private final class VipGiftAdapter extends BaseRecyclerAdapter<VipGiftViewHolder> {
        public VipGiftAdapter(List<?> datas){
            super(datas);
        }

        @Override
        protected void onBindChildViewHolder(VipGiftViewHolder holder, int position) {
            PrivilegeGiftBean data = (PrivilegeGiftBean) getItem(position);
            holder.tvTitle.setText(data.getShop());
            // Claimed gifts show "已领取". Otherwise the stock must be a positive integer with no
            // leading zero, so "12" shows "还剩余12张", while "0", "" or "05" show "抢光了".
            if(data.isGet()){
                holder.tvCount.setText("已领取");
            }else {
                holder.tvCount.setText(data.getStock().matches("[1-9]\\d*") ? "还剩余" + data.getStock() + "张" : "抢光了");
            }
            // Both timestamps are formatted as yyyy-MM-dd and joined into one validity-range line.
            holder.tvTime.setText("有效期："+ TimeUtils.timeStamp2Str(data.getStart_time(),"yyyy-MM-dd") + "至" + TimeUtils.timeStamp2Str(data.getEnd_time(),"yyyy-MM-dd"));
            holder.tvContent.setText(data.getTitle());
            // The picture is requested only when the image address is non-empty; an empty one
            // leaves the image view as it was.
            if(!TextUtils.isEmpty(data.getImg())) {
                mAQuery.id(holder.ivPic).image(data.getImg());
            }
        }

        @Override
        protected BaseRecyclerViewHolder onCreateChildViewHolder(View root, int viewType) {
            return new VipGiftViewHolder(root, viewType);
        }

        @Override
        protected int onCreateLayoutResId(ViewGroup parent, int viewType) {
            return R.layout.list_item_vip_gift;
        }
    }
    private final class VipGiftViewHolder extends BaseRecyclerViewHolder{
        TextView tvTitle;
        TextView tvCount;
        TextView tvTime;
        TextView tvContent;
        ScalingImageView ivPic;
        public VipGiftViewHolder(View root, int viewType) {
            super(root, viewType);
        }

        @Override
        protected void findViewByItem(View item, int viewType) {
            tvTitle = (TextView) item.findViewById(R.id.tv_list_item_vip_gift_title);
            tvContent = (TextView) item.findViewById(R.id.tv_list_item_vip_gift_content);
            tvCount = (TextView) item.findViewById(R.id.tv_list_item_vip_gift_count);
            tvTime = (TextView) item.findViewById(R.id.tv_list_item_vip_gift_time);
            ivPic = (ScalingImageView) item.findViewById(R.id.iv_list_item_vip_gift_pic);
        }

        @Override
        protected void onItemClick(View view, int position) {
            super.onItemClick(view, position);
            // The click position counts header rows, so the header count is subtracted to index
            // the gift list; with the single ad header, a tap at position 1 reads gift 0.
            position -= getRecyclerView().getHeadersCount();
            PrivilegeGiftBean data = (PrivilegeGiftBean) getItem(position);
            // A null item leads to no navigation; otherwise the gift's URL opens in
            // WebCommonActivity.
            if(data != null){
                WebCommonActivity.openWeb(VipGiftActivity.this, data.getUrl());
            }
        }
    }
}
