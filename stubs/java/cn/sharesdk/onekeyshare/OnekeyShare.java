// Stand-in for ShareSDK's OnekeyShare (a share service): setters keep the share content; show()
// shares to the platform set, or first lets the user pick one from a list. No platform's app is
// installed here, so every share ends on the main thread in the callback's onError. Each share is
// kept in memory ("<platform>|<title>|<text>|<url>|<image url>" in SHARED) and sent nowhere.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    private static final int ACTION_SHARE = 9;
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME};

    public static final List<String> SHARED = Collections.synchronizedList(new ArrayList<String>());

    /**
     * setNotification, setTitleUrl, setComment, setSite, setSiteUrl, setSilent, setDialogMode and
     * disableSSOWhenAuthorize only store their values, and nothing in this stub reads them, so
     * they change neither the dialog nor the record in SHARED. The ShareSDK OnekeyShare uses them
     * while sharing; for example, silent sharing skips its edit page.
     */
    private int mNotificationIcon;
    private String mNotificationTitle;
    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mImageUrl;
    private String mUrl;
    private String mComment;
    private String mSite;
    private String mSiteUrl;
    private boolean mSilent;
    private String mPlatform;
    private boolean mDialogMode;
    private boolean mSsoDisabled;
    private PlatformActionListener mCallback;

    public void setNotification(int icon, String title) {
        mNotificationIcon = icon;
        mNotificationTitle = title;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public void setSite(String site) {
        mSite = site;
    }

    public void setSiteUrl(String siteUrl) {
        mSiteUrl = siteUrl;
    }

    public void setSilent(boolean silent) {
        mSilent = silent;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setDialogMode() {
        mDialogMode = true;
    }

    public void disableSSOWhenAuthorize() {
        mSsoDisabled = true;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        if (mPlatform != null) {
            share(mPlatform);
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(PLATFORMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(PLATFORMS[which]);
                    }
                })
                .show();
    }

    private void share(String name) {
        SHARED.add(name + "|" + mTitle + "|" + mText + "|" + mUrl + "|" + mImageUrl);
        final Platform platform = platformOf(name);
        final PlatformActionListener callback = mCallback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(platform, ACTION_SHARE,
                        new IllegalStateException("the app of " + platform.getName() + " is not installed"));
            }
        });
    }

    private static Platform platformOf(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        }
        return new Platform(name) {
        };
    }
}
