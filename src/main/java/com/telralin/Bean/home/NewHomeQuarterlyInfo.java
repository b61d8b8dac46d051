/*
 * Wraps one quarterly element by handing the whole object to NewHomeSuggestItemInfo; a null
 * element leaves queartInfo null.
 */
package com.telralin.Bean.home;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class NewHomeQuarterlyInfo {

	public NewHomeSuggestItemInfo queartInfo;
	
	public NewHomeQuarterlyInfo(JSONObject json) throws ForumException {
		init(json);
	}
	
	private void init(JSONObject json)throws ForumException{
		if(json != null){
			queartInfo = new NewHomeSuggestItemInfo(json);
		}
	}
}
