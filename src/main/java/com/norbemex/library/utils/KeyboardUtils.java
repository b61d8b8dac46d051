package com.norbemex.library.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

    private static final long SHOW_DELAY_MILLIS = 300;

    /** Hides the keyboard of the activity's window; a null activity is ignored. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's token still names the activity's window.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        hide(activity, view.getWindowToken());
    }

    public static void hideKeyboard(EditText editText) {
        hide(editText.getContext(), editText.getWindowToken());
    }

    /** Touching the view itself (not a child that takes the touch) hides the keyboard. */
    public static void hideKeyboardWhenTouchOutside(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on the down event hides the keyboard once per touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide(v.getContext(), v.getWindowToken());
                }
                // Returning false lets the view handle the touch as usual, for clicks and
                // scrolling.
                return false;
            }
        });
    }

    /**
     * Opens the keyboard on the edit text while the activity is being built: the window shows it
     * as soon as it gets the focus.
     */
    public static void showKeyboard(EditText editText, Activity activity) {
        editText.requestFocus();
        // The window shows the keyboard once it has focus, which suits a window not yet shown.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Opens the keyboard on the edit text; delayed waits a little first, for a window (e.g. a
     * dialog) that has only just been shown.
     */
    public static void showKeyboard(final EditText editText, boolean delayed) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // showSoftInput acts on the focused view, so the focus is requested first.
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        };
        if (delayed) {
            // The post runs on the main thread 300 ms later.
            editText.postDelayed(show, SHOW_DELAY_MILLIS);
        } else {
            show.run();
        }
    }

    private static void hide(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
