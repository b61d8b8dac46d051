/*
 * Reads the response to an icon upload. When the code takes the info branch, the info object
 * supplies two strings, icon and micon; otherwise errMessage is kept.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class UploadiconResult {

	private int errCode;
	private String errMessage;
	private String icon;
	private String micon;

	public UploadiconResult() {
	}

	public UploadiconResult(JSONObject jsonObject) throws ForumException {
		init(jsonObject);
	}

	private void init(JSONObject jsonObject) throws ForumException {
		if (jsonObject == null) {
			return;
		}
		this.errCode = jsonObject.optInt("errCode");
		
			// Only errCode 1000 reads info. Any other value, including 0 from a missing key, takes
			// the error branch and leaves icon and micon null.
			if (this.errCode != 1000) {
				this.errMessage = jsonObject.optString("errMessage");
			} else {
				JSONObject obShop = jsonObject.optJSONObject("info");
				this.icon = obShop.optString("icon");
				this.micon = obShop.optString("micon");
			}

		
	}

	/**
	 * Static factory that does the same as the JSON constructor. A null argument gives an instance
	 * with errCode 0 and every string null.
	 */
	public static UploadiconResult constructResult(JSONObject jsonObject)
			throws ForumException {
		UploadiconResult Result = new UploadiconResult(jsonObject);
		return Result;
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
