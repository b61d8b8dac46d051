/*
 * Grid of image thumbnails that can end with an extra "add" cell, limited by max_image_allow and
 * hidden in read-only mode. Tapping a thumbnail opens ImageDeleteActivity with the whole list;
 * tapping the add cell calls onAddPhoto, and the host then supplies the picture through addImage.
 * While attached, the view is registered with the default Dispatcher. A PHOTO_ALBUM_DELETE message
 * carries the surviving list back and replaces the contents through setImages. Scrolling pauses
 * ImageManager loading and resumes it when scrolling stops.
 */
package com.norbemex.app.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norbemex.R;
import com.norbemex.app.bean.ImageBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.dispatcher.OnReceiveListener;
import com.norbemex.app.ui.BaseRecyclerViewScrollListener;
import com.norbemex.app.ui.images.ImageDeleteActivity;
import com.norbemex.app.ui.images.ImageManager;
import com.norbemex.library.utils.BitmapUtils;
import com.norbemex.library.utils.DeviceUtils;
import com.telralin.widget.FullHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbum extends FullHeightGridView implements OnReceiveListener, BaseRecyclerViewScrollListener {

	private OnAlbumItemClickListener mListener;

	private ArrayList<ImageBean> mImages;
	private PhotoAdapter mAdapter;
	/**
	 * Defaults of 8 images and 4 columns, set in code or in init, can be overridden by the layout
	 * attributes read there; the item width and height are in pixels.
	 */
	private int mMaxImageAllow, mNumColumns, mItemWidth, mItemHeight;
	private int mSpacing, mPaddingLeftRight, mPaddingTopBottom;

	private Drawable mAddImageIcon, mAddImageBackground, mBaseBackground;

	private static final int MAX_IMAGE_ALLOW = 8;
	private static final int NUM_COLUMNS = 4;

	private boolean isReadOnly = false;

	public PhotoAlbum(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public PhotoAlbum(Context context) {
		this(context, null);
	}

	/**
	 * Returns the live list, not a copy; changes made through it neither refresh the adapter nor
	 * notify the listener.
	 */
	public List<ImageBean> getImages() {
		return mImages;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Registering on attach and removing on detach limits delete results to albums that are
		// currently on screen.
		Dispatcher.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		Dispatcher.getDefault().remove(this);
	}

	@Override
	public void onScrolling(int scrollState) {
		// Image loading pauses while the grid scrolls and resumes at onScrollStop.
		ImageManager.getInstance().onPause();
	}

	@Override
	public void onScrollStop(int firstVisibleItemPosition, int itemCount) {
		ImageManager.getInstance().onResume();
	}

	private void init(AttributeSet attrs) {
		// In the layout editor the dip-based sizes stay 0, but the XML attributes are still read
		// below.
		if (!isInEditMode()) {
			// 默认边距和间距, 15dip
			mPaddingLeftRight = (int) DeviceUtils.dipToPx(15);
			mPaddingTopBottom = mPaddingLeftRight;
			mSpacing = mPaddingLeftRight;

			// 默认图片大小
			mItemHeight = (int) DeviceUtils.dipToPx(60);
			mItemWidth = (int) DeviceUtils.dipToPx(80);
		}

		// 解析布局文件中自定义的属性
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PhotoAlbum, 0, 0);
		if (a != null) {
			mMaxImageAllow = a.getInteger(R.styleable.PhotoAlbum_max_image_allow, MAX_IMAGE_ALLOW);
			mNumColumns = a.getInteger(R.styleable.PhotoAlbum_numColumns, NUM_COLUMNS);
			mItemHeight = a.getDimensionPixelOffset(R.styleable.PhotoAlbum_max_image_height, mItemHeight);
			mItemWidth = a.getDimensionPixelOffset(R.styleable.PhotoAlbum_max_image_width, mItemWidth);
			isReadOnly = a.getBoolean(R.styleable.PhotoAlbum_is_readonly, false);

			mAddImageBackground = a.getDrawable(R.styleable.PhotoAlbum_add_image_bg);
			mAddImageIcon = a.getDrawable(R.styleable.PhotoAlbum_add_image_icon);
			mBaseBackground = a.getDrawable(R.styleable.PhotoAlbum_base_background);

			a.recycle();
		}

		setBackgroundDrawable(mBaseBackground);

		setPadding(mPaddingLeftRight, mPaddingTopBottom, mPaddingLeftRight, mPaddingTopBottom);
		setNumColumns(mNumColumns);
		setVerticalSpacing(mSpacing);
		setHorizontalSpacing(mSpacing);
		setCacheColorHint(getResources().getColor(R.color.black));
		setSelector(R.color.transparent);

		mImages = new ArrayList<ImageBean>();
		mAdapter = new PhotoAdapter();
		setAdapter(mAdapter);

		// The custom listener sees every tap first, including taps on the add cell and taps in
		// read-only mode, before the built-in handling below.
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 自定义点击事件，
				if (mListener != null) {
					mListener.onItemClick(parent, view, position, id);
				}

				if (isAddItem(position)) {
					// 当前控件处于只读状态，时，不允许添加图片
					if (isReadOnly) {
						return;
					}

					if (mListener != null) {
						mListener.onAddPhoto();
					}
				} else {
					viewImage(position);
				}
			}
		});
	}

	private void viewImage(int position) {
		Intent i = new Intent(getContext(), ImageDeleteActivity.class);
		// The full list and the tapped index are passed on; edit mode is the inverse of read-only.
		i.putExtra("SELECT_IMAGES", mImages);
		i.putExtra("SELECT_INDEX", position);
		i.putExtra("IS_EDIT_MODE", !isReadOnly); // 只读状态下不可编辑，所以这里反选
		getContext().startActivity(i);
	}

	/**
	 * The contents are replaced and a new adapter is set instead of calling notifyDataSetChanged,
	 * and the listener then gets the new count.
	 */
	public void setImages(List<ImageBean> images) {
		mImages.clear();
		mImages.addAll(images);
		mAdapter = new PhotoAdapter();
		setAdapter(mAdapter);

		if (mListener != null) {
			mListener.onPhotoChanged(mImages.size());
		}
	}

	/**
	 * Whether the add cell shows is recomputed on refresh. Example: with a limit of 8 and 7 images
	 * there are 8 cells including the add cell; after the eighth image there are 8 image cells and
	 * no add cell.
	 */
	public void addImage(String path) {
		ImageBean i = new ImageBean();
		i.setPath(path);
		mImages.add(i);
		mAdapter.notifyDataSetChanged();

		if (mListener != null) {
			mListener.onPhotoChanged(mImages.size());
		}
	}

	@Override
	public void onReceive(DataType type, Object data) {
		switch (type) {
		case PHOTO_ALBUM_DELETE:
			ArrayList<ImageBean> images = (ArrayList<ImageBean>) data;
			// With an empty list and a listener set, 0 is reported here and again from setImages.
			if (images == null || (images.size() == 0 && mListener != null)) {
				mListener.onPhotoChanged(0);
			}
			setImages(images);
			break;
		}
	}

	public interface OnAlbumItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id);

		public void onAddPhoto();

		public void onPhotoChanged(int num);
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The add cell counts as one extra position after the images.
			if (hasAddItem()) {
				return mImages.size() + 1;
			} else {
				return mImages.size();
			}
		}

		@Override
		public ImageBean getItem(int position) {
			// Returns null for the add-cell position, which lies past the last image.
			if (mImages != null && mImages.size() > position)
				return mImages.get(position);

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Only newly created cells get the fixed size and the background, and images reuse
			// these cells, so thumbnails share the add-cell background.
			if (convertView == null) {
				AbsListView.LayoutParams p = new AbsListView.LayoutParams(mItemWidth, mItemHeight);
				imageView = new ImageView(getContext());
				imageView.setAdjustViewBounds(true);

				if (mAddImageBackground != null) {
					imageView.setBackgroundDrawable(mAddImageBackground);
				} else {
					imageView.setBackgroundColor(getResources().getColor(R.color.color_e6e6e6_line_gray));
				}

				imageView.setLayoutParams(p);

				convertView = imageView;
			} else {
				imageView = (ImageView) convertView;
			}

			// The placeholder is set first so that a recycled cell doesn't keep showing its old
			// picture while a remote image loads.
			imageView.setImageResource(R.drawable.default_album_pictures);

			if (hasAddItem() && position == getCount() - 1) {
				setDefaultImage(imageView, true);
			} else {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String path = getItem(position).getPath();
				// Paths starting with "http" load through ImageManager; any other path is decoded
				// from file right here with BitmapUtils.
				if (path.startsWith("http")) {
					ImageManager.loadBitmap(path, imageView);
				} else {
					imageView.setImageBitmap(BitmapUtils.decodeSampledBitmapFromFile(path, 80, 60));
				}
			}

			return convertView;
		}

		private void setDefaultImage(ImageView imageView, boolean flag) {
			// With flag true the icon is centred at its own size instead of cropped to fill the
			// cell.
			imageView.setScaleType(flag ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP);
			if (mAddImageIcon != null) {
				imageView.setImageDrawable(mAddImageIcon);
			} else {
				imageView.setImageResource(R.drawable.ico_add_photo);
			}
		}
	}

	private boolean hasAddItem() {
		// Read-only mode never shows the add cell; otherwise it shows only while the count is
		// below mMaxImageAllow.
		if (isReadOnly)
			return false;

		return (mImages.size() < mMaxImageAllow);
	}

	private boolean isAddItem(int position) {
		// Only the last position of the current adapter can be the add cell.
		return hasAddItem() && position == mAdapter.getCount() - 1;
	}

	public void setOnAlbumItemClickListener(OnAlbumItemClickListener l) {
		mListener = l;
	}
}
