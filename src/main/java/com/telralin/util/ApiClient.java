/*
 * Builds request addresses and form payloads for a remote car-service and insurance API, plus a
 * few helpers that turn JSON replies into result objects. Each builder takes a BaseCode, sets its
 * callback to an action name such as "user.login", adds that action's named parameters, and reads
 * getBaseCode only after all of these writes. Most builders URL-encode that string into the key
 * query parameter of a fixed insurance endpoint through UrlEncoderPass; the rest return it under
 * "key" in a map, next to any image bytes. Every fixed endpoint passes through apiUrl, so one
 * system property can send all traffic to another host.
 */
package com.telralin.util;

import com.norbemex.app.enums.PayType;
import com.telralin.Bean.CarListResult;
import com.telralin.Bean.CarResult;
import com.telralin.Bean.KeyValueResult;
import com.telralin.Bean.PassResult;
import com.telralin.Bean.Result;
import com.telralin.Bean.UploadiconResult;
import com.telralin.exception.ForumException;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances only carry a base URL; every builder and parser below is static and needs no instance.
 */
public class ApiClient {

    /**
     * Set once by the constructor and exposed by getBaseURL; the static builders start from their
     * own fixed endpoints and never read it.
     */
    private String baseURL;

    public ApiClient(String URL) {
        // Stores the given address unchanged.
        this.baseURL = URL;
    }

    public String getBaseURL() {
        return baseURL;
    }

    /**
     * Appends the base-code string to the endpoint as the key query parameter, then passes the
     * result through apiUrl. The one-argument URLEncoder.encode uses the platform default charset,
     * turns spaces into '+' and percent-escapes '&' and '=', so the code cannot split the query.
     * Every public method that takes a BaseCode and returns a String ends here.
     */
    private static String UrlEncoderPass(String key) {
        return apiUrl("http://api.carservice.example/insurance?key=" + URLEncoder.encode(key));
    }

    /**
     * Same as UrlEncoderPass, but reads the string from the BaseCode itself and adds v=3 after the
     * encoded key.
     */
    private static String UrlEncoder(BaseCode key) {
        return apiUrl("http://api.carservice.example/insurance?key=" + URLEncoder.encode(key.getBaseCode()) +"&v=3");
    }

    /**
     * Returns the bare endpoint with version flag v=3 and no key, after host rewriting by apiUrl.
     */
    public static String getHost(URLs urls) {
        return apiUrl("http://api.carservice.example/insurance?v=3");
    }

    /**
     * Like getHost, but with version flag v=2.
     */
    public static String getHostNew() {
        return apiUrl("http://api.carservice.example/insurance?v=2");
    }

