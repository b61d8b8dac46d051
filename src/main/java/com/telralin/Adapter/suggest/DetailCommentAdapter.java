/*
 * Backs the comment list under a thread. setdata replaces or appends comments and records the page
 * number and refresh type. getView uses both to label each row with its floor number. Each row
 * shows the avatar, name, optional car text, title, message and a relative time. Tapping the
 * avatar logs an analytics event and opens the commenter's home page.
 */
package com.telralin.Adapter.suggest;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.suggest.CarcircleCommentBean;
import com.telralin.UI.mine.MineHomePageActivity;
import com.telralin.util.DateUtil;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DetailCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<CarcircleCommentBean> beanlist = new ArrayList<>();
	AQuery aq;
	/**
	 * Both come from the latest setdata call and drive the floor numbering in getView.
	 */
	private int currentpage,mrefreshtype;

	public DetailCommentAdapter(Context aContext) {
		mContext = aContext;
	}

	public void setdata(List<CarcircleCommentBean> list, int arefresh, int apage) {
		// getView uses aq without a null check. It is only set here, so setdata must run before
		// any row is drawn; getCount stays 0 until then.
		aq = new AQuery(mContext);
		// 2 = load more: append instead of replacing
		if(arefresh != 2){
			beanlist.clear();
		}
		
		mrefreshtype = arefresh;
		currentpage = apage;
		LogTag.log("comment-page =" + currentpage);
		beanlist.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beanlist.size();
	}

	@Override
	public CarcircleCommentBean getItem(int position) {
		// A negative position returns null, and a position past the end throws from List.get.
		return position >= 0 ? beanlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class commentholder{
		TextView username,usercar,useroffice,commenttype,commentcontent,commenttime;
		ImageView usericon;
	}
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// Final so that the click listener below captures the comment for this position.
		final CarcircleCommentBean bean = beanlist.get(position);
		commentholder holder = null;
		if(convertview == null){
			convertview = LayoutInflater.from(mContext).inflate(R.layout.carcircle_detail_comment_item, null);
			holder = new commentholder();
			holder.usericon = ((ImageView) convertview.findViewById(R.id.detail_comment_user_icon));
			holder.username = ((TextView) convertview.findViewById(R.id.detail_comment_user_name));
			holder.usercar = ((TextView) convertview.findViewById(R.id.detail_comment_user_car));
			holder.useroffice = ((TextView) convertview.findViewById(R.id.detail_comment_user_office));
			holder.commenttype = ((TextView) convertview.findViewById(R.id.detail_comment_tips));
			holder.commentcontent = ((TextView) convertview.findViewById(R.id.detail_comment_content));
			holder.commenttime = ((TextView)convertview.findViewById(R.id.detail_comment_time));
			convertview.setTag(holder);
		}else{
			holder = (commentholder) convertview.getTag();
		}
	 	// Avatar loads with memory caching, a 64 px target width, and R.drawable.avatar as the
	 	// fallback.
	 	aq.id(holder.usericon).image(bean.getAvatar(), true, false, 64, R.drawable.avatar);
	 	// The listener is replaced on each bind, so a recycled view always opens the user of its
	 	// current comment.
	 	holder.usericon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "circledetail_avatar");
				Intent intent = new Intent(mContext, MineHomePageActivity.class);
				intent.putExtra("id", bean.getUserid());
				mContext.startActivity(intent);
			}
		});
	 	
	 	holder.username.setText(bean.getUsername());
	 	holder.commenttype.setText(bean.getTitle());
	 	// The car line is hidden when getAuto() is empty, so a recycled row never shows the
	 	// previous user's car.
	 	if(!StringUtils.isEmpty(bean.getAuto())){
	 		holder.usercar.setText(bean.getAuto().toString());
	 		holder.usercar.setVisibility(View.VISIBLE);
	 	}else{
	 		holder.usercar.setVisibility(View.GONE);
	 	}
	 	// On page 1 the first three rows get fixed labels and later rows are numbered from
	 	// position + 1, e.g. position 3 is "4楼".
	 	if(currentpage == 1){
	 		if(position == 0){
	 			holder.useroffice.setText("沙发");
	 		}else if(position == 1){
	 			holder.useroffice.setText("板凳");
	 		}else if(position == 2){
	 			holder.useroffice.setText("地板");
	 		}else{
	 			int floor = position + 1;
	 			holder.useroffice.setText(new StringBuilder().append(floor).append("楼").toString());
	 		}
	 	}else{
	 		// Example: page 3 loaded with replace, position 4 gives 4 + 1 + 40 = "45楼".
	 		if(mrefreshtype != 2){
	 			// only the current page is loaded, offset by 20 comments per earlier page
		 		int floorcount = (currentpage - 1) * 20;
		 		int floor = position + 1 + floorcount;
		 		holder.useroffice.setText(new StringBuilder().append(floor).append("楼").toString());
	 		}else{
	 			// When comments are appended, the list already holds every earlier page, so the
	 			// position alone gives the floor.
	 			int floor = position + 1;
	 			holder.useroffice.setText(new StringBuilder().append(floor).append("楼").toString());
	 		}
	 	}
	 	
	 	holder.commentcontent.setText(bean.getMessage());
	 	long date = bean.getCreatetime();
	 	// Seconds are scaled to milliseconds, as in the thread list.
	 	String formatdate = DateUtil.formatDate(date * 1000, System.currentTimeMillis());
	 	holder.commenttime.setText(formatdate);
		return convertview;
	}

}
