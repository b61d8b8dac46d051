/*
 * Holds app-wide state and is reached statically through getInstance. onCreate opens two private
 * SharedPreferences files, one for user settings and one for the login session, and builds the
 * account database manager, so every accessor here needs onCreate to have run first. Session
 * values such as token, uid, city and current car id survive restarts, while user info, cars, the
 * API address and device fields live only in memory. The car list and the current car are kept
 * linked: setCars, deleteCar and getCurrentCar make the current car point at an object from the
 * list.
 */
package com.telralin.UI;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norbemex.app.Constant;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.MineBean;
import com.norbemex.library.BaseApplication;
import com.norbemex.library.utils.StorageUtils;
import com.telralin.DB.PPDbManager;
import com.telralin.util.ApiClient;
import com.telralin.util.LocationResultCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The application: user configuration, the signed-in session (kept across restarts), the user's
 * cars, the account database and the location and navigation engines.
 */
public class PPApplication extends BaseApplication {

    public static final String userpaceurl = "http://www.carservice.example/maintenance/agreement";

    private static final String PREFS_CONFIG = "user_config";
    private static final String PREFS_SESSION = "session";

    public int ServiceThreadId = 5;

    private SharedPreferences mConfig;
    private SharedPreferences mSession;
    private PPDbManager mPPDbManager;
    /**
     * Backed by a WeakHashMap, so an activity that is destroyed and garbage-collected drops out
     * without being removed; adding the same activity twice keeps one entry.
     */
    private final Set<Activity> mActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    private String mURLs;
    private String mDeviceName;
    private String mSystemVersion;
    private int mRelogin;
    private MineBean mUserInfo;
    private List<AutoBean> mCars;
    private AutoBean mCurrentCar;
    private boolean mIsEngineInitSuccess;

    @Override
    public void onCreate() {
        super.onCreate();
        mConfig = getSharedPreferences(PREFS_CONFIG, MODE_PRIVATE);
        mSession = getSharedPreferences(PREFS_SESSION, MODE_PRIVATE);
        // Stays null until this runs, so getPPDbManager returns null before onCreate.
        mPPDbManager = new PPDbManager(this, "pp.db", "account");
        // Done here so StorageUtils has the package name before getImgCacheDir can be called.
        StorageUtils.initialize(getPackageName());
    }

    public static PPApplication getInstance() {
        // Casts the static mApplication from BaseApplication; this only works when this class is
        // the app's application class.
        return (PPApplication) mApplication;
    }

    @Override
    public void openOrCreateDatabase() {
        // Opens Constant.DATABASE_NAME in private mode and keeps the handle in mDatabase.
        mDatabase = openOrCreateDatabase(Constant.DATABASE_NAME, MODE_PRIVATE, null);
    }

    /**
     * Opens the app database (Constant.DATABASE_NAME) if it is not open yet.
     */
    public static void createDatabase() {
        getDefaultSqliteDatabase();
    }

    public PPDbManager getPPDbManager() {
        return mPPDbManager;
    }

    public File getImgCacheDir() {
        return StorageUtils.getImageDir();
    }

    public void addActivity(BaseActivity activity) {
        mActivities.add(activity);
    }

    // user config

    public String getUserConfig(String key) {
        // Gives null, not an empty string, for a key that was never set.
        return mConfig.getString(key, null);
    }

    public String getUserConfig(String key, String defValue) {
        return mConfig.getString(key, defValue);
    }

    public void setUserConfig(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        mConfig.edit().putString(key, value).apply();
    }

    public static String getNewhomecash(int cityid) {
        // Each city gets its own key: city 21 uses "newhomecash-21".
        return getInstance().getUserConfig("newhomecash-" + cityid);
    }

    public static void setNewhomecash(String cash, int cityid) {
        getInstance().setUserConfig("newhomecash-" + cityid, cash);
    }

    public static String getNewhomeserviceversion(int cityid) {
        return getInstance().getUserConfig("newhomeserviceversion-" + cityid);
    }

    public static String getNewhomemileupdatetime(int cityid) {
        return getInstance().getUserConfig("newhomemileupdatetime-" + cityid);
    }

    public static String getPushuserid() {
        return getInstance().getUserConfig("pushuserid");
    }

    public static void setPushuserid(String pushuserid) {
        getInstance().setUserConfig("pushuserid", pushuserid);
    }

    public static String getPushchanelid() {
        return getInstance().getUserConfig("pushchannelid");
    }

    public static void setPushchanelid(String pushchanelid) {
        getInstance().setUserConfig("pushchannelid", pushchanelid);
    }

    // session, kept across restarts

    public String getToken() {
        // Session getters fall back to "" or 0 when nothing is stored, never null.
        return mSession.getString("token", "");
    }

    public void setToken(String token) {
        mSession.edit().putString("token", token).apply();
    }

    public int getUid() {
        return mSession.getInt("uid", 0);
    }

    public void setUid(int uid) {
        mSession.edit().putInt("uid", uid).apply();
    }

    public String getUsername() {
        return mSession.getString("username", "");
    }

    public void setUsername(String username) {
        mSession.edit().putString("username", username).apply();
    }

    public String getTel() {
        return mSession.getString("tel", "");
    }

    public void setTel(String tel) {
        mSession.edit().putString("tel", tel).apply();
    }

    public void setAvatar(String avatar) {
        mSession.edit().putString("avatar", avatar).apply();
    }

    public int getCityid() {
        return mSession.getInt("cityid", 0);
    }

    public void setCityid(int cityid) {
        mSession.edit().putInt("cityid", cityid).apply();
    }

