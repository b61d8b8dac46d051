package com.norbemex.app.bean;

import com.google.gson.Gson;
import com.norbemex.library.bean.BaseBeanEx;

/**
 * Base for the app's response beans; toString renders the object as JSON, so every subclass prints
 * its own fields the same way.
 */
public class BaseBean extends BaseBeanEx {

	private static final long serialVersionUID = -1536519162168672524L;
	private String quest;

	private int relogin;

	/**
	 * @return the quest
	 */
	public String getQuest() {
		return quest;
	}

	/**
	 * @param quest
	 *            the quest to set
	 */
	public void setQuest(String quest) {
		this.quest = quest;
	}

	/**
	 * @return the relogin
	 */
	public int getRelogin() {
		return relogin;
	}

	/**
	 * @param relogin
	 *            the relogin to set
	 */
	public void setRelogin(int relogin) {
		this.relogin = relogin;
	}

	@Override
	public String toString() {
		// A new Gson per call keeps toString free of shared state, at the cost of building one
		// each time.
		return new Gson().toJson(this);
	}
}
