/*
 * Static helpers that move the signed-in user's account between three places on PPApplication: its
 * in-memory fields, its string user config and the account rows kept by PPDbManager. Login results
 * go to the database and to config, and setPPApplication then copies them into the in-memory
 * fields, preferring a stored account row over config values. setUserAccount and the login
 * overloads end by calling setPPApplication so the fields match what was stored. Logout clears
 * config and fields, while other helpers open the login screen, report login state and pass car
 * data through to PPApplication under the class lock.
 */
package com.telralin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.MineBean;
import com.telralin.Bean.LoginResult;
import com.telralin.Bean.MyDetailInfo;
import com.telralin.Bean.PPDb;
import com.telralin.DB.PPDbManager;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.PPApplication;
import com.telralin.util.StringUtils;

import java.util.Iterator;
import java.util.List;

public class UserSet {



    /**
     * 删除车型
     *
     * @param carId
     */
    public static void deleteCar(int carId) {
        PPApplication.getInstance().deleteCar(carId);
    }

    public static MineBean getUserInfo() {
        return PPApplication.getInstance().getUserInfo();
    }

    public static void setUserInfo(MineBean mineBean) {
        PPApplication.getInstance().setUserInfo(mineBean);
    }

    public static void setPPApplication(PPApplication ppApplication, Context context) {
        // Runs only when config holds a non-empty token; otherwise the in-memory fields are left
        // as they are.
        if (!StringUtils.isEmpty(ppApplication.getUserConfig("token", ""))) {
            // The row is looked up by the current in-memory uid and the city id from config.
            PPDb account = ppApplication.getPPDbManager().getAccount(0,
                    String.valueOf(ppApplication.getUid()), ppApplication.getUserConfig("cityid"));

            int uid, cityid;
            String username, avatar, tel, token;
            // A row with a uid above 0 wins; otherwise every field comes from config, with 0
            // passed as the default when converting uid and cityid.
            if (null != account && account.getUid() > 0) {
                uid = account.getUid();
                username = account.getUsername();
                avatar = account.getAvatar();
                tel = account.getTel();
                cityid = account.getCityid();
                token = account.getToken();

            } else {
                uid = StringUtils.toInt(ppApplication.getUserConfig("uid"), 0);
                username = ppApplication.getUserConfig("username");
                avatar = ppApplication.getUserConfig("avatar");
                tel = ppApplication.getUserConfig("tel");
                cityid = StringUtils.toInt(ppApplication.getUserConfig("cityid"), 0);
                token = ppApplication.getUserConfig("token");
            }

            // These in-memory values are what the rest of the code reads, for example isLogin
            // checks the token set here.
            ppApplication.setUid(uid);
            ppApplication.setUsername(username);
            ppApplication.setAvatar(avatar);
            ppApplication.setCityid(cityid);
            ppApplication.setToken(token);
            ppApplication.setTel(tel);

        }
    }

    /**
     * 设置用户登录成功的后的账户信息
     *
     * @param result
     * @param ppApplication
     */
    public static void setUserAccount(PPDb result, PPApplication ppApplication, Context context) {
        // A null result changes nothing.
        if (null != result) {
            ppApplication.setUserConfig("uid", StringUtils.toString(result.getUid()));
            ppApplication.setUserConfig("username", result.getUsername());
            ppApplication.setUserConfig("avatar", result.getAvatar());
            ppApplication.setUserConfig("tel", result.getTel());
            int cityid;
            // A city id of 0 or below keeps the app's current city: result cityid 0 with an app
            // cityid of 350200 stores "350200".
            if (result.getCityid() > 0) {
                cityid = result.getCityid();
            } else {
                cityid = ppApplication.getCityid();
            }
            ppApplication.setUserConfig("cityid", StringUtils.toString(cityid));
            ppApplication.setUserConfig("token", result.getToken());
            ppApplication.setCityid(cityid);
            // Config is written first because setPPApplication reads the token from it and, when
            // no account row matches, every other field too.
            setPPApplication(ppApplication, context);
        }
    }

    /**
     * 设置用户登录成功的后的账户信息
     *
     * @param req
     * @param isLogin
     * @param result
     * @param ppApplication
     */
    public static void setUserConfig(int req, Boolean isLogin, LoginResult result,
                                     PPApplication ppApplication, Context context) {
        // Only a result carrying a token is stored.
        if (result != null && !StringUtils.isEmpty(result.token)) {
            PPDb db = new PPDb();
            // result.uid must be a decimal integer or parseInt throws NumberFormatException before
            // anything is saved.
            db.setUid(Integer.parseInt(result.uid));
            db.setTel(result.mobile);
            // The row takes the app's current city rather than one from the result.
            db.setCityid(ppApplication.getCityid());
            db.setToken(result.token);

            PPDbManager ppDbManager = ppApplication.getPPDbManager();
            PPDb ppdb = ppDbManager.getAccount(0, result.uid, StringUtils.toString(ppApplication.getCityid()));
            // Edits the existing row for this uid and city, or adds a new one when none is found.
            if (null != ppdb && ppdb.getUid() > 0) {
                ppDbManager.editAccount(Integer.parseInt(result.uid), ppApplication.getCityid(), db);
            } else {
                ppDbManager.addAccount(db);
            }

            // With isLogin false the account goes to the database only and config stays as it was.
            if (isLogin) {
                ppApplication.setUserConfig("uid", result.uid);
                ppApplication.setUserConfig("cityid", StringUtils.toString(ppApplication.getCityid()));
                ppApplication.setUserConfig("token", result.token);
                ppApplication.setUserConfig("tel", result.mobile);
            }
        }
        // Runs even when the result is null or has no token, refreshing the fields from whatever
        // config already holds.
        if (isLogin) {
            setPPApplication(ppApplication, context);
        }
    }

