/*
 * Feeds MessageBean items to a list view, inflating one row layout per item and filling its time,
 * title and content text. The adapter owns one list: setData replaces or appends a page depending
 * on the refresh type, cleanData empties it, and remove drops one entry. Each of these calls
 * notifyDataSetChanged so the list redraws.
 */
package com.telralin.Adapter.mine;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.MessageBean;
import com.telralin.util.CommonHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter{

    private ArrayList<MessageBean> mDataSource = new ArrayList<MessageBean>();
    private Activity mContext;
    private LayoutInflater mInflater;

    public MessageListAdapter(Activity context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    public void setData(List<MessageBean> mOrdersData,CommonHttpUtils.RefreshType type) {
        // A null or empty page is ignored entirely, so a refresh that returns nothing leaves the
        // old rows on screen.
        if (mOrdersData!=null&&mOrdersData.size()>0) {
            // refresh types 0 and 1 replace the data, others append
            if(type.getValue() == 0||type.getValue() == 1){
                mDataSource.clear();
                mDataSource.addAll(mOrdersData);
            }else{
                mDataSource.addAll(mOrdersData);
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public MessageBean getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
        return mDataSource.get(position);
    }

    public void cleanData() {
        if (mDataSource != null) {
            mDataSource.clear();
            notifyDataSetChanged();
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hold;
        // Rows are recycled: views are inflated and looked up only when convertView is null;
        // otherwise the holder kept in the view's tag is reused.
        if (convertView == null) {
            hold = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_message_list_item, parent, false);
            hold.tvTime = (TextView) convertView.findViewById(R.id.message_item_updatetime_tv);
            hold.tvName = (TextView) convertView.findViewById(R.id.tv_message_name);
            hold.title = (TextView) convertView.findViewById(R.id.message_item_title_tv);
            hold.content = (TextView) convertView.findViewById(R.id.message_item_content_tv);
            convertView.setTag(hold);
        } else {
            hold = (ViewHolder) convertView.getTag();
        }
        bindView(hold, position);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    private void bindView(ViewHolder holder, int position) {
        MessageBean data = mDataSource.get(position);
        // All three texts are set on each bind, so a recycled row never keeps text from the item
        // it showed before.
        holder.tvTime.setText(data.updatetime);
        holder.title.setText(data.title);
        holder.content.setText(data.content);
    }

    class ViewHolder {
        TextView tvTime;
        TextView tvName;
        TextView title;
        TextView content;
    }

    public void remove(int position) {
        ArrayList<MessageBean> messageBeans_tmp= new ArrayList<MessageBean>();
        messageBeans_tmp.clear();
        for(int i=0; i<mDataSource.size();i++){
            // The position is treated as one-based: index position-1 is left out, so remove(1)
            // drops the first item, while remove(0) or a position past the size matches no index
            // and keeps every entry but still notifies.
            if(i != position-1){
                messageBeans_tmp.add(mDataSource.get(i));
            }
        }
        mDataSource.clear();
        mDataSource.addAll(messageBeans_tmp);
        this.notifyDataSetChanged();

    }
}
