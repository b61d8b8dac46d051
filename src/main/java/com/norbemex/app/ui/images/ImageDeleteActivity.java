/*
 * Shows a full-screen, swipeable gallery of the images passed in the launching Intent, starting at
 * a given index, with an "n/total" counter above it. In edit mode a delete button removes the
 * current image from a working copy of that list. The gallery adapter is built on the first
 * pre-draw pass, and selection changes keep mPosition and the counter in step. A touch shows the
 * title area, and it hides again three seconds after the finger lifts. Leaving the screen posts
 * the remaining list through Dispatcher in edit mode, then finishes.
 */
package com.norbemex.app.ui.images;

import android.content.Intent;
import android.os.Bundle;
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
import com.norbemex.app.bean.ImageBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.TitleBar;
import com.norbemex.library.utils.BitmapUtils;
import com.telralin.UI.PPApplication;

import java.util.ArrayList;
import java.util.List;

public class ImageDeleteActivity extends BaseActivity implements View.OnClickListener {
    public static final String IS_EDIT_MODE = "IS_EDIT_MODE";
    public static final String SELECT_IMAGES = "SELECT_IMAGES";
    public static final String SELECT_INDEX = "SELECT_INDEX";

    private boolean         isEditMode = false;
    private TextView        mIndex;
    private View            titleView;
    private ScaleGallery    mViewGallery;
    private MyGalleryAdapter mPageAdapter;
    private int             mPosition;
    private List<ImageBean> mImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and setContentView because Android
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getTitleBar().setMode(TitleBar.Mode.NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_delete_activity);

        Intent intent = getIntent();
        isEditMode = intent.getBooleanExtra(IS_EDIT_MODE, false);
        mPosition = intent.getIntExtra(SELECT_INDEX, 0);
        ArrayList<ImageBean> temp = (ArrayList<ImageBean>) intent
                .getSerializableExtra(SELECT_IMAGES);

        // Copied, so deletions change only this screen's list and not the object read from the
        // Intent.
        mImages = new ArrayList<ImageBean>(temp);

        mIndex = (TextView) findViewById(R.id.text);
        View v = findViewById(R.id.delete);
        // The delete button only shows and listens in edit mode, so onClick can reach the delete
        // case only when isEditMode is true.
        if (isEditMode) {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(this);
        } else {
            v.setVisibility(View.GONE);
        }

        v = findViewById(R.id.back);
        v.setOnClickListener(this);


        titleView = findViewById(R.id.image_delete_title);
        mViewGallery = (ScaleGallery) findViewById(R.id.image_gallery);
        ViewTreeObserver vto = mViewGallery.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onPreDraw() {
                // onPreDraw runs before every frame. The null check builds the adapter only once,
                // and only after layout, so the width and height that MyGalleryAdapter reads from
                // the gallery are its measured size rather than 0.
                if (mPageAdapter == null) {
                    mPageAdapter = new MyGalleryAdapter();
                    mViewGallery.setAdapter(mPageAdapter);
                    mViewGallery.setSelection(mPosition);
                    setBarTitle(mPosition);
                }
                return true;
            }
        });

        mViewGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // mPosition is the single source for the current index, used both by the delete
                // button and by the counter.
                mPosition = position;
                setBarTitle(mPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mViewGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In view mode a tap closes the screen. In edit mode taps are ignored, so leaving
                // goes through the back button or the system back key.
                if (!isEditMode) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                onBackPressed();
                break;
            }
            case R.id.delete: {
                // Removes the shown image from the working list. For example, with 3 images and
                // index 1 deleted, 2 remain, mPosition stays 1, and the counter reads "2/2".
                mImages.remove(mPosition);
                if (mImages.size() == 0) {
                    // Deleting the last image leaves the screen, and in edit mode onBackPressed
                    // posts the now-empty list.
                    onBackPressed();
                } else {
                    mPageAdapter.notifyDataSetChanged();
                }
                setBarTitle(mPosition);
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event cancels any pending hide, so the title stays up while the finger is
        // down and the three-second timer restarts from the last release.
        PPApplication.removeCallbacks(mRunnable);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                titleView.setVisibility(View.VISIBLE);
                break;
            }
            case MotionEvent.ACTION_UP: {
                PPApplication.postDelayed(mRunnable, 3000);
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            titleView.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending hide so mRunnable does not run against this activity after it is
        // destroyed.
        PPApplication.removeCallbacks(mRunnable);
    }

    @Override
    public void onBackPressed() {
        if (isEditMode) {
            // Sends the list left after any deletions, so whoever listens for PHOTO_ALBUM_DELETE
            // can learn which images remain.
            Dispatcher.getDefault().post(DataType.PHOTO_ALBUM_DELETE, mImages);
        }
        finish();
    }

    private void setBarTitle(int position) {
        // The counter is 1-based: position 0 of 5 images shows "1/5". It depends on mPageAdapter,
        // so it is called only after the pre-draw listener has created it.
        mIndex.setText((position + 1) + "/" + mPageAdapter.getCount());
    }

    class MyGalleryAdapter extends BaseAdapter {
        /**
         * Read once when the adapter is created, after layout, and then used both as each item's
         * layout size and as the decode bounds for local files.
         */
        private final int width = mViewGallery.getWidth();
        private final int height = mViewGallery.getHeight();

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public ImageBean getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScaleImageView v;
            // Recycled item views are reused as they are, and only a new view gets its layout
            // params.
            if (convertView == null) {
                v = new ScaleImageView(getBaseContext());
                v.setLayoutParams(new Gallery.LayoutParams(width, height));
            } else {
                v = (ScaleImageView) convertView;
            }

            ImageBean image = getItem(position);
            // Paths that do not start with "http" are decoded synchronously from local storage at
            // the gallery size. Others show a placeholder first, and ImageManager fills them in
            // asynchronously.
            if (!image.getPath().startsWith("http")) {
                v.setImageBitmap(BitmapUtils.loadBitmapFromSDcard(image.getPath(), width, height));
            } else {
                v.setDefaultImage(R.drawable.default_album_pictures);
                ImageManager.loadBitmap(image.getPath(), v);
            }
            return v;
        }
    }
}
