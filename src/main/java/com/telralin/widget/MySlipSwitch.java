package com.telralin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * On/off switch: a tap flips it and tells the listener. It draws the on/off backgrounds and the
 * slider given to setImageResource(int, int, int), or a plain track and knob without them.
 * setSwitchState/updateSwitchState change the state without calling the listener.
 */
public class MySlipSwitch extends ImageView {

	private boolean mSwitchOn = false;
	private Bitmap mOnBg, mOffBg, mSlipBtn;
	private OnSwitchListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable so a tap reaches performClick, which flips the state.
		setClickable(true);
	}

	/**
	 * All three ids are needed before the bitmaps are drawn; the size then comes from the on
	 * background.
	 */
	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
		mOnBg = BitmapFactory.decodeResource(getResources(), switchOnBkg);
		mOffBg = BitmapFactory.decodeResource(getResources(), switchOffBkg);
		mSlipBtn = BitmapFactory.decodeResource(getResources(), slipBtn);
		requestLayout();
		invalidate();
	}

	public void setSwitchState(boolean switchOn) {
		mSwitchOn = switchOn;
		invalidate();
	}

	public boolean getSwitchState() {
		return mSwitchOn;
	}

	public boolean isSwitchOn() {
		return mSwitchOn;
	}

	public void updateSwitchState(boolean switchOn) {
		setSwitchState(switchOn);
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// Flipped before the listener runs, so the listener sees the new state.
		mSwitchOn = !mSwitchOn;
		invalidate();
		if (mListener != null) {
			mListener.onSwitched(this, mSwitchOn);
		}
		// super still plays the click sound and calls any OnClickListener.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w, h;
		// The default track is 52x30 dp, e.g. 156x90 px at density 3.0.
		if (mOnBg != null) {
			w = mOnBg.getWidth();
			h = mOnBg.getHeight();
		} else {
			float density = getResources().getDisplayMetrics().density;
			w = (int) (52 * density);
			h = (int) (30 * density);
		}
		// resolveSize lets an exact or smaller parent size win over the wanted size.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Bitmaps are used only when all three are set; otherwise the plain track is drawn.
		if (mOnBg != null && mOffBg != null && mSlipBtn != null) {
			canvas.drawBitmap(mSwitchOn ? mOnBg : mOffBg, 0, 0, mPaint);
			// The slider sits at the right end when on and at the left when off.
			float left = mSwitchOn ? mOnBg.getWidth() - mSlipBtn.getWidth() : 0;
			canvas.drawBitmap(mSlipBtn, left, 0, mPaint);
			return;
		}
		mPaint.setColor(mSwitchOn ? Color.rgb(0xff, 0x99, 0x00) : Color.rgb(0xcc, 0xcc, 0xcc));
		// A corner radius of half the height gives the track round ends.
		canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2f, h / 2f, mPaint);
		mPaint.setColor(Color.WHITE);
		// Keeps a 2 px rim around the knob, e.g. h 90 gives radius 43.
		float r = h / 2f - 2;
		canvas.drawCircle(mSwitchOn ? w - h / 2f : h / 2f, h / 2f, r, mPaint);
	}

	/**
	 * Older screens implement onSwitched(boolean), newer ones onSwitched(MySlipSwitch, boolean).
	 * The switch calls the two-argument form, which by default hands on to the one-argument form.
	 */
	public interface OnSwitchListener {
		default void onSwitched(MySlipSwitch slipSwitch, boolean isSwitchOn) {
			onSwitched(isSwitchOn);
		}

		default void onSwitched(boolean isSwitchOn) {
		}
	}
}
