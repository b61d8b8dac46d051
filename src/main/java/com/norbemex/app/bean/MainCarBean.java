/*
 * Collects what the home screen shows in one object: the user's cars, weather, limit info,
 * suggestions, cities, two entry lists, banners, two int indicators and a coupon list. It only
 * stores and returns values; any choice of what to show belongs to callers.
 */
package com.norbemex.app.bean;

import java.util.List;

public class MainCarBean extends BaseBean {

	/**
	 * Each MainCarItemBean pairs one AutoBean with its own list of card items.
	 */
	private List<MainCarItemBean> cars;
	private MainCarWeatherBean weather;
	private MainCarLimitBean limit;

	private List<MainCarSuggestionBean> suggestion;
	/**
	 * A list, not a single city; the getter returns null, not an empty list, when nothing was set.
	 */
	private List<CityBean> city;

	/**
	 * Both entry lists share an element type and differ only by field, so toString emits them
	 * under the keys entryItems and topBarEntryItems.
	 */
	private List<MainCarEntryItemBean> entryItems;
	private List<MainCarEntryItemBean> topBarEntryItems;

	// 首页顶部滚动的图片
	private List<MainCarBannerBean> top_banner;
	/**
	 * question and certification are ints with no boolean helper here, so their meaning is left to
	 * the caller's comparison.
	 */
	private int question;

	private int certification;

	private List<CouponBean> couponWindow;

	public int getCertification() {
		return certification;
	}

	public void setCertification(int certification) {
		this.certification = certification;
	}

	public List<MainCarBannerBean> getTop_banner() {
		return top_banner;
	}

	public void setTop_banner(List<MainCarBannerBean> top_banner) {
		this.top_banner = top_banner;
	}

	/**
	 * @return the question
	 */
	public int getQuestion() {
		return question;
	}

	/**
	 * @param question
	 *            the question to set
	 */
	public void setQuestion(int question) {
		this.question = question;
	}


	public List<CityBean> getCity() {
		return city;
	}

	public void setCity(List<CityBean> city) {
		this.city = city;
	}

	/**
	 * @return the cars
	 */
	public List<MainCarItemBean> getCars() {
		return cars;
	}

	/**
	 * @param cars
	 *            the cars to set
	 */
	public void setCars(List<MainCarItemBean> cars) {
		this.cars = cars;
	}

	/**
	 * @return the weather
	 */
	public MainCarWeatherBean getWeather() {
		return weather;
	}

	/**
	 * @param weather
	 *            the weather to set
	 */
	public void setWeather(MainCarWeatherBean weather) {
		this.weather = weather;
	}

	public MainCarLimitBean getLimit() {
		return limit;
	}

	public void setLimit(MainCarLimitBean limit) {
		this.limit = limit;
	}

	public List<MainCarEntryItemBean> getEntryItems() {
		return entryItems;
	}

	public void setEntryItems(List<MainCarEntryItemBean> entryItems) {
		this.entryItems = entryItems;
	}

	public List<MainCarEntryItemBean> getTopBarEntryItems() {
		return topBarEntryItems;
	}

	public void setTopBarEntryItems(List<MainCarEntryItemBean> topBarEntryItems) {
		this.topBarEntryItems = topBarEntryItems;
	}

	public List<MainCarSuggestionBean> getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(List<MainCarSuggestionBean> suggestion) {
		this.suggestion = suggestion;
	}

	public List<CouponBean> getCouponWindow() {
		return couponWindow;
	}

	public void setCouponWindow(List<CouponBean> couponWindow) {
		this.couponWindow = couponWindow;
	}

}
