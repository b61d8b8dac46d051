/*
 * Shows service items as checkable rows and reports each newly checked item's numeric id to the
 * listener given at construction. setdata replaces the items and, when it gets a non-empty id
 * list, also replaces the preselected ids. getView builds a fresh row for every position and locks
 * preselected rows as checked and disabled. On other rows, either the checkbox or a tap on the row
 * reports the item. A tap on the tips text logs an event through the context, which must be a
 * BaseActivity for the cast to work, and opens the item's url in CardLoadUrlActivity.
 */
package com.telralin.Adapter.Visit;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.Visit.ServiceProjectDBItemInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.CardLoadUrlActivity;
import com.telralin.UI.Visit.AddServiceProjectMainActivity;
import com.telralin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加服务,服务项
 *
 */
public class AddServiceProjectAdapter extends BaseAdapter {
	private AddServiceProjectMainActivity.OncheckProjectlistener checklisten;
	private List<ServiceProjectDBItemInfo> datalist = new ArrayList<ServiceProjectDBItemInfo>();
	private Context mContext;
	/**
	 * Ids of rows shown checked and locked; each item's itemid is parsed as an int and looked up
	 * here.
	 */
	private List<Integer> ischeckidlist = new ArrayList<Integer>();

	public AddServiceProjectAdapter(Context context,
			AddServiceProjectMainActivity.OncheckProjectlistener onchecklisten) {
		this.mContext = context;
		this.checklisten = onchecklisten;
	}

	/**
	 * data must not be null, since addAll on null throws; a null or empty ischeckid leaves the
	 * earlier preselected ids in place rather than clearing them.
	 */
	public void setdata(List<ServiceProjectDBItemInfo> data, List<Integer> ischeckid) {
		datalist.clear();
		datalist.addAll(data);

		if (ischeckid != null && ischeckid.size() > 0) {
			ischeckidlist.clear();
			ischeckidlist.addAll(ischeckid);

		}
		notifyDataSetChanged();
	}

	class ProjectViewHolder {
		CheckBox checkbox;
		TextView titletv;
		TextView timetv;
		TextView contenttv;
		TextView tipstv;
	}

	@Override
	public int getCount() {
		return datalist.size() > 0 ? datalist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is empty; an out-of-range position on a non-empty list
		// throws.
		return datalist.size() > 0 ? datalist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must go by position, not by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no checked state or
		// hidden view carries over from an earlier row.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_service_project_item, null);
		final ProjectViewHolder holder = new ProjectViewHolder();

		holder.checkbox = (CheckBox) convertView.findViewById(R.id.add_service_project_cb);
		holder.titletv = (TextView) convertView.findViewById(R.id.add_service_project_title);
		holder.timetv = (TextView) convertView.findViewById(R.id.add_service_project_time);
		holder.contenttv = (TextView) convertView.findViewById(R.id.add_service_project_detail_tv);
		holder.tipstv = (TextView) convertView.findViewById(R.id.add_service_project_detail_tips_tv);
		convertView.setTag(holder);

		final ServiceProjectDBItemInfo info = datalist.get(position);

		/**
		 * 判断是否需要选中的项目 (如果传过来的有值,那么check掉)
		 */
		if (!ischeckidlist.isEmpty() && ischeckidlist.size() > 0) {
			// itemid must parse as an int here, or NumberFormatException is thrown while the row
			// is drawn.
			int infoid = Integer.parseInt(info.itemid);
			if (ischeckidlist.contains(infoid)) {
				holder.checkbox.setChecked(true);
				// A locked row cannot be unchecked, and since it starts checked, a tap on the row
				// skips its handler below.
				holder.checkbox.setClickable(false);
				holder.checkbox.setEnabled(false);
			}
		}

		holder.titletv.setText(info.itemtitle);
		// For a clock of 30 the text reads (30)分钟.
		holder.timetv.setText("(" + info.clock + ")分钟");

		if (!StringUtils.isEmpty(info.itemdescription)) {
			holder.contenttv.setText(info.itemdescription);
		} else {
			holder.contenttv.setVisibility(View.GONE);
		}

		// 监听选中的事件
		holder.checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean ischeck) {
						// Only a change to checked reports anything; unchecking a box tells the
						// listener nothing.
						if (ischeck) {
							if (!StringUtils.isEmpty(info.itemid)) {
								// With no preselected ids the item is reported at once, as the
								// row click does.
								if (!ischeckidlist.isEmpty()
										&& ischeckidlist.size() > 0) {
									// id unboxes to int, so the comparison below is by value.
									for (Integer id : ischeckidlist) {
										int infoid = Integer
												.parseInt(info.itemid);
										// The first preselected id that differs reports the item,
										// once for one tap.
										if (id != infoid) {
											if (!ischeckidlist
													.contains(infoid)) {
												checklisten.oncheck(infoid);
												break;
											}
										}
									}
								} else {
									checklisten.oncheck(Integer.parseInt(info.itemid));
								}

							}
						}
					}
				});
		
		
		/**
		 * 点击跳转服务详情
		 */
		holder.tipstv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(info.itemurl)) {//判断url是否为空
					((BaseActivity) mContext).onUmengClicEvent( //为当前页面添加umeng事件
							"service_detail_info",
							"service_detail_info",
							"type"+info.itemtitle
							);
					
					// The extras pass the url, turn sharing off and set hideshowbtn to true.
					Intent item=new Intent(mContext,CardLoadUrlActivity.class);
					item.putExtra("url", info.itemurl);
					item.putExtra("isshare", false);
					item.putExtra("hideshowbtn", true);
					mContext.startActivity(item);
				}
			}
		});
		
		
		// 点击整个是事件设置为选中
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A tap acts only while the box is unchecked; when it reports the id it does not
				// check the box itself.
				if (!holder.checkbox.isChecked()) {
					if (!StringUtils.isEmpty(info.itemid)) {
						if (!ischeckidlist.isEmpty()
								&& ischeckidlist.size() > 0) {
							for (Integer id : ischeckidlist) {
								int infoid = Integer.parseInt(info.itemid);
								if (id != infoid && !ischeckidlist.contains(infoid)) {

									checklisten.oncheck(infoid);
									break;
								} else {
									holder.checkbox.setChecked(true);
								}
							}
							// Returning here keeps the direct report below from running when
							// preselected ids exist, so one tap reports at most once.
							return;
						}

						int infoid = Integer.parseInt(info.itemid);
						checklisten.oncheck(infoid);
					}
				}
			}
		});

		return convertView;
	}
}
