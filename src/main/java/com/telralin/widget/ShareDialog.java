/*
 * Shows a bottom sheet of share targets and hands the chosen platform to MobShareSDK. Callers get
 * an instance from build(activity) and chain setters before show(), because onCreate reads them.
 * The setters take either a ShareBean or a separate title, content, URL and image, plus the panel
 * title, the mode and the listeners. onCreate sizes the window once to the full width and the
 * laid-out content height, and the mode decides whether the copy-link entry or the QQ zone entry
 * is offered. Each tap dismisses the dialog, and dismissal runs destroy().
 */
package com.telralin.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norbemex.R;
import com.norbemex.app.bean.ShareBean;
import com.norbemex.app.ui.mine.MyDetectReportActivity;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.sdk.umeng.share.MobShareSDK;
import com.telralin.util.ToastUtil;

/**
 * 分享面板对话框
 */

public class ShareDialog extends Dialog implements View.OnClickListener {
	/** 弹出面板模式 */
	public enum SharePanelMode { 
		/** 弹出面板包含复制分享链接和三个分享按钮 */
		WITH_COPY,
		/** 弹出面板只有四个分享按钮 */
		NORMAL
	}
	/** 分享面板选择的平台回调 */
	public interface SharePanelPlatformListener {
		public void onPlatformChoose(String platform);
	}
	/**
	 * The activity is kept for the SDK and for the check on the activity type before the analytics
	 * event.
	 */
	private Activity mActivity; // Context
	/**
	 * When set, this bean takes priority over the four separate share fields in share().
	 */
	private ShareBean mShare; // 分享3合1的bean对象
	private String mShareTitle, mShareContent, mShareUrl, mShareImageUrl; // 分享内容
	private SharePanelMode mMode = SharePanelMode.NORMAL; // 面板模式
	private String mPanelTitle; // 弹出面板标题
	private MobShareSDK.ShareListener mListener; // 分享平台回调
	private SharePanelPlatformListener mPlatformListener;

