/*
 * Parses a detail response into a bean. errcode and relogin are read as ints, which are 0 when
 * absent. Under "info", the optional "post", "comments" and "mechanic" entries are each passed to
 * their own bean constructor. Any section that is missing or JSON null leaves its field null
 * rather than empty, so callers must null-check threadinfo, commentbeans and mechanic.
 */
package com.telralin.Bean.suggest;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class CarcircleDetailBean {
	public int errCode;
	public int relogin;
	public List<CarcircleCommentBean> commentbeans;
	
	public CarCircleSubThreadDetailInfo threadinfo;
	public CarCircleMechanic mechanic;
	public CarcircleDetailBean(JSONObject jsonObject) throws ForumException {
		init(jsonObject);
	}
	/**
	 * init is public and assigns only the fields whose keys are present, so calling it again with
	 * another object keeps earlier threadinfo or mechanic values when the new object lacks them.
	 */
	public void init(JSONObject obj) throws ForumException
	{
		setErrCode(obj.optInt("errcode"));
		setRelogin(obj.optInt("relogin"));
		if(!obj.isNull("info"))
		{
			JSONObject infoobj = obj.optJSONObject("info");
			if(!infoobj.isNull("post"))
			{
				JSONObject postobj = infoobj.optJSONObject("post");
				threadinfo = new CarCircleSubThreadDetailInfo(postobj);
			}
			if(!infoobj.isNull("comments"))
			{
				JSONArray commentarray = infoobj.optJSONArray("comments");
				commentbeans = new ArrayList<CarcircleCommentBean>();
				// A bad element is logged and skipped so the rest still load: for comments [{...},
				// 5], getJSONObject(1) throws JSONException and commentbeans ends with one entry.
				for (int i = 0; i < commentarray.length(); i++) {
					try {
						CarcircleCommentBean commentinfo= new CarcircleCommentBean(commentarray.getJSONObject(i));
						commentbeans.add(commentinfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(!infoobj.isNull("mechanic"))
			{
				JSONObject postobj = infoobj.optJSONObject("mechanic");
				mechanic = new CarCircleMechanic(postobj);
			}
		}
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public int getRelogin() {
		return relogin;
	}

	public void setRelogin(int relogin) {
		this.relogin = relogin;
	}

	public CarCircleSubThreadDetailInfo getThreadinfo() {
		return threadinfo;
	}

	public void setThreadinfo(CarCircleSubThreadDetailInfo threadinfo) {
		this.threadinfo = threadinfo;
	}
	public List<CarcircleCommentBean> getCommentbeans() {
		return commentbeans;
	}
	public void setCommentbeans(List<CarcircleCommentBean> commentbeans) {
		this.commentbeans = commentbeans;
	}
	
}
