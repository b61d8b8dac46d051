/*
 * Static helpers for the user's cars: add projects to the shopping cart, load the car list and
 * pick the current car, gate actions behind login and having a car, and refresh user info. Results
 * are written into the shared UserSet state, and callers hear back through LoadCarListener or
 * LoadListener from the HTTP callbacks.
 */
package com.norbemex.app.ui.car;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbemex.R;
import com.norbemex.app.api.CarAPI;
import com.norbemex.app.api.MineAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.api.UserAPI;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.MineBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.enums.RedType;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.widget.AlertDialog;
import com.telralin.UI.LoginActivity;
import com.telralin.common.UserSet;
import com.telralin.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

public class MainCarHelper
{
	/**
	 * On success, shows a toast and posts a RED_DOT event of type SHOPPING_CAR so badge listeners
	 * refresh.
	 */
	public static void addShoppingCar(int autoId, int... projectIds)
	{
		UserAPI.addShoppingCar(autoId, getProjectIds(projectIds), new SimpleHttpCallback()
		{
			@Override
			protected void onSuccess(JSONObject response)
			{
				super.onSuccess(response);
				ToastUtil.showToast(R.string.add_shopping_car_success);
				Dispatcher.getDefault().post(DataType.RED_DOT, RedType.SHOPPING_CAR);
			}
		});
	}

	/**
	 * Joins ids with commas, e.g. {3, 7} gives "3,7" after the trailing comma is deleted; null or
	 * no ids gives null.
	 */
	private static String getProjectIds(int... projectIds)
	{
		if (projectIds == null || projectIds.length == 0)
		{
			return null;
		}
		StringBuilder builder = new StringBuilder(projectIds.length);
		for (int projectId : projectIds)
		{
			builder.append(projectId);
			builder.append(",");
		}
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

	public static void getDefaultCar(final LoadCarListener listener)
	{
		getCarByPlateNumbers(null, listener);
	}

	/**
	 * Stores the fetched list in UserSet, then: no cars calls onNoCar; one car becomes current, is
	 * reported and is made default on the server if it is not; several cars report the first
	 * matching the plate ignoring case, or the default car when no plate is given. With several
	 * cars and no match, no car callback fires, but onLoadFinish still runs.
	 */
	public static void getCarByPlateNumbers(final String plateNumbers, final LoadCarListener listener)
	{
		MineAPI.getCars(new ObjectHttpCallback<AutoBean>("result")
		{
			@Override
			protected void onSuccess(List<AutoBean> datas)
			{
				super.onSuccess(datas);
				UserSet.setCars(datas);
				if (datas == null || datas.size() == 0)
				{
					if (listener != null)
					{
						listener.onNoCar();
					}
				}
				else if (datas.size() == 1)
				{
					AutoBean car = datas.get(0);
					UserSet.setCurrentCar(car);
					if (listener != null)
					{
						listener.onCarLoaded(car);
					}
					if (car.getIsdefault() != 1)
					{
						MineAPI.changeDefaultCar(car.getId(), null);
					}
				}
				else
				{
					for (AutoBean car : datas)
					{
						// match the requested plate number, or the default car when none is given
						if (!TextUtils.isEmpty(plateNumbers) && car.getPlate_numbers().equalsIgnoreCase(plateNumbers) || TextUtils.isEmpty(plateNumbers) && car.getIsdefault() == 1)
						{
							// An existing current car is kept; the match is only adopted when none
							// is set.
							if (UserSet.getCurrentCar() == null)
							{
								UserSet.setCurrentCar(car);
							}
							if (listener != null)
							{
								listener.onCarLoaded(car);
							}
							return;
						}
					}
				}
			}

			@Override
			protected void onFinish()
			{
				super.onFinish();
				if (listener != null)
				{
					listener.onLoadFinish();
				}
			}
		});
	}

	/**
	 * When not logged in, starts login for a result and returns false so the caller can stop.
	 */
	public static boolean isLogin(Activity activity)
	{
		if (!UserSet.isLogin())
		{
			LoginActivity.startActivityForResult(activity);
			return false;
		}
		return true;
	}

	/**
	 * Also requires a current car; without one it shows a dialog offering to add a car and returns
	 * false right away.
	 */
	public static boolean isLoginHasCar(final Activity activity)
	{
		if (!isLogin(activity))
		{
			return false;
		}
		if (UserSet.getCurrentCar() == null)
		{
			AlertDialog dialog = new AlertDialog(activity);
			dialog.setMessage(R.string.add_car_2_use);
			dialog.setNegativeButton(R.string.cancel, null);
			dialog.setPositiveButton(R.string.add_car_2_use_btn, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					AddEditCarActivity.addCar(activity);
				}
			});
			dialog.show();
			return false;
		}
		return true;
	}

	/**
	 * On success stores the user info in UserSet; the listener is told in onFinish whatever the
	 * outcome.
	 */
	public final static void loadUserInfo(final LoadListener listener)
	{
		CarAPI.getMy(new ObjectHttpCallback<MineBean>()
		{
			@Override
			protected void onSuccess(MineBean data)
			{
				super.onSuccess(data);
				UserSet.setUserInfo(data);
			}

			@Override
			protected void onFinish()
			{
				super.onFinish();
				if (listener != null)
				{
					listener.onFinish();
				}
			}
		});
	}

	/**
	 * Only onCarLoaded must be implemented; the other callbacks default to doing nothing.
	 */
	public static abstract class LoadCarListener
	{
		public abstract void onCarLoaded(AutoBean car);

		public void onNoCar()
		{
		};

		public void onLoadFinish()
		{
		};
	}

	public interface LoadListener
	{
		void onFinish();
	}
}
