/*
 * Builds the request addresses and upload parameter maps for the remote service's many actions,
 * and passes parsed JSON to the result bean classes. Most builders follow one path: they name the
 * action with setCallback on the caller's BaseCode, add that action's fields with putParam, read
 * the combined string with getBaseCode, and hand it to UrlEncoderPass. UrlEncoderPass encodes that
 * string as the key query value and runs the address through apiUrl of the util ApiClient. Upload
 * builders instead return a map holding that string under "key", next to byte arrays meant as file
 * parts. The builders keep no state of their own, and every putParam must come before the
 * getBaseCode read that it should affect.
 */
package com.telralin.api;

import com.telralin.Bean.CarListResult;
import com.telralin.Bean.CarResult;
import com.telralin.Bean.KeyValueResult;
import com.telralin.Bean.PassResult;
import com.telralin.Bean.Result;
import com.telralin.Bean.mine.UploadiconResult;
import com.telralin.exception.ForumException;
import com.telralin.util.BaseCode;
import com.telralin.util.URLs;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static helpers do the work; an instance only carries the base address given to its
 * constructor.
 */
public class ApiClient {
	/**
	 * Set once by the constructor and returned by getBaseURL; no method shown here reassigns it.
	 */
	private String baseURL;

	public ApiClient(String baseURL) {
		this.baseURL = baseURL;
	}

	public String getBaseURL() {
		return baseURL;
	}

	/**
	 * Turns a serialized BaseCode string into a full request address. The one-argument
	 * URLEncoder.encode uses the platform default charset and escapes characters such as &, = and
	 * spaces, so the string stays a single key value and cannot split the query; for example a=b&c
	 * becomes a%3Db%26c. The finished address then goes through apiUrl.
	 */
	private static String UrlEncoderPass(String BaseCode) {
		String keyUrl = "http://api.carservice.example/insurance?key="
				+ URLEncoder.encode(BaseCode);
		return com.telralin.util.ApiClient.apiUrl(keyUrl);
	};

	/**
	 * Works like UrlEncoderPass, but reads the string from the BaseCode itself and appends a fixed
	 * v=3 after the encoded key, so the version sits outside the encoded part.
	 */
	private static String UrlEncoder(BaseCode bc) {
		String keyUrl = "http://api.carservice.example/insurance?key="
				+ URLEncoder.encode(bc.getBaseCode()) + "&v=3";
		return com.telralin.util.ApiClient.apiUrl(keyUrl);
	};

	/**
	 * Returns the v=3 service address with no key, passed through apiUrl; getHostNew below does
	 * the same for v=2.
	 */
	public static String getHost(URLs urls) {
		String mHost = "http://api.carservice.example/insurance?v=3";
		return com.telralin.util.ApiClient.apiUrl(mHost);
	}

	public static String getHostNew() {
		String mHost = "http://api.carservice.example/insurance?v=2";
		return com.telralin.util.ApiClient.apiUrl(mHost);
	}

