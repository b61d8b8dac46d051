package com.norbemex.sdk.umeng.share;

import android.content.Context;

import com.telralin.util.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Shares a title, text, link and image through ShareSDK's OnekeyShare: open() lets the user pick
 * the platform, share(name) goes to the named one. The ShareListener hears how it ended; by
 * default it shows a toast.
 */
public class MobShareSDK {

    private final Context mContext;
    private String mTitle;
    private String mContent;
    private String mShareUrl;
    private String mImageUrl;
    /**
     * An anonymous subclass with no overrides, so every outcome shows its toast.
     */
    private ShareListener mListener = new ShareListener() {
    };

    public MobShareSDK(Context context) {
        mContext = context;
    }

    public MobShareSDK setTitle(String title) {
        mTitle = title;
        return this;
    }

    public MobShareSDK setContent(String content) {
        mContent = content;
        return this;
    }

    public MobShareSDK setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
        return this;
    }

    public MobShareSDK setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    /**
     * A null listener keeps the default one.
     */
    public MobShareSDK setListener(ShareListener listener) {
        if (listener != null) {
            mListener = listener;
        }
        return this;
    }

    /**
     * Shows the platform list; the share goes to the platform picked.
     */
    public MobShareSDK open() {
        newOnekeyShare().show(mContext);
        return this;
    }

    /**
     * @param platform the platform's NAME, e.g. Wechat.NAME
     */
    public void share(String platform) {
        OnekeyShare oks = newOnekeyShare();
        // The platform is fixed, so no platform list is shown.
        oks.setPlatform(platform);
        oks.setSilent(true);
        oks.show(mContext);
    }

    /**
     * Each share builds a new OnekeyShare from the current fields, so setters only affect later
     * shares.
     */
    private OnekeyShare newOnekeyShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(mTitle);
        // The share URL also serves as the title link and the site link.
        oks.setTitleUrl(mShareUrl);
        oks.setText(mContent);
        oks.setImageUrl(mImageUrl);
        oks.setUrl(mShareUrl);
        oks.setSiteUrl(mShareUrl);
        oks.setCallback(mListener);
        return oks;
    }

    /**
     * How a share ended: onSuccess, onFailure or onCancel, each showing a toast unless overridden.
     */
    public abstract static class ShareListener implements PlatformActionListener {

        /**
         * These three are final, so subclasses override only onSuccess, onFailure and onCancel.
         * The action code and the result map are dropped.
         */
        @Override
        public final void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            onSuccess(platform);
        }

        @Override
        public final void onError(Platform platform, int action, Throwable throwable) {
            onFailure(platform, throwable);
        }

        @Override
        public final void onCancel(Platform platform, int action) {
            // This resolves to the one-argument overload, not to itself.
            onCancel(platform);
        }

        public void onSuccess(Platform platform) {
            ToastUtil.showToast("分享成功");
        }

        public void onFailure(Platform platform, Throwable throwable) {
            ToastUtil.showToast("分享失败");
        }

        public void onCancel(Platform platform) {
            ToastUtil.showToast("已取消分享");
        }
    }
}
