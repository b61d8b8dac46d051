/*
 * Shows the settings screen: how much local storage the app uses, the installed version, and a
 * button that logs in or out depending on UserSet.isLogin(). Tapping the cache row deletes files
 * on a background thread, and a Handler brings the result back to the main thread. Tapping the
 * version row asks UmengUpdateAgent for an update and reports the answer through a listener. Two
 * boolean flags block repeat taps while either job runs, and each flag is cleared by its own
 * runnable, posted through PPApplication two seconds after the result arrives.
 */
package com.telralin.UI.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.AppManager;
import com.norbemex.app.AppStart;
import com.norbemex.app.api.UserAPI;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.library.utils.StorageUtils;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.PPApplication;
import com.telralin.common.UIHelper;
import com.telralin.common.UserSet;
import com.telralin.util.FileUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

@SuppressLint("HandlerLeak")
public class MineSettingActivity extends BaseActivity implements View.OnClickListener{

    private TextView bar_back;

    private TextView mine_setting_cache;

    private Button btnLoginOrOut;

    /**
     * Guards against repeated taps: each flag is set true when its job starts and is reset only by
     * the matching runnable below, never directly by the result handlers.
     */
    private boolean isCheckingUpdate = false;
    private boolean isClearingCash = false;

    /**
     * Posted with a 2000 ms delay once an update status arrives. Any pending copy is removed
     * first, so only one reset waits at a time, and onDestroy removes it so it does not run after
     * the screen closes.
     */
    private Runnable checkUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            isCheckingUpdate = false;
        }
    };

    /**
     * Uses the same remove-then-post pattern, posted from the cache-clearing Handler after either
     * success or failure.
     */
    private Runnable clearCashRunnable = new Runnable() {
        @Override
        public void run() {
            isClearingCash = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mine_setting);
        // initView must run first, because initData writes into mine_setting_cache, which initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        getTitleBar().setTitle("设置");
        getTitleBar().setDisplayHomeAsUp(true);

        mine_setting_cache = (TextView) findViewById(R.id.mine_setting_cache);

        findViewById(R.id.mine_setting_cache_ll).setOnClickListener(this);
        findViewById(R.id.mine_setting_version_ll).setOnClickListener(this);
        btnLoginOrOut = (Button) findViewById(R.id.mine_setting_out);
        btnLoginOrOut.setOnClickListener(this);
    }


    /**
     * The button label is refreshed on every start rather than once in onCreate, so coming back
     * from the login screen shows the current login state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (UserSet.isLogin()){
            btnLoginOrOut.setText("退出登录");
        } else{
            btnLoginOrOut.setText("登录");
        }
    }

    /**
     * Adds up the bytes in the files dir, the cache dir and the image cache dir, but only when the
     * image cache dir is non-null; otherwise the label stays "0KB". A total of 0 also keeps "0KB",
     * and any positive total is formatted by FileUtils.formatFileSize.
     */
    private void initData() {
        long catchSize = 0;
        String sizeStr = "0KB";

        File filesDir = this.getFilesDir();
        File cacheDir = this.getCacheDir();
        File imageCacheDir = applicationCtx.getImgCacheDir();
        if(imageCacheDir!=null) {
            catchSize += FileUtils.getDirSize(filesDir);
            catchSize += FileUtils.getDirSize(cacheDir);
            catchSize += FileUtils.getDirSize(imageCacheDir);
        }
        if (catchSize > 0) {
            sizeStr = FileUtils.formatFileSize(catchSize);
        }
        mine_setting_cache.setText(sizeStr);

        try {
            // The version is read from the "com.norbemex" package name, not from getPackageName(); if
            // no such package is installed the version label is left unchanged.
            PackageInfo pi = getPackageManager().getPackageInfo("com.norbemex", 0);
            TextView groupVersion = (TextView) findViewById(R.id.mine_setting_version);
            groupVersion.setText(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_setting_cache_ll: {
                // A tap while isClearingCash is true is dropped. The flag is set before the
                // background work starts, so a second tap during deletion does nothing.
                if (isClearingCash) {
                    return;
                }
                isClearingCash = true;
                onEvent("clear_cache");
                clearAppCache(MineSettingActivity.this);
            }
            break;
            case R.id.mine_setting_version_ll: {
                if (isCheckingUpdate) {
                    return;
                }
                // The flag stays true until the listener below receives a status and its reset
                // runnable fires 2 seconds later.
                isCheckingUpdate = true;
                onEvent("330_PROFILE_SETTING_VERSION");
                // Allows the check on any network, not only Wi-Fi, and turns off the SDK's own
                // popup so the listener below decides what to show.
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.update(this);
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        // Status 0 opens the SDK's update dialog with the returned response,
                        // statuses 1 to 3 each show a toast, and any other status shows nothing.
                        // Every status still schedules the flag reset.
                        switch (updateStatus) {
                            case 0:
                                UmengUpdateAgent.showUpdateDialog(MineSettingActivity.this, updateInfo);
                                break;
                            case 1:
                                toast("当前已经是最新版本");
                                break;
                            case 2:
                                toast("没有wifi连接， 只在wifi下更新");
                                break;
                            case 3:
                                toast("超时");
                                break;
                        }

                        PPApplication.removeCallbacks(checkUpdateRunnable);
                        PPApplication.postDelayed(checkUpdateRunnable, 2000);
                    }
                });
            }
            break;
            case R.id.mine_setting_out: {
                // A logged-in user gets a confirmation dialog. Only the positive button logs out;
                // the negative button has no listener, so cancelling changes nothing.
                if (UserSet.isLogin()){
                    AlertDialog alertDialog = new AlertDialog(MineSettingActivity.this);
                    alertDialog.setTitle("是否退出当前帐号？");
                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logout first calls UserAPI.logout with a null argument. It then
                            // removes WebView cookies and databases, home.dat in the application's
                            // files dir, and the children of five StorageUtils directories. Next
                            // it clears the login and user state. Last, it finishes every activity
                            // and launches AppStart, so the app starts again from its entry
                            // screen.
                            UserAPI.logout(null);
                            CookieSyncManager.createInstance(MineSettingActivity.this);
                            CookieSyncManager.getInstance().startSync();
                            CookieManager.getInstance().removeAllCookie();
                            deleteDatabase("webview.db");
                            deleteDatabase("webviewCache.db");
                            File file = new File(PPApplication.getInstance().getFilesDir(),"home.dat");
                            if (file.exists()) file.delete();
                            StorageUtils.deleteChildFiles(StorageUtils.getImageDir(),false);
                            StorageUtils.deleteChildFiles(StorageUtils.getCacheDir(), false);
                            StorageUtils.deleteChildFiles(StorageUtils.getFileDir(), false);
                            StorageUtils.deleteChildFiles(StorageUtils.getMusicDir(), false);
                            StorageUtils.deleteChildFiles(StorageUtils.getVideoDir(), false);
                            PPApplication.getInstance().clearLogin();
                            UserSet.setUserInfo(null);
                            UserSet.setUserConfig(true);
                            AppManager.getAppManager().finishAllActivity();
                            Intent intent = new Intent(MineSettingActivity.this,AppStart.class);
                            startActivity(intent);
                        }
                    });
                    alertDialog.setNegativeButton("取消",null);
                    alertDialog.show();

                }else{

                    // Otherwise the login screen opens for a result; onActivityResult closes this
                    // screen when RESULT_OK arrives with request code 200.
                    LoginActivity.startActivityForResult(this);
                }
            }
        }
    }

    /**
     * Runs clearAppCache() on a new thread and reports through a Handler built here on the calling
     * thread. That is the main thread when reached from onClick, so handleMessage may update
     * mine_setting_cache. A what of 1 means the deletion returned normally and -1 means it threw;
     * in both cases isClearingCash is reset 2 seconds later.
     */
    public void clearAppCache(Activity context) {
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mine_setting_cache.setText("0KB");
                        UIHelper.ToastMessage(MineSettingActivity.this, "缓存清除成功");
                        break;
                    case -1:
                        UIHelper.ToastMessage(MineSettingActivity.this, "缓存清除失败");
                }
                PPApplication.removeCallbacks(clearCashRunnable);
                PPApplication.postDelayed(clearCashRunnable, 2000);
            }
        };


        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    clearAppCache();
                    msg.what = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending flag resets, so neither runnable runs after the activity is destroyed.
        PPApplication.removeCallbacks(clearCashRunnable);
        PPApplication.removeCallbacks(checkUpdateRunnable);
    }

    /**
     * Deletes the WebView databases along with their SQLite -shm and -wal companion files, then
     * keyword.db and message.db, then empties the cache dir. Only when the image cache dir exists
     * are it and the external-storage folder named after the package also cleared. Any exception
     * here reaches the worker thread and is reported as a failure.
     */
    public void clearAppCache() {
        deleteDatabase("webview.db");
        deleteDatabase("webview.db-shm");
        deleteDatabase("webview.db-wal");
        deleteDatabase("webviewCache.db");
        deleteDatabase("webviewCache.db-shm");
        deleteDatabase("webviewCache.db-wal");
        deleteDatabase("keyword.db");
        deleteDatabase("message.db");

        clearCacheFolder(getCacheDir(), System.currentTimeMillis());

        File imageCacheDir = applicationCtx.getImgCacheDir();
        if(imageCacheDir!=null) {
            clearCacheFolder(imageCacheDir, System.currentTimeMillis());
            String cashPath = Environment.getExternalStorageDirectory().toString() + "/" + getPackageName();
            File filesDir = new File(cashPath);
            clearCacheFolder(filesDir, System.currentTimeMillis());
        }
    }

    /**
     * Walks the tree depth first: a subdirectory's contents are deleted before the subdirectory
     * itself is tried, because File.delete fails on a non-empty directory. It returns how many
     * files and directories it deleted. For example, a folder a holding x and y, all older than
     * curTime, counts x and y (2), then a (3). A null or non-directory argument returns 0, and an
     * exception ends the loop at that level with the count reached so far.
     */
    private int clearCacheFolder(File dir, long curTime) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                File[] children = dir.listFiles();
                for (File child : children) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    // curTime is fixed by the top-level call and passed down unchanged, so every
                    // level compares against the same moment.
                    if (child.lastModified() < curTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 200 passes RESULT_OK back to the caller and closes this
        // screen. That case falls through to default, which only breaks.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 200) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity directly, without calling super.onBackPressed().
        finish();
    }
}
