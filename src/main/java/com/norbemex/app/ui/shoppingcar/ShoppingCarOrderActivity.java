/*
 * Runs the checkout screen for a car's shopping cart. A background task drops unchecked items and
 * computes item and service costs, then appends a service-cost row, builds the views and requests
 * coupon and VIP data from the server. The response turns each cart project into a list row with
 * its best eligible coupon preselected, then compares the coupon total with the VIP discount to
 * decide which one is switched on. Displayed totals subtract either the VIP discount or the coupon
 * sum, never both, and the payable amount also subtracts the balance when that switch is on.
 * Submission validates the inputs, strips the service-cost row and posts the order.
 */
package com.norbemex.app.ui.shoppingcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.api.CarAPI;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.app.ui.vipp.VIPPRechargeActivity;
import com.norbemex.library.task.AsyncTaskHandler;
import com.norbemex.library.utils.MathUtils;
import com.norbemex.library.utils.SerializationException;
import com.norbemex.library.utils.SerializationUtils;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.Bean.ShoppingCartCashBean;
import com.telralin.Bean.ShoppingCartCouponBean;
import com.telralin.Bean.ShoppingCartCouponDetail;
import com.telralin.Bean.ShoppingCartCouponInfo;
import com.telralin.Bean.ShoppingCartProjectBean;
import com.telralin.UI.PPApplication;
import com.telralin.exception.ForumException;
import com.telralin.util.ApiClient;
import com.telralin.util.CommonHttpUtils;
import com.telralin.util.ToastUtil;
import com.telralin.widget.FullHeightListView;
import com.telralin.widget.MySlipSwitch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单结算Activity
 */
