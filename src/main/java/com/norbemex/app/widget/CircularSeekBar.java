/*
 * Draws a half-circle seek bar sized to the view: the circle fits in the space under the pop, and
 * its radius is that space's half-size minus the thumb's radius. onDraw and onTouchEvent use the
 * same centre and radius helpers, so a touch angle maps back onto the drawn arc. setProgress
 * clamps and redraws, and the pop text setter redraws too.
 */
package com.norbemex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Progress (0..100) along the upper half of a circle, from the left end over the top to the
 * right end, with a thumb at the progress point and a text bubble ("pop") above the thumb. The
 * circle starts below the pop's height. Touch moves the progress only when enabled.
 */
public class CircularSeekBar extends View {

    private static final int MAX = 100;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPopTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final RectF mPopRect = new RectF();

    private int mProgress;
    private String mPopText = "";
    private boolean isTouchEnabled = true;

    private final float mStrokeWidth;
    private final float mThumbRadius;
    private final float mPopPadding;
    private final int mPopHeight;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = dp(4);
        mThumbRadius = dp(6);
        mPopPadding = dp(6);

        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(mStrokeWidth);
        mTrackPaint.setColor(0x33FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFFAA8E68);
        mThumbPaint.setColor(0xFFFFFFFF);
        mPopPaint.setColor(0xFFAA8E68);
        mPopTextPaint.setColor(0xFFFFFFFF);
        mPopTextPaint.setTextAlign(Paint.Align.CENTER);
        mPopTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));

        Paint.FontMetrics fm = mPopTextPaint.getFontMetrics();
        // The pop's height is one text line (descent minus ascent), plus padding above and below,
        // plus one thumb radius as a gap. For example, a 16 px line, 12 px padding and a 12 px
        // thumb radius give 16 + 24 + 12 = 52 px.
        mPopHeight = (int) Math.ceil(fm.descent - fm.ascent + mPopPadding * 2 + mThumbRadius);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Height in pixels taken by the text bubble above the circle.
     */
    public int getPopHeight() {
        return mPopHeight;
    }

    public void setIsTouchEnabled(boolean enabled) {
        isTouchEnabled = enabled;
    }

    public void setPopText(String text) {
        mPopText = text == null ? "" : text;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps to 0..100; for example, 120 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    private float getRadius() {
        // The circle must fit both the width and the height left under the pop. For example, a 400
        // × 300 px view with a 52 px pop gives min(400, 248) = 248, so the radius is 124 - 12 =
        // 112. Math.max keeps the radius from going negative in a tiny view.
        float size = Math.min(getWidth(), getHeight() - mPopHeight);
        return Math.max(0, size / 2 - mThumbRadius);
    }

    private float getCenterX() {
        return getWidth() / 2f;
    }

    private float getCenterY() {
        // The centre sits one thumb radius plus the radius below the pop, so a thumb at the top of
        // the arc ends just under the pop.
        return mPopHeight + mThumbRadius + getRadius();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getRadius();
        float cx = getCenterX();
        float cy = getCenterY();
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The sweep runs from 0 to 180 degrees; for example, progress 50 gives 90 degrees, which
        // ends at the top.
        float sweep = 180f * mProgress / MAX;
        // drawArc angles run clockwise from three o'clock, so 180 is the left end and a positive
        // sweep goes up over the top. The track is the whole half circle, and the progress arc
        // covers its first part.
        canvas.drawArc(mArcRect, 180, 180, false, mTrackPaint);
        canvas.drawArc(mArcRect, 180, sweep, false, mProgressPaint);

        // The thumb sits at the arc's end. For example, progress 50 gives 270 degrees, where cos
        // is 0 and sin is -1, so the thumb is at (cx, cy - radius), the top of the arc.
        double angle = Math.toRadians(180 + sweep);
        float thumbX = cx + (float) (radius * Math.cos(angle));
        float thumbY = cy + (float) (radius * Math.sin(angle));
        canvas.drawCircle(thumbX, thumbY, mThumbRadius, mThumbPaint);

        if (mPopText.length() > 0) {
            float textWidth = mPopTextPaint.measureText(mPopText);
            float popWidth = textWidth + mPopPadding * 2;
            float popHeight = mPopHeight - mThumbRadius;
            // The pop is centred over the thumb but kept inside the view's width. For example, a
            // thumb at x 10 with an 80 px wide pop gives left = max(0, 10 - 40) = 0.
            float left = Math.max(0, Math.min(getWidth() - popWidth, thumbX - popWidth / 2));
            // The pop's bottom edge meets the thumb's top edge, but it never goes above popHeight
            // from the view's top, so the pop stays inside the view.
            float bottom = Math.max(popHeight, thumbY - mThumbRadius);
            mPopRect.set(left, bottom - popHeight, left + popWidth, bottom);
            canvas.drawRoundRect(mPopRect, popHeight / 2, popHeight / 2, mPopPaint);
            Paint.FontMetrics fm = mPopTextPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent moves from the rect's
            // centre to the baseline that centres the glyphs.
            float baseline = mPopRect.centerY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mPopText, mPopRect.centerX(), baseline, mPopTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the events go to other handlers.
        if (!isTouchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // atan2 with screen y, which grows downward, gives -180..180 degrees from the
                // right; angles above the centre are negative: -180 at the left end, -90 at the
                // top, 0 at the right end.
                double degrees = Math.toDegrees(Math.atan2(event.getY() - getCenterY(), event.getX() - getCenterX()));
                // Below the centre line, the lower-left quarter (over 90 degrees) snaps to 0 and
                // the lower-right quarter snaps to MAX.
                if (degrees > 90) {
                    setProgress(0);
                } else if (degrees > 0) {
                    setProgress(MAX);
                } else {
                    // Above the centre, for example, -90 degrees gives 90 / 180 × 100 = 50, -45
                    // gives 75 and -180 gives 0.
                    setProgress((int) Math.round((degrees + 180) / 180 * MAX));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
