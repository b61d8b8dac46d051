/*
 * Loads the picture at the ori_path extra, shows it in a CropView and, on the title bar's confirm
 * button, writes the square under the frame as JPEG to the save_path extra, then returns that path
 * with RESULT_OK. The activity holds the loaded bitmap and releases it in onDestroy. CropView
 * builds a matrix that maps picture pixels to view pixels and moves the frame in view pixels. When
 * cropping, it maps the frame back through the inverse of that matrix.
 */
package com.norbemex.app.ui.images;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.library.utils.BitmapUtils;
import com.telralin.util.ToastUtil;

/**
 * Crops the picture at extra "ori_path" to a square the user moves over it, saves the square as
 * JPEG to extra "save_path" and returns RESULT_OK with that path under "save_path".
 */
public class CropImageActivity extends BaseActivity {

    private String mSavePath;
    private Bitmap mBitmap;
    private CropView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String oriPath = getIntent().getStringExtra("ori_path");
        mSavePath = getIntent().getStringExtra("save_path");
        // The crop is taken from this loaded bitmap, so crop() works in its pixel size, not in the
        // file's.
        mBitmap = BitmapUtils.loadBitmapFromSDcard(oriPath, 1200);
        // A failed load ends the screen before any view is made, so mCropView is only set when
        // mBitmap is non-null.
        if (mBitmap == null) {
            ToastUtil.showToast(R.string.error_fail2loadpic);
            finish();
            return;
        }
        mCropView = new CropView(this, mBitmap);
        setContentView(mCropView);
        getTitleBar().setTitle("裁剪图片");
        getTitleBar().setDisplayHomeAsUp(true);
        getTitleBar().setDisplayMenuAsTitle(R.string.confirm);
    }

    @Override
    protected void onRightPressed() {
        super.onRightPressed();
        // The cropped bitmap is released right after the save attempt, whether or not the save
        // worked.
        Bitmap cropped = mCropView.crop();
        boolean saved = BitmapUtils.saveBitmapToSDcard(mSavePath, cropped, Bitmap.CompressFormat.JPEG);
        BitmapUtils.release(cropped);
        // On a failed save the screen stays open so the user can confirm again, and no result is
        // set.
        if (!saved) {
            ToastUtil.showToast(R.string.request_failed);
            return;
        }
        Intent data = new Intent();
        data.putExtra("save_path", mSavePath);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapUtils.release(mBitmap);
    }

    /**
     * Shows the picture fitted into the view and a square frame over it that a drag moves.
     */
    private static class CropView extends View {

        private final Bitmap mBitmap;
        /**
         * Maps picture pixels to view pixels; it is set in onSizeChanged and inverted by crop().
         */
        private final Matrix mMatrix = new Matrix();
        /**
         * The picture's rectangle as drawn, in view pixels; it bounds the frame during drags.
         */
        private final RectF mImageRect = new RectF();
        /**
         * The square crop frame, in view pixels.
         */
        private final RectF mFrame = new RectF();
        private final Paint mShadePaint = new Paint();
        private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Touch position of the previous event, so each move applies only the change since then.
         */
        private float mLastX, mLastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            mBitmap = bitmap;
            setBackgroundColor(Color.BLACK);
            // Translucent black, drawn over everything outside the frame.
            mShadePaint.setColor(0x99000000);
            mFramePaint.setColor(Color.WHITE);
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(3);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Fits the picture's full rectangle into the view, centred with its aspect kept, then
            // maps the rectangle through that matrix so mImageRect holds where the picture is
            // drawn. Example: a 1000x500 picture in a 500x800 view gets scale 0.5 and lands at
            // (0,275)-(500,525).
            mImageRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.setRectToRect(mImageRect, new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            mMatrix.mapRect(mImageRect);
            // The side is 80% of the drawn picture's shorter side, 200 in the example, and the
            // frame is centred on the picture at (150,300)-(350,500), so it starts fully inside
            // it.
            float side = Math.min(mImageRect.width(), mImageRect.height()) * 0.8f;
            mFrame.set(0, 0, side, side);
            mFrame.offsetTo(mImageRect.centerX() - side / 2, mImageRect.centerY() - side / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(mBitmap, mMatrix, null);
            // Four strips shade the full-width rows above and below the frame and the two side
            // pieces between them, leaving the frame itself clear.
            canvas.drawRect(0, 0, getWidth(), mFrame.top, mShadePaint);
            canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShadePaint);
            canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
            canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShadePaint);
            canvas.drawRect(mFrame, mFramePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                // Returning true on down claims the gesture, so the move events that follow reach
                // this view.
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - mLastX;
                    float dy = event.getY() - mLastY;
                    // Clamps the step so the frame stays inside the drawn picture: dx goes no
                    // lower than the gap to the picture's left edge and no higher than the gap to
                    // its right edge. In the example, frame 150-350 over picture 0-500 allows dx
                    // from -150 to 150.
                    dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, dx));
                    dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, dy));
                    mFrame.offset(dx, dy);
                    // The finger's real position is stored, not the clamped one, so pushing past
                    // an edge builds up no lag when the finger turns back.
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                    return true;
            }
            return super.onTouchEvent(event);
        }

        /**
         * The part of the picture under the frame, at the picture's own resolution.
         */
        Bitmap crop() {
            // Inverting the fit matrix maps the frame into picture pixels; at the example's scale
            // of 0.5, the 200-pixel frame becomes a 400-pixel square.
            Matrix inverse = new Matrix();
            mMatrix.invert(inverse);
            RectF area = new RectF();
            inverse.mapRect(area, mFrame);
            // Rounding can push the area slightly past the bitmap, so the origin is held at 0 or
            // more and the side is held to what fits right of and below the origin, with a minimum
            // of 1 so createBitmap gets a non-empty size.
            int left = Math.max(0, Math.round(area.left));
            int top = Math.max(0, Math.round(area.top));
            int size = Math.max(1, Math.min(Math.round(area.width()),
                    Math.min(mBitmap.getWidth() - left, mBitmap.getHeight() - top)));
            return Bitmap.createBitmap(mBitmap, left, top, size, size);
        }
    }
}
