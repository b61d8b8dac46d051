/*
 * Binds company beans to list rows showing an icon, a name and a detail, and reuses row views
 * through a holder stored as the view tag. setdata copies the given list and refreshes the view,
 * so a caller's list can change without affecting the rows. Before the first setdata call the list
 * is null and the count is 0.
 */
package com.obdanex.UI.carinsurance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.obdanex.Bean.carinsurance.CarInsuranceCompanyPriceBean;
import com.telralin.util.StringUtils;
import com.telralin.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

class CompanyAdapter extends BaseAdapter {
	List<CarInsuranceCompanyPriceBean> datalist;
	Context aContext;
	AQuery aq;
	PopupWindow pop;
	public CompanyAdapter(Context context){
		aContext = context;
		aq = new AQuery(aContext);
	}
	public void setdata(List<CarInsuranceCompanyPriceBean> list){
		// A null argument makes addAll throw NullPointerException.
		datalist = new ArrayList<CarInsuranceCompanyPriceBean>();
		datalist.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datalist!=null&&datalist.size()>0?datalist.size():0;
	}

	@Override
	public CarInsuranceCompanyPriceBean getItem(int position) {
		// Returns null only before setdata. A position outside the list throws
		// IndexOutOfBoundsException.
		return datalist!=null?datalist.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers identify rows by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyViewHolder holder;
		if(convertView==null){
			// Inflated without a parent, so the layout params of the row's root are not applied.
			convertView = LayoutInflater.from(aContext).inflate(R.layout.car_insurance_company_price_item, null);
			holder = new CompanyViewHolder();
			holder.iconiv = (CircleImageView)convertView.findViewById(R.id.company_price_icon_iv);
			holder.nametv = (TextView)convertView.findViewById(R.id.company_price_name_tv);
			holder.detailtv = (TextView)convertView.findViewById(R.id.company_price_detail_tv);
			convertView.setTag(holder);
		}else{
			holder = (CompanyViewHolder) convertView.getTag();
		}
		final CarInsuranceCompanyPriceBean info = datalist.get(position);
		// With an empty icon URL, a recycled row keeps whatever image it showed before.
		if(!StringUtils.isEmpty(info.companyicon))
			aq.id(holder.iconiv).image(info.companyicon, true, false);
		holder.nametv.setText(info.companyname);
		holder.detailtv.setText(info.companydetail);
		return convertView;
	}
	class CompanyViewHolder{
		CircleImageView iconiv;
		TextView nametv;
		TextView detailtv;
	}
	
}
