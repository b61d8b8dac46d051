/*
 * Describes one mechanic for a listing: id, contact details, area, counters and flags, all exposed
 * through plain getters and setters with no derived values. Flags such as select and
 * is_current_mec stay ints, so callers compare the numbers themselves.
 */
package com.norbemex.app.bean;

public class ExclusiveMechanicBean extends BaseBean{
	/**
	 * 专属机修师
	 */
	private static final long serialVersionUID = 3283463095397488555L;
	
	private int mec_id;

	private String mec_name;
	
	private String mec_tel;
	
	private String mec_avatar;
	
	private String mec_area;
	
	/**
	 * An int rather than a boolean, and no helper in this class interprets it, so any value set
	 * here is returned unchanged.
	 */
	private int select;
	
	private int ping_num;
	
	private int mec_foryou_order;
	
	private int mec_service_num;
	
	/**
	 * Same int flag pattern as select. ExclusiveMechanicPageBean holds a separate curr_mechanic,
	 * and nothing here keeps the two in agreement.
	 */
	private int is_current_mec;
	
	/**
	 * A single String, not a list, so any splitting into parts happens outside this class.
	 */
	private String good;
	
	private String url;
	
	public int getMec_id() {
		return mec_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIs_current_mec() {
		return is_current_mec;
	}

	public void setIs_current_mec(int is_current_mec) {
		this.is_current_mec = is_current_mec;
	}

	public int getMec_service_num() {
		return mec_service_num;
	}

	public void setMec_service_num(int mec_service_num) {
		this.mec_service_num = mec_service_num;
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

	public String getMec_avatar() {
		return mec_avatar;
	}

	public void setMec_avatar(String mec_avatar) {
		this.mec_avatar = mec_avatar;
	}

	public String getMec_area() {
		return mec_area;
	}

	public void setMec_area(String mec_area) {
		this.mec_area = mec_area;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public int getPing_num() {
		return ping_num;
	}

	public void setPing_num(int ping_num) {
		this.ping_num = ping_num;
	}

	public int getMec_foryou_order() {
		return mec_foryou_order;
	}

	public void setMec_foryou_order(int mec_foryou_order) {
		this.mec_foryou_order = mec_foryou_order;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}
}
