/*
 * Maps one post of the sub-thread detail list onto plain fields through opt getters, so each
 * missing key becomes 0 or an empty string and no scalar read throws. The img array is kept as
 * plain string paths. The class is Serializable, so an instance built here can be written whole
 * through Java serialization. The only checked failure inside init, a JSONException from the img
 * array, is caught and printed.
 */
package com.telralin.Bean.suggest;

import com.telralin.exception.ForumException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车友圈-动态列表 子频道详细信息
 */


public class CarCircleSubThreadDetailInfo implements Serializable {
	/**
	 * Fixed version number for Java serialization; streams written with another value will not
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = 1L;
	
	private int id;// 本条数据帖子ID
	private long createtime;// 发帖时间 时间戳
	private int apiid;// APIID
	private int userid;// 账号id
	private String subject;// 主题
	private String message;// 内容
	private int status;// 帖子状态
	private int threadid;// 频道id
	private int subthreadid;// 子频道id
	private String title;//标题
	private int cityid;
	/**
	 * Image paths as plain strings, unlike the image objects used by CarCircleHeadToppostInfo;
	 * null unless the JSON has a non-null img array.
	 */
	private List<String> imagelist;// 图片
	private int imagecount;// 本条包含图片数量
	private String ipaddr;// 客户端ip
	private long lastpost;
	private int hits;// 点击次数
	private int replies;// 评论数
	private int istop;// 是否置顶
	private String avatar;// 用户头像
	private int issign;// 是否有个性签名
	private String signurl;// 个性签名图片url
	/**
	 * -1 is the field's value only before init runs; init always calls setIscoll with optInt's
	 * result, which is 0 when iscoll is missing.
	 */
	private int iscoll = -1;// 是否已关注
	private String auto;// 约车 接口返回值
	private String username;//发帖人昵称
	/**
	 * Read from "page" with optInt, so 0 when the key is missing.
	 */
	private int page;
	private int mechanic_id;
	

	public CarCircleSubThreadDetailInfo(JSONObject obj) throws ForumException{
		init(obj);
	}

	/**
	 * Every scalar field is set unconditionally, so a second call overwrites all of them, while
	 * imagelist is replaced only when img is present and non-null.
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
		// img_count is stored as sent and is not checked against the number of paths in img.
		setImagecount(obj.optInt("img_count"));
		setIpaddr(obj.optString("ip_addr"));
		// lastpost is read through optInt and widened to long by the setter, unlike create_time,
		// which is read with optLong.
		setLastpost(obj.optInt("lastpost"));
		setHits(obj.optInt("hits"));
		setReplies(obj.optInt("replies"));
		setIstop(obj.optInt("istop"));
		setAvatar(obj.optString("avatar"));
		setIssign(obj.optInt("issign"));
		setSignurl(obj.optString("signurl"));
		setIscoll(obj.optInt("iscoll"));
		setTitle(obj.optString("title"));
		setAuto(obj.optString("auto"));
		setUsername(obj.optString("username"));
		setPage(obj.optInt("page"));
		setMechanic_id(obj.optInt("mechanic_id"));
		try {
			// A JSONException on any element ends the loop and is printed; paths already added
			// remain in imagelist.
			if (!obj.isNull("img")) {
				JSONArray array = obj.getJSONArray("img");
				imagelist = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					String imagepath = array.getString(i);
					imagelist.add(imagepath);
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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public List<String> getImagelist() {
		return imagelist;
	}

	/**
	 * Stores the given list itself; it must be serializable for the whole object to serialize, as
	 * the ArrayList built in init is.
	 */
	public void setImagelist(List<String> imagelist) {
		this.imagelist = imagelist;
	}

	public int getIssign() {
		return issign;
	}

	public void setIssign(int issign) {
		this.issign = issign;
	}

	public String getSignurl() {
		return signurl;
	}

	public void setSignurl(String signurl) {
		this.signurl = signurl;
	}

	public int getIscoll() {
		return iscoll;
	}

	public void setIscoll(int iscoll) {
		this.iscoll = iscoll;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuto() {
		return auto;
	}

	public void setAuto(String auto) {
		this.auto = auto;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Lists every field except page and mechanic_id, so two posts differing only in those print
	 * the same.
	 */
	@Override
	public String toString() {
		return "CarCircleSubThreadDetailInfo [id=" + id + ", createtime="
				+ createtime + ", apiid=" + apiid + ", userid=" + userid
				+ ", subject=" + subject + ", message=" + message + ", status="
				+ status + ", threadid=" + threadid + ", subthreadid="
				+ subthreadid + ", title=" + title + ", cityid=" + cityid
				+ ", imagelist=" + imagelist + ", imagecount=" + imagecount
				+ ", ipaddr=" + ipaddr + ", lastpost=" + lastpost + ", hits="
				+ hits + ", replies=" + replies + ", istop=" + istop
				+ ", issign=" + issign + ", avatar=" + avatar + ", signurl="
				+ signurl + ", iscoll=" + iscoll + ", auto=" + auto
				+ ", username=" + username + "]";
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getMechanic_id() {
		return mechanic_id;
	}

	public void setMechanic_id(int mechanic_id) {
		this.mechanic_id = mechanic_id;
	}

	
	
}
