/*
 * Feeds an ExpandableListView with recharge tiers. Each PrivilegeRechargeLevelBean becomes a group
 * row with a title, a recommend badge and a recharge button, and its description strings become
 * that group's child rows. The adapter is built from either an Activity or a Fragment. That choice
 * decides the Context used for inflation, which analytics event a button tap reports, and which
 * overload opens the order screen. Descriptions are copied out of the beans once, at construction,
 * into a parallel list that the child methods read, while the group methods read the tier list
 * directly.
 */
package com.norbemex.app.ui.vipp;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.bean.privilege.PrivilegeRechargeLevelBean;
import com.norbemex.app.ui.car.MainCarHelper;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.library.utils.DeviceUtils;
import com.telralin.UI.mine.MinePPCardCheckOrderActivity;

import java.util.ArrayList;
import java.util.List;

final class RechargeAdapter extends BaseExpandableListAdapter {
    /**
     * Exactly one of mActivity and mFragment is set, by whichever constructor ran, and the code
     * below tests them in turn to pick the behaviour for that kind of host.
     */
    private Activity mActivity;
    private Fragment mFragment;
    private LayoutInflater mInflater;
    private List<PrivilegeRechargeLevelBean> mData;
    private List<List<String>> mDescriptions;
    /**
     * Padding values in pixels, converted from 5 dp and 15 dp once per adapter and used only for
     * child row padding.
     */
    private int mDip5 = (int) DeviceUtils.dipToPx(5);
    private int mDip15 = (int) DeviceUtils.dipToPx(15);
    RechargeAdapter(Activity activity, List<PrivilegeRechargeLevelBean> data){
        mActivity = activity;
        init(data);
    }
    RechargeAdapter(Fragment fragment , List<PrivilegeRechargeLevelBean> data){
        mFragment = fragment;
        init(data);
    }
    /**
     * Returns the Activity itself, or the Fragment's host activity, which is null while the
     * Fragment is detached; init builds its inflater from this value at construction.
     */
    private Context getContext(){
        if(mActivity != null)
            return mActivity;
        if(mFragment != null)
            return mFragment.getActivity();
        return null;
    }
    private void init(List<PrivilegeRechargeLevelBean> data) {
        mInflater = LayoutInflater.from(getContext());
        mData = data;
        handleDescription();
    }
    /**
     * Fills mDescriptions with each non-null bean's description list, skipping null beans. A null
     * description list is still added, and getChildrenCount counts it as zero children. With null
     * data, mDescriptions stays null and every child query returns 0 or null.
     */
    private void handleDescription() {
        if(mData == null)
            return;
        mDescriptions = new ArrayList<List<String>>();
        List<String> descriptions;
        for(PrivilegeRechargeLevelBean levelBean : mData){
            if(levelBean == null)
                continue;
            descriptions = levelBean.getDescription();
            mDescriptions.add(descriptions);
        }
    }

