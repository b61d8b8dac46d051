/*
 * Holds the user's profile summary as plain fields: identity, balance, int fields for coupons,
 * cards, replies, reports and certificate, a vipp level, a message count and a version string. It
 * has no derived values; every getter returns the stored field.
 */
package com.norbemex.app.bean;

public class MineBean extends BaseBean {

	private static final long serialVersionUID = -663075714262872545L;

	private int id;
	private String username;
	/**
	 * A float, so amounts such as 0.1 are held only approximately; do not compare balances for
	 * exact equality.
	 */
	private float balance;
	/**
	 * coupons and new_coupon, like card and new_card, are separate fields, and no code ties one to
	 * the other.
	 */
	private int coupons;
	private int new_coupon;
	private int card;
	private int new_card;
	private int new_reply;
	private int report;
	private int certificate;
	private String avatar;
	/**
	 * Unlike ExclusiveMechanicPageBean, this class offers no isVipp helper, so callers test the
	 * int themselves.
	 */
	private int vipp;
	private int message;
	
	private String version;
	
	public int getMessage() {
		return message;
	}

	public void setMessage(int message) {
		this.message = message;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getVipp() {
		return vipp;
	}

	public void setVipp(int vipp) {
		this.vipp = vipp;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public int getCoupons() {
		return coupons;
	}

	public void setCoupons(int coupons) {
		this.coupons = coupons;
	}

	public int getNew_coupon() {
		return new_coupon;
	}

	public void setNew_coupon(int new_coupon) {
		this.new_coupon = new_coupon;
	}

	public int getCard() {
		return card;
	}

	public void setCard(int card) {
		this.card = card;
	}

	public int getNew_card() {
		return new_card;
	}

	public void setNew_card(int new_card) {
		this.new_card = new_card;
	}

	public int getNew_reply() {
		return new_reply;
	}

	public void setNew_reply(int new_reply) {
		this.new_reply = new_reply;
	}

	public int getCertificate() {
		return certificate;
	}

	public void setCertificate(int certificate) {
		this.certificate = certificate;
	}

	public int getReport() {
		return report;
	}

	public void setReport(int report) {
		this.report = report;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
