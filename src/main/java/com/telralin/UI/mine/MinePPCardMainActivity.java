/*
 * Lists the user's PP card offers from the server in an `XListView` with pull-refresh and
 * load-more turned off. A footer row dials a service number. Each fetched JSON object becomes a
 * `MinePPCardInfo` and is passed to the inner adapter. Each row shows the amount as "充值N元" and
 * opens `MinePPCardCheckOrder` with the card's id when tapped.
 */
package com.telralin.UI.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.mine.MinePPCardInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MinePPCardMainActivity extends BaseActivity {
	private Context mContext;
	private XListView mXListView;
	private View footview;
	private MinePPcardAdapter mAdapter;
	private List<MinePPCardInfo> cardinfolist=new ArrayList<MinePPCardInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_mine_ppcard_main);
		initview();
		initdata();
	}
	private void initdata() {
		String url = ApiClient.getMinePPCardUrl(getBaseCode());
		LogTag.log("获取我的PP卡URL" + url);
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			@Override
			public void onsuess(JSONObject json) {
				LogTag.log("获取我的PP卡数据  " + json);
				// The same `UIHelper.onLoad(3, 0, ...)` call is made in all four callbacks,
				// whatever the outcome of the request.
				UIHelper.onLoad(3, 0, mXListView, mContext);
				if(json==null)return;
				// `isNull` is true both for a missing key and for a JSON null, so in either case
				// the current rows stay.
				if(!json.isNull("result")){
					JSONArray array = json.optJSONArray("result");
					cardinfolist=new ArrayList<MinePPCardInfo>();
					if(array!=null&&array.length()>0){
						for(int i=0;i<array.length();i++){
							try {
								// An element that throws `ForumException` is skipped, and the
								// remaining cards are still added.
								MinePPCardInfo cardinfo = new MinePPCardInfo(array.optJSONObject(i));
								cardinfolist.add(cardinfo);
							} catch (ForumException e) {
								e.printStackTrace();
							}
						}
					}
					// An empty result never reaches the adapter, so rows from an earlier load stay
					// on screen.
					if(!cardinfolist.isEmpty()&&cardinfolist.size()>0){
						mAdapter.setdata(cardinfolist);
					}
				}
				
			}

			@Override
			public void onrefreshsuess(JSONObject json, int cachetime) {
				UIHelper.onLoad(3, 0, mXListView, mContext);

			}

			@Override
			public void onnetworkfail() {
				UIHelper.onLoad(3, 0, mXListView, mContext);
			}

			@Override
			public void onfail(int errCode, String errmsg) {
				UIHelper.onLoad(3, 0, mXListView, mContext);
			}
		});
	}
	private void initview() {
		footview = initfootview();
		setTopCenterTitle("PP卡");
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mXListView = (XListView) findViewById(R.id.mine_ppcard_xl);
		// The footer is added before `setAdapter`, which older Android versions require for
		// `addFooterView`.
		mXListView.addFooterView(footview);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		mAdapter=new MinePPcardAdapter(mContext);
		mXListView.setAdapter(mAdapter);
	}
	private View initfootview() {
		View view = getLayoutInflater().inflate(R.layout.activity_mine_ppcard_footview, null);
		TextView teltv = ((TextView)view.findViewById(R.id.mine_ppcard_pay_tel_tv));
		teltv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Asks `UrlParse.dotel` to call a fixed number, using the activity as context.
				UrlParse.dotel("4000000000",mContext);
			}
		});
		return view;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 4112 reloads the list on `RESULT_OK` and closes the screen on
		// `RESULT_CANCELED`.
		if(requestCode==4112){
			if(resultCode==Activity.RESULT_OK){
				initdata();
			}else if(resultCode==Activity.RESULT_CANCELED){
				finish();
			}
		}
	}
	class MinePPcardAdapter extends BaseAdapter{
		List<MinePPCardInfo> infolist=new ArrayList<MinePPCardInfo>();
		Context ctx;
		public MinePPcardAdapter(Context context) {
			this.ctx=context;
		}
		/**
		 * Copies the given items into the adapter's own list, so later reassignment of
		 * `cardinfolist` has no effect until the next `setdata` call.
		 */
		public void setdata(List<MinePPCardInfo> list) {
			infolist.clear();
			infolist.addAll(list);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return (infolist.size()>0)?infolist.size():0;
		}
		@Override
		public MinePPCardInfo getItem(int position) {
			return (infolist.size()>0)?infolist.get(position):null;
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			final MinePPCardInfo info = infolist.get(position);
			PPcardViewHolder holder=null;
			if(convertview==null){
				convertview = getLayoutInflater().inflate(R.layout.activity_mine_ppcard_item,null);
				holder = new PPcardViewHolder();
				holder.paynumtv =((TextView)convertview.findViewById(R.id.mine_ppcard_paynum_tv));
				holder.paytv =((TextView)convertview.findViewById(R.id.mine_ppcard_pay_tv));
				holder.subtitletv =((TextView)convertview.findViewById(R.id.mine_ppcard_sub_title_tv));
				holder.detailtv =((TextView)convertview.findViewById(R.id.mine_ppcard_sub_detail_tv));
				convertview.setTag(holder);
			}
			else{
				holder=(PPcardViewHolder)convertview.getTag();
			}
			
				if(info!=null){
					if(!StringUtils.isEmpty(info.count)){
					// The count is parsed as a double and truncated. For example, "50.00" becomes
					// 50 and the text is "充值50元". A non-numeric count throws
					// `NumberFormatException`.
					int infocount=(int)Double.parseDouble(info.count);
					SpannableString sb = new SpannableString("充值"+infocount+"元");
					int size=getResources().getDimensionPixelSize(R.dimen.design_size_32);
					// Spans start at index 2, just after the two-character prefix. For "充值50元"
					// (length 5), chars 2–5, that is "50元", get the larger size and bold style.
					sb.setSpan(new AbsoluteSizeSpan(size), 2, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置绝对值字号大小  
					sb.setSpan(new StyleSpan(Typeface.BOLD), 2, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置纯粗体
					holder.paynumtv.setText(sb);
					}
					holder.subtitletv.setText(info.title);
					holder.detailtv.setText(info.subtitle);
				}
				// A new listener is set on every bind, so a recycled row opens the card now shown
				// in it and not the one it held before.
				convertview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Rows with an empty id do nothing when tapped.
						if(!StringUtils.isEmpty(info.id)){
							Intent intent = new Intent(ctx, MinePPCardCheckOrder.class);
							intent.putExtra("payitemid", info.id);
							ctx.startActivity(intent);
						}
					}
				});
			return convertview;
			

		}
		
	}
	/**
	 * Stored as the row view's tag, so recycled rows skip the `findViewById` lookups.
	 */
	class PPcardViewHolder{
		TextView paynumtv,subtitletv,detailtv,paytv;
	}
}
