/*
 * Shows a swipeable full-screen gallery of images whose paths or URLs arrive as a string array
 * extra, starting at a given index. The gallery adapter is built on the first pre-draw pass, so
 * each cell can be sized to the gallery's measured width and height. Each selection change updates
 * an "n/total" counter. Touching the screen shows the title bar, and a delayed runnable hides it
 * again five seconds after the finger lifts.
 */
package com.norbemex.app.ui.images;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.library.utils.BitmapUtils;
import com.telralin.UI.PPApplication;

public class ImageShowActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra keys: SHOW_IMAGE holds a string array of local paths or http URLs, and SHOW_INDEX
	 * holds the starting position, which defaults to 0.
	 */
	public static final String SHOW_IMAGE = "SHOW_IMAGE";
	public static final String SHOW_INDEX = "SHOW_INDEX";

	private String[] mImages;
	private ScaleGallery mViewGallery;
	private MyGalleryAdapter mPageAdapter;
	private TextView mIndex;
	private View titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_delete_activity);

		Intent intent = getIntent();
		mImages = intent.getStringArrayExtra(SHOW_IMAGE);
		final int index = intent.getIntExtra(SHOW_INDEX, 0);

		titleView = findViewById(R.id.image_delete_title);
		mIndex = (TextView) findViewById(R.id.text);
		// The layout also has a delete button, which this screen hides so it only displays images.
		findViewById(R.id.delete).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);

		mViewGallery = (ScaleGallery) findViewById(R.id.image_gallery);
		// The adapter needs the gallery's measured size, so it is created on the first draw pass
		mViewGallery.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// The pre-draw listener stays registered and fires before every frame, so this
				// null check makes sure the adapter is created only once; returning true lets the
				// draw go on.
				if (mPageAdapter == null) {
					mPageAdapter = new MyGalleryAdapter();
					mViewGallery.setAdapter(mPageAdapter);
					mViewGallery.setSelection(index);
					setBarTitle(index);
				}
				return true;
			}
		});

		mViewGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setBarTitle(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch cancels a pending hide, so the title bar stays visible while the user is
		// interacting.
		PPApplication.removeCallbacks(mRunnable);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			titleView.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
			// For example, lifting the finger posts a hide for 5000 ms later; a new touch before
			// then removes it, and the next lift starts the 5000 ms again.
			PPApplication.postDelayed(mRunnable, 5000);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the runnable here stops a pending hide from touching the views of a destroyed
		// activity.
		PPApplication.removeCallbacks(mRunnable);
	}

	private final Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			titleView.setVisibility(View.GONE);
		}
	};

	private void setBarTitle(int index) {
		// This reads mPageAdapter, which is set before the first call. For example, index 0 with
		// five images shows "1/5".
		mIndex.setText((index + 1) + "/" + mPageAdapter.getCount());
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.back) {
			onBackPressed();
		}
	}

	class MyGalleryAdapter extends BaseAdapter {

		/**
		 * These sizes are taken when the adapter is built, which happens inside onPreDraw after
		 * layout, so they hold the gallery's measured size.
		 */
		private final int width = mViewGallery.getWidth();
		private final int height = mViewGallery.getHeight();

		@Override
		public int getCount() {
			return mImages.length;
		}

		@Override
		public String getItem(int position) {
			return mImages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ScaleImageView imageView;
			// A recycled view is reused as it is; a new view gets layout params that make it fill
			// the whole gallery.
			if (convertView == null) {
				imageView = new ScaleImageView(getBaseContext());
				imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
			} else {
				imageView = (ScaleImageView) convertView;
			}
			String path = getItem(position);
			// Empty paths and paths starting with "http" (which includes "https") go to
			// ImageManager with a placeholder image. Any other path is read as a file and decoded
			// at the gallery's size.
			if (TextUtils.isEmpty(path) || path.startsWith("http")) {
				imageView.setDefaultImage(R.drawable.default_album_pictures);
				ImageManager.loadBitmap(path, imageView);
			} else {
				Bitmap bmp = BitmapUtils.loadBitmapFromSDcard(path, width, height);
				imageView.setImageBitmap(bmp);
			}
			return imageView;
		}
	}

}