public class ShoppingCarOrderActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * The cart bean goes under "INTENT_EXTRA_DATA", the same key onCreate reads back; the caller
	 * receives this screen's result under requestCode.
	 */
	public static void startActivityForResult(Activity context, ShoppingCartCashBean model, int requestCode){
		Intent intent = new Intent(context, ShoppingCarOrderActivity.class);
		intent.putExtra("INTENT_EXTRA_DATA", model);
		context.startActivityForResult(intent, requestCode);
	}
	
	private ShoppingCarOrderBottomController mBottomController;
	/**VIP折扣是否为最优惠信息*/
	private boolean isVipDiscountLargest = false;
	private FullHeightListView lvOrder;
	/**余额*/
	private TextView tvBalance;
	/**VIP优惠详情*/
	private TextView tvPrivilege;
	/**优惠折扣有效期*/
	private TextView tvExpiry;
	/**总费用*/
	private TextView tvCost;
	/**应支付*/
	private TextView tvRealPay;
	private TextView tvVippCost;
	/**
	 * Balance-use switch; when on, both setRealPay and the submit path take the account balance
	 * off the amount owed.
	 */
	private MySlipSwitch slipSwitch;
	/**VIPP优惠开关switch*/
	private MySlipSwitch mssPrivilege;
	/** VIP优惠图标*/
	private ImageView ivPrivilege;
	private ShoppingCarOrderTopController mTopController;
	/**
	 * After calculateCost, the project list holds only checked items followed by one extra
	 * service-cost row as its last element.
	 */
	private ShoppingCartCashBean mBean;
	/**
	 * Stays null until getCoupon's response parses, and the switch, item-click and result handlers
	 * all read it.
	 */
	private ShoppingCartCouponInfo mCoupon;

	private ProjectAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No content view is set here; setContentView runs in initView only after the background
		// cost calculation finishes.
		mBean = (ShoppingCartCashBean) getIntent().getSerializableExtra(
				"INTENT_EXTRA_DATA");
		calculateCost();
	}

	/**计算费用*/
	private void calculateCost() {
		PPApplication.submitAsyncTask(new AsyncTaskHandler<Void>() {

			@Override
			public void onStart(String msg) {
				super.onStart(msg);
				showProgress();
			}
			@Override
			public Void doInBackground(String param) {
				// Unchecked items are removed first, so service cost and total are computed only
				// over the selected items.
				mBean.removeNotChecked();
				mBean.calculateServiceCost();
				mBean.calculateCost();
				return null;
			}

			@Override
			public void onFinish(String result) {
				super.onFinish(result);
				// Adds a row with id 0 carrying the service cost so it is listed like a project;
				// the submit path drops this last element again before building the project
				// parameters.
				ShoppingCartProjectBean serviceBean = new ShoppingCartProjectBean();
				serviceBean.setId(0);
				serviceBean.setTitle(getString(R.string.service_cost_pay));
				serviceBean.setCost(mBean.getServiceCost());
				mBean.getProject().add(serviceBean);
				// Order matters: initView creates the views and adapter, setListener attaches to
				// those views, and getCoupon's callback fills the adapter.
				initView();
				setListener();
				getCoupon();
			}

		});
	}

	private void initView() {
		View v = View.inflate(this, R.layout.activity_shopping_car_order, null);
		setContentView(v);
		getTitleBar().setTitle(R.string.order);
		getTitleBar().setDisplayHomeAsUp(true);
		mBottomController = new ShoppingCarOrderBottomController(this);
		mTopController = new ShoppingCarOrderTopController(this);
		mBottomController.initView(v);
		mTopController.initView(v);
		tvBalance = (TextView) findViewById(R.id.tv_shopping_car_order_balance);
		tvVippCost = (TextView) findViewById(R.id.tv_shopping_car_order_vip_cost);
		tvCost = (TextView) findViewById(R.id.tv_shopping_car_order_cost);
		tvRealPay = (TextView) findViewById(R.id.tv_shopping_car_count_cost);
		slipSwitch = (MySlipSwitch) findViewById(R.id.mss_shopping_car_order_balance);
		lvOrder = (FullHeightListView) findViewById(R.id.flv_shopping_car_order);
		tvPrivilege = generateFindViewById(R.id.tv_shopping_car_order_privilege);
		mssPrivilege = generateFindViewById(R.id.mss_shopping_car_order_privilege);
		ivPrivilege = generateFindViewById(R.id.iv_shopping_car_order_privilege);
		tvExpiry = generateFindViewById(R.id.tv_shopping_car_order_expiry);
		mAdapter = new ProjectAdapter();
		lvOrder.setAdapter(mAdapter);
	}

	private void setListener() {
		findViewById(R.id.btn_shopping_car_order_commit).setOnClickListener(this);
		findViewById(R.id.iv_shopping_car_order_recharge).setOnClickListener(this);
		slipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			
			@Override
			public void onSwitched(MySlipSwitch slipButton, boolean isChecked) {
				setRealPay();
			}
		});
		mssPrivilege.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(MySlipSwitch slipButton, boolean isChecked) {
				// A non-VIP user is sent to recharge and the switch is turned back off, so the VIP
				// discount is only applied with VIP status.
				if (!mCoupon.isVipp()) {
					VIPPRechargeActivity.recharge(ShoppingCarOrderActivity.this);
					if (mssPrivilege.isSwitchOn()) {
						mssPrivilege.setSwitchState(false);
					}
				}else {
					// With the discount on, the adapter marks coupons as unusable, and the totals
					// use the VIP discount in place of the coupon sum.
					mAdapter.setPrivilegeDiscount(isChecked);
					bindPrivilege(isChecked);
					setCount();
					setRealPay();
				}
			}
		});
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Coupons cannot be picked while the VIP discount is on, and rows without any
				// coupon ignore taps; request code 3 is handled in onActivityResult.
				if (mssPrivilege.isSwitchOn()) return;
				Project p = (Project) parent.getAdapter().getItem(position);
				if (!p.hasCoupon) return;
				ChoiceCouponActivity.startActivityForResult(ShoppingCarOrderActivity.this, getItemClickData(p.projectId), p.cost, 3);
			}
		});
	}
	
	private void bindPrivilege(boolean isChecked) {
		// The description is always shown; the discount amount is appended only when the user is
		// VIP and the switch is on.
		boolean isVipp = mCoupon.isVipp();
		tvPrivilege.setText(mCoupon.getDescription());
		if (isVipp && isChecked) {
			float discount = mCoupon.getDiscount();
			tvPrivilege.append("（-￥" + MathUtils.getDecimalPlaces(discount) + "）");
		}
	}
	
	/**获取优惠券*/
	private void getCoupon() {
		// The coupon parameters are captured before the request so the response can be parsed
		// against them; the submitted project list here still includes the service-cost row.
		final List<Integer> couponParmas = mBean.getCouponProjectParmas(true);
		String summitParmas = ShoppingCartProjectBean.getProjectParams(mBean.getProject(), false);
		CarAPI.sumbitOrder(mBean.getId(), summitParmas, new SimpleHttpCallback() {

			@Override
			protected void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Responses arriving after the screen began finishing are dropped.
				if (isFinishing()) return;
				if (response == null) return;
				// A parse failure leaves mCoupon null and the method returns, so the list stays
				// empty and the totals are never bound.
				try {
					mCoupon = new ShoppingCartCouponInfo(response, couponParmas);
				} catch (ForumException e) {
					mCoupon = null;
					e.printStackTrace();
				}
				if (mCoupon == null) return;
				List<Project> projects = new ArrayList<Project>();
				for (ShoppingCartProjectBean ppp : mBean.getProject()) {
					Project project = new Project();
					project.projectId = ppp.getId();
					project.projectName = ppp.getTitle();
					project.cost = ppp.getCost();
					for (ShoppingCartCouponBean scCoupon : mCoupon.coupon) {
						if (project.projectId == scCoupon.projectId) {
							Iterator<ShoppingCartCouponDetail> iterator = scCoupon.detail.iterator();
							ShoppingCartCouponDetail scCouponMax = null;
							while (iterator.hasNext()) {
								ShoppingCartCouponDetail scCouponDetail = iterator.next();
								// Coupons whose status is not 0 are removed from mCoupon's own
								// list, so the coupon choice screen never receives them either.
								if (scCouponDetail.status != 0) {
									iterator.remove();
									continue;
								}
								// Keeps the highest-count coupon whose base_price does not exceed
								// the project cost. For cost 100 with coupons (count 20, base 150)
								// then (count 10, base 80), the first is skipped and the second is
								// chosen. hasCoupon is set by any status-0 coupon, even one that
								// fails this check.
								if (scCouponMax == null || scCouponDetail.count > scCouponMax.count) {
									if (scCouponDetail.base_price <= ppp.getCost()) {
										scCouponMax = scCouponDetail;
									}
								}
								project.hasCoupon = true;
							}
							if (scCouponMax != null) {
								project.couponId = scCouponMax.id;
								project.couponName = scCouponMax.title;
								project.couponPrice = scCouponMax.count;
								// Marked checked so the coupon choice screen opens with it
								// selected.
								scCouponMax.isChecked = true;
							}
						}
					}
					
					projects.add(project);
				}
				mAdapter.setData(projects);
				// Must follow setData, because the comparison sums the adapter's coupon prices.
				calculatePrivilegeOrCoupon();
				bindData2View();
				mTopController.setData(mCoupon.contact, mCoupon.locationList, ShoppingCartProjectBean.getProjects(mBean.getProject()));
			}

			@Override
			protected void onFinish() {
				super.onFinish();
				hideProgress();
			}

		});
	}
	
	/**计算最优惠*/
	private void calculatePrivilegeOrCoupon() {
		// The VIP discount wins ties: with a coupon sum of 10 and a discount of 10, the discount
		// is switched on.
		if (mCoupon.isVipp() && mAdapter.getCouponPrice() <= mCoupon.getDiscount()) {
			isVipDiscountLargest = true;
			mAdapter.setPrivilegeDiscount(isVipDiscountLargest);
		}else {
			isVipDiscountLargest = false;
		}
	}
	
	/**
	 * Called only for rows with hasCoupon, which is set only while walking a coupon group with the
	 * same projectId.
	 */
	private ShoppingCartCouponBean getItemClickData(int projectId){
		int index = 0;
		Iterator<ShoppingCartCouponBean> iterator = mCoupon.coupon.iterator();
		while (iterator.hasNext()) {
			ShoppingCartCouponBean b = iterator.next();
			if (b.projectId == projectId) break;
			index++;
		}
		return mCoupon.coupon.get(index);
	}
	
	private void bindData2View() {
		//设置VIP 优惠部分
		if (mCoupon.isVipp()) {
			ivPrivilege.setImageResource(R.drawable.ic_vip);
			tvExpiry.setText("折扣有效期至：" + mCoupon.getExpires());
		}
		// The switch starts on exactly when the VIP discount was found to be the larger saving.
		mssPrivilege.updateSwitchState(isVipDiscountLargest);
		bindPrivilege(mssPrivilege.isSwitchOn());
		
		tvBalance.setText(Html.fromHtml(getString(R.string.count_balance, MathUtils.getDecimalPlaces(mCoupon.getBalance()))));
		setCount();
		setRealPay();
	}
	
	/**设置总费用 不减余额*/
	private void setCount(){
		// Items 200 plus service 20 with coupons worth 30 gives 190; with the VIP switch on, the
		// VIP discount is subtracted instead of the coupons.
		float count = mBean.getCost() + mBean.getServiceCost();
		float coupon = mssPrivilege.isSwitchOn() ? mCoupon.getDiscount() : mAdapter.getCouponPrice();
		count -= coupon;
		tvCost.setText("¥" + MathUtils.getDecimalPlaces(count));
	}
	
	/**设置需要支付的金钱*/
	private void setRealPay() {
		// Starts from the same amount as setCount, then applies the balance: owed 190 with balance
		// 250 gives 0, and with balance 50 gives 140.
		float count = mBean.getCost() + 0 + mBean.getServiceCost();
		float discount = 0f;
		discount = mssPrivilege.isSwitchOn() ? mCoupon.getDiscount() : mAdapter.getCouponPrice() ;
		count -= discount;
		if (slipSwitch.isSwitchOn()) {
			if (mCoupon.getBalance() > count) {
				count = 0;
			}else {
				count -= mCoupon.getBalance();
			}
		}
		tvRealPay.setText("¥" + MathUtils.getDecimalPlaces(count));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shopping_car_order_recharge:
			PPCarScheme.startScheme(this, "norbemex://recharge/home");
			break;
		case R.id.btn_shopping_car_order_commit://提交
			// Checks run in order: time, contact, invoice. Each failure shows a toast and returns
			// before any request is sent.
			onEvent("313_SHOPCART_ORDER_SUBMIT");
			//车辆ID
			final int car_id = mBean.getId();
			final String time = mTopController.getTime();
			if (TextUtils.isEmpty(time)) {
				ToastUtil.showToast(R.string.choice_reserve_time);
				return;
			}
			int location_id = mTopController.getContactId();
			if (location_id <= 0) {
				ToastUtil.showToast(R.string.input_contact);
				return;
			}
			float balance = 0;
			if (slipSwitch.isSwitchOn()) {
				// The balance to use is capped at the amount owed after the VIP discount or coupons.
				float currentCost = mBean.getCost() + mBean.getServiceCost() - (mssPrivilege.isSwitchOn() ? mCoupon.getDiscount() : mAdapter.getCouponPrice());
				// Owed 190 with balance 250 sends 190; with balance 50 it sends 50.
				if (mCoupon.getBalance() > currentCost) {
					balance = currentCost;
				}else {
					balance = mCoupon.getBalance();
				}
			}
			if (!mBottomController.isInvoiceWellForm()) return;
			// A JSON array string of the chosen coupon ids, or "[]" when none is chosen.
			final String coupon_id = mAdapter.getCouponIds();
			Logger.e("coupon", coupon_id);
			final String invoiceJson = mBottomController.getInvoiceJson();
			final String remarks = mBottomController.getRemark();
			showProgress();
			SerializationException e = null;
			String projectParam = null;
			try {
				// A copy is cloned so that removing the trailing service-cost row for submission
				// leaves mBean's list unchanged.
				List<ShoppingCartProjectBean> temp = SerializationUtils.clone(mBean.getProject());
				temp.remove(temp.size() - 1);
				projectParam = ShoppingCartProjectBean.getProjectParams(temp, false);
				
			} catch (SerializationException clone) {
				e = clone;
			}
			// Null only when cloning threw; the progress indicator shown above is hidden before
			// returning.
			if (projectParam == null) {
				Logger.e("get2ServiceData", e);
				hideProgress();
				return;
			}
			
			// Tells the server whether the VIP discount was applied instead of coupons.
			boolean isused = mssPrivilege.isSwitchOn();
			
			Map<String, Object> params = ApiClient.getOrderUrl(getBaseCode(), car_id, projectParam, time, location_id, balance, coupon_id, remarks, invoiceJson, isused);
			
			Logger.e("ApiClient.getOrderUrl-params", params.get("key").toString());
			CommonHttpUtils.getInstance().sendHttpPost(this, params, new CommonHttpUtils.CommonCallback() {
				@Override
				public void onsuess(JSONObject data) {
					super.onsuess(data);
					ToastUtil.showToast("购买成功!");
					// On success, opens the order detail using the id from the response.
					OrderDetailActivity.startActivity(ShoppingCarOrderActivity.this, data.optInt("id"), true);
				}
			});
			break;
		default:
			break;
		}
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The top controller sees every result first, whatever the request code.
		if (mTopController != null) {
			mTopController.onActivityResult(requestCode, resultCode, data);
		}
		// Request code 16 closes this screen with RESULT_OK, whatever its own result code.
		if (requestCode == 16) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 3) {
				// The returned group's details replace the matching group's list in mCoupon, so
				// reopening the choice screen shows the new selection.
				ShoppingCartCouponBean backCoupon = (ShoppingCartCouponBean) data.getSerializableExtra("INTENT_EXTRA_DATA");
				int projectId = backCoupon.projectId;
				List<ShoppingCartCouponDetail> newDetail = null;
				for (ShoppingCartCouponBean scCouponBean : mCoupon.coupon) {
					if (scCouponBean.projectId == projectId) {
						newDetail = backCoupon.detail; 
						scCouponBean.detail.clear();
						scCouponBean.detail.addAll(backCoupon.detail);
						break;
					}
				}
				// The row's coupon is cleared, then taken from the checked detail; if several are
				// checked the last one wins, and if none is checked the row has no coupon.
				Project item = mAdapter.getItemById(projectId);
				item.couponId = null;
				item.couponName = null;
				item.couponPrice = 0;
				for (ShoppingCartCouponDetail detail : newDetail) {
					if (detail.isChecked) {
						item.couponId = detail.id;
						item.couponName = detail.title;
						item.couponPrice = detail.count;
					}
				}
				// The coupon sum changed, so both totals and the list are refreshed.
				setCount();
				setRealPay();
				mAdapter.notifyDataSetChanged();
			}else if (requestCode == 20) {
				// Request code 20 reloads the coupon data from the server, which rebuilds the rows
				// and totals.
				showProgress();
				getCoupon();
			}
		}
	}

	/**
	 * Shows one row per project, including the service-cost row, and holds each row's coupon
	 * choice, which the totals and the submission read.
	 */
	private class ProjectAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<ShoppingCarOrderActivity.Project> mData;
		/**
		 * When true, rows with coupons say coupons cannot be combined with the discount.
		 */
		private boolean isPrivilegeDiscount = false;
		
		ProjectAdapter() {
			mInflater = getLayoutInflater();
		}
		
		void setPrivilegeDiscount(boolean flag) {
			this.isPrivilegeDiscount = flag;
			notifyDataSetChanged();
		}

		/**
		 * Builds the array by hand and skips rows without a coupon id. Ids 7 and 9 give ["7","9"].
		 */
		String getCouponIds() {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			for (Project p : mData) {
				if (TextUtils.isEmpty(p.couponId)) continue;
				sb.append("\"").append(p.couponId).append("\"").append(",");
			}
			// A comma can only follow "[" and a quoted id, so it exists only when some id was
			// added, and the last character is then a trailing comma.
			if (sb.indexOf(",") > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			sb.append("]");
			return sb.toString();
		}
		
		void setData(List<Project> data) {
			this.mData = data;
			notifyDataSetChanged();
		}
		
		Project getItemById(int projectId){
			for (Project p : mData) {
				if (p.projectId == projectId) {
					return p;
				}
			}
			// Returned when no row has that project id.
			return null;
		}
		
		float getCouponPrice() {
			float ccount = 0f;
			for (Project p : mData) {
				if (TextUtils.isEmpty(p.couponId)) continue;
				// Each coupon counts for at most its row's cost: a coupon of 50 on a 30 item adds
				// 30.
				if (p.couponPrice > p.cost) {
					ccount += p.cost;
				}else {
					ccount += p.couponPrice;
				}
			}
			return ccount;
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mData != null ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so each branch below sets its own text, drawable and visibility.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_shopping_car_order_project, parent, false);
			}
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_order_project_title);
			TextView tvCost = (TextView) convertView
					.findViewById(R.id.tv_item_order_project_cost);
			TextView tvCoupon = (TextView) convertView
					.findViewById(R.id.tv_item_order_project_coupon);
			Project project = (Project) getItem(position);
			tvTitle.setText(project.projectName);
			tvCost.setText("¥" + MathUtils.getDecimalPlaces(project.cost));
			if (project.hasCoupon) {
				tvCoupon.setVisibility(View.VISIBLE);
				if (isPrivilegeDiscount) {
					tvCoupon.setText("无法跟打折同时使用");
					tvCoupon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}else {
					if (!TextUtils.isEmpty(project.couponId)) {
						tvCoupon.setText(project.couponName);
						tvCoupon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_indicate_more, 0);
					}else {
						tvCoupon.setText(R.string.can_use_coupon);
						tvCoupon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_indicate_more, 0);
					}
				}
			}else {
				tvCoupon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}
	
	/**
	 * Row model for the adapter; a null or empty couponId means no coupon is chosen, and the
	 * integer couponPrice is compared with the float cost.
	 */
	private class Project {
		/**项目ID*/
		int projectId;
		/**项目名称*/
		String projectName;
		/**项目金额*/
		float cost;
		/**优惠券ID*/
		String couponId = null;
		/**优惠券名称*/
		String couponName;
		/**是否有优惠券*/
		boolean hasCoupon = false;
		/**优惠券使用金额*/
		int couponPrice;
	}
}
