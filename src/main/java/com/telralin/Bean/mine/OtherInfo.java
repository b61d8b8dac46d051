/*
 * Parses another user's profile-page response into error fields, a post count, the user's id,
 * name, avatar and auto type, and a list of their posts. init checks errCode first. Only when
 * errCode is 0 and info is not null does it read count, then posts, then user, in that order.
 * Because the class is Serializable, serializing an instance also serializes otherslist, so its
 * elements must be serializable at that time.
 */
package com.telralin.Bean.mine;

import com.telralin.Bean.suggest.CarCircleSubThreadDetailInfo;
import com.telralin.exception.ForumException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private int id;
	private String username;
	private String avatar;
	private String cartype;
	private int count;
	private int relogin;
	private int errCode;
	private String errMessage;

	/**
	 * Null unless "posts" is present and not null in a response with errCode 0.
	 */
	private List<CarCircleSubThreadDetailInfo> otherslist;

	public OtherInfo(JSONObject jsonObject) throws ForumException {
		init(jsonObject);
	}

	/**
	 * Public, so it can be called again on an existing instance. Fields the new input does not
	 * reach keep their earlier values; for example, otherslist is replaced only when "posts" is
	 * present.
	 */
	public void init(JSONObject jsonObject) throws ForumException {
		if (jsonObject != null) {
			this.setErrCode(jsonObject.optInt("errCode", 0));
			this.setRelogin(jsonObject.optInt("relogin", 0));
			if (errCode != 0) {
				this.setErrMessage(jsonObject.optString("errMessage"));
			} else {
				if (!jsonObject.isNull("info")) {
					JSONObject jo;
					// Every exception in this block, including a JSONException from a missing
					// count, is caught and ignored. Parsing stops at the failing step and later
					// fields keep their defaults; for example, a missing count leaves posts and
					// user unread.
					try {
						jo = jsonObject.getJSONObject("info");
						this.count = jo.getInt("count");
						if (!jo.isNull("posts")) {
							JSONArray array = jo.getJSONArray("posts");
							otherslist = new ArrayList<CarCircleSubThreadDetailInfo>();
							for (int i = 0; i < array.length(); i++) {
								CarCircleSubThreadDetailInfo detailinfo = new CarCircleSubThreadDetailInfo(
										array.getJSONObject(i));
								otherslist.add(detailinfo);
							}
						}

						if (!jo.isNull("user")) {
							JSONObject oo = jo.getJSONObject("user");
							this.setId(oo.optInt("id"));
							// The user strings default to empty when absent, and the "auto" key
							// fills cartype.
							this.setUsername(oo.optString("username", ""));
							this.setAvatar(oo.optString("avatar", ""));
							this.setCartype(oo.optString("auto", ""));
						}

					} catch (Exception e) {

					}

				}
			}
		}
	}

	public static OtherInfo constructOtherInfoResult(JSONObject jsonObject)
			throws ForumException {
		OtherInfo result = new OtherInfo(jsonObject);
		return result;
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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRelogin() {
		return relogin;
	}

	public void setRelogin(int relogin) {
		this.relogin = relogin;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}

	public List<CarCircleSubThreadDetailInfo> getOtherslist() {
		return otherslist;
	}

	public void setOtherslist(List<CarCircleSubThreadDetailInfo> otherslist) {
		this.otherslist = otherslist;
	}
	
	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	@Override
	public String toString() {
		return "OtherInfo [id=" + id + ", username=" + username + ", avatar="
				+ avatar + ", cartype=" + cartype + ", count=" + count
				+ ", relogin=" + relogin + ", errCode=" + errCode
				+ ", errMessage=" + errMessage + ", otherslist=" + otherslist
				+ "]";
	}

	

}
