/*
 * Shows the order header of a shopping-cart screen: the contact's name, address and phone, plus a
 * service-time picker. setData or a result from the address screen binds a contact, then checks
 * its coordinates against a box spanning the service points; inside the box it fetches reservable
 * times from the server and loads them into the picker, outside it clears the address and contact
 * id. The time row opens the picker only while a contact id above zero is held. getTime and
 * getContactId return the chosen values.
 */
package com.norbemex.app.ui.shoppingcar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.norbemex.R;
import com.norbemex.app.bean.AddressBean;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.mine.MyAddressActivity;
import com.norbemex.app.utils.AnimationUtils;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.Bean.MainteanceTimeInfo;
import com.telralin.Bean.ShoppingCartContactBean;
import com.telralin.util.ApiClient;
import com.telralin.util.CommonHttpUtils;
import com.telralin.util.StringUtils;
import com.telralin.util.ToastUtil;
import com.telralin.widget.DateTimePicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShoppingCarOrderTopController implements View.OnClickListener {
	private BaseActivity mActivity;
	private TextView tvAddress,tvTime,tvPhone,tvName;
	private DateTimePicker dtPicker;
	/**
	 * A value of zero or less means no usable contact; it drops to 0 when an address falls outside
	 * the service box.
	 */
	private int mContactId;
	private ImageView ivTimeNext;
	private String mProjectIds;
	private List<LatLng> locationInfos = new ArrayList<LatLng>();
	public ShoppingCarOrderTopController(BaseActivity mActivity) {
		this.mActivity=mActivity;
	}

	/**
	 * Must run before any other method, since it assigns every view field used later.
	 */
	public void initView(View headerView2) {
		headerView2.findViewById(R.id.rl_shopping_car_order_time).setOnClickListener(this);
		headerView2.findViewById(R.id.rl_shopping_car_order_address).setOnClickListener(this);
		tvName=(TextView) headerView2.findViewById(R.id.tv_shopping_car_order_name);
		tvAddress=(TextView) headerView2.findViewById(R.id.tv_shopping_car_order_address);
		tvPhone=(TextView) headerView2.findViewById(R.id.tv_shopping_car_order_tel);
		tvTime=(TextView) headerView2.findViewById(R.id.tv_shopping_car_order_time);
		ivTimeNext = (ImageView) headerView2.findViewById(R.id.iv_shopping_car_order_time_next);
		dtPicker=(DateTimePicker) headerView2.findViewById(R.id.dtp_shopping_car_order_time_choice);
		dtPicker.setOnPickListener(new DateTimePicker.DateTimePickListener() {

			@Override
			public void onPicker(String dateTime) {
				// Picking a time returns the arrow to its resting angle; the picker's visibility
				// is not changed here.
				AnimationUtils.rotation(ivTimeNext, 0);
				tvTime.setText(dateTime);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_shopping_car_order_time:
			// Blocks time selection until a contact has been bound and passed the service-area
			// check.
			if(mContactId<=0){
				ToastUtil.showToast(R.string.add_contact_first);
			}else{
				// Toggles the picker, turning the arrow to -90 degrees while it is open and back
				// to 0 when it is closed.
				if(dtPicker.getVisibility()==View.GONE){
					AnimationUtils.rotation(ivTimeNext, -90);
					dtPicker.setVisibility(View.VISIBLE);
				}else{
					AnimationUtils.rotation(ivTimeNext, 0);
					dtPicker.setVisibility(View.GONE);
				}
			}
			
			break;
		case R.id.rl_shopping_car_order_address:
			
			MyAddressActivity.choiceAddress(mActivity, mContactId);
			break;
		default:
			break;
		}
	}
	/**
	 * Stores the contact id and fills the labels; an empty real name shows a prompt to choose an
	 * address instead.
	 */
	private void bindTimeView(int contactId,String realname,String address,String mobile){
		mContactId=contactId;
		if(!StringUtils.isEmpty(realname)){
			tvName.setText(mActivity.getString(R.string.contact_name_format, realname));
		}else{
			tvName.setText("请选择您的服务地址");
		}
		tvAddress.setText(address);
		tvPhone.setText(mobile);
	}

	/**
	 * 显示购物车中联系人信息
	 * @param contactBean
	 * @param mapLatLongs
	 * @param projectIds
	 */
	protected void setData(ShoppingCartContactBean contactBean, Map<Double, Double> mapLatLongs,String projectIds) {
		mProjectIds = projectIds;
		// With a null or empty map, the earlier points and any cached bounds stay in use.
		if(mapLatLongs !=null && mapLatLongs.size()>0){
			locationInfos.clear();
			// Clears the cached box so getMapBuilder rebuilds it from the new points.
			mLatLngBounds = null;
			// Points are keyed by latitude, so the map holds at most one longitude per latitude.
			for (Map.Entry<Double, Double> lats:mapLatLongs.entrySet()) {
				double latitude = lats.getKey();
				double longitude = lats.getValue();
				LatLng info = new LatLng(latitude, longitude);
				locationInfos.add(info);
			}
		}
		if(contactBean!=null){
			bindTimeView(contactBean.id, contactBean.realname, contactBean.address, contactBean.mobile);
			//地址设置成功之后，判断当前地址是否在服务范围内
			if(!StringUtils.isEmpty(contactBean.lat) && !StringUtils.isEmpty(contactBean.lng)){
				// Double.valueOf throws on non-numeric text, so lat and lng must be numeric
				// strings.
				getMapArea(Double.valueOf(contactBean.lat), Double.valueOf(contactBean.lng));
			}
		}
	}

	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Reads the address chosen on the address screen; data must be non-null and carry
				// this extra.
				AddressBean contact=(AddressBean) data.getSerializableExtra("INTENT_EXTRA_DATA");
				bindTimeView(contact.getId(), contact.getRealname(), contact.getAddress(), contact.getMobile());
				//当选择完收货地址之后，判断该地址是否在服务范围内
				getMapArea(contact.getLat(), contact.getLng());
				break;
			default:
				break;

			}
		}
	}
	public String getTime() {
		return tvTime.getText().toString();
	}
	public int getContactId(){
		return mContactId;
	}
	
	/**
	 * Null until first needed, then reused until setData clears it.
	 */
	public LatLngBounds mLatLngBounds;
	/**
	 * 构造坐标集合
	 */
	private LatLngBounds getMapBuilder(){
		// Bounds are built from the current points at first use and cached until setData brings
		// new points, which clears the cache so the box is rebuilt.
		if(mLatLngBounds == null){
			LatLngBounds.Builder builder = new LatLngBounds.Builder();  
			int len = locationInfos.size();
			for (int i = 0; i < len; i++) {
				builder.include(locationInfos.get(i));
			}
			mLatLngBounds = builder.build();
		}
		return mLatLngBounds;
	}
	/**
	 * 判断经纬度是否在服务范围内
	 * @param latitude
	 * @param longitude
	 */
	private void getMapArea(double latitude,double longitude){
		LatLngBounds bounds = getMapBuilder();
		LatLng pt = new LatLng(latitude, longitude);
		// A point on or within the box edges counts as in range; for example, with service points
		// at (39.9,116.3) and (40.0,116.5), (39.95,116.4) passes.
		if(bounds.contains(pt)){
			getCannotReserveTime(pt.latitude, pt.longitude);
		}else{
			ToastUtil.showToast("当前地址不在服务范围内，请重新选择服务地址");
			// Only the address and id are cleared; the name and phone labels keep the rejected
			// contact.
			tvAddress.setText(null);
			//清空联系人id
			mContactId = 0;
		}
	}
	
	/**
	 * 获取服务项目中不可人工预约的时间
	 */
	private void getCannotReserveTime(double lat,double lng){
		//添加请求服务类型时间的请求参数
		String url = ApiClient.getReserveTime(mActivity.getBaseCode(),lat,lng,mProjectIds);
		// Sends the base code, the checked coordinates and the project ids from setData as the
		// query.
		mActivity.showProgress();
		CommonHttpUtils.getInstance().sendHttpGet(mActivity, url, new CommonHttpUtils.CommonCallback() {
			@Override
			public void onsuess(JSONObject responseobject) {
				if(responseobject!=null){
					MainteanceTimeInfo info=null;
					try {
						info=new MainteanceTimeInfo(responseobject);
					} catch (Exception e) {
						Logger.e(e);
					}
					// A null response or a parse failure leaves the picker's existing times
					// unchanged.
					if(info!=null){
						dtPicker.setTimes(info.getTimeItems());
					}
				}
			}

			@Override
			public void onnetworkfail() {
			}

			@Override
			public void onfail(int errorcode, String errormessage) {
			}
		});
	}
	
}
