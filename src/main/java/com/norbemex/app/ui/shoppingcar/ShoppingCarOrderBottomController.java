/*
 * Manages the invoice and remark inputs in the order layout. initView must be given the content
 * view first, because every other method reads the views it stores. The invoice switch shows or
 * hides the detail container, and both validation and the JSON output look at the invoice fields
 * only while that switch is on.
 */
package com.norbemex.app.ui.shoppingcar;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.norbemex.R;
import com.telralin.util.StringUtils;
import com.telralin.util.ToastUtil;
import com.telralin.widget.MySlipSwitch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 维护家发票信息
 */
public class ShoppingCarOrderBottomController{
	/** 发票开关*/
	private MySlipSwitch slipSwitch;
	/** 发票抬头类型*/
	private EditText etTitle;
	/** 发票详细地址*/
	private EditText etAddress;
	/** 发票收件人*/
	private EditText etReceiver;
	/**发票布局*/
	private View vInvoice, vLineInvoice;
	/**备注*/
	private EditText etRemark;

	private Context mContext;

	public ShoppingCarOrderBottomController(Context context) {
		this.mContext = context;
	}
	public void initView(View contentView) {
		// Held in a final local so the switch listener below can toggle it.
		final View container = contentView.findViewById(R.id.ll_visit_maintenance_invoice_detail);
		etAddress = (EditText) contentView.findViewById(R.id.et_visit_maintenance_invoice_address);
		etRemark = (EditText) contentView.findViewById(R.id.et_shopping_car_bottom_remark);
		etTitle = (EditText) contentView.findViewById(R.id.et_visit_maintenance_invoice_name_type);
		etReceiver = (EditText) contentView.findViewById(R.id.et_visit_maintenance_invoice_people_name);
		slipSwitch = (MySlipSwitch) contentView.findViewById(R.id.mss_visit_maintenance_need_invoice);
		slipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			
			@Override
			public void onSwitched(MySlipSwitch slipButton, boolean isChecked) {
				if (isChecked) {
					container.setVisibility(View.VISIBLE);
				}else {
					container.setVisibility(View.GONE);
				}
			}
		});
		vInvoice = contentView.findViewById(R.id.rl_visit_maintenance_invoice);
		vLineInvoice = contentView.findViewById(R.id.line_visit_maintenance_invoice);
	}

	/**
	 * 设置发票部分可见性
	 * @param visibility
	 */
	public void setInvoiceViewVisibility(int visibility){
		// The invoice row and its divider line are always shown or hidden together.
		vInvoice.setVisibility(visibility);
		vLineInvoice.setVisibility(visibility);
	}
	
	/**
	 * 验证发票 相关信息
	 * @return true/false
	 */
	public boolean isInvoiceWellForm(){
		// With the invoice off, validation passes without checking any field; otherwise the first
		// empty field among title, receiver and address shows a toast and fails.
		if (!slipSwitch.isSwitchOn()) return true;
		if (StringUtils.isEmpty(etTitle.getText().toString())) {
			ToastUtil.showToast( "请输入发票抬头");
			return false;
		}
		if (StringUtils.isEmpty(etReceiver.getText().toString())) {
			ToastUtil.showToast( "请输入收件人");
			return false;
		}
		if (StringUtils.isEmpty(etAddress.getText().toString())) {
			ToastUtil.showToast( "请输入收件地址");
			return false;
		}
		return true;
	}

	/**
	 * 获取发票数据，序列化成JSON ＝｛"isfp"：“”，"title"：“”，“realname”：“”，“address”：“”｝
	 * @return 序列化过的JSON字符串
	 */
	public String getInvoiceJson() {
		Map<String, Object> invoice = new HashMap<String, Object>();
		// "isfp" is always present as "1" or "0"; the other three keys appear only when the
		// invoice is on, so the off case yields {"isfp":"0"}.
		invoice.put("isfp", slipSwitch.isSwitchOn() ? "1" : "0");
		if(slipSwitch.isSwitchOn()){
			String title = etTitle.getText().toString();
			String address = etAddress.getText().toString();
			String receiver = etReceiver.getText().toString();
			invoice.put("title", title);
			invoice.put("realname", receiver);
			invoice.put("address", address);
		}
		JSONObject j = new JSONObject(invoice);
		return j.toString();
	}
	
	public String getRemark(){
		return etRemark.getText().toString();
	}
}
