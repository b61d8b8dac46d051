/*
 * Reads the server reply to an icon upload: an error code, then either an error message or the two
 * icon addresses from the nested "info" object.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class UploadiconResult {
	// 错误码
	private int errCode;
	// 图片地址
	private String icon;

	// 图片地址
	private String micon;

	private String errMessage;

	public UploadiconResult(){}

	public UploadiconResult(JSONObject json) throws ForumException {
		init(json);
	}

	private void init(JSONObject json) throws ForumException {
		if (json != null) {

			// 错误码
			this.errCode = json.optInt("errCode");
			// For any code other than 1000, only errMessage is filled and icon and micon stay
			// null.
			if (this.errCode != 1000) {
				// 1000表示成功
				this.errMessage = json.optString("errMessage");
				return;
			}

			// On success "info" must be an object, because optJSONObject returns null otherwise
			// and the next line would throw NullPointerException.
			JSONObject userObject = json.optJSONObject("info");
			// 图片地址

			this.icon = userObject.optString("icon");
			this.micon = userObject.optString("micon");

		}

	}
	/**
	 * Static factory that does the same as the JSON constructor, including leaving all fields at
	 * their defaults for null input.
	 */
	public static UploadiconResult constructResult(JSONObject json) throws ForumException {
		return new UploadiconResult(json);
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMicon() {
		return micon;
	}

	public void setMicon(String micon) {
		this.micon = micon;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}
}
