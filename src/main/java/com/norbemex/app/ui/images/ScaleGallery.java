/*
 * Routes the touches of a Gallery whose pages are ScaleImageViews. Every event feeds a
 * ScaleGestureDetector, which zooms the selected page about the pinch centre. A one-finger drag
 * first tries to move the selected page and scrolls the gallery only when that page did not move
 * sideways. A fling on an unzoomed page becomes a single D-pad key step to the neighbouring page.
 */
package com.norbemex.app.ui.images;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Gallery;

/**
 * Gallery of ScaleImageView pages: a pinch zooms the shown page, a drag moves a zoomed page until
 * its edge and then turns the page, and a fling turns one page at a time.
 */
public class ScaleGallery extends Gallery {

    private final ScaleGestureDetector mScaleDetector;

    public ScaleGallery(Context context) {
        this(context, null);
    }

    public ScaleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ScaleImageView image = getSelectedImage();
                if (image != null) {
                    // The focus is in gallery coordinates; subtracting the page's left and top
                    // gives the point inside the page that the zoom scales around.
                    image.zoom(detector.getScaleFactor(), detector.getFocusX() - image.getLeft(),
                            detector.getFocusY() - image.getTop());
                }
                return true;
            }
        });
    }

    private ScaleImageView getSelectedImage() {
        View view = getSelectedView();
        return view instanceof ScaleImageView ? (ScaleImageView) view : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // While a pinch runs or more than one finger is down, the Gallery gets no event, so it
        // does not scroll between pages during a zoom.
        if (mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        ScaleImageView image = getSelectedImage();
        // Gallery reports the distance as old position minus new, so the negation is the finger's
        // own movement.
        if (image != null && image.move(-distanceX, -distanceY)) {
            return true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        ScaleImageView image = getSelectedImage();
        if (image != null && image.isZoomed()) {
            // A zoomed page is not turned by a fling.
            return false;
        }
        // Positive velocity is a swipe to the right, which shows the previous page, as the left
        // key does.
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }
}
