/*
 * Turns a confirm-service JSON reply into a flat bean of error fields, a status and one item's
 * details. The JSON constructor and the static factory both run init. init reads errCode and
 * relogin first and stops early on a nonzero errCode, so only successful replies fill status and
 * the item fields. Parse failures surface as ForumException carrying the JSON text, and the
 * setters let callers change any field afterwards.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import org.json.JSONException;
import org.json.JSONObject;

public class ComfirmServiceResult {
  
    /**
     * Zero means success; any other value makes init keep only errMessage and relogin.
     */
    private int errCode;
    private String errMessage;
    
    /**
     * init never fills result or resultid; they change only through their setters.
     */
    private int result;
    private int resultid;
    private int status;
    private int relogin;
    
    private int  item_id;
    private String item_title;
    private int  item_stock;
    private String  item_price;
    private int  max_buy_num;
  
    /**
     * Leaves every int at 0 and every String at null.
     */
    public ComfirmServiceResult() {

    }
    
    /** 
     * @param json 数据json
     * @throws ForumException 
     */
    public ComfirmServiceResult(JSONObject json) throws ForumException {
        init(json);
    }
    
    /**
     * A null json is skipped without error, leaving all fields at their defaults.
     */
    private void init(JSONObject json) throws ForumException {

        try {

            if (json != null) {
                this.errCode = json.optInt("errCode");
                // Read before the errCode check so it is kept on error replies too.
                this.relogin=json.optInt("relogin");
                // Example: {"errCode":3,"errMessage":"x","relogin":1} gives errCode 3, errMessage
                // "x" and relogin 1, with status 0 and item_title null.
                if(this.errCode!=0){  //错误返回错误信息
                    this.errMessage=json.optString("errMessage","");
                    return;
                }
                
                // getJSONObject throws JSONException when info or item is missing or is not an
                // object, and the catch below wraps that exception.
                JSONObject o=json.getJSONObject("info");
                this.status=o.optInt("status",0);
                JSONObject itemobject=o.getJSONObject("item");
                
                if(itemobject!=null){
                    // For absent keys optInt yields 0 and optString the given empty default, so a
                    // partial item still parses.
                    this.item_id=itemobject.optInt("item_id");
                    this.item_title=itemobject.optString("item_title","");
                    this.item_stock=itemobject.optInt("item_stock");
                    this.item_price=itemobject.optString("item_price","");
                    this.max_buy_num=itemobject.optInt("max_buy_num");
                }

            }

        } catch (JSONException e) {
           // Appends the full JSON text to the message and keeps the JSONException as its cause;
           // json is non-null here because only the guarded block can throw.
           throw new ForumException(e.getMessage() + (":") + json.toString(), e);
        }
    }

    /**
     * 解析确认服务结果
     * @param json
     * @return
     * @throws ForumException 
     */
    public static ComfirmServiceResult constructComfirmServiceResult(JSONObject json) throws ForumException {
    	ComfirmServiceResult result = new ComfirmServiceResult(json);
        return result;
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
    
    

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResultid() {
        return resultid;
    }

    public void setResultid(int resultid) {
        this.resultid = resultid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRelogin() {
        return relogin;
    }

    public void setRelogin(int relogin) {
        this.relogin = relogin;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public int getItem_stock() {
        return item_stock;
    }

    public void setItem_stock(int item_stock) {
        this.item_stock = item_stock;
    }

    public String getItem_price() {
        return item_price;
    }

    public void setItem_price(String item_price) {
        this.item_price = item_price;
    }

    public int getMax_buy_num() {
        return max_buy_num;
    }

    public void setMax_buy_num(int max_buy_num) {
        this.max_buy_num = max_buy_num;
    }

    @Override
    public String toString() {
        return "ComfirmServiceResult [errCode=" + errCode + ", errMessage="
                + errMessage + ", result=" + result + ", resultid=" + resultid
                + ", status=" + status + ", relogin=" + relogin + ", item_id="
                + item_id + ", item_title=" + item_title + ", item_stock="
                + item_stock + ", item_price=" + item_price
                + ", max_buy_num=" + max_buy_num + "]";
    }


}
