/*
 * Keeps the clear icon in the right compound-drawable slot only while the field has focus and
 * holds text. Focus and text changes toggle it, and a touch released over that slot empties the
 * field.
 */
package com.telralin.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; touching the
 * icon empties the field. The icon is the drawableRight given in the layout, else the platform's
 * clear icon.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;
	private boolean mFocused;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Index 2 of getCompoundDrawables is the right drawable; the field keeps its own reference
		// so the icon can be put back after it is hidden.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		int size = (int) getTextSize();
		// setCompoundDrawables draws at the drawable's bounds, so an icon without bounds is sized
		// to the text, e.g. 42 px text gives a 42 x 42 icon.
		if (mClearDrawable.getBounds().isEmpty()) {
			mClearDrawable.setBounds(0, 0, size, size);
		}
		setClearIconVisible(false);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Without focus the icon stays hidden, even when code sets the text.
		if (mFocused) {
			setClearIconVisible(text.length() > 0);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		mFocused = focused;
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a release is checked, and only while the icon shows; the icon spans from the total
		// right padding (padding plus icon and gap) in to the plain right padding.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight();
			if (onIcon) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