    @Override
    public int getGroupCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The bounds check stops a group index past the description list from throwing; such a
        // group just has no children.
        if(mDescriptions != null && mDescriptions.size() > groupPosition){
            List<String> group = mDescriptions.get(groupPosition);
            return (group != null) ? group.size() : 0;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (mData != null && mData.size() > groupPosition) ? mData.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(mDescriptions != null && mDescriptions.size() > groupPosition){
            List<String> child = mDescriptions.get(groupPosition);
            return (child != null && child.size() > childPosition) ? child.get(childPosition) : null;
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if(convertView == null){
            holder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_vipp_recharge_group,parent,false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_vipp_recharge_group_title);
            holder.btnRecharge = (Button) convertView.findViewById(R.id.btn_list_item_vipp_recharge_group);
            holder.ivRecommend = (ImageView) convertView.findViewById(R.id.iv_list_item_vipp_recharge_group_recommend);
            convertView.setTag(holder);
        }else
            holder = (GroupViewHolder) convertView.getTag();
        PrivilegeRechargeLevelBean levelBean = (PrivilegeRechargeLevelBean) getGroup(groupPosition);
        // Counts above 1 are shown as whole numbers by truncation, so 50.0 gives "充值50可获特权" and
        // 99.9 gives 99. Counts of 1 or less keep the float text, so 0.5 shows "0.5" and 1.0 shows
        // "1.0".
        float count = levelBean.getCount();
        if(count > 1){
            holder.tvTitle.setText("充值" + ((int)count) + "可获特权");
        }else
            holder.tvTitle.setText("充值" + count + "可获特权");
        if(levelBean.isRecommend())
            holder.ivRecommend.setVisibility(View.VISIBLE);
        else
            holder.ivRecommend.setVisibility(View.GONE);
        // A new listener is attached on every bind because recycled rows are reused for other
        // groups; it captures the position being bound now.
        holder.btnRecharge.setOnClickListener(new OnViewClickListener(groupPosition));

        return convertView;
    }
    // Replaces the first "v" in the text with the given drawable
    private final SpannableString getSpan(TextView textView,int resId){
        Drawable drawable = ((TextView) textView).getContext().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        String s = textView.getText().toString();
        SpannableString ss = new SpannableString(s);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        int i = s.indexOf("v");
        ss.setSpan(imageSpan, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_recharge_child, parent, false);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_list_item_recharge_child_des);
            holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_list_item_recharge_child_level);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Child rows are labelled by 1-based position, so the third description in a group reads
        // "特权3".
        holder.tvLevel.setText("特权" + (childPosition + 1));
        String description = (String) getChild(groupPosition, childPosition);
        if(!TextUtils.isEmpty(description)) {
            String text = description;
            // Swapping each "b>" fragment turns <b>…</b> into <big>…</big>, so Html.fromHtml
            // renders those parts enlarged instead of bold.
            if( description.contains("b>") ) {
                text = description.replaceAll("b>","big>");
            }

            holder.tvDescription.setText(Html.fromHtml(text));
        }
        // Padding frames a group's children as one block. The first row gets 15 dp on top, the
        // last row 15 dp at the bottom, and every other edge 5 dp, with 15 dp on the right
        // throughout. A lone child matches the first branch, so it gets 15 dp on top and 5 dp at
        // the bottom.
        if(childPosition == 0){
            convertView.setPadding(0, mDip15, mDip15, mDip5);
        }else if(childPosition == getChildrenCount(groupPosition) - 1){
            convertView.setPadding(0,mDip5,mDip15,mDip15);
        }else
            convertView.setPadding(0,mDip5,mDip15,mDip5);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    private class ViewHolder{
        TextView tvLevel;
        TextView tvDescription;
    }
    private class GroupViewHolder{
        TextView tvTitle;
        Button btnRecharge;
        ImageView ivRecommend;
    }
    /**
     * Click handler for one group's recharge button, tied to the group position it was created
     * with.
     */
    private class OnViewClickListener implements View.OnClickListener{
        private int groupPosition;
        OnViewClickListener(int groupPosition){
            this.groupPosition = groupPosition;
        }
        @Override
        public void onClick(View v) {
            // A different analytics event is reported for a Fragment host than for an Activity
            // host. This happens before the login check, so taps are counted even when the check
            // then stops the flow.
            if(v.getId() == R.id.btn_list_item_vipp_recharge_group){
                if(mFragment != null){
                    UmengEventUtils.onEvent(getContext(), "330_VIP_RECHARGE_RECHARGE_TAP");
                }else if(mActivity != null){
                    UmengEventUtils.onEvent(getContext(), "330_RECHARGE_RECHARGE");
                }

                //判断登录，再跳
                if(MainCarHelper.isLogin((Activity) getContext()) == false){
                    // When the login check returns false, the tap ends here and no order screen is
                    // opened.
                    return;
                }

                // The tapped group's bean goes to the order screen, which is started through the
                // overload matching the host that built this adapter.
                PrivilegeRechargeLevelBean data = (PrivilegeRechargeLevelBean) getGroup(groupPosition);
                if(mActivity != null){
                    MinePPCardCheckOrderActivity.startActivity(mActivity, data);
                }else if(mFragment != null){
                    MinePPCardCheckOrderActivity.startActivity(mFragment,data);
                }
            }
        }
    }
}
