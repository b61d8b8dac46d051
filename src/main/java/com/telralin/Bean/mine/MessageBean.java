/*
 * Copies one message record from JSON into public strings, including type and status, which are
 * kept as text rather than numbers; a null json leaves every field null.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class MessageBean {
    public String id;
    public String userid;
    public String type;
    public String avatar;
    public String sender;
    public String title;
    public String content;
    public String status;
    public String ctime;
    public String updatetime;
    
    public MessageBean(JSONObject json) throws ForumException{
		   init(json);
	   }
	   
	   private void init(JSONObject json){
		   if(json != null){
			   id = json.optString("id");
			   userid = json.optString("user_id");
			   type = json.optString("type");
			   avatar = json.optString("avatar");
			   sender = json.optString("sender");
			   title = json.optString("title");
			   content = json.optString("content");
			   status = json.optString("status");
			   // ctime and updatetime take the snake_case keys c_time and update_time and are kept
			   // unparsed.
			   ctime = json.optString("c_time");
			   updatetime = json.optString("update_time");
		   }
	   }
}
