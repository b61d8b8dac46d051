/*
 * Renders MainVipFragment.ServiceDataHolder items as list rows of icon, title and content, reusing
 * rows through a ViewHolder kept in each view's tag.
 */
package com.norbemex.app.ui.vipp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.widget.BaseAdapter;

class ServiceAdapter extends BaseAdapter<MainVipFragment.ServiceDataHolder> {
    ServiceAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated and its three views looked up only when no recycled view is offered;
        // recycled rows return their cached holder from the tag and skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.list_item_main_vip_service, viewGroup, false);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_list_item_main_vip_service_icon);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_list_item_main_vip_content);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_main_vip_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainVipFragment.ServiceDataHolder data = getItem(i);
        // icon is used as a drawable resource id, while title and content go straight to setText
        // on every bind.
        holder.ivIcon.setImageResource(data.icon);
        holder.tvContent.setText(data.content);
        holder.tvTitle.setText(data.title);
        return convertView;
    }
    private class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvContent;
    }
}
