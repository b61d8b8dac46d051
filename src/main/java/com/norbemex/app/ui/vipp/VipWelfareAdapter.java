/*
 * Shows PrivilegeCouponBean items as list rows of picture, title and content. A row is inflated
 * only when no recycled view is offered, and its views are cached in a ViewHolder held in the
 * view's tag.
 */
package com.norbemex.app.ui.vipp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.bean.privilege.PrivilegeCouponBean;
import com.norbemex.app.ui.images.ImageManager;
import com.norbemex.app.widget.BaseAdapter;

public class VipWelfareAdapter extends BaseAdapter<PrivilegeCouponBean> {
    public VipWelfareAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.list_item_vip_welfare, viewGroup, false);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_list_item_vip_welfare);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_vip_welfare_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_list_item_vip_welfare_content);
            convertView.setTag(holder);
        } else {
            // Recycled rows return the holder stored at inflation, so the three views are not
            // looked up again.
            holder = (ViewHolder) convertView.getTag();
        }

        PrivilegeCouponBean data = getItem(i);
        // The picture is loaded by ImageManager from the bean's image value. Title and content are
        // set again on every bind, so a recycled row shows this item's text, not the previous
        // one's.
        ImageManager.loadBitmap(data.getImg(), holder.ivPic);
        holder.tvTitle.setText(data.getTitle());
        holder.tvContent.setText(data.getContent());
        return convertView;
    }

    private class ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvContent;
    }
}
