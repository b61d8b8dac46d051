/*
 * Serializable shop record with private fields behind getters and setters. The JSON constructor
 * fills the scalar fields through the setters and assigns tags directly. The no-argument
 * constructor leaves the object fields, including the boxed coordinates, null for callers to set.
 * Each tag comes from one object in the tag array and contributes its value string. toString
 * prints every field, including the tag list.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardShop implements Serializable{
	private static final long serialVersionUID = 1L;
	private String avatar;
	private String address;
	private String shop_name;
	private int id;
	private int score_good;
	private int score_bad;
	/**
	 * Boxed: null on a shop built with the no-argument constructor, but never null after JSON
	 * parsing, where optDouble falls back to 0 for a missing or non-numeric lat or lng.
	 */
	private Double lat;
	private Double lng;
	private String area;
	private int is_collection;
	private String tel;
	/**
	 * Null unless the JSON has a non-null tag key.
	 */
	private List<String> tags;
	
	public CardShop(){};
	
	public CardShop(JSONObject json) throws ForumException{
		init(json);
	}
	
	private void init(JSONObject json) throws ForumException{
		if(json != null){
			// String fields pass an explicit fallback, so absent keys give blank text rather than
			// null on a parsed shop.
			setAvatar(json.optString("avatar","")); 
			setAddress(json.optString("address",""));
			setShop_name(json.optString("shop_name",""));
			// Integer fields use optInt, which gives 0 for a missing or non-numeric value.
			setId(json.optInt("id"));
			setScore_good(json.optInt("score_good"));
			setScore_bad(json.optInt("score_bad"));
			setLat(json.optDouble("lat",0));
			setLng(json.optDouble("lng",0));
			setArea(json.optString("area",""));
			setTel(json.optString("tel",""));
			setIs_collection(json.optInt("is_collection"));
			if(!json.isNull("tag")){
				try {
					JSONArray infos = json.getJSONArray("tag");
					// If tag is not an array, getJSONArray throws first and tags stays null.
					// Otherwise the list exists before the loop, so a non-object element leaves
					// the values read so far: [{"value":"a"},"b"] gives ["a"].
					tags = new ArrayList<String>(infos.length());
					for(int i=0;i<infos.length();i++){
						// An element without value contributes an empty string, keeping tags the
						// same length as the array.
						String s= infos.getJSONObject(i).optString("value","");
						tags.add(s);
						}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}



	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getScore_good() {
		return score_good;
	}

	public void setScore_good(int score_good) {
		this.score_good = score_good;
	}

	public int getScore_bad() {
		return score_bad;
	}

	public void setScore_bad(int score_bad) {
		this.score_bad = score_bad;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(int is_collection) {
		this.is_collection = is_collection;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	@Override
	public String toString() {
		return "CardShop [avatar=" + avatar + ", address=" + address
				+ ", shop_name=" + shop_name + ", id=" + id + ", score_good="
				+ score_good + ", score_bad=" + score_bad + ", lat=" + lat
				+ ", lng=" + lng + ", area=" + area + ", is_collection="
				+ is_collection + ", tel=" + tel + ", tags=" + tags + "]";
	}

	
	
}
