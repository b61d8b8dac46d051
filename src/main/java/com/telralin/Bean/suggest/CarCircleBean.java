/*
 * Wraps the top-level response of the entry request: errcode and relogin are read as ints, and a
 * non-null "info" object is parsed into a CarCircleInfo. If "info" is not a JSON object, the
 * JSONException is printed and info stays null, so callers must null-check getInfo().
 */
package com.telralin.Bean.suggest;

import com.telralin.exception.ForumException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入车社区 车友圈基本信息 包括 头部信息 子车友圈细节信息
 */
public class CarCircleBean {
	public int errcode;
	public int relogin;
	public CarCircleInfo info;
	
	public CarCircleBean(JSONObject obj) throws ForumException{
		init(obj);
	}
	public void init(JSONObject obj) throws ForumException {
		setErrcode(obj.optInt("errcode"));
		setRelogin(obj.optInt("relogin"));
		if (!obj.isNull("info")) {
			try {
				info = new CarCircleInfo(obj.getJSONObject("info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	
	public int getErrcode() {
		return errcode;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	public int getRelogin() {
		return relogin;
	}
	public void setRelogin(int relogin) {
		this.relogin = relogin;
	}
	
	

	public CarCircleInfo getInfo() {
		return info;
	}

	public void setInfo(CarCircleInfo info) {
		this.info = info;
	}
}
