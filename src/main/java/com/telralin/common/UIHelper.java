package com.telralin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbemex.app.AppManager;
import com.norbemex.app.ui.BaseActivity;
import com.telralin.widget.CustomProgressDialog;
import com.telralin.widget.XListView;

/**
 * Small UI helpers shared by the screens: toasts, dialogs, keyboard, list loading state.
 */
public class UIHelper {

	/** onLoad type bit: stop the pull-to-refresh header */
	private static final int LOAD_REFRESH = 1;
	/** onLoad type bit: stop the load-more footer */
	private static final int LOAD_MORE = 2;

	public static void ToastMessage(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asks before leaving the app; yes closes every screen.
	 */
	public static void Exit(Context context) {
		// Dismissing with No or Back leaves every screen open.
		new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AppManager.getAppManager().finishAllActivity();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The dialog is returned unshown. The caller shows and dismisses it.
	 */
	public static CustomProgressDialog customProgressDialog(BaseActivity activity, String message) {
		CustomProgressDialog dialog = new CustomProgressDialog(activity);
		dialog.setMessage(message);
		return dialog;
	}

	public static void dismissDialog(Dialog dialog) {
		// Null and already-closed dialogs are ignored, so this can be called unconditionally.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static Bitmap getBitmapId(Context context, int resId) {
		// This decodes the resource at full size on every call. It gives null if the resource
		// can't be decoded as an image.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * The text of view with its first mark replaced by the drawable resId, sized to the text.
	 */
	public static SpannableString getSpan(TextView view, String mark, int resId) {
		String text = view.getText().toString();
		SpannableString span = new SpannableString(text);
		// Only the first occurrence of mark is replaced. Without a mark, the plain text is
		// returned.
		int start = text.indexOf(mark);
		if (start < 0) {
			return span;
		}
		Drawable drawable = view.getContext().getResources().getDrawable(resId);
		int size = (int) view.getTextSize();
		// The width keeps the drawable's aspect ratio at the text height. For example, text size
		// 42 px and a 20×10 drawable give 84×42. A drawable with no intrinsic height is drawn
		// square.
		int width = drawable.getIntrinsicHeight() > 0
				? size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : size;
		drawable.setBounds(0, 0, width, size);
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the mark out of the image
		// span.
		span.setSpan(new ImageSpan(drawable), start, start + mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static void hideSoftInputMode(IBinder windowToken, Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Hides the keyboard of edit; with clearFocus the field also gives up its focus.
	 */
	public static void hideSoftInputMode(EditText edit, Activity activity, boolean clearFocus) {
		hideSoftInputMode(edit.getWindowToken(), activity);
		if (clearFocus) {
			edit.clearFocus();
		}
	}

	/**
	 * Ends the loading state of list: type 1 the refresh, 2 the load-more, 3 both. A non-zero
	 * msgId is also shown as a toast.
	 */
	public static void onLoad(int type, int msgId, XListView list, Context context) {
		// With a null list, only the toast below can happen.
		if (list != null) {
			// type is a bit set, so 3 has both bits and stops both states.
			if ((type & LOAD_REFRESH) != 0) {
				list.stopRefresh();
			}
			if ((type & LOAD_MORE) != 0) {
				list.stopLoadMore();
			}
		}
		// msgId 0 means no toast.
		if (msgId != 0) {
			ToastMessage(context, msgId);
		}
	}
}
