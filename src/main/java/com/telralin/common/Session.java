/*
 * Process-wide holder of app state, built once from the application context: the first-launch
 * flag, install version details, screen size and the last known location. The constructor reads
 * preferences, then package info, then display metrics, so each getter sees values set at
 * creation. Update detection compares the installed version code with the one saved in the
 * "p_config" preferences and overwrites the saved value at once, so an update is reported only in
 * the first run after it. Location fields are filled by setLocation, which also stores the
 * coordinates in PPApplication's user config.
 */
package com.telralin.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.telralin.UI.PPApplication;
import com.telralin.util.PreferencesUtils;

public class Session
{
	private boolean isFirstLaunch = false;
	private boolean isUpdateApp = false;
	private String appName;
	private int versionCode;
	private String packageName;
	private String versionName;
	private Context mContext;
	private PreferencesUtils mPreferencesUtilsConfig;
	private PreferencesUtils mPreferencesUtils;
	/**
	 * 当前设备分辨率尺寸大小
	 */
	public static int devWidth;
	public static int devHeight;
	private int densityDpi;  
	private double longitude;
	private double latitude;
	private BDLocation mLocation;
	private String district;
	private float density;

	private static Session mInstance;

	/**
	 * Builds the instance on the first call; later calls ignore their context argument and return
	 * the same object.
	 */
	public static Session get(Context context)
	{
		if (mInstance == null)
			mInstance = new Session(context);
		return mInstance;
	}

	private Session(Context context)
	{
		synchronized (this)
		{
			// Holds the application context rather than the caller's, so the long-lived singleton
			// keeps no reference to an activity.
			mContext = context.getApplicationContext();
			mPreferencesUtilsConfig = new PreferencesUtils(mContext, "p_config");
			mPreferencesUtils = new PreferencesUtils(mContext);
			readSettings(context);
		}
	}

	private void readSettings(Context context)
	{
		readPreference();
		getApplicationInfo();
		initDisplay(context);
	}

	private void readPreference()
	{
		isFirstLaunch = mPreferencesUtils.getBoolean(Constants.PRF_KEY_FIRST_LAUNCH, true);
	}

	private void getApplicationInfo()
	{
		PackageManager pm = mContext.getPackageManager();
		
		try
		{
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = mPreferencesUtilsConfig.getInt(Constants.P_APP_OLD_VERSION_CODE, 0);
			// A saved 0 means no version was ever stored, so a first install also counts as an
			// update. Example: saved 5 and installed 6 gives true; the next run reads 6, finds 6
			// == 6 and gives false.
			isUpdateApp = (versionCode == 0) || (info.versionCode > versionCode);
			// Saves the installed code straight away, which is why the old value is seen only
			// once.
			setVersionCode(info.versionCode);
			versionName = info.versionName;
			appName = String.valueOf(pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).loadLabel(pm));
			packageName = mContext.getPackageName();
			density = mContext.getResources().getDisplayMetrics().density;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If a lookup throws, the fields not yet assigned keep their defaults, such as
			// versionName staying null.
			e.printStackTrace();
		}
	}
	
	private void initDisplay(Context context)
	{
		try
		{
			Resources res = context.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Session.devWidth = dm.widthPixels;
			Session.devHeight = dm.heightPixels;
			densityDpi = dm.densityDpi;
			// Stores portrait dimensions, with width as the shorter side: a 1920x1080 landscape
			// screen becomes devWidth 1080 and devHeight 1920.
			if (devWidth > devHeight)
			{
				int tmp = devHeight;
				devHeight = devWidth;
				devWidth = tmp;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public boolean isFirstLaunch()
	{
		return isFirstLaunch;
	}

	public void setIsFirstLaunch(boolean isFirstLaunch)
	{
		this.isFirstLaunch = isFirstLaunch;
		// Persisted, so the value survives the next process start.
		mPreferencesUtils.putBoolean(Constants.PRF_KEY_FIRST_LAUNCH, isFirstLaunch);
	}

	public int getVersionCode()
	{
		if (versionCode == 0)
			readPreference();
		return versionCode;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
		mPreferencesUtilsConfig.putInt(Constants.P_APP_OLD_VERSION_CODE, versionCode);
	}

	public boolean isUpdateApp()
	{
		boolean update = isUpdateApp;
		// Read-once flag: it is cleared here, so only the first caller after startup sees true.
		isUpdateApp = false;
		return  update;
	}

	public BDLocation getLocation()
	{
		return mLocation;
	}
	
	private void initLocation()
	{
		
		// With no stored location the coordinates stay 0 and district stays null.
		BDLocation location = getLocation();	
		if (location != null) 
		{		
			
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			district = location.getDistrict();
		}

	}

	public void setLocation(BDLocation location)
	{
		mLocation = location;
		// The location must be non-null because it is dereferenced directly. The coordinates are
		// also saved as strings under "lastlongitude" and "lastlatitude".
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		district = location.getDistrict();
		PPApplication.getInstance().setUserConfig("lastlongitude", String.valueOf(longitude));
		PPApplication.getInstance().setUserConfig("lastlatitude", String.valueOf(latitude));
	}

	public double getLongitude()
	{
		// Zero counts as unknown, so each call made while the value is 0 copies the value again
		// from the stored location.
		if(longitude == 0)
			initLocation();
		return longitude;
	}

	public double getLatitude()
	{
		if(latitude == 0)
			initLocation();
		return latitude;
	}
}
