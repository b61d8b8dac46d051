/*
 * Holds one order: mechanic, status, vehicle, address, payment and review flags, coupons, invoice,
 * car, nested detail and payment records. Two boolean helpers read the int flags is_pay and
 * is_ping as greater than zero. Gson in the inherited toString serializes fields, not these
 * helpers, so they add no JSON keys.
 */
package com.norbemex.app.bean;

import java.util.List;

public class OrderBean extends BaseBean{

	/**
	 * 保存订单页面和订单详情页面的数据
	 */
	private static final long serialVersionUID = 5736949642390622601L;
	
	private int id;//订单ID
	
	private int mechanic_id;//该订单分配的机修师编号
	
	private String mechanic_name;//机修师名字
	
	private String mechanic_phone;//机修师电话
	
	/**
	 * A bare int; no constants or checks here limit which statuses are valid.
	 */
	private int status;//订单状态
	
	private String plate_numbers;//订单车辆号
	
	private String address;//服务地址
	
	/**
	 * Stored as an int and read as a boolean through isPay, where any positive value counts as
	 * paid.
	 */
	private int is_pay;//是否已支付
	
	/**
	 * Read through isPing the same way: positive means reviewed, while 0 or a negative value means
	 * not.
	 */
	private int is_ping;//是否已评价
	
	/**
	 * An int with no range check; setStar stores whatever it is given.
	 */
	private int star;//机修师评分
	
	private String remark;
	
	private String service_time;//订单预约服务时间
	
	/**
	 * Same element type as coupon below. The two lists are independent, and nothing copies one
	 * into the other.
	 */
	private List<CouponBean> is_pay_list;//使用优惠卷列表
	
	/**
	 * Nested OrderDetailBean carrying the project list and the needpay amount.
	 */
	private OrderDetailBean order_info;
	
	private InvoiceBean invoice;
	
	private AutoBean auto_info;
	
	/**
	 * 评价地址
	 */
	private String evaluation_url;
	
	/**
	 * 报告地址
	 */
	private String report_url;
	
	private String mechanic_url;
	
	/**
	 * A list, so an order can carry several payment records; null when none were set.
	 */
	private List<OrderPayBean> pay_info;
	
	
	private List<CouponBean> coupon;
	

	public InvoiceBean getInvoice() {
		return invoice;
	}

	public void setInvoice(InvoiceBean invoice) {
		this.invoice = invoice;
	}

	public List<CouponBean> getCoupon() {
		return coupon;
	}

	public void setCoupon(List<CouponBean> coupon) {
		this.coupon = coupon;
	}

	public List<CouponBean> getIs_pay_list() {
		return is_pay_list;
	}

	public void setIs_pay_list(List<CouponBean> is_pay_list) {
		this.is_pay_list = is_pay_list;
	}

	public List<OrderPayBean> getPay_info() {
		return pay_info;
	}

	public void setPay_info(List<OrderPayBean> pay_info) {
		this.pay_info = pay_info;
	}

	public String getReport_url() {
		return report_url;
	}

	public void setReport_url(String report_url) {
		this.report_url = report_url;
	}

	public String getEvaluation_url() {
		return evaluation_url;
	}

	public void setEvaluation_url(String evaluation_url) {
		this.evaluation_url = evaluation_url;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public AutoBean getAuto_info() {
		return auto_info;
	}

	public void setAuto_info(AutoBean auto_info) {
		this.auto_info = auto_info;
	}

	public String getMechanic_name() {
		return mechanic_name;
	}

	public void setMechanic_name(String mechanic_name) {
		this.mechanic_name = mechanic_name;
	}

	public String getMechanic_phone() {
		return mechanic_phone;
	}

	public void setMechanic_phone(String mechanic_phone) {
		this.mechanic_phone = mechanic_phone;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPlate_numbers() {
		return plate_numbers;
	}

	public void setPlate_numbers(String plate_numbers) {
		this.plate_numbers = plate_numbers;
	}


	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


	public String getMechanic_url() {
		return mechanic_url;
	}

	public void setMechanic_url(String mechanic_url) {
		this.mechanic_url = mechanic_url;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * A positive is_pay means paid; 0 and negatives mean unpaid.
	 */
	public boolean isPay() {
		return is_pay>0;
	}

	public int getIs_pay() {
		return is_pay;
	}

	public void setIs_pay(int is_pay) {
		this.is_pay = is_pay;
	}

	
	/**
	 * Mirrors isPay for is_ping.
	 */
	public boolean isPing() {
		return is_ping>0;
	}
	
	public int getIs_ping() {
		return is_ping;
	}

	public void setIs_ping(int is_ping) {
		this.is_ping = is_ping;
	}

	public int getMechanic_id() {
		return mechanic_id;
	}

	public void setMechanic_id(int mechanic_id) {
		this.mechanic_id = mechanic_id;
	}

	public OrderDetailBean getOrder_info() {
		return order_info;
	}

	public void setOrder_info(OrderDetailBean order_info) {
		this.order_info = order_info;
	}
	
}
