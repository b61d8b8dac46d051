/*
 * Parses a card coupon detail response. errCode decides between reading only the error text and
 * reading the "info" object: its "item" fills the coupon fields and the "card" list, and its
 * "shop" fills shops and shopcount. Callers from outside the package build it through
 * constructCardCouponDetailResult, since the JSON constructor is package-private. Any
 * JSONException (missing errCode, item, shop or rows) is printed and swallowed, so the object can
 * be partly filled: fields read before the failure keep their values and later ones keep their
 * defaults.
 */
package com.telralin.Bean.home;

import com.telralin.Bean.mine.CardShop;
import com.telralin.exception.ForumException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券详情
 *
 */
public class CardCouponDetailResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * key=msg
	 */
	private String msg;

	/**
	 * key=errCode 错误号
	 */
	private int errCode;

	/**
	 * key=errMessage 错误信息
	 */
	private String errMessage;
	/**
	 * key=relogin 重登录
	 */
	private int relogin;

	/**
	 * Stays null on an error response, on a null "info", or when a JSONException happens before
	 * the shop rows are read.
	 */
	private List<CardShop> shops;

	/**
	 * key=title 标题
	 */
	private String title;
	public int card_category_id;

	/**
	 * key=id 优惠券id
	 */
	private int id;

	/**
	 * key=price 现价
	 */
	public String price;

	/**
	 * key=sales 已售
	 */
	private int sales;

	/**
	 * key=img 图片
	 */
	private String img;

	/**
	 * key=score_good 分数
	 */
	private int score_good;

	/**
	 * key=score_bad 分数
	 */
	private int score_bad;

	/**
	 * key=is_collection 是否已经收藏
	 */
	private int is_collection;

	/**
	 * key=start_time 活动开始时间
	 */
	private String start_time;

	/**
	 * key=end_time 活动结束时间
	 */
	private String end_time;

	/**
	 * key=use_start_time 使用开始时间
	 */
	private String use_start_time;

	/**
	 * Copied as a plain string from the item's "server_time"; nothing here parses or compares it.
	 */
	public String server_time;

	/**
	 * key=use_end_time 使用结束时间
	 */
	private String use_end_time;

	public String share_url;

	/**
	 * Starts empty and init only appends to it, so getCards returns a list unless setCards was
	 * given null.
	 */
	private ArrayList<Card> cards = new ArrayList<Card>();

	/**
	 * A non-static inner class, so each Card needs an enclosing CardCouponDetailResult, which init
	 * supplies.
	 */
	public class Card {

		public String name;
		public String bg_color;

		/**
		 * A null info leaves name and bg_color null; absent keys give empty strings.
		 */
		public Card(JSONObject info) {

			if (info != null) {
				name = info.optString("name");
				bg_color = info.optString("bg_color");
			}
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getBg_color() {
			return bg_color;
		}

		public void setBg_color(String bg_color) {
			this.bg_color = bg_color;
		}

	}

	/**
	 * key=introduction 活动描述
	 */
	private String introduction;

	/**
	 * key=special 平台说明
	 */
	private String special;

	/**
	 * key=desc_html 网页内容
	 */
	private String desc_html;

	/**
	 * key=count 门店数量
	 */
	private int shopcount;

	/**
	 * key=type 类型
	 */
	private int type;

	/**
	 * key=dx_type 标识
	 */
	private int dx_type;


	/**
	 * Read from "real_price" and exposed through getRealprice/setRealprice, not through accessors
	 * named after the field.
	 */
	private String real_price;
	private String zheko;

	public int item_stock;
	public int is_pay;

	public String more_info;
	public String service_detail;

	/**
	 * Leaves every field at its default: cards empty, shops null and numbers 0.
	 */
	public CardCouponDetailResult() {}

	/**
	 * Package-private; code outside this package uses constructCardCouponDetailResult.
	 */
	CardCouponDetailResult(JSONObject result) throws ForumException {
		this.init(result);
	}

	private void init(JSONObject result) throws ForumException {
		try {
			if (result != null) {
				// getInt throws if errCode is absent or not numeric. Nothing has been set at that
				// point, so the catch leaves the whole object at its defaults.
				errCode = result.getInt("errCode");
				// relogin is read for both success and error responses.
				setRelogin(result.optInt("relogin"));
				// Any nonzero code, for example errCode 5, reads only errMessage and parses no
				// item or shop data. getString throws if errMessage is missing, and the catch
				// swallows that.
				if (errCode != 0) {
					errMessage = result.getString("errMessage");
				} else {
					// A null or absent "info" ends parsing early: errCode is 0, shops is still
					// null and cards is empty.
					if (result.isNull("info"))
						return;
					JSONObject ob = result.getJSONObject("info");
					// getJSONObject throws when "item" is missing, so none of the coupon fields
					// are set in that case.
					JSONObject object = ob.getJSONObject("item");
					item_stock = object.optInt("item_stock");
					is_pay = object.optInt("is_pay");
					real_price=object.optString("real_price");
					title = object.optString("title");
					date = object.optString("date");
					price = object.optString("price");
					img = object.optString("img");
					
					use_time = object.optString("use_time");
					start_time = object.optString("start_time");
					end_time = object.optString("end_time");
					use_start_time = object.optString("use_start_time");
					use_end_time = object.optString("use_end_time");
					server_time = object.optString("server_time");
					introduction = object.optString("introduction");
					special = object.optString("special");
					service_detail=object.optString("service_detail");
					desc_html = object.optString("desc_html");

					msg = object.optString("msg");
					id = object.optInt("id");
					type = object.optInt("type");

					dx_type = object.optInt("dx_type");
					card_category_id = object.optInt("card_category_id");
					sales = object.optInt("sales");
					score_good = object.optInt("score_good");
					score_bad = object.optInt("score_bad");
					is_collection = object.optInt("is_collection");
					brand_name= object.optString("brand_name");
					zheko=object.optString("zheko");
					more_info=object.optString("more_info");
				    share_url=object.optString("share_url");
					// optJSONArray returns null for a missing or non-array "card", and the loop
					// condition treats that as zero entries. Non-object entries are skipped.
					JSONArray sub = object.optJSONArray("card");
					for (int i = 0; sub != null && i < sub.length(); i++) {
						JSONObject info = sub.optJSONObject(i);
						if (info != null) {
							Card card = new Card(info);
							cards.add(card);
						}
					}

					// The shop section is read after every item field, so a missing "shop" or
					// "rows" keeps the item data but leaves shops null.
					JSONObject job = ob.getJSONObject("shop");
					JSONArray infos = job.getJSONArray("rows");
					// shopcount comes from the server's "count" and is not checked against rows.
					// For example, count 12 with 3 rows gives shopcount 12 and three shops.
					shopcount = job.optInt("count");

					// Presized to the row count. getJSONObject throws on a non-object row, which
					// ends the loop; the rows added so far stay in shops.
					shops = new ArrayList<CardShop>(infos.length());
					for (int i = 0; i < infos.length(); i++) {
						shops.add(new CardShop(infos.getJSONObject(i)));
					}
				}
			}
		} catch (JSONException e) {
			// Parse errors are only printed and the constructor returns normally, so callers must
			// check errCode and null fields instead of expecting an exception.
			e.printStackTrace();
		}
	}

	/**
	 * A null result gives an object with all defaults and errCode 0.
	 */
	public static CardCouponDetailResult constructCardCouponDetailResult(JSONObject result) throws ForumException {
		CardCouponDetailResult cardDetailResult = new CardCouponDetailResult(result);
		return cardDetailResult;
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

	public List<CardShop> getShops() {
		return shops;
	}

	public void setShops(List<CardShop> shops) {
		this.shops = shops;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getSales() {
		return sales;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getScore_good() {
		return score_good;
	}

	public void setScore_good(int score_good) {
		this.score_good = score_good;
	}

	public int getScore_bad() {
		return score_bad;
	}

	public void setScore_bad(int score_bad) {
		this.score_bad = score_bad;
	}

	public int getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(int is_collection) {
		this.is_collection = is_collection;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getUse_start_time() {
		return use_start_time;
	}

	public void setUse_start_time(String use_start_time) {
		this.use_start_time = use_start_time;
	}

	public String getUse_end_time() {
		return use_end_time;
	}

	public void setUse_end_time(String use_end_time) {
		this.use_end_time = use_end_time;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getDesc_html() {
		return desc_html;
	}

	public void setDesc_html(String desc_html) {
		this.desc_html = desc_html;
	}

	public int getShopcount() {
		return shopcount;
	}

	public void setShopcount(int shopcount) {
		this.shopcount = shopcount;
	}

	/**
	 * Returns the live list, so changes made by the caller affect this object.
	 */
	public ArrayList<Card> getCards() {
		return cards;
	}

	public void setCards(ArrayList<Card> cards) {
		this.cards = cards;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDx_type() {
		return dx_type;
	}

	public void setDx_type(int dx_type) {
		this.dx_type = dx_type;
	}



	/**
	 * msg comes from the item object, not from the top level of the response.
	 */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	private String brand_name;
	private String use_time;
	private String date;

	public String getUse_time() {
		return use_time;
	}

	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}

	/**
	 * Prints most fields; unset string fields appear as "null".
	 */
	@Override
	public String toString() {
		return "CardCouponDetailResult [errCode=" + errCode + ", errMessage=" + errMessage + ", relogin=" + relogin
				+ ", shops=" + shops + ", title=" + title + ", id=" + id + ", price=" + price + ",realprice=" + real_price
				+ ", sales=" + sales + ", img=" + img
				+ ", score_good=" + score_good + ", score_bad=" + score_bad + ", is_collection=" + is_collection
				+ ", start_time=" + start_time + ", end_time=" + end_time + ", use_start_time=" + use_start_time
				+ ", use_end_time=" + use_end_time + ", introduction=" + introduction + ", special=" + special
				+ ", desc_html=" + desc_html + ", shopcount=" + shopcount + ", type=" + type + ", dx_type=" + dx_type
				+ ", msg=" + msg + ", brand_name=" + brand_name + ", use_time=" + use_time + ", date=" + date
				+ ", cards=" + cards + "]";
	}

	public String getRealprice() {
		return real_price;
	}

	public void setRealprice(String realprice) {
		this.real_price = realprice;
	}

	public String getZheko() {
		return zheko;
	}

	public void setZheko(String zheko) {
		this.zheko = zheko;
	}

	public String getServer_time() {
		return server_time;
	}

	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}

	public int getCard_category_id() {
		return card_category_id;
	}

	public void setCard_category_id(int card_category_id) {
		this.card_category_id = card_category_id;
	}

	public int getItem_stock() {
		return item_stock;
	}

	public void setItem_stock(int item_stock) {
		this.item_stock = item_stock;
	}

	public int getIs_pay() {
		return is_pay;
	}

	public void setIs_pay(int is_pay) {
		this.is_pay = is_pay;
	}

	public String getMore_info() {
		return more_info;
	}

	public void setMore_info(String more_info) {
		this.more_info = more_info;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getService_detail() {
		return service_detail;
	}

	public void setService_detail(String service_detail) {
		this.service_detail = service_detail;
	}

}