	/**
	 * Private, so callers go through build(). Any dismissal, including a tap outside the dialog,
	 * runs destroy().
	 */
	private ShareDialog(Activity context) {
		super(context, R.style.AlertDialogStyle);
		this.mActivity = context;
		setCanceledOnTouchOutside(true);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				destroy();
			}
		});
	}

	public static final ShareDialog build(Activity context) {
		return new ShareDialog(context);
	}
	
	/**
	 * 对象已经销毁，释放资源
	 */
	public void destroy() {
		// Drops the share data, mode, panel title and share listener. mPlatformListener and
		// mActivity are left in place.
		mShare = null;
		mShareTitle	= null;
		mShareContent	= null;
		mShareUrl		= null;
		mShareImageUrl = null;
		mMode 		= null;
		mPanelTitle	= null;
		mListener	= null;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// start && set data

	public ShareDialog setShare(ShareBean share) {
		this.mShare = share;
		return this;
	}

	/**
	 * Resolves a string resource id and delegates to the String overload.
	 */
	public ShareDialog setPanelTitle(int title) {
		return setPanelTitle(getContext().getString(title));
	}
	
	public ShareDialog setPanelTitle(String title) {
		this.mPanelTitle = title;
		return this;
	}

	public ShareDialog setPanelMode(SharePanelMode panelMode) {
		this.mMode = panelMode;
		return this;
	}
	
	public ShareDialog setShareTitle(String shareTitle) {
		this.mShareTitle = shareTitle;
		return this;
	}

	public ShareDialog setShareTitle(int shareTitle) {
		this.mShareTitle = getContext().getString(shareTitle);
		return this;
	}
	
	public ShareDialog setShareContent(String shareContent) {
		this.mShareContent = shareContent;
		return this;
	}

	public ShareDialog setShareContent(int shareContent) {
		this.mShareContent = getContext().getString(shareContent);
		return this;
	}
	
	public ShareDialog setShareUrl(String url) {
		this.mShareUrl = url;
		return this;
	}
	
	public ShareDialog setShareImgUrl(String imgUrl) {
		this.mShareImageUrl = imgUrl;
		return this;
	}

	public ShareDialog setShareListener(MobShareSDK.ShareListener listener) {
		this.mListener = listener;
		return this;
	}
	
	public ShareDialog setSharePlatformListener(SharePanelPlatformListener l) {
		this.mPlatformListener = l;
		return this;
	}
	
	// end
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog_with_copy);
		// 等待 view 绘制完成获取高度，以修改对话框高度
		final View mRoot = findViewById(R.id.ll_share_dialog);
		// The content height is only known after layout, so the window is resized in a one-shot
		// layout listener.
		mRoot.getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				DisplayMetrics d = getContext().getResources().getDisplayMetrics();
				WindowManager.LayoutParams p = getWindow().getAttributes();
				p.width		= d.widthPixels;
				// The window spans the full screen width, takes the content's measured height and
				// is pinned to the bottom. It uses the input-method animation, so it slides in
				// like a keyboard.
				p.height	= mRoot.getHeight();
				p.gravity = Gravity.BOTTOM;
				Window window = getWindow();
				window.setWindowAnimations(android.R.style.Animation_InputMethod);
				window.setAttributes(p);
			}
		});
		// 标题文本
		TextView title	= (TextView) findViewById(R.id.tv_share_dialog_title);
		// An empty or unset title falls back to the choice_operation string.
		mPanelTitle	= TextUtils.isEmpty(mPanelTitle) 
					? getContext().getString(R.string.choice_operation) : mPanelTitle;
		title.setText(mPanelTitle);
		// 复制分享链接
		View copyLink	= findViewById(R.id.tv_share_dialog_copy);
		// QQ空间
		View qzone		= findViewById(R.id.tv_share_dialog_qzone);
		// 微信朋友圈
		findViewById(R.id.tv_share_dialog_friend).setOnClickListener(this);
		// 手机QQ
		findViewById(R.id.tv_share_dialog_qq).setOnClickListener(this);
		// 微信好友
		findViewById(R.id.tv_share_dialog_weixin).setOnClickListener(this);
		
		// 面板模式，默认 别的按钮都显示(NORMAL模式)
		switch (mMode) {
		// WITH_COPY swaps the QQ zone entry for copy-link, and NORMAL does the reverse. Only the
		// visible entry gets a click listener.
		case WITH_COPY: // 显示复制链接按钮
			copyLink.setVisibility(View.VISIBLE);
			copyLink.setOnClickListener(this);
			qzone.setVisibility(View.GONE);
			break;
		case NORMAL:
			qzone.setVisibility(View.VISIBLE);
			qzone.setOnClickListener(this);
			copyLink.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		// The label names the chosen target for the analytics event. It is reported only when the
		// dialog was opened from MyDetectReportActivity.
		String label = "朋友圈";
		switch (view.getId()) {
		case R.id.tv_share_dialog_copy:
			dismiss();
			// Copying uses mShareUrl alone, even when a ShareBean was given.
			SystemUtils.copyText(mShareUrl);
			ToastUtil.showToast(R.string.copy_success);
			break;
		case R.id.tv_share_dialog_friend:
			label = "朋友圈";
			dismiss();
			share(WechatMoments.NAME);
			break;
		case R.id.tv_share_dialog_qq:
			label = "手机QQ";
			dismiss();
			share(QQ.NAME);
			break;
		case R.id.tv_share_dialog_qzone:
			label = "QQ空间";
			dismiss();
			share(QZone.NAME);
			break;
		case R.id.tv_share_dialog_weixin:
			label = "微信";
			dismiss();
			share(Wechat.NAME);
			break;
		}

		if (mActivity instanceof MyDetectReportActivity) {
			UmengEventUtils.onEvent(mActivity, "330_CAR_INSPECTION_SHARE",
					label);
		}
	}
	
	private void share(String platform) {
		// The platform listener is told first, before the share request is built.
		if (mPlatformListener != null) {
			mPlatformListener.onPlatformChoose(platform);
		}
		MobShareSDK shareSDK = new MobShareSDK(mActivity);
		// When a ShareBean is set, these defaults remain as title and content only if the platform
		// matches none of the four branches. The separate-field branch replaces all four values.
		String title 	= "示例应用";
		String content = "示例应用";
		String icon 	= "";
		String url 	= "";
		if (mShare != null) {
			// Each platform reads its own title and content from the bean. WeChat friends and
			// moments both use the WeChat content.
			if (platform == WechatMoments.NAME) {
				title 	= mShare.getPy_title();
				content = mShare.getWx_content();
			} else if (platform == Wechat.NAME) {
				title 	= mShare.getWx_title();
				content = mShare.getWx_content();
			} else if (platform == QQ.NAME) {
				title 	= mShare.getQq_titile();
				content = mShare.getQq_content();
			} else if (platform == QZone.NAME) {
				title 	= mShare.getQzone_title();
				content = mShare.getQzone_content();
			}
			// Icon and URL come from the bean for every platform.
			icon 	= mShare.getShare_icon();
			url 	= mShare.getShare_url();
		} else {
			title 	= mShareTitle;
			content = mShareContent;
			icon 	= mShareImageUrl;
			url		= mShareUrl;
		}
		
		// Builds the request, sends it to the chosen platform and routes the results to mListener.
		shareSDK.setTitle(title)
		.setContent(content)
		.setImageUrl(icon)
		.setShareUrl(url)
		.setListener(mListener)
		.share(platform);
	}
}