	/**
	 * Login by password. Note the name mapping: userid is sent as mobileId and channelid as
	 * channelId. The password goes inside the encoded key, like every other field.
	 */
	public static String getCheckAuthUrl(String mobile, String password,
			String userid, String channelid, BaseCode bc) {

		bc.setCallback("user.login");
		bc.putParam("mobile", mobile);
		bc.putParam("password", password);
		bc.putParam("mobileId", userid);
		bc.putParam("channelId", channelid);
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Needs no fields of its own; the result depends only on the callback and whatever the
	 * BaseCode already holds.
	 */
	public static String getUserInfoUrl(BaseCode bc) {

		bc.setCallback("account.getUserInfo");

		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Delegates parsing to PassResult.constructResult with the caller's tp unchanged; both
	 * declared exceptions reach the caller as thrown.
	 */
	public static PassResult getPassResult(JSONObject json, int tp)
			throws ForumException, JSONException {
		return PassResult.constructResult(json, tp);
	}

	public static String getnewAccountUrl(String username, BaseCode bc) {

		bc.setCallback("account.newAccount");
		bc.putParam("username", username);

		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Registration sends the verify code together with mobile, username and password in one
	 * request.
	 */
	public static String saveRegisterUrl(String mobile, String username,
			String password, String verify, BaseCode bc) {

		bc.setCallback("account.saveRegister");
		bc.putParam("mobile", mobile);
		bc.putParam("username", username);
		bc.putParam("password", password);
		bc.putParam("verify", verify);

		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * This overload sends uid under the field name uid, while the paged overload below sends it as
	 * id; the two overloads do not use the same field names.
	 */
	public static String getOtherUserInfoUrl(int uid, int bbs_uid, BaseCode bc) {
		bc.setCallback("account.getOtherUserInfo");
		bc.putParam("uid", uid);
		bc.putParam("bbs_uid", bbs_uid);

		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getShowMyPassportUrl(BaseCode bc) {
		bc.setCallback("account.showMyPassport");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Paged variant of the same action: it adds page and moves uid to the id field.
	 */
	public static String getOtherUserInfoUrl(int uid, int bbs_uid, int page,
			BaseCode bc) {
		bc.setCallback("account.getOtherUserInfo");
		bc.putParam("bbs_uid", bbs_uid);
		bc.putParam("id", uid);
		bc.putParam("page", page);
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String gethomedataUrl(BaseCode bc) {
		bc.setCallback("home.index");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getInsuranceOrderInfoUrl(com.telralin.util.BaseCode bc) {
		bc.setCallback("order.getInsureOrderInfo");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Here the fields are put before the callback is named. The two flags go in as boolean values,
	 * so their text form is left to BaseCode.
	 */
	public static String getSubmitInsuranceOrderUrl(
			com.telralin.util.BaseCode bc, String itemid, boolean usebalance,
			boolean usegift) {
		bc.putParam("item_id", itemid);
		bc.putParam("use_balance", usebalance);
		bc.putParam("use_gift", usegift);
		bc.setCallback("order.submitInsureOrder");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Asks the server to send a verification code to phone; getloginUrl then sends that code back
	 * under verify.
	 */
	public static String getverycodeUrl(com.telralin.util.BaseCode bc, String phone) {
		bc.putParam("mobile", phone);
		bc.setCallback("user.sendVerifyCode");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Logs in with a phone number and verification code through user.inslogin, unlike the password
	 * login in getCheckAuthUrl.
	 */
	public static String getloginUrl(com.telralin.util.BaseCode bc, String phone,
			String verifycode) {
		bc.putParam("mobile", phone);
		bc.putParam("verify", verifycode);
		bc.setCallback("user.inslogin");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getMainintenanceMainUrl(com.telralin.util.BaseCode bc,
			int page, int pagesize) {
		bc.putParam("page", page);
		bc.putParam("page_size", pagesize);
		bc.setCallback("maintenance.tenanceList");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * The coordinates are put as doubles; getsavecontactsurl instead takes lat and lng as Strings.
	 */
	public static String getMaintenanceDetailUrl(com.telralin.util.BaseCode bc,
			String planid, double lat, double lng) {
		bc.putParam("item_id", planid);
		bc.putParam("lat", lat);
		bc.putParam("lng", lng);
		bc.setCallback("maintenance.detailed");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Uses the same item_id, lat and lng fields as getMaintenanceDetailUrl, but with the shopList
	 * action.
	 */
	public static String getMaintenanceShopListUrl(com.telralin.util.BaseCode bc,
			String planitemid, double lat, double lng) {
		bc.putParam("item_id", planitemid);
		bc.putParam("lat", lat);
		bc.putParam("lng", lng);
		bc.setCallback("maintenance.shopList");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Page fields plus the item whose evaluations are listed; the callback text is sent exactly as
	 * written.
	 */
	public static String getMaintenanceEvaluateListUrl(com.telralin.util.BaseCode bc,
			int page, int pagesize, String itemid) {
		bc.putParam("page", page);
		bc.putParam("page_size", pagesize);
		bc.putParam("item_id", itemid);
		bc.setCallback("appraise.tenanceRLsit");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Sends the star rating, message text and order id for a maintenance evaluation.
	 */
	public static String getSendEvaluateUrl(com.telralin.util.BaseCode bc, int star,
			String msg, String orderid) {
		bc.putParam("star", star);
		bc.putParam("message", msg);
		bc.putParam("order_id", orderid);
		bc.setCallback("appraise.tenanceRaise");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getMaintenanceVisitinfo(com.telralin.util.BaseCode bc) {

		bc.setCallback("maintenance.index");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * page and page_size are Strings here, while most other list builders take ints; BaseCode
	 * receives whichever type is passed.
	 */
	public static String getClaimsMainUrl(com.telralin.util.BaseCode bc, String page,
			String pagesize) {

		bc.putParam("page", page);
		bc.putParam("page_size", pagesize);
		bc.setCallback("danger.dangerPro");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getMaintenancePayOrderUrl(com.telralin.util.BaseCode bc,
			String itemid, double lat, double lng) {
		bc.putParam("item_id", itemid);
		bc.putParam("lat", lat);
		bc.putParam("lng", lng);
		bc.setCallback("order.getOrderInfo");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Collects every order-submission field, including the numeric type, before naming
	 * order.submitOrder.
	 */
	public static String getSubmitMaintenanceOrderUrl(
			com.telralin.util.BaseCode bc, String itemid, String userbalance,
			String usecash, int type, String infoid, String contact) {
		bc.putParam("item_id", itemid);
		bc.putParam("use_balance", userbalance);
		bc.putParam("use_cash", usecash);
		bc.putParam("type", type);
		bc.putParam("info_id", infoid);
		bc.putParam("contact", contact);
		bc.setCallback("order.submitOrder");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Claims evaluation: besides star and message it sends three separate item scores, with the
	 * claim id under id.
	 */
	public static String getClaimsSendEvaluateUrl(com.telralin.util.BaseCode bc,
			int star, String message, String claimsid, int item1, int item2,
			int item3) {
		bc.putParam("star", star);
		bc.putParam("message", message);
		bc.putParam("id", claimsid);
		bc.putParam("item1", item1);
		bc.putParam("item2", item2);
		bc.putParam("item3", item3);
		bc.setCallback("appraise.dangerRaise");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getInsureCompanyUrl(com.telralin.util.BaseCode bc) {

		bc.setCallback("danger.company");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getappiontmentinfoUrl(com.telralin.util.BaseCode bc) {
		bc.setCallback("insure.appointment");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * The fields are put in the order mobile, name, time, which differs from the parameter order
	 * time, mobile, name.
	 */
	public static String sendappiontmentUrl(com.telralin.util.BaseCode bc,
			String time, String mobile, String name) {
		bc.putParam("mobile", mobile);
		bc.putParam("name", name);
		bc.putParam("time", time);

		bc.setCallback("insure.Addappointment");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Uses order.sendVerifyCode, a separate action from the user.sendVerifyCode used by
	 * getverycodeUrl.
	 */
	public static String getGroupVerifyCode(com.telralin.util.BaseCode bc,
			String phone) {
		bc.putParam("mobile", phone);

		bc.setCallback("order.sendVerifyCode");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getGroupInfoUrl(com.telralin.util.BaseCode bc) {

		bc.setCallback("order.InsureInfo");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Field names differ from the argument names: name becomes realname, platednum becomes
	 * plate_numbers and inscompany becomes old_company.
	 */
	public static String submitInsuranceGroupUrl(com.telralin.util.BaseCode bc,
			String name, String phone, String vericode, String platednum,
			String inscompany) {

		bc.putParam("realname", name);
		bc.putParam("mobile", phone);
		bc.putParam("verify", vericode);
		bc.putParam("plate_numbers", platednum);
		bc.putParam("old_company", inscompany);

		bc.setCallback("order.submitInsure");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * @title：根据thread_id获取列表
	 * @param page
	 * @param pageSize
	 * @param threadids
	 * @param subthreadid
	 *            未使用
	 * @param bc
	 */
	public static String getServiceListByType(int page, int pageSize,
			int threadids, int subthreadid, com.telralin.util.BaseCode bc) {
		// subthreadid is never put, so only page, page_size and thread_id reach the key.
		bc.setCallback("group.getList");
		bc.putParam("page", page);
		bc.putParam("page_size", pageSize);
		bc.putParam("thread_id", threadids);
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Always adds html set to 1, alongside the forum id, detail, paging and the comment id.
	 */
	public static String getcommentinfo(int page, int pageSize, int fourmid,
			String detail, int commentid, com.telralin.util.BaseCode bc) {
		bc.setCallback("group.getcomments");
		bc.putParam("id", fourmid);
		bc.putParam("detail", detail);
		bc.putParam("page", page);
		bc.putParam("page_size", pageSize);
		bc.putParam("comment_id", commentid);
		bc.putParam("html", 1);

		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Unlike getSendPictureUrl, the images list goes into BaseCode itself as filedata, so it
	 * becomes part of the encoded key in the address rather than a separate file part.
	 */
	public static String replycarcircle(String title, String content,
			int fourmid, String fromuserid, String fromid, String voicepath,
			List<byte[]> images, com.telralin.util.BaseCode bc) {

		bc.setCallback("group.reply");
		bc.putParam("id", fourmid);
		bc.putParam("content", content);
		bc.putParam("title", title);
		bc.putParam("voice", voicepath);
		bc.putParam("filedata", images);
		bc.putParam("from_user_id", fromuserid);
		bc.putParam("from_id", fromid);
		return UrlEncoderPass(bc.getBaseCode());

	}

	/**
	 * Builds multipart parameters instead of an address. Each image i becomes an entry
	 * attachment_(i+1) whose value is a one-entry map from attachment_(i+1).jpg to the bytes. For
	 * example, two images give attachment_1 → {attachment_1.jpg: bytes0} and attachment_2 →
	 * {attachment_2.jpg: bytes1}.
	 */
	public static Map<String, Object> getSendPictureUrl(
			com.telralin.util.BaseCode bc, String subject, String content,
			int sub_thread_id, String picString, List<byte[]> images) {
		Map<String, Object> params = new HashMap<String, Object>();
		bc.setCallback("group.post");
		bc.putParam("subject", subject);
		bc.putParam("content", content);
		bc.putParam("sub_thread_id", sub_thread_id);
		// Concatenating with "" turns a null picString into the text "null" rather than a null
		// value.
		bc.putParam("filedata", picString + "");
		// With a null list, only the key entry is returned.
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				String parm = "attachment_" + (i + 1) + ".jpg";
				String parent = "attachment_" + (i + 1);
				Map<String, Object> file = new HashMap<String, Object>();
				file.put(parm, images.get(i));

				params.put(parent, file);
			}
		}

		// Read only after every putParam, because the returned String fixes the key at this moment
		// and later changes to bc would not reach it.
		params.put("key", bc.getBaseCode());
		return params;
	}

	/**
	 * Uses the same attachment layout as getSendPictureUrl, with four item scores, the star rating
	 * and the message for a maintenance visit.
	 */
	public static Map<String, Object> getSendVisitReplyUrl(
			com.telralin.util.BaseCode bc, String orderid, int ratingnum,
			String replycontent, int item1, int item2, int item3, int item4,
			String picString, List<byte[]> images) {

		Map<String, Object> params = new HashMap<String, Object>();
		bc.setCallback("appraise.maintainRaise");
		bc.putParam("order_id", orderid);
		bc.putParam("star", ratingnum);
		bc.putParam("message", replycontent);
		bc.putParam("item1", item1);
		bc.putParam("item2", item2);
		bc.putParam("item3", item3);
		bc.putParam("item4", item4);
		bc.putParam("filedata", picString + "");

		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				String parm = "attachment_" + (i + 1) + ".jpg";
				String parent = "attachment_" + (i + 1);
				Map<String, Object> file = new HashMap<String, Object>();
				file.put(parm, images.get(i));

				params.put(parent, file);
			}
		}

		params.put("key", bc.getBaseCode());
		return params;

	}

	public static String getMyHomePageInfoUrl(com.telralin.util.BaseCode bc) {
		bc.setCallback("mine.mineIndex");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getMineInsurancePageInfoUrl(
			com.telralin.util.BaseCode bc) {
		bc.setCallback("mine.myInsure");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * status selects which pocket entries are listed; it is sent together with page and page_size.
	 */
	public static String getMinePorketPageInfoUrl(
			com.telralin.util.BaseCode bc, int status, int page, int pagesize) {
		bc.putParam("status", status);
		bc.putParam("page", page);
		bc.putParam("page_size", pagesize);
		bc.setCallback("mine.pocket");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * The field is orderid, without the underscore used by order_id in other builders.
	 */
	public static String getUsePorkPlanUrl(com.telralin.util.BaseCode bc, int orderid) {

		bc.putParam("orderid", orderid);
		bc.setCallback("order.getChangeCode");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getMineBanlanceMainUrl(
			com.telralin.util.BaseCode bc, int page, int pagesize) {

		bc.putParam("page", page);
		bc.putParam("page_size", pagesize);

		bc.setCallback("mine.finance");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * usercount is sent as count and useraccount as account, together with realname.
	 */
	public static String getMineWithdrawalsUrl(com.telralin.util.BaseCode bc,
			String username, String usercount, String useraccount) {
		bc.putParam("realname", username);
		bc.putParam("count", usercount);
		bc.putParam("account", useraccount);

		bc.setCallback("mine.applyChange");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getMineCarMainUrl(com.telralin.util.BaseCode bc) {
		bc.setCallback("mine.auto");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Sends the car id under id to the delectAuto action, spelled exactly as written.
	 */
	public static String gettoDeleteMineCarUrl(com.telralin.util.BaseCode bc,
			int carid) {
		bc.putParam("id", carid);
		bc.setCallback("mine.delectAuto");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getChangeDefaultCarUrl(com.telralin.util.BaseCode bc,
			int carid) {
		bc.putParam("id", carid);
		bc.setCallback("mine.changeDe");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Uses the same mine.auto action as getMineCarMainUrl, but adds an id to ask for one car.
	 */
	public static String getAutoDetaiUrl(int id, BaseCode bc) {
		bc.setCallback("mine.auto");
		bc.putParam("id", id);
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Delegates parsing to CarResult.constructCarResult; both declared exceptions pass through
	 * unchanged.
	 */
	public static CarResult getAutoDetai(JSONObject json) throws ForumException,
			JSONException {
		return CarResult.constructCarResult(json);
	}

	/**
	 * Three overloads share this name and differ only in how many String arguments they take. This
	 * one (four Strings plus bc) uses mine.addAuto, the six-argument one auto.setAuto with
	 * auto_id, and the seven-argument one auto.newSetAuto with auto_id and mileage. Since every
	 * argument is a String, the argument order alone decides which field each value fills.
	 */
	public static String addCarUrl(String id, String ccid_s0, String ccid_s2,
			String plate_numbers, BaseCode bc) {
		bc.setCallback("mine.addAuto");
		bc.putParam("id", id);
		bc.putParam("ccid_s0", ccid_s0);
		bc.putParam("ccid_s2", ccid_s2);
		bc.putParam("plate_numbers", plate_numbers);
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Adds auto_id between ccid_s2 and plate_numbers, the fifth positional String.
	 */
	public static String addCarUrl(String id, String ccid_s0, String ccid_s2,
			String autoid, String plate_numbers, BaseCode bc) {
		bc.setCallback("auto.setAuto");
		bc.putParam("id", id);
		bc.putParam("ccid_s0", ccid_s0);
		bc.putParam("ccid_s2", ccid_s2);
		bc.putParam("auto_id", autoid);
		bc.putParam("plate_numbers", plate_numbers);
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Like the previous overload, with mileagenum sent as mileage.
	 */
	public static String addCarUrl(String id, String ccid_s0, String ccid_s2,
			String autoid, String plate_numbers, String mileagenum, BaseCode bc) {
		bc.setCallback("auto.newSetAuto");
		bc.putParam("id", id);
		bc.putParam("ccid_s0", ccid_s0);
		bc.putParam("ccid_s2", ccid_s2);
		bc.putParam("auto_id", autoid);
		bc.putParam("plate_numbers", plate_numbers);
		bc.putParam("mileage", mileagenum);
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getCarListUrl(BaseCode bc) {
		bc.setCallback("auto.getBrand");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Delegates to CarListResult.constructCarListResult for the brand list returned by
	 * auto.getBrand.
	 */
	public static CarListResult getCarList(JSONObject json)
			throws ForumException, JSONException {
		return CarListResult.constructCarListResult(json);
	}

	/**
	 * Brand id is the only field; its response is parsed by getcarType below.
	 */
	public static String getcarTypeUrl(int brand_id, BaseCode bc) {
		String callback = "auto.carType";
		bc.setCallback(callback);
		bc.putParam("brand_id", brand_id);
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Delegates to KeyValueResult.constructKeyValueResult; both declared exceptions pass through.
	 */
	public static KeyValueResult getcarType(JSONObject json)
			throws ForumException, JSONException {
		return KeyValueResult.constructKeyValueResult(json);
	}

	/**
	 * Next step after the car type: type_id asks for the styles of one type.
	 */
	public static String getCarModelUrl(com.telralin.util.BaseCode bc,
			String typeid) {
		String callback = "auto.carStyle";
		bc.putParam("type_id", typeid);
		bc.setCallback(callback);
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getUserDetailInfoUrl(com.telralin.util.BaseCode bc) {

		bc.setCallback("mine.getUserInfo");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String changeUsernameUrl(String username,
			com.telralin.util.BaseCode bc) {
		bc.setCallback("mine.changeUsername");
		bc.putParam("username", username);
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * realname is sent as real_name.
	 */
	public static String changeRealnameUrl(String realname,
			com.telralin.util.BaseCode bc) {
		bc.setCallback("mine.changeRname");
		bc.putParam("real_name", realname);
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String changeuserSexUrl(String sex, com.telralin.util.BaseCode bc) {
		bc.setCallback("mine.changeSex");
		bc.putParam("sex", sex);
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * The raw image bytes sit directly under image, while paramUploadicon wraps its bytes in a map
	 * keyed by a file name.
	 */
	public static Map<String, Object> paramUploaddrivingpermit(byte[] data,
			com.telralin.util.BaseCode bc) {

		Map<String, Object> params = new HashMap<String, Object>();

		// a byte[] value is what AQuery sends as a file part
		params.put("image", data);
		bc.setCallback("mine.certificate");
		params.put("key", bc.getBaseCode());
		return params;
	}

	public static String getUploadDrivingPageUrl(com.telralin.util.BaseCode bc) {

		bc.setCallback("mine.isupdate");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Puts the icon bytes under avatar as a one-entry map from icon.png to the data, the same
	 * wrapping used for attachments above.
	 */
	public static Map<String, Object> paramUploadicon(byte[] data,
			com.telralin.util.BaseCode bc) {

		Map<String, Object> params = new HashMap<String, Object>();

		Map<String, Object> file = new HashMap<String, Object>();
		file.put("icon.png", data);
		params.put("avatar", file);

		bc.setCallback("mine.changePhoto");

		params.put("key", bc.getBaseCode());
		return params;
	}

	/**
	 * Delegates to UploadiconResult.constructResult for the response to the avatar upload.
	 */
	public static UploadiconResult getUploadicon(JSONObject json)
			throws ForumException, JSONException {

		return UploadiconResult.constructResult(json);
	}

	/**
	 * Sends year as given, as a String, to mine.changeDyear.
	 */
	public static String changeuserdriveryearUrl(com.telralin.util.BaseCode bc,
			String year) {
		bc.putParam("year", year);
		bc.setCallback("mine.changeDyear");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getreportforshare(BaseCode bc) {
		bc.setCallback("share.shareIns");
		return UrlEncoderPass(bc.getBaseCode());

	}

	/**
	 * telnum is sent as phone, together with type, to the share.callRecord action.
	 */
	public static String getsendinfotoserivice(	BaseCode bc, String type, String telnum) {
		bc.setCallback("share.callRecord");
		bc.putParam("type", type);
		bc.putParam("phone", telnum);
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String sendtoServicecomplateOrder(com.telralin.util.BaseCode bc,
			String orderid) {
		bc.setCallback("maintenance.complateOrder");
		bc.putParam("orderid", orderid);
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Cancelling differs from completing only in the extra type field.
	 */
	public static String sendtoServiceCancelOrder(com.telralin.util.BaseCode bc,
			String orderid, String type) {
		bc.setCallback("maintenance.cancelOrder");
		bc.putParam("orderid", orderid);
		bc.putParam("type", type);
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Sends a whole maintenance order. The items list is put as one value, so how it is serialized
	 * is up to BaseCode. The ints projectid, haveitem, paytype and need are sent as auto-free
	 * numeric fields under project, haveitem, paytype and need, and autoid is sent as auto.
	 */
	public static String sendvisitinputorder(com.telralin.util.BaseCode bc,
			String autoid, int projectid, int haveitem, int paytype,
			String username, String phone, String address, String timestr,
			int need, List<String> items, String invoicestr) {
		bc.putParam("auto", autoid);
		bc.putParam("project", projectid);
		bc.putParam("haveitem", haveitem);
		bc.putParam("realname", username);
		bc.putParam("mobile", phone);
		bc.putParam("address", address);
		bc.putParam("time", timestr);
		bc.putParam("paytype", paytype);
		bc.putParam("need", need);
		bc.putParam("items", items);
		bc.putParam("invoice", invoicestr);

		bc.setCallback("maintenance.order");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getvisitOrderInfoUrl(com.telralin.util.BaseCode bc,
			String orderid) {
		bc.putParam("order_id", orderid);
		bc.setCallback("maintenance.orderinfo");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Same order_id field as getvisitOrderInfoUrl, but for the payorder action.
	 */
	public static String sendtoordergetpay(com.telralin.util.BaseCode bc,
			String orderid) {
		bc.putParam("order_id", orderid);
		bc.setCallback("maintenance.payorder");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * isauto is sent as auto_id together with project_id.
	 */
	public static String getvisitprojecturl(com.telralin.util.BaseCode bc,
			String projectid, String isauto) {
		bc.putParam("project_id", projectid);
		bc.putParam("auto_id", isauto);

		bc.setCallback("maintenance.chooseService");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * update_time is passed as given; BaseCode sends it unchanged.
	 */
	public static String getservicelisturl(com.telralin.util.BaseCode bc,
			String updatetime) {
		bc.putParam("update_time", updatetime);
		bc.setCallback("maintenance.serviceList");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Sends auto_id and project; unlike most builders, the callback is set first here.
	 */
	public static String getservicetimeruleurl(com.telralin.util.BaseCode bc,
			String autoid, String project) {
		bc.setCallback("maintenance.serviceTime");
		bc.putParam("auto_id", autoid);
		bc.putParam("project", project);
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getcontancturl(com.telralin.util.BaseCode bc) {
		bc.setCallback("user.contactList");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Coordinates are Strings here, unlike the double lat and lng in the maintenance builders.
	 */
	public static String getsavecontactsurl(com.telralin.util.BaseCode bc,
			String mobile, String realname, String address, String type,
			String lng, String lat) {
		bc.putParam("mobile", mobile);
		bc.putParam("realname", realname);
		bc.putParam("address", address);
		bc.putParam("type", type);
		bc.putParam("lng", lng);
		bc.putParam("lat", lat);
		bc.setCallback("user.contactEdit");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Submits a maintenance order with balance, coupon and invoice as Strings alongside the car,
	 * project, time and contact.
	 */
	public static String sendmaintenanceorderurl(com.telralin.util.BaseCode bc,
			String autoid, String project, String time, String contact,
			String balance, String coupon, String invoice) {
		bc.putParam("auto_id", autoid);
		bc.putParam("project", project);
		bc.putParam("time", time);
		bc.putParam("contact", contact);
		bc.putParam("balance", balance);
		bc.putParam("coupon", coupon);
		bc.putParam("invoice", invoice);

		bc.setCallback("maintenance.submitOrder");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Sends the same auto_id and project pair as getservicetimeruleurl, for the coupon list.
	 */
	public static String getminecouponlisturl(com.telralin.util.BaseCode bc,
			String autoid, String project) {
		bc.putParam("auto_id", autoid);
		bc.putParam("project", project);
		bc.setCallback("user.couponList");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getClaimsServiceUrl(com.telralin.util.BaseCode bc) {
		bc.setCallback("danger.claim");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * page_size is fixed at 20, so only the page number varies; page 2 asks for entries 21 to 40
	 * if the server pages that way.
	 */
	public static String getInsuranceUrl(BaseCode bc, int page) {
		bc.putParam("page", page);
		bc.putParam("page_size", 20);
		bc.setCallback("help.helpIndex");

		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Returns a parameter map holding only the key, with no file entries, even though the name
	 * suggests an address.
	 */
	public static Map<String, Object> getSubmitQuestionUrl(
			com.telralin.util.BaseCode bc, String content, int mechanicId, int carId) {
		Map<String, Object> params = new HashMap<String, Object>();
		bc.putParam("content", content);
		bc.putParam("mechanic_id", mechanicId);
		bc.putParam("auto_id", carId);
		bc.setCallback("help.mechanicPost");
		params.put("key", bc.getBaseCode());
		return params;
	};

	/**
	 * Also fixed at 20 per page, like getInsuranceUrl.
	 */
	public static String getMyQuestionUrl(BaseCode bc, int page) {

		bc.putParam("page", page);
		bc.putParam("page_size", 20);
		bc.setCallback("help.mineQuestion");

		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Combines the question id with fixed-size paging of 20 comments.
	 */
	public static String getHelpDetailUrl(BaseCode bc, int page, int id) {
		bc.putParam("page", page);
		bc.putParam("id", id);
		bc.putParam("page_size", 20);
		bc.setCallback("help.getMComments");

		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getMineMaintenanceOrderUrl(
			com.telralin.util.BaseCode bc, int page, int pagesize) {
		bc.putParam("page", page);
		bc.putParam("page_size", pagesize);
		bc.setCallback("mine.myMaintenance");

		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getMinePPCardUrl(BaseCode bc) {
		bc.setCallback("card.index");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getPPCardCheckOrderUrl(BaseCode bc, String itemid) {
		bc.putParam("id", itemid);
		bc.setCallback("card.levelinfo");
		return UrlEncoderPass(bc.getBaseCode());

	}

	public static String getPayPPcardParamsUrl(BaseCode bc, String payitemid) {
		bc.putParam("id", payitemid);
		bc.setCallback("card.rechange");
		return UrlEncoderPass(bc.getBaseCode());

	}

	/**
	 * Sends the client version and last update time so the server can choose what to return.
	 */
	public static String getnewHomeActivityUrl(BaseCode bc, String version,
			String updatetime) {
		bc.putParam("version", version);
		bc.putParam("update_time", updatetime);
		bc.setCallback("home.newindex");
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Returns a map holding only the key, for a mileage update of one car.
	 */
	public static Map<String, Object> getSubmitMileageUrl(
			com.telralin.util.BaseCode bc, String autoid, String mileagenum) {
		Map<String, Object> params = new HashMap<String, Object>();
		bc.putParam("auto_id", autoid);
		bc.putParam("mileage", mileagenum);
		bc.setCallback("mine.updateMileage");
		params.put("key", bc.getBaseCode());
		return params;
	}

	/**
	 * Pages by start_id instead of a page number; both fields are Strings.
	 */
	public static String getMineMessageUrl(com.telralin.util.BaseCode bc,
			String startid, String pagesize) {
		bc.putParam("start_id", startid);
		bc.putParam("page_size", pagesize);
		bc.setCallback("mine.message");
		return UrlEncoderPass(bc.getBaseCode());
	}

	public static String getNewMyHomePageInfoUrl(com.telralin.util.BaseCode bc) {
		bc.setCallback("mine.newmineIndex");
		return UrlEncoderPass(bc.getBaseCode());

	}

	/**
	 * Sends a car typed in by hand by name: brand, type, model, displacement (pailiang), VIN,
	 * plate and mileage, all as Strings.
	 */
	public static String getAddOtherCarUrl(BaseCode bc, String carbrand,
			String cartype, String carmodel, String carsweft,
			String carvincode, String carplatenumers, String carmileage) {
		bc.setCallback("auto.addnewauto");
		bc.putParam("brand_name", carbrand);
		bc.putParam("type_name", cartype);
		bc.putParam("auto_name", carmodel);
		bc.putParam("pailiang", carsweft);
		bc.putParam("vin", carvincode);
		bc.putParam("plate_numbers", carplatenumers);
		bc.putParam("mileage", carmileage);
		return UrlEncoderPass(bc.getBaseCode());
	}

	/**
	 * Delegates to Result.constructResult with tp unchanged; both declared exceptions reach the
	 * caller as thrown.
	 */
	public static Result getResult(JSONObject json, int tp)
			throws ForumException, JSONException {
		return Result.constructResult(json, tp);

	}

}
