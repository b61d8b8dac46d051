/*
 * Holds a claim summary read from a JSON object: total, phone number, claim flag, agents and a
 * list of ClaimsMainDefaultInfo comments. Fields are public and are filled once by init during
 * construction.
 */
package com.telralin.Bean.Visit;

import com.telralin.Bean.home.ClaimsMainDefaultInfo;
import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClaimsServiceResultInfo {
	public String claimtotal;
//	"claim_total":"1599",
	public String phonenum;
	public int isclaim;
//	"is_claim":0,
	public String claimagents;
	public List<ClaimsMainDefaultInfo> defaultlist = new ArrayList<>();
	public ClaimsServiceResultInfo(JSONObject json) throws ForumException {
		init(json);
	}
	private void init(JSONObject json) throws ForumException {
		// For a null json every field keeps its default and defaultlist stays empty.
		if(json!=null){
			claimtotal=json.optString("claim_total");
			phonenum=json.optString("phone_num");
			isclaim=json.optInt("is_claim");
			claimagents=json.optString("claim_agents");
			
			// isNull is true both for an absent key and for an explicit JSON null, and in either
			// case the initial empty list is kept.
			if(!json.isNull("comment_list")){
				JSONArray array=json.optJSONArray("comment_list");
				defaultlist = new ArrayList<>();
				for(int i=0;i<array.length();i++){
					ClaimsMainDefaultInfo defaultinfo=new ClaimsMainDefaultInfo(array.optJSONObject(i));
					defaultlist.add(defaultinfo);
				}
			}
		}
	}

}
