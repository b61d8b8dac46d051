/*
 * Opens the ShareSDK one-key share UI in dialog mode, with SSO disabled during authorization.
 * showShareInSetting shares a fixed promotion title, text, link and image. showDetailShare shares
 * content from the caller, fills blank values with the same defaults, and shortens the text. Both
 * pass silent, an optional platform and the result callback to OnekeyShare.
 */
package com.telralin.util;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.norbemex.R;

public class ShareUtil {

	public static void showShareInSetting(Context context, boolean silent, String platform,
			PlatformActionListener callback) {
		 String url= "http://www.app.example/#index-download";
		 String title= "悦行车,车主必备神器!";
		 String content = "一起用悦行，一起拿好礼!邀请好友们使用车主必备神器";
		 String webname = "http://www.app.example";
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.launcher, context.getString(R.string.app_name));
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setImageUrl("http://cdn.app.example/20141016/p_55e980d854dc.png");
		oks.setUrl(url);
		oks.setComment(title);
		oks.setSite(webname);
		oks.setSiteUrl(url);

		oks.setSilent(silent);
		// A null platform leaves OnekeyShare's platform unset.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		// 在自动授权时可以禁用SSO方式
		oks.disableSSOWhenAuthorize();

		// 快捷分享的操作结果通过callback回调
		oks.setCallback(callback);

		oks.show(context);

	}

	public static void showDetailShare(Context context, boolean silent,String title,String content,String imgUrl,String linkUrl, String platform,
			PlatformActionListener callback) {
		 if(StringUtils.isEmpty(title)){
			 title= "悦行车,车主必备神器!";

		 }
		if(StringUtils.isEmpty(content)){
			content = "一起用悦行，一起拿好礼!邀请好友们使用车主必备神器";
		}
		// Truncation runs on the text returned by StringUtils.filterHtml; for example 45
		// characters become the first 30 plus "...", 33 characters in all.
		content = StringUtils.filterHtml(content);
		if(content.length()>30){
			content = content.substring(0,30);
			content= content+"...";
		}
		// Only the link gets a default; it is used for the title URL, the share URL and the site
		// URL.
		if(StringUtils.isEmpty(linkUrl)){
			linkUrl=  "http://www.app.example/#index-download";
		}
		 String webname = "http://www.app.example";
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.launcher, context.getString(R.string.app_name));
		oks.setTitle(title);
		oks.setTitleUrl(linkUrl);
		oks.setText(content);
		// imgUrl has no default and is passed on as given, even when empty.
		oks.setImageUrl(imgUrl);
		oks.setUrl(linkUrl);
		oks.setComment(title);
		oks.setSite(webname);
		oks.setSiteUrl(linkUrl);

		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		// 在自动授权时可以禁用SSO方式
		oks.disableSSOWhenAuthorize();

		// 快捷分享的操作结果通过callback回调
		oks.setCallback(callback);

		oks.show(context);

	}

}
