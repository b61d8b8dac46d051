/*
 * Holds one inspection report as flat fields plus share data. Its only logic is isMecIsExclusive,
 * which turns the int flag into a boolean. The inherited toString serializes the fields through
 * Gson under their own names, so renaming a field changes that JSON key.
 */
package com.norbemex.app.bean;

public class DetectReportBean extends BaseBean{

	/**
	 * 检测报告
	 */
	private static final long serialVersionUID = 4733651804887960831L;
	
	
	
	private ShareBean share;
	
	private int id;//报告编号
	private int order_id;//订单编号
	private int totol;//系统检查总数
	private String time;//检测时间
	private String plate_number;//检测的车辆的车牌号
	private int mec_id;//机修师编码
	
	private String mec_name;//机修师名称
	
	private String mec_tel;//机修师电话
	
	/**
	 * Kept as an int so it serializes exactly as given; read it through isMecIsExclusive for its
	 * yes-or-no meaning.
	 */
	private int mec_is_exclusive;
	/**
	 * trouble and warning are plain ints with no range check, so the setters accept any value,
	 * negatives included.
	 */
	private int trouble;
	private int warning;
	private String remark;//技师评语
	private String url;
	
	public ShareBean getShare() {
		return share;
	}
	public void setShare(ShareBean share) {
		this.share = share;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public int getTotol() {
		return totol;
	}
	public void setTotol(int totol) {
		this.totol = totol;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPlate_number() {
		return plate_number;
	}
	public void setPlate_number(String plate_number) {
		this.plate_number = plate_number;
	}
	public int getMec_id() {
		return mec_id;
	}
	public void setMec_id(int mec_id) {
		this.mec_id = mec_id;
	}
	public String getMec_name() {
		return mec_name;
	}
	public void setMec_name(String mec_name) {
		this.mec_name = mec_name;
	}
	public String getMec_tel() {
		return mec_tel;
	}
	public void setMec_tel(String mec_tel) {
		this.mec_tel = mec_tel;
	}
	public int getMec_is_exclusive() {
		return mec_is_exclusive;
	}
	public void setMec_is_exclusive(int mec_is_exclusive) {
		this.mec_is_exclusive = mec_is_exclusive;
	}
	public int getTrouble() {
		return trouble;
	}
	public void setTrouble(int trouble) {
		this.trouble = trouble;
	}
	public int getWarning() {
		return warning;
	}
	public void setWarning(int warning) {
		this.warning = warning;
	}
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * True only for exactly 1, so 2 or -1 give false, unlike the greater-than-zero tests in
	 * OrderBean.isPay and ExclusiveMechanicPageBean.isVipp.
	 */
	public boolean isMecIsExclusive(){
		return mec_is_exclusive==1;
	}
}
