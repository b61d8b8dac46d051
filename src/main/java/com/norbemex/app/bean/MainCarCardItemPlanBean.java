package com.norbemex.app.bean;

import java.util.List;

/**
 * One plan option on a home page card, identified by pro_id.
 */
public class MainCarCardItemPlanBean extends BaseBean {

	private int pro_id;
	/**
	 * Ids held as strings, unlike the int pro_id.
	 */
	private String[] subpro_ids;
	private String title;
	private String icon;
	private String url;

	/**
	 * @return the pro_id
	 */
	public int getPro_id() {
		return pro_id;
	}

	/**
	 * @param pro_id
	 *            the pro_id to set
	 */
	public void setPro_id(int pro_id) {
		this.pro_id = pro_id;
	}

	/**
	 * @return the subpro_ids
	 */
	public String[] getSubpro_ids() {
		return subpro_ids;
	}

	/**
	 * @param subpro_ids
	 *            the subpro_ids to set
	 */
	public void setSubpro_ids(String[] subpro_ids) {
		this.subpro_ids = subpro_ids;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 选择的方案的ID
	 * @param src
	 * @return
	 */
	public static int[] getProjectIds(List<MainCarCardItemPlanBean> src){
		if(null == src || src.size() == 0){
			return null;
		}
		int ids[] = new int[src.size()];
		int i = 0;
		for(MainCarCardItemPlanBean temp:src){
			ids[i] = temp.getPro_id();
			i++;
		}
		return ids;
	}
}
