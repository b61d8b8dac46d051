package com.telralin.Bean;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

/**
 * Reply of a simple change request: errCode, errMessage and the "status" of its info.
 */
public class Result {

	private int errCode;
	private String errMessage;
	private int status;

	/**
	 * A null reply leaves errCode and status at 0 and errMessage null. A missing info leaves
	 * status at 0. A missing errMessage field gives an empty string.
	 */
	Result(JSONObject json) {
		if (json != null) {
			errCode = json.optInt("errCode");
			errMessage = json.optString("errMessage");
			JSONObject info = json.optJSONObject("info");
			if (info != null) {
				status = info.optInt("status");
			}
		}
	}

	/**
	 * tp names the kind of request at the call site; every kind is read the same way.
	 */
	public static Result constructResult(JSONObject json, int tp) throws ForumException {
		return new Result(json);
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public int getStatus() {
		return status;
	}
}
