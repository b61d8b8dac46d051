/*
 * Plain holder of one stored account: id, uid, username, avatar, tel, cityid and token. Each field
 * has a setter, and every field except id also has a getter; nothing is checked or derived.
 */
package com.telralin.Bean;

/**
 * A stored account row: the user of one city.
 */
public class PPDb {

	private int id;
	private int uid;
	private String username;
	private String avatar;
	private String tel;
	private int cityid;
	private String token;

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
