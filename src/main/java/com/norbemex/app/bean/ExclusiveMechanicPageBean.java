/*
 * Bundles a contact address, a mechanic list, a current mechanic and a vipp level for one page,
 * adding only a boolean view of vipp.
 */
package com.norbemex.app.bean;

import java.util.List;

public class ExclusiveMechanicPageBean extends BaseBean{

	/**
	 * 专属机修师首页数据Bean
	 */
	private static final long serialVersionUID = -4820783854387270801L;
	
	private AddressBean contact;
	
	private List<ExclusiveMechanicBean> mechanics;
	
	private int vipp;
	
	/**
	 * Held apart from the mechanics list; no code here links it to an entry there.
	 */
	private ExclusiveMechanicBean curr_mechanic;
	
	
	public ExclusiveMechanicBean getCurr_mechanic() {
		return curr_mechanic;
	}

	public void setCurr_mechanic(ExclusiveMechanicBean curr_mechanic) {
		this.curr_mechanic = curr_mechanic;
	}

	public AddressBean getContact() {
		return contact;
	}

	public void setContact(AddressBean contact) {
		this.contact = contact;
	}

	public List<ExclusiveMechanicBean> getMechanics() {
		return mechanics;
	}

	public void setMechanics(List<ExclusiveMechanicBean> mechanics) {
		this.mechanics = mechanics;
	}

	public int getVipp() {
		return vipp;
	}

	public void setVipp(int vipp) {
		this.vipp = vipp;
	}
	
	/**
	 * Any positive vipp gives true; 0 and negatives give false.
	 */
	public boolean isVipp(){
		return vipp>0;
	}

}
