/*
 * Shows, hides and checks the soft keyboard for an EditText, and can set an Activity window to
 * keep the keyboard hidden. openInput gives the field focus at once, but asks InputMethodManager
 * to show the keyboard only after a 100 ms or 500 ms timer delay. closeInput also clears the
 * field's hint.
 */
package com.telralin.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class SoftInputUtils {

    public static void openInput(final Context ctx, final EditText etx) {
        // The short 100 ms delay is the default.
        openInput(ctx, etx, true);
    }
    /*输入法工具
     *
     */
    public static void openInput(final Context ctx, final EditText etx, boolean sheepTimeShort) {
        etx.setFocusable(true);
        etx.setFocusableInTouchMode(true);
        etx.requestFocus();
        // Each call creates a new Timer, and the show request runs on that Timer's thread once the
        // delay has passed.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                InputMethodManager imm = (InputMethodManager) ctx
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT marks this as an implicit request rather than an explicit user
                // one.
                imm.showSoftInput(etx, InputMethodManager.SHOW_IMPLICIT);

            }
        }, sheepTimeShort ? 100 : 500);
    }

    /***
     * 强制收起输入法
     *
     * @param ctx
     * @param etx
     */
    public static void closeInput(Context ctx, EditText etx) {
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to the field's window; a field that is not attached has no
        // window token.
        imm.hideSoftInputFromWindow(etx.getWindowToken(),
                0);
        etx.setHint("");// 收起键盘时清空提示内容

    }

    /***
     * 判断输入法是否开启
     *
     * @param ctx
     * @param etx
     * @return
     */
    public static boolean isOpenInput(Context ctx, EditText etx) {
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive reports whether this view is the input method's current target, which need not
        // mean the keyboard is visible.
        return imm.isActive(etx);
    }
  public static void closeSoftInput(Activity activity) {
        // Sets the window's soft-input state mode instead of acting on a particular field.
        activity
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