    /**
     * The system property norbemex.api.host (e.g. "http://127.0.0.1:8080"), when set, takes the
     * place of the scheme and host of an API URL.
     */
    public static String apiUrl(String url) {
        // Read on every call and not cached, so setting or clearing the property at runtime
        // affects the next URL built.
        String host = System.getProperty("norbemex.api.host");
        // An unset or empty property leaves the URL exactly as passed in.
        if (host == null || host.isEmpty()) {
            return url;
        }
        return host + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

    public static String getMainHomeUrl(BaseCode key) {
        // Writes into the caller's BaseCode rather than a fresh one, as every builder here does;
        // only the callback is set before the key is read.
        key.setCallback("home.home");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Returns a map instead of a URL: the unencoded base code sits under "key" and nothing is
     * URL-encoded. key1 is sent as auto_id.
     */
    public static Map<String, Object> getCartCount(BaseCode key, String key1) {
        key.setCallback("user.getCartCount");
        key.putParam("auto_id", key1);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key", key.getBaseCode());
        return map;
    }

    /**
     * Password login. The URL argument is sent as the mobile number, and the device identifiers
     * mobileId and channelId go with the credentials. getloginUrl logs in with a verification code
     * under a different callback.
     */
    public static String getCheckAuthUrl(String URL, String passwod, String mobileId, String channelId,BaseCode key) {
        key.setCallback("user.login");
        key.putParam("mobile", URL);
        key.putParam("password", passwod);
        key.putParam("mobileId", mobileId);
        key.putParam("channelId", channelId);
        return UrlEncoderPass(key.getBaseCode());
    }


    public static String getUserInfoUrl(BaseCode key) {
        // account.getUserInfo is a separate action from mine.getUserInfo, which
        // getUserDetailInfoUrl uses.
        key.setCallback("account.getUserInfo");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Hands the raw reply and the int key unchanged to PassResult.constructResult. ForumException
     * and JSONException from the parser are not caught and reach the caller.
     */
    public static PassResult getPassResult(JSONObject jis, int key) throws
            ForumException, JSONException {
        return PassResult.constructResult(jis, key);
    }

    /**
     * The URL argument is sent as username.
     */
    public static String getnewAccountUrl(String URL, BaseCode key) {
        key.setCallback("account.newAccount");
        key.putParam("username", URL);
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Registration sends four values: URL as mobile, key1 as username, key2 as password and key3
     * as verify.
     */
    public static String saveRegisterUrl(String URL, String key1, String key2, String key3, BaseCode key) {
        key.setCallback("account.saveRegister");
        key.putParam("mobile", URL);
        key.putParam("username", key1);
        key.putParam("password", key2);
        key.putParam("verify", key3);
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Two-id overload: key is sent as uid and key1 as bbs_uid. The four-argument overload uses the
     * same callback but sends id and page instead of uid.
     */
    public static String getOtherUserInfoUrl(int key, int key1, BaseCode key2) {
        key2.setCallback("account.getOtherUserInfo");
        key2.putParam("uid", key);
        key2.putParam("bbs_uid", key1);
        return UrlEncoderPass(key2.getBaseCode());
    }

    public static String getShowMyPassportUrl(BaseCode key) {
        key.setCallback("account.showMyPassport");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Paged variant of the same action: key1 is bbs_uid, key is id and key2 is page. No uid is
     * sent.
     */
    public static String getOtherUserInfoUrl(int key, int key1, int key2, BaseCode key3) {
        key3.setCallback("account.getOtherUserInfo");
        key3.putParam("bbs_uid", key1);
        key3.putParam("id", key);
        key3.putParam("page", key2);
        return UrlEncoderPass(key3.getBaseCode());
    }

    public static String gethomedataUrl(BaseCode key) {
        key.setCallback("home.index");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getInsuranceOrderInfoUrl(BaseCode key) {
        key.setCallback("order.getInsureOrderInfo");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Params are put before the callback here, the reverse of the account builders, but every
     * write still precedes getBaseCode. The two booleans are passed as they are, while getOrderUrl
     * converts its flag to 1 or 0.
     */
    public static String getSubmitInsuranceOrderUrl(BaseCode key, String key1, boolean key2, boolean key3) {
        key.putParam("item_id", key1);
        key.putParam("use_balance", key2);
        key.putParam("use_gift", key3);
        key.setCallback("order.submitInsureOrder");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * key1 is the phone number. getGroupVerifyCode sends the same mobile param under
     * order.sendVerifyCode instead.
     */
    public static String getverycodeUrl(BaseCode key, String key1) {
        key.putParam("mobile", key1);
        key.setCallback("user.sendVerifyCode");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Code-based login under user.inslogin: key1 is the mobile number, key2 the verify code, and
     * the same device ids as getCheckAuthUrl go with them.
     */
    public static String getloginUrl(BaseCode key, String key1, String key2, String mobileId, String channelId) {
        key.putParam("mobile", key1);
        key.putParam("verify", key2);
        key.putParam("mobileId", mobileId);
        key.putParam("channelId", channelId);
        key.setCallback("user.inslogin");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * key1 is page and key2 page_size. No defaults are applied, so callers choose both.
     */
    public static String getMainintenanceMainUrl(BaseCode key, int key1, int key2) {
        key.putParam("page", key1);
        key.putParam("page_size", key2);
        key.setCallback("maintenance.tenanceList");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Location is sent as two doubles, lat then lng, next to the item id.
     * getMaintenanceShopListUrl and getMaintenancePayOrderUrl send the same three params under
     * other callbacks.
     */
    public static String getMaintenanceDetailUrl(BaseCode key, String key1, double key2, double key3) {
        key.putParam("item_id", key1);
        key.putParam("lat", key2);
        key.putParam("lng", key3);
        key.setCallback("maintenance.detailed");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Builds the order form as a map under mainten.submitOrder. Each argument fills a param with a
     * different name: key1 is auto_id, times is project, dates is time, key3 is contact, the float
     * QRCode is balance, dresby is coupon, detilp is remark and price is invoice.
     */
    public static Map<String, Object> getOrderUrl(BaseCode key, int key1, String times, String dates, int key3, float QRCode, String dresby, String detilp, String price, boolean vipp){
        key.putParam("auto_id", key1);
        key.putParam("project", times);
        key.putParam("time", dates);
        key.putParam("contact", key3);
        key.putParam("balance", QRCode);
        key.putParam("coupon", dresby);
        key.putParam("remark", detilp);
        key.putParam("invoice",price);
        // The boolean becomes an int, so vipp=true sends 1 and false sends 0.
        key.putParam("vipp",vipp ? 1 : 0);
        key.setCallback("mainten.submitOrder");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key", key.getBaseCode());
        return map;
    }

    /**
     * Package order under mainten.packageOrder. key1 is the package id, and autoId and contactId
     * are sent as ints. The result is a map that holds only the base code.
     */
    public static Map<String, Object> getCouponOrderUrl(BaseCode key, String key1,int autoId, int contactId, String project, String serviceTime, String invoice, String remark){
        key.putParam("id", key1);
        key.putParam("auto_id", autoId);
        key.putParam("project", project);
        key.putParam("service_time", serviceTime);
        key.putParam("contact_id",contactId);
        key.putParam("remark", remark);
        key.putParam("invoice",invoice);
        key.setCallback("mainten.packageOrder");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key", key.getBaseCode());
        return map;
    }


    public static String getMaintenanceShopListUrl(BaseCode key, String key1, double key2, double key3) {
        key.putParam("item_id", key1);
        key.putParam("lat", key2);
        key.putParam("lng", key3);
        key.setCallback("maintenance.shopList");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * key3 is sent as item_id after page and page_size.
     */
    public static String getMaintenanceEvaluateListUrl(BaseCode key, int key1, int key2, String key3) {
        key.putParam("page", key1);
        key.putParam("page_size", key2);
        key.putParam("item_id", key3);
        key.setCallback("appraise.tenanceRLsit");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getCouponDetailUrl(BaseCode key, String key1) {
        key.putParam("id", key1);
        key.setCallback("mainten.packageInfo");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Rates an order: key1 is star, key2 is message and key3 is order_id.
     */
    public static String getSendEvaluateUrl(BaseCode key, int key1, String key2, String key3) {
        key.putParam("star", key1);
        key.putParam("message", key2);
        key.putParam("order_id", key3);
        key.setCallback("appraise.tenanceRaise");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getMaintenanceVisitinfo(BaseCode key) {
        key.setCallback("maintenance.index");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Unlike the other paged builders, page and page_size arrive as strings here and are passed on
     * unchanged.
     */
    public static String getClaimsMainUrl(BaseCode key, String key1, String key2) {
        key.putParam("page", key1);
        key.putParam("page_size", key2);
        key.setCallback("danger.dangerPro");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Same item, lat and lng params as the maintenance detail, but under order.getOrderInfo.
     */
    public static String getMaintenancePayOrderUrl(BaseCode key, String key1, double key2, double key3) {
        key.putParam("item_id", key1);
        key.putParam("lat", key2);
        key.putParam("lng", key3);
        key.setCallback("order.getOrderInfo");
        return UrlEncoderPass(key.getBaseCode());
    }


    /**
     * key2 and key3 carry use_balance and use_cash as strings, key4 the numeric type and key5
     * info_id. The QRCode argument is sent as contact.
     */
    public static String getSubmitMaintenanceOrderUrl(BaseCode key, String key1, String key2, String key3, int key4, String key5, String QRCode) {
        key.putParam("item_id", key1);
        key.putParam("use_balance", key2);
        key.putParam("use_cash", key3);
        key.putParam("type", key4);
        key.putParam("info_id", key5);
        key.putParam("contact", QRCode);
        key.setCallback("order.submitOrder");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Three separate ratings are sent as item1 to item3 alongside star and message. key3 is the id
     * being rated.
     */
    public static String getClaimsSendEvaluateUrl(BaseCode key, int key1, String key2, String key3, int key4, int key5, int key6) {
        key.putParam("star", key1);
        key.putParam("message", key2);
        key.putParam("id", key3);
        key.putParam("item1", key4);
        key.putParam("item2", key5);
        key.putParam("item3", key6);
        key.setCallback("appraise.dangerRaise");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getInsureCompanyUrl(BaseCode key) {
        key.setCallback("danger.company");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getappiontmentinfoUrl(BaseCode key) {
        key.setCallback("insure.appointment");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * The arguments are not used in order: key2 is mobile, key3 is name and key1 is time.
     */
    public static String sendappiontmentUrl(BaseCode key, String key1, String key2, String key3) {
        key.putParam("mobile", key2);
        key.putParam("name", key3);
        key.putParam("time", key1);
        key.setCallback("insure.Addappointment");
        return UrlEncoderPass(key.getBaseCode());
    }


    public static String getGroupVerifyCode(BaseCode key, String phone) {
        key.putParam("mobile", phone);
        key.setCallback("order.sendVerifyCode");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getGroupInfoUrl(BaseCode key) {
        key.setCallback("order.InsureInfo");
        return UrlEncoderPass(key.getBaseCode());
    }


    /**
     * key1 is realname, key2 mobile, key3 verify, key5 plate_numbers and key6 old_company.
     */
    public static String submitInsuranceGroupUrl(BaseCode key, String key1, String key2, String key3, String key5, String key6) {
        key.putParam("realname", key1);
        key.putParam("mobile", key2);
        key.putParam("verify", key3);
        key.putParam("plate_numbers", key5);
        key.putParam("old_company", key6);
        key.setCallback("order.submitInsure");
        return UrlEncoderPass(key.getBaseCode());
    }


    /**
     * page and pagesize become page and page_size, and key becomes thread_id.
     */
    public static String getServiceListByType(int page, int pagesize, int key, int type, BaseCode key2) {
        key2.setCallback("group.getList");
        key2.putParam("page", page);
        key2.putParam("page_size", pagesize);
        key2.putParam("thread_id", key);
        return UrlEncoderPass(key2.getBaseCode());
    }


    /**
     * key becomes id and replyId becomes detail. html is always sent as 1, and comment_id carries
     * commentid.
     */
    public static String getcommentinfo(int page, int pagesize, int key, String replyId, int commentid, BaseCode key2) {
        key2.setCallback("group.getcomments");
        key2.putParam("id", key);
        key2.putParam("detail", replyId);
        key2.putParam("page", page);
        key2.putParam("page_size", pagesize);
        key2.putParam("comment_id", commentid);
        key2.putParam("html", 1);
        return UrlEncoderPass(key2.getBaseCode());
    }

    /**
     * The file argument is sent as voice. The filedata byte list goes to putParam whole, rather
     * than into a separate upload map as in getSendPictureUrl.
     */
    public static String replycarcircle(String title, String detilp, int key, String fromUserId, String from_id, String file, List<byte[]> filedata, BaseCode key2) {
        key2.setCallback("group.reply");
        key2.putParam("id", key);
        key2.putParam("content", detilp);
        key2.putParam("title", title);
        key2.putParam("voice", file);
        key2.putParam("filedata", filedata);
        key2.putParam("from_user_id", fromUserId);
        key2.putParam("from_id", from_id);
        return UrlEncoderPass(key2.getBaseCode());
    }

    /**
     * Posts a thread with pictures. detilp is sent as subject, from_id as content and price as
     * sub_thread_id. The returned map holds one nested entry per picture plus the base code under
     * "key".
     */
    public static Map<String, Object> getSendPictureUrl(BaseCode key, String detilp,
                                                        String from_id,
                                                        int price,
                                                        String price2,
                                                        List<byte[]> file) {

        Map<String, Object> map = new HashMap<>();
        key.setCallback("group.post");
        key.putParam("subject", detilp);
        key.putParam("content", from_id);
        key.putParam("sub_thread_id", price);
        key.putParam("filedata", file + price2);
        // each picture becomes its own upload entry named attachment_N
        if (null != file) {
            for (int i = 0; i < file.size(); i++) {
                // Shifts the zero-based index to one-based names. With three pictures the map
                // gains attachment_1, attachment_2 and attachment_3, in list order, each a
                // one-entry map from attachment_N.jpg to that picture's bytes. A null or empty
                // list adds no entries.
                int i1 = i + 1;
                String key1 = "attachment_" + i1 + ".jpg";
                String format = "attachment_" + i1;
                Map<String, Object> m = new HashMap<>();
                m.put(key1, file.get(i));
                map.put(format, m);
            }
        }
        // Written after the loop. Attachment names always start with "attachment_", so they can
        // never replace this entry.
        map.put("key", key.getBaseCode());
        return map;
    }

    /**
     * Rating with pictures under appraise.maintainRaise: key1 is order_id, key2 star, QRCode
     * message, and key3 to key6 the four item scores. Pictures are numbered as in
     * getSendPictureUrl.
     */
    public static Map<String, Object> getSendVisitReplyUrl(BaseCode key, String key1, int key2, String QRCode, int key3, int key4, int key5, int key6, String price2, List<byte[]> file) {
        Map<String, Object> map = new HashMap<>();
        key.setCallback("appraise.maintainRaise");
        key.putParam("order_id", key1);
        key.putParam("star", key2);
        key.putParam("message", QRCode);
        key.putParam("item1", key3);
        key.putParam("item2", key4);
        key.putParam("item3", key5);
        key.putParam("item4",key6);
        key.putParam("filedata", file + price2);
        // each picture becomes its own upload entry named attachment_N
        if (null != file) {
            // Same one-based naming as getSendPictureUrl: the second picture, at index 1, lands
            // under attachment_2 as attachment_2.jpg.
            for (int i = 0; i < file.size(); i++) {
                int i1 = i + 1;
                String fileName = "attachment_" + i1 + ".jpg";
                String format = "attachment_" + i1;
                Map<String, Object> m = new HashMap<>();
                m.put(fileName, file.get(i));
                map.put(format, m);
            }
        }
        map.put("key", key.getBaseCode());
        return map;
    }

    public static String getMyHomePageInfoUrl(BaseCode key) {
        key.setCallback("mine.mineIndex");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getMineInsurancePageInfoUrl(BaseCode key) {
        key.setCallback("mine.myInsure");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * key1 is a status filter, sent along with page and page_size.
     */
    public static String getMinePorketPageInfoUrl(BaseCode key, int key1, int key2, int key3) {
        key.putParam("status", key1);
        key.putParam("page", key2);
        key.putParam("page_size", key3);
        key.setCallback("mine.pocket");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getUsePorkPlanUrl(BaseCode key, int key1) {
        // The param is named orderid, without the underscore of the order_id used by other
        // builders.
        key.putParam("orderid", key1);
        key.setCallback("order.getChangeCode");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getMineBanlanceMainUrl(BaseCode key, int key1, int key2) {
        key.putParam("page", key1);
        key.putParam("page_size", key2);
        key.setCallback("mine.finance");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Withdrawal request: key1 is realname, key2 is count as a string and key3 is the target
     * account.
     */
    public static String getMineWithdrawalsUrl(BaseCode key, String key1, String key2, String key3) {
        key.putParam("realname", key1);
        key.putParam("count", key2);
        key.putParam("account", key3);
        key.setCallback("mine.applyChange");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getMineCarMainUrl(BaseCode key) {
        key.setCallback("mine.auto");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String gettoDeleteMineCarUrl(BaseCode key, int id) {
        // id names the car. getChangeDefaultCarUrl sends the same id param under mine.changeDe.
        key.putParam("id", id);
        key.setCallback("mine.delectAuto");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getChangeDefaultCarUrl(BaseCode key, int id) {
        key.putParam("id", id);
        key.setCallback("mine.changeDe");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static CarResult getAutoDetai(JSONObject jis) throws ForumException, JSONException {
        // Parsing is left to CarResult.constructCarResult, and its declared exceptions are not
        // caught.
        return CarResult.constructCarResult(jis);
    }

    /**
     * The three addCarUrl overloads differ by arity and callback: four strings use mine.addAuto,
     * five add auto_id under auto.setAuto, and six also add mileage under auto.newSetAuto. In this
     * overload URL is id, key1 ccid_s0, key2 ccid_s2 and key3 plate_numbers.
     */
    public static String addCarUrl(String URL, String key1, String key2, String key3, BaseCode key) {
        key.setCallback("mine.addAuto");
        key.putParam("id", URL);
        key.putParam("ccid_s0", key1);
        key.putParam("ccid_s2", key2);
        key.putParam("plate_numbers", key3);
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * key3 becomes auto_id, so plate_numbers now comes from key4.
     */
    public static String addCarUrl(String URL, String key1, String key2, String key3, String key4, BaseCode key) {
        key.setCallback("auto.setAuto");
        key.putParam("id", URL);
        key.putParam("ccid_s0", key1);
        key.putParam("ccid_s2", key2);
        key.putParam("auto_id", key3);
        key.putParam("plate_numbers", key4);
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * In this overload plate_numbers comes from carid, and key4 is sent as mileage.
     */
    public static String addCarUrl(String URL, String key1, String key2, String key3, String carid, String key4, BaseCode key) {
        key.setCallback("auto.newSetAuto");
        key.putParam("id", URL);
        key.putParam("ccid_s0", key1);
        key.putParam("ccid_s2", key2);
        key.putParam("auto_id", key3);
        key.putParam("plate_numbers", carid);
        key.putParam("mileage", key4);
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getCarListUrl(BaseCode key) {
        key.setCallback("auto.getBrand");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static CarListResult getCarList(JSONObject jis) throws ForumException, JSONException {
        return CarListResult.constructCarListResult(jis);
    }

    public static String getcarTypeUrl(int id, BaseCode key) {
        key.setCallback("auto.carType");
        // The int id is sent as brand_id.
        key.putParam("brand_id", id);
        return UrlEncoderPass(key.getBaseCode());
    }

    public static KeyValueResult getcarType(JSONObject jis) throws ForumException, JSONException {
        // carType replies are parsed as KeyValueResult, not as a car-specific result type.
        return KeyValueResult.constructKeyValueResult(jis);
    }

    public static String getCarModelUrl(BaseCode key, int key1) {
        // key1 is sent as type_id.
        key.putParam("type_id", key1);
        key.setCallback("auto.carStyle");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getUserDetailInfoUrl(BaseCode key) {
        key.setCallback("mine.getUserInfo");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String changeUsernameUrl(String key1, BaseCode key) {
        key.setCallback("mine.changeUsername");
        key.putParam("username", key1);
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String changeRealnameUrl(String key1, BaseCode key) {
        key.setCallback("mine.changeRname");
        key.putParam("real_name", key1);
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String changeuserSexUrl(String key1, BaseCode key) {
        key.setCallback("mine.changeSex");
        key.putParam("sex", key1);
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Upload map for the certificate image. The bytes are wrapped in a nested map under "image"
     * with the fixed file name icon.png, so every upload from here carries that name.
     */
    public static Map<String, Object> paramUploaddrivingpermit(byte[] pEntity, BaseCode key) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> m = new HashMap<>();
        m.put("icon.png", pEntity);
        map.put("image", m);
        key.setCallback("mine.certificate");
        map.put("key", key.getBaseCode());
        return map;
    }

    public static String getUploadDrivingPageUrl(BaseCode key) {
        key.setCallback("mine.isupdate");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static Map<String, Object> paramUploadicon(byte[] pEntity, BaseCode key) {
        Map<String, Object> map = new HashMap<>();
        // Unlike paramUploaddrivingpermit, the avatar bytes go straight under "avatar", with no
        // nested file-name map.
        map.put("avatar", pEntity);
        key.setCallback("mine.changePhoto");
        map.put("key", key.getBaseCode());
        return map;
    }

    public static UploadiconResult getUploadicon(JSONObject jis) throws ForumException, JSONException {
        // Parsing is left to UploadiconResult.constructResult.
        return UploadiconResult.constructResult(jis);
    }

    public static String changeuserdriveryearUrl(BaseCode key, String key1) {
        // The driving year is passed as a string, without conversion.
        key.putParam("year", key1);
        key.setCallback("mine.changeDyear");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getreportforshare(BaseCode key) {
        key.setCallback("share.shareIns");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getsendinfotoserivice(BaseCode key, String key1, String key2) {
        key.setCallback("share.callRecord");
        // key1 is the type and key2 the phone number sent with share.callRecord.
        key.putParam("type", key1);
        key.putParam("phone", key2);
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String sendtoServicecomplateOrder(BaseCode key, String key1) {
        key.setCallback("maintenance.complateOrder");
        // key1 is sent as orderid.
        key.putParam("orderid", key1);
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String sendtoServiceCancelOrder(BaseCode key, String key1, String objectType) {
        key.setCallback("maintenance.cancelOrder");
        // key1 is orderid and objectType is sent as type.
        key.putParam("orderid", key1);
        key.putParam("type", objectType);
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Visit order whose arguments mostly fill params with other names: key6 is auto, autoid is
     * project, key5 is paytype, key2 is realname, key1 is mobile, item is address, contact is
     * time, key7 is need, the project list is items and type is invoice. haveitem keeps its own
     * name.
     */
    public static String sendvisitinputorder(BaseCode key, String key6, int autoid, int haveitem, int key5, String key2, String key1,
                                             String item, String contact, int key7, List<String> project, String type) {
        key.putParam("auto", key6);
        key.putParam("project", autoid);
        key.putParam("haveitem", haveitem);
        key.putParam("realname", key2);
        key.putParam("mobile", key1);
        key.putParam("address", item);
        key.putParam("time", contact);
        key.putParam("paytype", key5);
        key.putParam("need", key7);
        key.putParam("items", project);
        key.putParam("invoice",type);
        key.setCallback("maintenance.order");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getvisitOrderInfoUrl(BaseCode key, String key1) {
        // key1 is sent as order_id. sendtoordergetpay sends the same param under
        // maintenance.payorder.
        key.putParam("order_id", key1);
        key.setCallback("maintenance.orderinfo");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String sendtoordergetpay(BaseCode key, String key1) {
        key.putParam("order_id", key1);
        key.setCallback("maintenance.payorder");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Map-returning cart add under user.markitem: key1 is auto_id and proid is pro_id.
     */
    public static Map<String, Object> getAddShoppingCarUrl(BaseCode key, String key1, int proid) {
        key.putParam("auto_id", key1);
        key.putParam("pro_id", proid);
        key.setCallback("user.markitem");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key", key.getBaseCode());
        return map;
    }

    public static String getVisitProjectUrl(BaseCode key, String key1, int key2) {
        key.putParam("project_id", key1);
        key.putParam("auto_id", key2);
        // key2 is sent twice, as auto_id and as is_auto, so both params always carry the same
        // value.
        key.putParam("is_auto",key2);
        key.setCallback("maintenance.chooseService");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getservicelisturl(BaseCode key, String key1) {
        // key1 is passed through as update_time.
        key.putParam("update_time", key1);
        key.setCallback("maintenance.serviceList");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getservicetimeruleurl(BaseCode key, String key1, String key2) {
        key.setCallback("maintenance.serviceTime");
        key.putParam("auto_id", key1);
        key.putParam("project", key2);
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getcontancturl(BaseCode key) {
        key.setCallback("user.contactList");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getsavecontactsurl(BaseCode key, int id, String userphone, String username, String usercar, int carid, String item, String contact) {
        // Creates or edits a contact: id is added only when positive, so for 0 or a negative id
        // this builder adds no id param.
        if (id > 0) {
            key.putParam("id", id);
        }
        key.putParam("mobile", userphone);
        key.putParam("realname", username);
        // usercar is sent as address, carid as type, item as lng and contact as lat.
        key.putParam("address", usercar);
        key.putParam("type", carid);
        key.putParam("lng", item);
        key.putParam("lat", contact);
        key.setCallback("user.contactEdit");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Uses maintenance.submitOrder, not the mainten.submitOrder of getOrderUrl, and returns an
     * encoded URL rather than a map. id is auto_id, autoid is contact, mykey is balance, item is
     * coupon and couponid is invoice.
     */
    public static String sendmaintenanceorderurl(BaseCode key, String id,String projects,String time,int autoid, String mykey, String item,String couponid) {
        key.putParam("auto_id", id);
        key.putParam("project", projects);
        key.putParam("time", time);
        key.putParam("contact", autoid);
        key.putParam("balance", mykey);
        key.putParam("coupon", item);
        key.putParam("invoice", couponid);
        key.setCallback("maintenance.submitOrder");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getminecouponlisturl(BaseCode key, String key1, String key2) {
        // key1 is auto_id and key2 is project.
        key.putParam("auto_id", key1);
        key.putParam("project", key2);
        key.setCallback("user.couponList");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getClaimsServiceUrl(BaseCode key) {
        key.setCallback("danger.claim");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getInsuranceUrl(BaseCode key, int key1) {
        key.putParam("page", key1);
        // page_size is fixed at 20, so only the page number varies.
        key.putParam("page_size", 20);
        key.setCallback("help.helpIndex");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * key1 is the question text, id is mechanic_id and key5 is auto_id, all returned in a map.
     */
    public static Map<String, Object> getSubmitQuestionUrl(BaseCode key, String key1, int id, int key5) {
        Map<String, Object> map = new HashMap<String, Object>();
        key.putParam("content", key1);
        key.putParam("mechanic_id", id);
        key.putParam("auto_id", key5);
        key.setCallback("help.mechanicPost");
        map.put("key", key.getBaseCode());
        return map;
    }

    public static String getMyQuestionUrl(BaseCode key, int key1) {
        key.putParam("page", key1);
        // Same fixed page size of 20 as getInsuranceUrl.
        key.putParam("page_size", 20);
        key.setCallback("help.mineQuestion");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * id selects the help item, and key1 pages through its comments 20 at a time.
     */
    public static String getHelpDetailUrl(BaseCode key, int key1, int id) {
        key.putParam("page", key1);
        key.putParam("id", id);
        key.putParam("page_size", 20);
        key.setCallback("help.getMComments");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getMineMaintenanceOrderUrl(BaseCode key, int key1, int key2) {
        key.putParam("page", key1);
        key.putParam("page_size", key2);
        key.setCallback("mine.myMaintenance");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getMinePPCardUrl(BaseCode key) {
        key.setCallback("card.index");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getPPCardCheckOrderUrl(BaseCode key, String key1) {
        key.putParam("id", key1);
        key.setCallback("card.levelinfo");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * times must not be null, since its getName() supplies the type param. key1 is id and dates is
     * sent as inviter.
     */
    public static String getPayPPcardParamsUrl(BaseCode key, int key1, PayType times, String dates) {
        key.putParam("id", key1);
        key.putParam("type", times.getName());
        key.putParam("inviter", dates);
        key.setCallback("card.rechange");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getnewHomeActivityUrl(BaseCode key, String key1, String key2) {
        // key1 is the version and key2 is update_time.
        key.putParam("version", key1);
        key.putParam("update_time", key2);

        key.setCallback("home.newindex");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Mileage update in map form: key1 is auto_id and key2 is mileage, both strings.
     */
    public static Map<String, Object> getSubmitMileageUrl(BaseCode key, String key1, String key2) {
        Map<String, Object> map = new HashMap<String, Object>();
        key.putParam("auto_id", key1);
        key.putParam("mileage", key2);
        key.setCallback("mine.updateMileage");
        map.put("key", key.getBaseCode());
        return map;
    }

    public static String getMineMessageUrl(BaseCode key, String key1, String key2) {
        // Cursor paging: key1 is start_id rather than a page number, and key2 is page_size.
        key.putParam("start_id", key1);
        key.putParam("page_size", key2);
        key.setCallback("mine.message");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getNewMyHomePageInfoUrl(BaseCode key) {
        key.setCallback("mine.newmineIndex");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Manual car entry by names instead of catalogue ids: key1 is brand_name. vin, plate_numbers
     * and mileage are passed as strings.
     */
    public static String getAddOtherCarUrl(BaseCode key, String key1, String typename, String autoname, String pailiang, String vin, String platenumber, String mileage) {
        key.setCallback("auto.addnewauto");
        key.putParam("brand_name", key1);
        key.putParam("type_name", typename);
        key.putParam("auto_name", autoname);
        key.putParam("pailiang", pailiang);
        key.putParam("vin", vin);
        key.putParam("plate_numbers", platenumber);
        key.putParam("mileage", mileage);
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * lat and lng arrive as strings here, while getReserveTime takes doubles.
     */
    public static String getcannotusertimeUrl(BaseCode key, String lat, String lng) {
        key.putParam("lat", lat);
        key.putParam("lng", lng);
        key.setCallback("maintenance.disServiceTime");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * proid is sent as project along with the doubles for lat and lng.
     */
    public static String getReserveTime(BaseCode key, double lat, double lng, String proid) {
        key.putParam("lat", lat);
        key.putParam("lng", lng);
        key.putParam("project", proid);
        key.setCallback("mainten.ServiceTime");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String sendOrderToCompanyUrl(BaseCode key, String insId, String shopId) {
        // insId is sent as ins_id and shopId as shop_id.
        key.putParam("ins_id", insId);
        key.putParam("shop_id", shopId);
        key.setCallback("insure.addInsureOrder");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getInsuranceCompayListUrl(BaseCode key) {
        key.setCallback("insure.getinsureshop");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * All five values are strings and are passed as they are.
     */
    public static String UpInsuranceOrderUrl(BaseCode key, String insId, String autoId, String cityId, String startTime, String insGenre) {
        key.putParam("ins_id", insId);
        key.putParam("auto_id", autoId);
        key.putParam("city_id", cityId);
        key.putParam("start_time", startTime);
        key.putParam("ins_genre", insGenre);
        key.setCallback("insure.addInsurance");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getUserCarPermininfoUrl(BaseCode key, String autoId) {
        key.putParam("auto_id", autoId);
        key.setCallback("insure.getAuto");
        return UrlEncoderPass(key.getBaseCode());
    }

    /**
     * Permit upload map: the raw bytes sit straight under "image", not in a nested file-name map
     * as in paramUploaddrivingpermit. vin is sent as chejiahao and engine as fadongjihao.
     */
    public static Map<String, Object> UpUserCarPermitUrl(BaseCode key, String shopIds, String autoId, String buyDate, String vin, String engine, String realName, String cityId, String startTime, String insGenre, byte[] pEntity) {
        Map<String, Object> map = new HashMap<>();
        map.put("image", pEntity);
        key.putParam("auto_id", autoId);
        key.putParam("shop_ids", shopIds);
        key.putParam("buy_date", buyDate);
        key.putParam("chejiahao", vin);
        key.putParam("fadongjihao", engine);
        key.putParam("real_name", realName);
        key.putParam("city_id", cityId);
        key.putParam("start_time", startTime);
        key.putParam("ins_genre", insGenre);
        key.setCallback("insure.updateauto");
        map.put("key", key.getBaseCode());
        return map;
    }

    /**
     * method selects the cart operation, and autoId is sent as data.
     */
    public static String getUserShoppingCartUrl(BaseCode key, String method, String autoId) {
        key.putParam("method", method);
        key.putParam("data", autoId);
        key.setCallback("user.mycarts");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static String getShoppingCartCouponUrl(BaseCode key, int autoId, List<Integer> proid) {
        key.putParam("auto_id", autoId);
        // The whole list of project ids goes to putParam as one project value.
        key.putParam("project", proid);
        key.setCallback("mainten.takeproject");
        return UrlEncoderPass(key.getBaseCode());
    }

    public static Result getResult(JSONObject jis, int key) throws
            ForumException, JSONException {
        return Result.constructResult(jis, key);
    }

    public static String getMyCoupon(BaseCode key, int page, int pagesize) {
        // page and pagesize are passed through with no default page size.
        key.putParam("page", page);
        key.putParam("page_size", pagesize);
        key.setCallback("user.mycoupon");
        return UrlEncoderPass(key.getBaseCode());
    }
}
