/*
 * Shows the catalogue of car service projects as an expandable list, with one group per project
 * type and one child per project. It runs in two modes chosen by the launching intent: browsing,
 * where items open the shopping car or add to it, and picking for a shopping car order, where a
 * tap returns the chosen id to the caller. Project data comes from HomeAPI, is copied into mData
 * for the adapter, and is saved to the local database. Tapping a keyword tag queries that saved
 * data and inserts a result group (type -1) at the front of mData. After each load, a delayed
 * runnable expands all groups and scrolls to a requested project or type.
 */
package com.norbemex.app.ui.car.maintain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.api.HomeAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.api.UserAPI;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.BaseBean;
import com.norbemex.app.bean.ServiceProjectBean;
import com.norbemex.app.bean.ServiceProjectHomeBean;
import com.norbemex.app.bean.ServiceProjectItemBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.enums.RedType;
import com.norbemex.app.enums.ServiceProjectType;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.car.MainCarHelper;
import com.norbemex.app.ui.shoppingcar.ShoppingCarActivity;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.utils.ViewUtils;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.library.db.DBHelper;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.view.FlowLayout;
import com.telralin.UI.PPApplication;
import com.telralin.common.UserSet;
import com.telralin.photoselect.BadgeView;
import com.telralin.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ServiceProjectActivity extends BaseActivity {
	/**
	 * Passed as a Serializable intent extra under "INTNET_EXTRA_TYPE"; onCreate reads it back with
	 * the same key to pick the mode.
	 */
	protected enum ServiceProjectMode implements Serializable {
		NORMAL_VIEW_PROJECT(0),
		SHOPPING_CAR_ORDER_VIEW_PROJECT(1);

		private int value;

		private ServiceProjectMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Browse mode with no requested type, so onCreate falls back to MAINTENANCE as the group to
	 * scroll to.
	 */
	public static void startActivity(Context context) {
		Intent i = new Intent(context, ServiceProjectActivity.class);
		i.putExtra("INTNET_EXTRA_TYPE", ServiceProjectMode.NORMAL_VIEW_PROJECT);
		context.startActivity(i);
	}

	/**
	 * Browse mode that scrolls to the group whose position equals projectType's ordinal once data
	 * loads.
	 */
	public static void startActivity(Context context, ServiceProjectType projectType) {
		Intent i = new Intent(context, ServiceProjectActivity.class);
		i.putExtra("INTENT_EXTRA_MODE", projectType);
		i.putExtra("INTNET_EXTRA_TYPE", ServiceProjectMode.NORMAL_VIEW_PROJECT);
		context.startActivity(i);
	}

	/**
	 * Browse mode that scrolls to the child whose id equals projectId; the runnable only does this
	 * for ids above zero.
	 */
	public static void startActivity(Context context, int projectId) {
		Intent i = new Intent(context, ServiceProjectActivity.class);
		i.putExtra("INTENT_EXTRA_ID", projectId);
		i.putExtra("INTNET_EXTRA_TYPE", ServiceProjectMode.NORMAL_VIEW_PROJECT);
		context.startActivity(i);
	}

	/**
	 * Order picking mode: the caller gets RESULT_OK with the picked id under request code 1. Any
	 * ids passed are shown as already chosen, and tapping them again is refused.
	 */
	public static void startActivityForResult(Activity context, int... projectIds) {
		Intent i = new Intent(context, ServiceProjectActivity.class);
		i.putExtra("INTNET_EXTRA_TYPE", ServiceProjectMode.SHOPPING_CAR_ORDER_VIEW_PROJECT);
		if (projectIds != null && projectIds.length > 0) {
			i.putExtra("INTENT_EXTRA_DATA", projectIds);
		}

		context.startActivityForResult(i, 1);
	}

	/**
	 * Groups shown by the adapter; a LinkedList so the search result group can be added and
	 * removed at the front. It stays null until the first load succeeds.
	 */
	private LinkedList<ServiceProjectBean> mData;
	private ServiceProjectAdapter mAdapter;
	private AutoBean mCar;
	private ServiceProjectType mSelectionType;
	private ServiceProjectMode mMode;
	/**
	 * Holds the ids already in the order, keyed 0..n-1 by arrival; only lookups by value are made.
	 * Null outside order mode.
	 */
	private SparseIntArray mSelectedProjects;
	private BadgeView bvShoppingCar;

	private ExpandableListView listView;
	private FlowLayout flTags;
	private TagsAdapter mTagsAdapter;
	/**
	 * -1 means no child was requested; the runnable then falls back to the group given by
	 * mSelectionType.
	 */
	private int mSelectionId = -1;

	/**
	 * Posted after each load so expansion and scrolling run once the list has taken the new data.
	 * A child selection needs both positions, found by searching mData for the id.
	 */
	private Runnable expandAndSetSelectionRunnable = new Runnable() {
		@Override
		public void run() {
			expandListView();
			if (mSelectionId > 0) {
				int[] selection = getSelectionById(mData, mSelectionId);
				if (selection != null) {
					listView.setSelectedChild(selection[0], selection[1], true);
				}
			} else {
				listView.setSelectedGroup(mSelectionType.ordinal());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnLoginCancel(false);
		addToDispatcher();
		setContentView(R.layout.activity_main_car_service_project);

		// A missing extra defaults to MAINTENANCE, so the runnable's ordinal lookup never reads a
		// null type.
		mSelectionType = (ServiceProjectType) getIntent().getSerializableExtra("INTENT_EXTRA_MODE");
		if (mSelectionType == null) {
			mSelectionType = ServiceProjectType.MAINTENANCE;
		}

		mSelectionId = getIntent().getIntExtra("INTENT_EXTRA_ID", -1);

		// Any mode other than order mode takes the else branch, so a missing extra behaves like
		// browsing for the title, though later mode switches match neither case.
		mMode = (ServiceProjectMode) getIntent().getSerializableExtra("INTNET_EXTRA_TYPE");
		if (mMode == ServiceProjectMode.SHOPPING_CAR_ORDER_VIEW_PROJECT) {
			mSelectedProjects = new SparseIntArray();

			// Each id is stored under its index, e.g. {12, 30} becomes 0→12, 1→30; duplicates are
			// kept.
			int[] ids = getIntent().getIntArrayExtra("INTENT_EXTRA_DATA");
			if (ids != null && ids.length > 0) {
				int i = 0;
				for (int id : ids) {
					mSelectedProjects.put(i++, id);
				}
			}

			getTitleBar().setTitle(R.string.add_service_project);
		} else {
			// Only browse mode reads the current car, so in order mode mCar stays null and the
			// badge count request is skipped.
			mCar = UserSet.getCurrentCar();
			if (mCar != null) {
				getTitleBar().setTitle(mCar.getPlate_numbers());
			} else {
				getTitleBar().setTitle(R.string.service_project);
			}
			getTitleBar().setDisplayMenuAsIcon(R.drawable.btn_shopping_car_nor);
			findViewById(R.id.tv_service_project_prompt).setVisibility(View.VISIBLE);
		}
		getTitleBar().setDisplayHomeAsUp(true);

		// Tags exist only in browse mode, so flTags and mTagsAdapter are null in order mode and
		// loadData guards their use by the mode.
		if (mMode == ServiceProjectMode.NORMAL_VIEW_PROJECT) {
			flTags = (FlowLayout) findViewById(R.id.fl_service_project);
			mTagsAdapter = new TagsAdapter(this);
		}

		// Footers are added before setAdapter: a 10dp spacer in the background colour, then a
		// footer whose button asks before calling customer service.
		listView = (ExpandableListView) generateFindViewById(R.id.elv_service_project);
		View view = new View(this);
		view.setMinimumHeight((int) DeviceUtils.dipToPx(10));
		view.setBackgroundColor(getResources().getColor(R.color.color_eaedf3_activity_bg));
		listView.addFooterView(view);
		view = getLayoutInflater().inflate(R.layout.include_footview, null, false);
		view.findViewById(R.id.btn_include_foot_view_call_cs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUtils.confirmBeforeCall(ServiceProjectActivity.this, "10000000000");
			}
		});
		listView.addFooterView(view);
		listView.setDividerHeight(1);
		// Returns true in both modes so the list treats the click as handled.
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ServiceProjectItemBean b = (ServiceProjectItemBean) mAdapter.getChild(groupPosition, childPosition);

				switch (mMode) {
					case SHOPPING_CAR_ORDER_VIEW_PROJECT:
						itemClick4ShoppingCarOrder(b);
						break;
					case NORMAL_VIEW_PROJECT:
						onEvent("321_SERVICE_LIST_ITEM", b.getTitle());
						ShoppingCarActivity.startActivity(ServiceProjectActivity.this, ShoppingCarActivity.ShoppingCarMode.PROJECT_ORDER,
								new int[] { b.getId() });
						break;
				}
				return true;
			}
		});

		// The adapter reads mData directly; it shows no groups until loadData fills mData.
		mAdapter = new ServiceProjectAdapter(this);
		listView.setAdapter(mAdapter);

		loadData();
	}

	/**
	 * ExpandableListView starts with every group collapsed, so each group is expanded here after
	 * the adapter is set or reset.
	 */
	private void expandListView() {
		int count = mAdapter.getGroupCount();
		for (int i = count - 1; i >= 0; i--) {
			listView.expandGroup(i);
		}
	}

	@Override
	protected void onRightPressed() {
		super.onRightPressed();
		// The right button opens the shopping car only when browsing.
		if (mMode == ServiceProjectMode.NORMAL_VIEW_PROJECT) {
			ShoppingCarActivity.startActivity(this);
		}
	}

	@Override
	protected void onReceiveData(DataType type, Object data) {
		// RED_DOT refreshes the badge only for the shopping car kind; ADD_CAR stores the new car
		// so later badge and add-to-car calls use it.
		switch (type) {
			case RED_DOT: {
				RedType redType = (RedType) data;
				if (redType == RedType.SHOPPING_CAR) {
					getShoppingCarCount();
				}
			}
				break;
			case ADD_CAR: {
				AutoBean b = (AutoBean) data;
				onAddCarSuccess(b);
			}
			break;
		}
	}

	@Override
	protected void onAddCarSuccess(AutoBean b) {
		super.onAddCarSuccess(b);
		mCar = b;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so the badge reflects changes made in screens opened from
		// here.
		getShoppingCarCount();
	}

	/**
	 * Without a car there is nothing to count, so no request is made. The badge view is created on
	 * the first result and reused after that.
	 */
	private void getShoppingCarCount() {
		if (mCar == null) {
			return;
		}
		UserAPI.getShoppingCarCount(mCar.getId(), new SimpleHttpCallback() {
			@Override
			protected void onSuccess(JSONObject obj) {
				super.onSuccess(obj);
				// Results arriving after finish() or while the right button is hidden are dropped,
				// so no badge is attached.
				if (isFinishing()) {
					return;
				}

				if (getTitleBar().getRightButton().getVisibility() != View.VISIBLE) {
					return;
				}

				int count = obj.optInt("count");
				if (bvShoppingCar == null) {
					bvShoppingCar = ViewUtils.getBadgeView(ServiceProjectActivity.this, getTitleBar().getRightButton());
				}
				bvShoppingCar.setBadgeCount(count);
			}

			@Override
			protected boolean handleRelogin() {
				return false;
			}
		});
	}

	/**
	 * Null groups, empty groups and null items still advance their counters, so the pair matches
	 * adapter positions. Example: id 7 as the third item of the second group gives {1, 2}; an id
	 * not found gives null.
	 */
	private int[] getSelectionById(List<ServiceProjectBean> data, int id) {
		int group = 0;
		for (ServiceProjectBean b : data) {
			if (b == null) {
				++group;
				continue;
			}

			List<ServiceProjectItemBean> items = b.getItems();
			if (items == null || items.size() <= 0) {
				++group;
				continue;
			}

			int child = 0;
			for (ServiceProjectItemBean item : items) {
				if (item == null) {
					++child;
					continue;
				}

				if (id == item.getId()) {
					return new int[] { group, child };
				}
				++child;
			}
			++group;
		}
		return null;
	}

	/**
	 * The progress indicator shown here is hidden in onFinish, so it is dismissed whether or not
	 * the request succeeds.
	 */
	private void loadData() {
		showProgress();
		HomeAPI.getProjects(new ObjectHttpCallback<ServiceProjectHomeBean>() {
			@Override
			protected void onSuccess(ServiceProjectHomeBean obj) {
				super.onSuccess(obj);
				if (isFinishing()) {
					return;
				}

				// Copied into a new list so search can add and remove the result group without
				// touching the response.
				mData = new LinkedList<ServiceProjectBean>(obj.getProjects());
				List<BaseBean> dbData = new ArrayList<BaseBean>();
				for (ServiceProjectBean pb : mData) {
					List<ServiceProjectItemBean> items = pb.getItems();
					// Each item is stamped with its group's type name and type before saving, so
					// the search's type_name match and later reads of the saved rows carry the
					// group.
					for (ServiceProjectItemBean item : items) {
						item.setType_name(pb.getType_name());
						item.setType(pb.getType());
					}
					dbData.addAll(items);
				}
				DBHelper.insertOrUpdate(dbData.toArray());

				// Tag views are rebuilt from scratch on each load. Every tag uses the same layout
				// params, with a 10dp right and bottom margin, centred.
				if (mMode == ServiceProjectMode.NORMAL_VIEW_PROJECT) {
					List<Tags> tags = new ArrayList<Tags>();
					for (String s : obj.getTags()) {
						tags.add(buildTag(s));
					}
					mTagsAdapter.setData(tags);
					flTags.removeAllViews();

					int adapterCount = mTagsAdapter.getCount();
					FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
							FlowLayout.LayoutParams.WRAP_CONTENT);
					params.rightMargin = params.bottomMargin = (int) DeviceUtils.dipToPx(10);
					params.gravity = Gravity.CENTER;
					for (int i = 0; i < adapterCount; i++) {
						View v = mTagsAdapter.getView(i, null, flTags);
						flTags.addView(v, params);
					}
				}

				// Removing before posting keeps only one pending run. The 50 ms delay lets the
				// list take the new data first.
				PPApplication.removeCallbacks(expandAndSetSelectionRunnable);
				PPApplication.postDelayed(expandAndSetSelectionRunnable, 50);
			}

			@Override
			protected void onFinish() {
				super.onFinish();
				hideProgress();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending expand-and-scroll, which would otherwise touch the list after the
		// activity is gone.
		PPApplication.removeCallbacks(expandAndSetSelectionRunnable);
	}

	/**
	 * deleteFilter runs first so at most one result group exists. The query reads the rows saved
	 * by loadData, matching title, description or type name and ordering by onsite descending,
	 * then id. The result group gets type -1, a title built from the raw keyword, and goes first,
	 * and the list scrolls back to the top.
	 */
	private void search(String key) {
		deleteFilter();
		// escape quotes so the keyword cannot break out of the SQL literal
		String escaped = key == null ? null : key.replace("'", "''");
		List<ServiceProjectItemBean> data = DBHelper.queryByWhere(ServiceProjectItemBean.class, "title like '%" + escaped
				+ "%' or description like '%" + escaped + "%' or type_name like '%" + escaped + "%' order by onsite desc, id asc", null);
		ServiceProjectBean fb = new ServiceProjectBean();
		fb.setType(-1);
		fb.setType_name("包含\"" + key + "\"服务项目");
		fb.setItems(data);
		mData.addFirst(fb);

		setAdapter();
		listView.setSelection(0);
	}

	/**
	 * Scans every group for type -1 but removes the first one, which relies on search always
	 * inserting its group at the front.
	 */
	private void deleteFilter() {
		// the search result group has type -1
		boolean filter = false;
		if (mData != null && mData.size() > 0) {
			for (ServiceProjectBean b : mData) {
				if (b.getType() == -1) {
					filter = true;
					break;
				}
			}
		}

		if (filter) {
			mData.removeFirst();
			setAdapter();
		}
	}

	private Tags buildTag(String tag) {
		Tags t = new Tags();
		t.isChecked = false;
		t.tag = tag;
		return t;
	}

	/**
	 * Used both by the result group's delete button and by tapping the selected tag again. It
	 * removes the front group, rebuilds the list and clears the tag highlight.
	 */
	private void clearTagSelected() {
		mData.removeFirst();
		setAdapter();
		mTagsAdapter.clearTagSelectedState();
	}

	/**
	 * Setting the same adapter again makes the list rebuild from mData; groups come back
	 * collapsed, hence the expand.
	 */
	private void setAdapter() {
		listView.setAdapter(mAdapter);
		expandListView();
	}

	/**
	 * Already chosen ids get a toast and keep the screen open; others end the activity with
	 * RESULT_OK and the id under "INTENT_EXTRA_ID".
	 */
	private void itemClick4ShoppingCarOrder(ServiceProjectItemBean b) {
		int id = b.getId();
		if (mSelectedProjects != null && mSelectedProjects.indexOfValue(id) >= 0) {
			ToastUtil.showToast(R.string.had_selected_yet);
			return;
		}

		Intent i = new Intent();
		i.putExtra("INTENT_EXTRA_ID", id);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Group and child lookups are bounds checked and return null or 0 outside mData, but the view
	 * methods cast and use the result directly.
	 */
	private class ServiceProjectAdapter extends BaseExpandableListAdapter {
		private AQuery mAQuery;

		public ServiceProjectAdapter(Context context) {
			mAQuery = new AQuery(context);
		}

		@Override
		public int getGroupCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (mData != null) {
				List<ServiceProjectBean> list = mData;
				if (list != null && list.size() > groupPosition) {
					List<ServiceProjectItemBean> items = list.get(groupPosition).getItems();
					if (items != null) {
						return items.size();
					}
				}
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			if (mData == null) {
				return null;
			}

			List<ServiceProjectBean> list = mData;
			if (list != null && list.size() > groupPosition) {
				return list.get(groupPosition);
			}
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (mData == null) {
				return null;
			}

			List<ServiceProjectBean> list = mData;
			if (list != null && list.size() > groupPosition) {
				List<ServiceProjectItemBean> items = list.get(groupPosition).getItems();
				if (items != null && items.size() > childPosition) {
					return items.get(childPosition);
				}
				return null;
			}
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			View v;
			if (convertView == null) {
				holder = new GroupViewHolder();
				v = getLayoutInflater().inflate(R.layout.list_item_service_project, parent, false);
				holder.tvTitle = (TextView) v.findViewById(R.id.tv_list_item_service_project_title);
				holder.ibtnDel = (ImageButton) v.findViewById(R.id.ibtn_list_item_service_project_delete);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (GroupViewHolder) v.getTag();
			}

			ServiceProjectBean b = (ServiceProjectBean) getGroup(groupPosition);
			holder.tvTitle.setText(b.getType_name());
			if (b.getType() == -1) {
				holder.ibtnDel.setVisibility(View.VISIBLE);
				holder.ibtnDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearTagSelected();
					}
				});
			} else {
				holder.ibtnDel.setVisibility(View.GONE);
				holder.ibtnDel.setOnClickListener(null);
			}
			return v;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			View v;
			if (convertView == null) {
				holder = new ChildViewHolder();
				v = getLayoutInflater().inflate(R.layout.list_item_service_project_item, parent, false);
				holder.ivPic = (ImageView) v.findViewById(R.id.iv_list_item_service_project_item_pic);
				holder.tvDes = (TextView) v.findViewById(R.id.tv_list_item_service_project_item_des);
				holder.tvIntroduce = (TextView) v.findViewById(R.id.tv_list_item_service_project_item_introduce);
				holder.tvTitle = (TextView) v.findViewById(R.id.tv_list_item_service_project_item_title);
				holder.tvWay = (TextView) v.findViewById(R.id.tv_list_item_service_project_item_way);
				holder.ibtnAdd = (ImageButton) v.findViewById(R.id.ibtn_list_item_service_project_item_add);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ChildViewHolder) v.getTag();
			}

			ServiceProjectItemBean b = (ServiceProjectItemBean) getChild(groupPosition, childPosition);
			holder.tvTitle.setText(b.getTitle());
			holder.tvDes.setText(b.getDescription());
			// The delivery label picks between two icons by exact text match, and the same text is
			// shown beside the icon.
			if (b.getOnsite().equals("上门")) {
				holder.tvWay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_sm, 0, 0, 0);
			} else {
				holder.tvWay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_daodian, 0, 0, 0);
			}
			holder.tvWay.setText(b.getOnsite());
			mAQuery.id(holder.ivPic).image(b.getImg());

			holder.tvIntroduce.setOnClickListener(new OnViewClickListener(groupPosition, childPosition));
			holder.ibtnAdd.setOnClickListener(new OnViewClickListener(groupPosition, childPosition));

			// Reset to visible first because a recycled view may have been hidden by an earlier
			// bind in order mode.
			holder.ibtnAdd.setVisibility(View.VISIBLE);
			switch (mMode) {
				case SHOPPING_CAR_ORDER_VIEW_PROJECT: {
					// In order mode the button appears only for projects already chosen, and it
					// shows a check mark there; other rows show no button.
					if (mSelectedProjects == null || mSelectedProjects.indexOfValue(b.getId()) < 0) {
						holder.ibtnAdd.setVisibility(View.GONE);
					} else {
						holder.ibtnAdd.setImageResource(R.drawable.changeity_gou);
					}
				}
					break;
				case NORMAL_VIEW_PROJECT: {
					holder.ibtnAdd.setImageResource(R.drawable.btn_shopping_car_add_selector);
				}
					break;
			}

			// The last child of a group gets a plain white background, and the others a middle-row
			// drawable.
			if (childPosition == getChildrenCount(groupPosition) - 1) {
				v.setBackgroundResource(R.color.white);
			} else {
				v.setBackgroundResource(R.drawable.bg_common_white_solid_middle);
			}

			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class GroupViewHolder {
			TextView tvTitle;
			ImageButton ibtnDel;
		}

		private class ChildViewHolder {
			ImageView ivPic;
			TextView tvTitle;
			TextView tvDes;
			TextView tvIntroduce;
			TextView tvWay;
			ImageButton ibtnAdd;
		}

		/**
		 * Stores positions rather than the item and looks the item up at click time, so it
		 * reflects mData as it is when tapped.
		 */
		private class OnViewClickListener implements View.OnClickListener {
			private int groupPosition;
			private int childPosition;

			OnViewClickListener(int groupPosition, int childPosition) {
				this.groupPosition = groupPosition;
				this.childPosition = childPosition;
			}

			@Override
			public void onClick(View v) {
				ServiceProjectItemBean b = (ServiceProjectItemBean) getChild(groupPosition, childPosition);

				int carId = 0;
				boolean displayOrderButton;
				switch (v.getId()) {
					case R.id.ibtn_list_item_service_project_item_add: {
						switch (mMode) {
							case SHOPPING_CAR_ORDER_VIEW_PROJECT:
								itemClick4ShoppingCarOrder(b);
								break;
							case NORMAL_VIEW_PROJECT:
								onEvent("321_SERVICE_LIST_ITEM_SHOPCART", b.getTitle());
								// Adding to the shopping car goes ahead only when
								// MainCarHelper.isLoginHasCar passes, and it then uses mCar's id.
								if (MainCarHelper.isLoginHasCar(ServiceProjectActivity.this)) {
									MainCarHelper.addShoppingCar(mCar.getId(), b.getId());
								}
								break;
						}
					}
						break;
					case R.id.tv_list_item_service_project_item_introduce: {
						onEvent("321_SERVICE_LIST_ITEM_INTRO", b.getTitle());
						// The intro page hides its order button when picking for an order, and
						// gets car id 0 when no car is set.
						switch (mMode) {
							case SHOPPING_CAR_ORDER_VIEW_PROJECT:
								displayOrderButton = false;
								break;
							default:
								displayOrderButton = true;
								break;
						}

						if (mCar != null) {
							carId = mCar.getId();
						}

						ServiceIntroduceActivity.startActivity(ServiceProjectActivity.this, carId, b.getTitle(), b.getId(), b.getUrl(),
								displayOrderButton);
					}
						break;
				}
			}
		}
	}

	/**
	 * isChecked survives rebinding, so getView restores the highlight from it.
	 */
	protected static class Tags extends BaseBean {
		private static final long serialVersionUID = 1L;
		boolean isChecked;
		String tag;
	}

	/**
	 * Allows one selected tag at a time, tracked by its position and its view. Tapping the
	 * selected tag clears the search; tapping another moves the highlight and runs a new search.
	 */
	private class TagsAdapter extends BaseAdapter<Tags> {
		private int mLastCheckPosition = -1;
		private TextView tvLast;

		public TagsAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_service_project_tags, parent, false);
				tv = (TextView) convertView;
			} else {
				tv = (TextView) convertView;
			}

			final Tags tag = (Tags) getItem(position);
			tv.setText(tag.tag);

			final TextView tvCur = tv;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLastCheckPosition == position) {
						clearTagSelected();
					} else {
						if (mLastCheckPosition >= 0 && tvLast != null) {
							((Tags) getItem(mLastCheckPosition)).isChecked = false;
							tvLast.setActivated(false);
						}

						onEvent("321_SERVICE_LIST_KEYWORD", tag.tag);
						tag.isChecked = true;
						tvCur.setActivated(true);

						mLastCheckPosition = position;
						tvLast = tvCur;

						search(tag.tag);
					}
				}
			});

			// Applied on every bind so a recycled view shows this tag's own state and not that of
			// the tag it showed before.
			convertView.setActivated(tag.isChecked);
			return convertView;
		}

		/**
		 * Returns to the no-selection state (-1 and no view) so the next tap on any tag starts a
		 * fresh search.
		 */
		private void clearTagSelectedState() {
			if (mLastCheckPosition >= 0 && tvLast != null) {
				((Tags) getItem(mLastCheckPosition)).isChecked = false;
				tvLast.setActivated(false);
				mLastCheckPosition = -1;
				tvLast = null;
			}
		}
	}
}
