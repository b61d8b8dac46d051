package com.norbemex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that only shows a progress: touches don't move it.
 */
public class NotSeekBar extends SeekBar {

    public NotSeekBar(Context context) {
        super(context);
    }

    public NotSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports the touch as unhandled, so the thumb never moves and the event goes on to the
        // parent.
        return false;
    }
}
