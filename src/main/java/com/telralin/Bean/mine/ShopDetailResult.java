/*
 * Parses a shop detail response into error fields, the shop, its items, and its comments with
 * their total. init requires errCode. A nonzero value reads errMessage, while 0 with a non-null
 * info reads shop, item and comment in that order. Any JSONException is printed and swallowed, so
 * the object is still returned with whatever was set before the failure. For example, a missing
 * "item" array leaves cardShop set but carditems and shopComments null.
 */
package com.telralin.Bean.mine;

import com.telralin.exception.ForumException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int errCode;
	private String errMessage;
	private int relogin;

	private CardShop cardShop;
	private List<CardItem> carditems;

	private List<ShopComment> shopComments;

	private int commentCount;

	public ShopDetailResult() {
	}

	/**
	 * Package-private, so code outside the package gets instances from constructShopDetailResult
	 * or from the no-argument constructor and setters.
	 */
	ShopDetailResult(JSONObject jsonObject) throws ForumException {
		init(jsonObject);
	}

	private void init(JSONObject jsonObject) throws ForumException {
		if (jsonObject == null) {
			return;
		}
		try {
			// getInt throws if errCode is absent, which ends parsing with every field at its
			// default.
			errCode = jsonObject.getInt("errCode");
			this.setRelogin(jsonObject.optInt("relogin"));
			if (errCode != 0) {
				errMessage = jsonObject.getString("errMessage");
			} else {
				if (!jsonObject.isNull("info")) {
					JSONObject jo = jsonObject.getJSONObject("info");
					// shop, item and comment are all required under info. The getJSONObject and
					// getJSONArray calls throw rather than return null, so a missing one stops
					// parsing at that point.
					JSONObject obShop = jo.getJSONObject("shop");
					this.cardShop = new CardShop(obShop);
					JSONArray jarray = jo.getJSONArray("item");
					this.carditems = new ArrayList<CardItem>(jarray.length());
					for (int i = 0; i < jarray.length(); i++) {
						this.carditems.add(new CardItem(jarray.getJSONObject(i)));
					}

					// 评论
					JSONObject obcomment = jo.getJSONObject("comment");
					if (obcomment != null) {
						// commentCount comes from the comment object's count and defaults to 0. It
						// does not depend on how many rows are listed.
						this.commentCount = obcomment.optInt("count");
						JSONArray jarray_comment = obcomment
								.getJSONArray("rows");
						if (jarray_comment != null) {
							this.shopComments = new ArrayList<ShopComment>(
									jarray_comment.length());
							for (int i = 0; i < jarray_comment.length(); i++) {
								this.shopComments
										.add(new ShopComment(jarray_comment
												.getJSONObject(i)));
							}
						}
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static ShopDetailResult constructShopDetailResult(
			JSONObject jsonObject) throws ForumException {

		ShopDetailResult shopDetailResult = new ShopDetailResult(jsonObject);

		return shopDetailResult;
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

	public CardShop getCardShop() {
		return cardShop;
	}

	public void setCardShop(CardShop cardShop) {
		this.cardShop = cardShop;
	}

	public List<CardItem> getCarditems() {
		return carditems;
	}

	public void setCarditems(List<CardItem> carditems) {
		this.carditems = carditems;
	}

	public List<ShopComment> getShopComments() {
		return shopComments;
	}

	public void setShopComments(List<ShopComment> shopComments) {
		this.shopComments = shopComments;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	@Override
	public String toString() {
		return "ShopDetailResult [errCode=" + errCode + ", errMessage="
				+ errMessage + ", relogin=" + relogin + ", cardShop="
				+ cardShop + ", carditems=" + carditems + ", shopComments="
				+ shopComments + ", commentCount=" + commentCount + "]";
	}

}
