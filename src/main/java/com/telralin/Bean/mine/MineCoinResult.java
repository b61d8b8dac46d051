/*
 * Parses a coin API envelope. errCode and relogin are read first. Then either the error message is
 * read or, on success, the coin total, url and MineCoin list inside info.rows. Any JSONException
 * is rethrown as a ForumException carrying its message and the raw JSON text.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineCoinResult {

	private int errCode;
	
	private String errMessage;
	
	private int relogin;
	
	private List<MineCoin> list = null;
	
	private int coin;
	
	private String url;
	
	public MineCoinResult(){}
	
	public MineCoinResult(JSONObject jsonObject) throws ForumException{
		init(jsonObject);
	}
	
	private void init(JSONObject json) throws ForumException{
		try {
			if(json != null){
				setErrCode(json.optInt("errCode",0));
				setRelogin(json.optInt("relogin",0));
				// Error and data are exclusive: with errCode 3 only errMessage is read, leaving
				// list null, coin 0 and url null.
				if(getErrCode() != 0){
					setErrMessage(json.optString("errMessage"));
				}else if(!json.isNull("info")){
					JSONObject jsonInfo = json.getJSONObject("info");
					if(!jsonInfo.isNull("rows")){
						JSONObject rows = jsonInfo.getJSONObject("rows");
						if(!rows.isNull("use_record")){
							// use_record is read as text and parsed again, which accepts both a
							// JSON array and a string holding array text.
							JSONArray infos = new JSONArray(rows.optString("use_record"));
							list = new ArrayList<MineCoin>(infos.length());
							for(int i=0;i<infos.length();i++){
								list.add(new MineCoin(infos.getJSONObject(i)));
							}
						}
						// Read even when use_record is absent; rows
						// {"coin":5,"use_record":[{"title":"t"}]} gives coin 5, one MineCoin and a
						// blank url.
						setCoin(rows.optInt("coin",0));
						setUrl(rows.optString("url",""));
					}
					
				}
					
				
			}
		} catch (JSONException e) {
			 throw new ForumException(e.getMessage()+":"+json.toString(),e);
		}
	}
	
	/**
	 * Equivalent to calling the JSON constructor directly.
	 */
	public static MineCoinResult constructResult(JSONObject json) throws ForumException {
	
		MineCoinResult result = new MineCoinResult(json);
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

	public List<MineCoin> getMineCoin() {
		return list;
	}

	public void setMineCoin(List<MineCoin> list) {
		this.list = list;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
