/*
 * Holds an order's list of shopping-cart projects and the needpay amount.
 */
package com.norbemex.app.bean;

import com.telralin.Bean.ShoppingCartProjectBean;

import java.util.List;

public class OrderDetailBean extends BaseBean{

	/**
	 * 订单详情
	 */
	private static final long serialVersionUID = 8250483880889541866L;
	
	private List<ShoppingCartProjectBean> project;
	
	/**
	 * A float, so decimal amounts are held only approximately.
	 */
	private float needpay;
	
	public List<ShoppingCartProjectBean> getProject() {
		return project;
	}

	public void setProject(List<ShoppingCartProjectBean> project) {
		this.project = project;
	}

	public float getNeedpay() {
		return needpay;
	}

	public void setNeedpay(float needpay) {
		this.needpay = needpay;
	}
}