    /**
     * 设置用户登录成功的后的账户信息
     *
     * @param req
     * @param isLogin
     * @param result
     * @param ppApplication
     */
    public static void setUserConfig(int req, Boolean isLogin, MyDetailInfo result,
                                     PPApplication ppApplication, Context context) {
        // On login the result must be non-null; its profile fields are written to config, and the
        // avatar to the in-memory field too.
        if (isLogin) {
            ppApplication.setUserConfig("username", result.username);
            ppApplication.setUserConfig("userrealname", result.realname);
            ppApplication.setUserConfig("avatar", result.useravatar);
            ppApplication.setAvatar(result.useravatar);
            ppApplication.setUserConfig("tel", result.usermobile);
        }
        // If a stored account row exists, setPPApplication takes the avatar from it, replacing the
        // one set just above.
        if (isLogin) {
            setPPApplication(ppApplication, context);
        }
    }

    /**
     * 退出登录，重置所有session
     *
     * @param isLogout
     */
    public static void setUserConfig(Boolean isLogout) {
        PPApplication ppApplication = PPApplication.getInstance();
        // Relogin is reset to 0 here, which the overload taking an application does not do.
        ppApplication.setRelogin(0);
        setUserConfig(ppApplication, isLogout);
    }

    /**
     * Same reset for the given application, leaving its relogin flag as it is.
     */
    public static void setUserConfig(PPApplication ppApplication, boolean isLogout) {

        // With isLogout false the uid, token and profile entries survive; only the entries below
        // are cleared.
        if (isLogout) {
            ppApplication.setUserConfig("uid", "0");
            ppApplication.setUserConfig("username", "");
            ppApplication.setUserConfig("avatar", "");
            ppApplication.setUserConfig("token", "");
            ppApplication.setUserConfig("tel", "");
            ppApplication.setUid(0);
            ppApplication.setUsername("");
            ppApplication.setAvatar("");
            ppApplication.setToken("");
            ppApplication.setTel("");
        }

        // Cleared on every call: the forum user entries, the configured city (set to "0"), the
        // in-memory tel and the real name. The in-memory city id is left unchanged.
        ppApplication.setUserConfig("bbsuid", "0");
        ppApplication.setUserConfig("bbsuname", "");
        ppApplication.setUserConfig("cityid", "0");
        ppApplication.setTel("");
        ppApplication.setUserConfig("userrealname", "");
    }

    /**
     * Opens the login screen with the given "tp" extra, for a result under requestCode when
     * forResult is 1.
     */
    public static void jumpLogin(int tp, int requestCode, int forResult, Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("tp", tp);
        if (forResult == 1) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 是否已经登录
     *
     * @return
     */
    public static boolean isLogin() {
        // Logged in means the in-memory token is non-empty; that token is set by setPPApplication
        // and cleared on logout.
        return !StringUtils.isEmpty(PPApplication.getInstance().getToken());
    }

    /**
     * The car accessors lock on UserSet.class, so they run one at a time only against each other.
     */
    public static synchronized AutoBean getCurrentCar() {
        return PPApplication.getInstance().getCurrentCar();
    }

    public static synchronized void setCurrentCar(AutoBean autoBean) {
        PPApplication.getInstance().setCurrentCar(autoBean);
    }

    public static synchronized List<AutoBean> getCars() {
        return PPApplication.getInstance().getCars();
    }

    public static synchronized SparseArray<AutoBean> getCarsMap() {
        // Returns null rather than an empty map when there are no cars.
        SparseArray<AutoBean> carsMap = null;
        List<AutoBean> cars = PPApplication.getInstance().getCars();
        if (null != cars && cars.size() > 0) {
            carsMap = new SparseArray<>();
            Iterator<AutoBean> iterator = cars.iterator();
            // Keys each car by its id, so with duplicate ids the later car in the list wins.
            while (iterator.hasNext()) {
                AutoBean typeBean = iterator.next();
                if (typeBean == null) {
                    // Null entries are removed through the iterator from the list getCars
                    // returned, which avoids a ConcurrentModificationException while looping.
                    iterator.remove();
                    continue;
                }
                carsMap.put(typeBean.getId(), typeBean);
            }

        }
        return carsMap;
    }

    public static synchronized void setCars(List<AutoBean> list) {
        PPApplication.getInstance().setCars(list);
    }

    public static synchronized AutoBean getDefaultCar() {
        return PPApplication.getInstance().getDefaultCar();
    }

    public static synchronized void addCar(AutoBean car) {
        PPApplication.getInstance().addCar(car);
    }

    public static Boolean checkLogin(PPApplication app) {
        // True when the in-memory username is non-empty; unlike isLogin, the token is not checked.
        return !StringUtils.isEmpty(app.getUsername()) || !StringUtils.isEmpty(app.getUsername());
    }
    public static  int getCityId(String cityName) {
        // Maps three city names to ids and falls back to 350200, the same value as 厦门: "泉州" gives
        // 68, any unlisted name gives 350200, and a null name throws.
        return cityName.equals("厦门") ? 350200 : cityName.equals("漳州") ? 62 : cityName.equals("泉州") ? 68:  350200;
    }
}
