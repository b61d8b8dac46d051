/*
 * Maps one top-post broadcast object from the header onto plain fields, using opt getters so
 * missing keys become 0 or an empty string instead of throwing. The optional img array is turned
 * into CarCircleSubListImageInfo items. init itself raises no ForumException; the only checked
 * failure, a JSONException from the image array, is caught and printed.
 */
package com.telralin.Bean.suggest;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入车友圈——— 广播列表
 */

public class CarCircleHeadToppostInfo {
	private int id;//本条数据id
	private long createtime;//  发帖时间  时间戳
	private int apiid;//api平台id
	private int userid;
	private String username;// 发布人昵称
	private String subject;// 广播标题
	private String message;//广播内容
	private int status;//帖子状态
	private int threadid;//频道id
	private int subthreadid;//  子频道id
	private int cityid;
	private int imagecount;//本条包含图片数量
	private String ipaddr;//客户端IP
	/**
	 * Set from the "lastpost" key through optInt and widened to long by setLastpost, while
	 * createtime is read with optLong.
	 */
	private long lastpost;
	private int hits;
	private int replies;
	/**
	 * Read from "istop" as an int; 0 when the key is missing.
	 */
	private int istop;
	/**
	 * Null unless the JSON has a non-null img array; an empty array gives an empty list.
	 */
	private List<CarCircleSubListImageInfo> imagelist;
	
	public CarCircleHeadToppostInfo( JSONObject obj) throws ForumException{
		init(obj);
	}
	/**
	 * Scalar fields are set unconditionally, so a second call overwrites every one of them, while
	 * imagelist is replaced only when img is present and non-null and otherwise keeps its earlier
	 * value.
	 */
	public void init(JSONObject obj) throws ForumException {
		setId(obj.optInt("id"));
		setCreatetime(obj.optLong("create_time"));
		setApiid(obj.optInt("api_id"));
		setUserid(obj.optInt("user_id"));
		setSubject(obj.optString("subject"));
		setMessage(obj.optString("message"));
		setStatus(obj.optInt("status"));
		setThreadid(obj.optInt("thread_id"));
		setSubthreadid(obj.optInt("subthread_id"));
		setCityid(obj.optInt("city_id"));
		// img_count is stored as sent and is not compared with the length of the img array parsed
		// below.
		setImagecount(obj.optInt("img_count"));
		setIpaddr(obj.optString("ip_addr"));
		setLastpost(obj.optInt("lastpost"));
		setHits(obj.optInt("hits"));
		setReplies(obj.optInt("replies"));
		setUsername(obj.optString("username"));
		setIstop(obj.optInt("istop"));
		try {
			if (!obj.isNull("img")) {
				JSONArray array = obj.getJSONArray("img");
				imagelist = new ArrayList<CarCircleSubListImageInfo>();
				for (int i = 0; i < array.length(); i++) {
					// Each element must be a JSON object; a JSONException from one element ends
					// the loop, is printed, and keeps the images added before it.
					CarCircleSubListImageInfo imageinfo = new CarCircleSubListImageInfo(array.getJSONObject(i));
					imagelist.add(imageinfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public int getApiid() {
		return apiid;
	}

	public void setApiid(int apiid) {
		this.apiid = apiid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getThreadid() {
		return threadid;
	}

	public void setThreadid(int threadid) {
		this.threadid = threadid;
	}

	public int getSubthreadid() {
		return subthreadid;
	}

	public void setSubthreadid(int subthreadid) {
		this.subthreadid = subthreadid;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public int getImagecount() {
		return imagecount;
	}

	public void setImagecount(int imagecount) {
		this.imagecount = imagecount;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public long getLastpost() {
		return lastpost;
	}

	public void setLastpost(long lastpost) {
		this.lastpost = lastpost;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public int getIstop() {
		return istop;
	}

	public void setIstop(int istop) {
		this.istop = istop;
	}

	public List<CarCircleSubListImageInfo> getImagelist() {
		return imagelist;
	}

	public void setImagelist(List<CarCircleSubListImageInfo> imagelist) {
		this.imagelist = imagelist;
	}
}
