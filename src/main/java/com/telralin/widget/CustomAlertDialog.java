package com.telralin.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telralin.UI.Visit.HomeMaintenanceActivity;

/**
 * Builds the located-city dialog of the old home screen: the confirm button reports the city id
 * and name, the cancel button (when shown) reports a cancel. Only one such dialog is kept, so
 * stopdialog can close it.
 */
public class CustomAlertDialog {

	private static Dialog dialog;

	public static Dialog create(Context context, boolean cancelable, final int cityid, final String cityname,
			String content, String sureText, String cancelText, boolean showCancel, boolean support,
			final HomeMaintenanceActivity.ChangeCityDialogOnClickLister listener) {
		// Closes any dialog left open by an earlier call, so the static field only ever tracks the
		// newest one and stopdialog can reach it.
		stopdialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(support ? "切换城市" : "城市暂未开通")
				.setMessage(content)
				.setCancelable(cancelable)
				.setPositiveButton(sureText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onsureclick(cityid, cityname);
					}
				});
		if (showCancel) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					listener.oncancelclick();
				}
			});
		}
		// Stored before returning; the caller still has to show it.
		dialog = builder.create();
		return dialog;
	}

	public static void stopdialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Always cleared, even when the dialog was already hidden, so the static field does not
		// keep the dialog and its context alive.
		dialog = null;
	}
}
