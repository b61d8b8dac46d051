/*
 * Parses a list response into error fields, a total count and a list of MineService items. init
 * reads errCode and relogin first. A nonzero errCode keeps only errMessage, while 0 reads
 * info.rows into itemList and info.count into count. Any JSONException is rethrown as a
 * ForumException carrying its message and the full input JSON.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineServiceResult {

	private int errCode;
	private String errMessage;
	private int relogin;
	private int count;
	/**
	 * Stays null on an error, with no info, or when rows is null, so callers of getMineService
	 * must handle null.
	 */
	private List<MineService> itemList = null;

	public MineServiceResult() {
	}

	public MineServiceResult(JSONObject jsonObject) throws ForumException {
		init(jsonObject);
	}

	private void init(JSONObject jsonObject) throws ForumException{
		if (jsonObject == null) {
			return;
		}
		try {
			setErrCode(jsonObject.optInt("errCode", 0));
			setRelogin(jsonObject.optInt("relogin", 0));
			if (errCode != 0) {
				setErrMessage(jsonObject.optString("errMessage"));
			} else {
				if (!jsonObject.isNull("info")) {
					JSONObject jsoninfo=jsonObject.getJSONObject("info");
					if (!jsoninfo.isNull("rows")) {
						// rows is parsed again from its string form, so it may arrive as an array
						// or as a string that holds array text.
						JSONArray jarray = new JSONArray(jsoninfo.optString("rows"));
						itemList = new ArrayList<MineService>(jarray.length());
						for (int i = 0; i < jarray.length(); i++) {
							itemList.add(new MineService(jarray.getJSONObject(i)));
						}
					}
					// count is required once info is present: if it is missing, a JSONException is
					// thrown even after itemList was filled.
					count=jsoninfo.getInt("count");
					
				}
			}
			
			
			
		}catch (JSONException e) {
			throw new ForumException(e.getMessage()+":"+jsonObject.toString(),e);
		}
	}

	public static MineServiceResult constructResult(JSONObject jsonObject) throws ForumException{
		MineServiceResult result=new MineServiceResult(jsonObject);
		return result;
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

	public int getRelogin() {
		return relogin;
	}

	public void setRelogin(int relogin) {
		this.relogin = relogin;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<MineService> getMineService() {
		return itemList;
	}

	public void setMineService(List<MineService> itemList) {
		this.itemList = itemList;
	}


}
