package com.telralin.UI.home;

import android.widget.TextView;

/**
 * 保险公司Holder
 */
class InsurceCompanyHolder {
	/**
	 * 保险公司名字
	 */
	public TextView companyname;

}
