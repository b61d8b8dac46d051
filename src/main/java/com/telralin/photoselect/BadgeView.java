package com.telralin.photoselect;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count or dot drawn over a corner of another view. The target is wrapped in a
 * FrameLayout (or joins the FrameLayout it is in) and the badge is laid over it.
 */
public class BadgeView extends TextView {

	private static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;
	private static final int POSITION_BOTTOM_LEFT = 3;
	private static final int POSITION_BOTTOM_RIGHT = 4;
	private static final int POSITION_CENTER = 5;

	private int mGravity = Gravity.TOP | Gravity.RIGHT;
	private final int[] mMargins = new int[4];

	public BadgeView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		// The initial params already carry the default top-right corner.
		super.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, mGravity));
	}

	/**
	 * A badge on target, hidden until show().
	 */
	public BadgeView(Context context, TextView target) {
		this(context);
		// The badge stays hidden until show() or a positive count.
		setVisibility(View.GONE);
		setTargetView(target);
	}

	public void setTargetView(View target) {
		// A view can have only one parent; adding it again without removing it would throw.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// A target without a ViewGroup parent leaves the badge detached.
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof FrameLayout) {
			// The badge is added last, so it draws over the target.
			parent.addView(this);
			return;
		}
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		// The container takes the target's index and layout params, so the parent lays out as
		// before.
		parent.addView(container, index, targetParams);
		// The target fills the container the badge is laid over.
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this);
	}

	/**
	 * 1 top left, 2 top right (the default), 3 bottom left, 4 bottom right, 5 center.
	 */
	public void setBadgePosition(int position) {
		switch (position) {
		case POSITION_TOP_LEFT:
			mGravity = Gravity.TOP | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_LEFT:
			mGravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_RIGHT:
			mGravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		case POSITION_CENTER:
			mGravity = Gravity.CENTER;
			break;
		case POSITION_TOP_RIGHT:
		default:
			mGravity = Gravity.TOP | Gravity.RIGHT;
			break;
		}
		// This reapplies the current params so the new corner takes effect. The constructor
		// ensures they are never null.
		setLayoutParams(getLayoutParams());
	}

	public void setBadgeMargin(int left, int top, int right, int bottom) {
		mMargins[0] = left;
		mMargins[1] = top;
		mMargins[2] = right;
		mMargins[3] = bottom;
		setLayoutParams(getLayoutParams());
	}

	/**
	 * Keeps the given size but always lays the badge out in its corner with its margins.
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Only the width and height of params are kept. Gravity and margins always come from this
		// badge, e.g. bottom-left with margins 0, 0, 0, 8.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(params.width, params.height, mGravity);
		lp.setMargins(mMargins[0], mMargins[1], mMargins[2], mMargins[3]);
		super.setLayoutParams(lp);
	}

	/**
	 * Shows the count; 0 or less hides the badge.
	 */
	public void setBadgeCount(int count) {
		// The text is set even when the badge is hidden, so getBadgeCount returns it. For example,
		// -2 reads back as -2.
		setText(String.valueOf(count));
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public int getBadgeCount() {
		try {
			// Text that is not a number, such as a dot badge with no text, reads as 0.
			return Integer.parseInt(getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
