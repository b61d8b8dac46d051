/*
 * Backs the company list with its own copy of the rows passed to setdata. Each row shows a name
 * and a phone number. A tap first sends a "kjcx" event carrying that phone number to the server,
 * then opens the dialer for it. The context must be a BaseActivity, because the event URL is built
 * from its getBaseCode.
 */
package com.telralin.UI.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.home.InsureceCompanyInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.httputil.commenthttputil;
import com.telralin.util.UrlParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class GetinsureanceAdapter extends BaseAdapter {
	private Context aContext;
	/**
	 * Starts empty, so getCount returns 0 until setdata is called.
	 */
	private List<InsureceCompanyInfo> mlist=new ArrayList<InsureceCompanyInfo>();
	public GetinsureanceAdapter(Context context) {
		this.aContext = context;
	}
	public void setdata(List<InsureceCompanyInfo> datalist){
		// Each call replaces the rows rather than appending to them. The copy keeps later changes
		// to the caller's list out of the adapter. datalist must not be null, since addAll would
		// throw.
		mlist=new ArrayList<InsureceCompanyInfo>();
		mlist.addAll(datalist);
		notifyDataSetChanged();
		}
	@Override
	public int getCount() {
		return mlist.size()>0?mlist.size():0;
		}
	@Override
	public Object getItem(int position) {
		return null;
		}
	@Override
	public long getItemId(int position) {
		return 0;
		}
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		InsurceCompanyHolder holder=null;
		// Rows are inflated only when no view is recycled; a recycled view reuses the holder
		// stored in its tag.
		if(convertview==null){
			convertview=LayoutInflater.from(aContext).inflate(R.layout.insurece_compan_phone_item, null);
			holder=new InsurceCompanyHolder();
			holder.companyname=(TextView) convertview.findViewById(R.id.company_name_phone);
			convertview.setTag(holder);
		}else{
			holder=(InsurceCompanyHolder) convertview.getTag();
			}
		final InsureceCompanyInfo info=mlist.get(position);
		// The name and the phone number are joined by four spaces into one text view.
		holder.companyname.setText(info.companyname+"    "+info.companyphone);
		// The listener is set again on every bind, so a recycled view always reports and dials its
		// current row's number.
		convertview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendeventtoservice("kjcx",info.companyphone);
				UrlParse.dotel(info.companyphone, aContext);
				}
			});
		return convertview;
	}
	// Reports the event to the server; the response is ignored.
	private void sendeventtoservice(String type,String confidOrphonenumber) {
		// The cast throws ClassCastException if the adapter was built with a context that is not a
		// BaseActivity.
		String url=ApiClient.getsendinfotoserivice(((BaseActivity)aContext).getBaseCode(),type,confidOrphonenumber);
		commenthttputil.init(aContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			@Override
			public void onsuess(JSONObject json) {}
			@Override
			public void onrefreshsuess(JSONObject json, int refreshPosition) {}
			@Override
			public void onnetworkfail() {}
			@Override
			public void onfail(int errCode, String errmsg) {}
		});
	}
	
}
