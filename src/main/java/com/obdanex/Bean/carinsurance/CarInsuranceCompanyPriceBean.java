/*
 * Holds one insurance company's listing, copied from a JSON object's "id", "logo", "shop_name",
 * "libao" and "tel" keys. A null object leaves every field null. An absent key gives an empty
 * string through optString.
 */
package com.obdanex.Bean.carinsurance;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

public class CarInsuranceCompanyPriceBean {
	public String companyid;
	public String companyicon;
	public String companyname;
	public String companydetail;
	public String companyphone;
	public CarInsuranceCompanyPriceBean(JSONObject json) throws ForumException{
		init(json);
	}
	private void init(JSONObject json)throws ForumException {
		if(json!=null){
			companyid = json.optString("id");
			companyicon = json.optString("logo");
			companyname = json.optString("shop_name");
			companydetail = json.optString("libao");
			companyphone = json.optString("tel");
		}
		
	}
}
