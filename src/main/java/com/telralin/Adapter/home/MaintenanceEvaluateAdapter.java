/*
 * Lists evaluations, one row per MaintenanceEvaluateInfo showing the mobile field, the date part
 * of the time, the message and an icon chosen by star. setdata either replaces or extends the list
 * depending on refreshtype, and rows are recycled through EvaluateHolder tags.
 */
package com.telralin.Adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.home.MaintenanceEvaluateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * MaintenanceEvaluateAdapter:评价列表adapter.
 */
public class MaintenanceEvaluateAdapter extends BaseAdapter {
	private Context mContext;
	private List<MaintenanceEvaluateInfo> mdatalist = new ArrayList<MaintenanceEvaluateInfo>();

	public MaintenanceEvaluateAdapter(Context context) {
		mContext = context;
	}
	
	public void setdata(List<MaintenanceEvaluateInfo> data, int refreshtype) {
		// refreshtype 0 or 1 starts a new list and any other value appends, so 10 loaded rows plus
		// a call with 10 more under type 2 give 20.
		if(refreshtype == 0 || refreshtype == 1) {
			mdatalist = new ArrayList<MaintenanceEvaluateInfo>();
			mdatalist.addAll(data);
		} else {
			mdatalist.addAll(data);
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mdatalist != null ? mdatalist.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Always null, so entries can't be fetched through the adapter.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View convertview, ViewGroup arg2) {
		EvaluateHolder holder = null;
		if(convertview == null) {
			convertview = LayoutInflater.from(mContext).inflate(R.layout.maintenance_evaluate_item, null);
			holder = new EvaluateHolder();
			holder.evaluatetitle = (TextView) convertview.findViewById(R.id.evaluate_user_phone);
			holder.evaluatetime = (TextView) convertview.findViewById(R.id.evaluate_user_time);
			holder.evaluatecontent = (TextView) convertview.findViewById(R.id.evaluate_user_content_tv);
			holder.evaluatetype = (ImageView) convertview.findViewById(R.id.evaluate_send_iv);
			convertview.setTag(holder);
		} else {
			holder = (EvaluateHolder) convertview.getTag();
		}
		MaintenanceEvaluateInfo info = mdatalist.get(arg0);
		holder.evaluatetitle.setText(info.mobile);
		// With a null time the date text is not set, so a recycled row keeps the date it showed
		// before.
		if(info.time != null) {
			String timestr = info.time.substring(0, 10);
			holder.evaluatetime.setText(timestr);
		}
		holder.evaluatecontent.setText(info.message);
		// star must be non-null; "-1" picks icon_bad and "1" picks icon_zan, and any other value
		// sets no background, leaving whatever a recycled row already showed.
		if(info.star.equals("-1")) {
			holder.evaluatetype.setBackgroundResource(R.drawable.icon_bad);
		} else if(info.star.equals("1")) {
			holder.evaluatetype.setBackgroundResource(R.drawable.icon_zan);
		}
		return convertview;
	}
	
	class EvaluateHolder {
		private TextView evaluatetitle,evaluatetime,evaluatecontent;
		private ImageView evaluatetype;
	}

}