    public String getCityname() {
        return mSession.getString("cityname", "");
    }

    public void setCityname(String cityname) {
        mSession.edit().putString("cityname", cityname).apply();
    }

    /**
     * Ends the session: the account fields here and in the user config, the user info and the
     * cars.
     */
    public void clearLogin() {
        // Clears both copies of the account fields: the session file and the same-named keys in
        // the user config, where uid is written as the string "0".
        setToken("");
        setUid(0);
        setUsername("");
        setTel("");
        setAvatar("");
        setUserConfig("token", "");
        setUserConfig("uid", "0");
        setUserConfig("username", "");
        setUserConfig("tel", "");
        setUserConfig("avatar", "");
        mUserInfo = null;
        mCars = null;
        // This also stores current_car_id 0, so getCurrentCar cannot bring back a car after a
        // restart.
        setCurrentCar(null);
    }

    // in memory

    public String getURLs() {
        return mURLs;
    }

    /**
     * The API address the requests of this city go to.
     */
    public void setURLs(int cityid) {
        // Example: city 21 gives the ApiClient host followed by "&cityid=21". Nothing is set until
        // this runs, so getURLs returns null before that.
        mURLs = ApiClient.getHostNew() + "&cityid=" + cityid;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getSystemVersion() {
        return mSystemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        mSystemVersion = systemVersion;
    }

    public int getRelogin() {
        return mRelogin;
    }

    public void setRelogin(int relogin) {
        mRelogin = relogin;
    }

    public MineBean getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(MineBean userInfo) {
        mUserInfo = userInfo;
    }

    // cars

    public List<AutoBean> getCars() {
        return mCars;
    }

    /**
     * A current car found in the new list is replaced by the new copy.
     */
    public void setCars(List<AutoBean> cars) {
        // The list passed in is kept as it is, not copied, so later changes the caller makes to it
        // show here.
        mCars = cars;
        if (mCurrentCar != null) {
            // Matched by id: the current car moves to the new list's object, and if the id is not
            // in the new list the old object stays current.
            AutoBean car = findCar(mCurrentCar.getId());
            if (car != null) {
                mCurrentCar = car;
            }
        }
    }

    /**
     * After a restart the current car is looked up by its stored id once the cars are loaded.
     */
    public AutoBean getCurrentCar() {
        if (mCurrentCar == null) {
            // Only tried while no car is current. With no cars loaded or a stored id of 0 it finds
            // nothing, and the lookup runs again on the next call.
            mCurrentCar = findCar(mSession.getInt("current_car_id", 0));
        }
        return mCurrentCar;
    }

    public void setCurrentCar(AutoBean car) {
        mCurrentCar = car;
        // A null car is stored as id 0, which findCar treats as no car.
        mSession.edit().putInt("current_car_id", car == null ? 0 : car.getId()).apply();
    }

    /**
     * The car marked default; without one, the first car.
     */
    public AutoBean getDefaultCar() {
        if (mCars == null || mCars.isEmpty()) {
            return null;
        }
        for (AutoBean car : mCars) {
            if (car != null && car.isDefault()) {
                return car;
            }
        }
        // Example: cars [A, B] with neither marked default returns A.
        return mCars.get(0);
    }

    /**
     * A new default car takes the mark from the others.
     */
    public void addCar(AutoBean car) {
        if (mCars == null) {
            mCars = new ArrayList<AutoBean>();
        }
        // Every existing car is unmarked first, so the new car ends up the only one marked
        // default.
        if (car.isDefault()) {
            for (AutoBean other : mCars) {
                if (other != null) {
                    other.setIsdefault(0);
                }
            }
        }
        mCars.add(car);
    }

    /**
     * Deleting the current car makes the default car current.
     */
    public void deleteCar(int carId) {
        AutoBean car = findCar(carId);
        if (car != null) {
            // mCars cannot be null here, because findCar found a car in it.
            mCars.remove(car);
        }
        // Compared by id after the removal, so a current car that was just removed is still
        // recognised and replaced by the default car, or by null when no cars remain.
        AutoBean current = getCurrentCar();
        if (current != null && current.getId() == carId) {
            setCurrentCar(getDefaultCar());
        }
    }

    private AutoBean findCar(int carId) {
        // Id 0 means no car, so it never matches.
        if (mCars == null || carId == 0) {
            return null;
        }
        for (AutoBean car : mCars) {
            if (car != null && car.getId() == carId) {
                return car;
            }
        }
        return null;
    }

    // location and navigation

    /**
     * Asks the location client for one fix and hands it to the callback.
     */
    public void initEngineManager(Context context, final LocationResultCallBack callBack) {
        // A new client for each call. The listener unregisters and stops it on the first result,
        // so each call delivers at most one result.
        final LocationClient client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Coordinates come back in Baidu's bd09ll system, with the address filled in.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Unregistering and stopping before the callback keeps later updates from reaching
                // it.
                client.unRegisterLocationListener(this);
                client.stop();
                if (location != null) {
                    callBack.onSuccess(location);
                } else {
                    callBack.onfail("定位失败");
                }
            }
        });
        client.start();
    }

    /**
     * The navigation engine keeps its data in a folder of the app's files.
     */
    public void initnaviEngine(Context context) {
        File naviDir = new File(context.getFilesDir(), "BaiduNaviSDK");
        // True when the folder already exists or could be made; the result is only read back
        // through ismIsEngineInitSuccess.
        mIsEngineInitSuccess = naviDir.isDirectory() || naviDir.mkdirs();
    }

    public boolean ismIsEngineInitSuccess() {
        return mIsEngineInitSuccess;
    }
}
