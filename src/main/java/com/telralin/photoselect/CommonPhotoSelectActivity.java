package com.telralin.photoselect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telralin.UI.BaseActivity;
import com.telralin.util.DensityUtil;
import com.telralin.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that post text with photos. Below the subclass's layout (set before
 * super.onCreate) it adds a row of photo slots: the first free slot picks a photo from the
 * gallery, a filled slot offers to remove its photo. mImages holds the photos in slot order and
 * mSelectPaths their files.
 */
public abstract class CommonPhotoSelectActivity extends BaseActivity implements View.OnClickListener {

	/** request code of the gallery pick */
	protected static final int REQUEST_PICK_PHOTO = 4112;
	/**
	 * mImages, mSlots and the photo row are all sized by this.
	 */
	private static final int MAX_PHOTOS = 4;

	protected Bitmap[] mImages = new Bitmap[MAX_PHOTOS];
	protected List<String> mSelectPaths = new ArrayList<String>();

	private final ImageView[] mSlots = new ImageView[MAX_PHOTOS];
	private int mClickedSlot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass's setContentView must already have run. Its view is the first child of the
		// content frame.
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		View page = content.getChildAt(0);
		LinearLayout wrapper = new LinearLayout(this);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		if (page != null) {
			content.removeView(page);
			// Height 0 with weight 1 gives the page all the space left, so the photo row stays at
			// the bottom.
			wrapper.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		wrapper.addView(createPhotoRow(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		content.addView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// With no photos, only slot 0 shows, as the add icon.
		updateSlots();
	}

	private View createPhotoRow() {
		int size = DensityUtil.dip2px(this, 64);
		int margin = DensityUtil.dip2px(this, 8);
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(margin, margin, margin, margin);
		for (int i = 0; i < MAX_PHOTOS; i++) {
			ImageView slot = new ImageView(this);
			slot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			slot.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = margin;
			row.addView(slot, lp);
			mSlots[i] = slot;
		}
		return row;
	}

	/**
	 * Filled slots show their photo, the first free one the add icon, the rest are hidden.
	 */
	private void updateSlots() {
		for (int i = 0; i < MAX_PHOTOS; i++) {
			if (mImages[i] != null) {
				mSlots[i].setImageBitmap(mImages[i]);
				mSlots[i].setVisibility(View.VISIBLE);
			} else if (i == mSelectPaths.size()) {
				mSlots[i].setImageResource(android.R.drawable.ic_menu_add);
				mSlots[i].setVisibility(View.VISIBLE);
			} else {
				mSlots[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < MAX_PHOTOS; i++) {
			if (v == mSlots[i]) {
				mClickedSlot = i;
				// The slot is kept in mClickedSlot because onImageClick takes only whether the
				// slot is free.
				onImageClick(mImages[i] == null);
				return;
			}
		}
	}

	/**
	 * The free slot opens the gallery; a photo asks whether to remove it.
	 */
	public void onImageClick(boolean isAddPosition) {
		if (isAddPosition) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK_PHOTO);
			return;
		}
		// The slot is copied now, since mClickedSlot can change before the dialog is answered.
		final int slot = mClickedSlot;
		new AlertDialog.Builder(this).setMessage("删除这张图片？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removePhoto(slot);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void removePhoto(int slot) {
		// Paths and bitmaps shift left together to keep slot order. Removing slot 1 of a, b, c
		// leaves paths a, c and images A, C, null, null.
		mSelectPaths.remove(slot);
		for (int i = slot; i < MAX_PHOTOS - 1; i++) {
			mImages[i] = mImages[i + 1];
		}
		mImages[MAX_PHOTOS - 1] = null;
		updateSlots();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other requests, cancels and empty results are ignored.
		if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null) {
			return;
		}
		// A new photo always goes into the first free slot.
		int slot = mSelectPaths.size();
		String path = ImageUtils.getImageAbsolutePath(this, data.getData());
		Bitmap bitmap = path == null ? null : ImageUtils.compressImageFromFile(path);
		// A fifth photo, or one that can't be read or decoded, is dropped without a message.
		if (slot >= MAX_PHOTOS || bitmap == null) {
			return;
		}
		mSelectPaths.add(path);
		mImages[slot] = bitmap;
		updateSlots();
	}

	/**
	 * Asks before dropping what was written.
	 */
	public void showBackDlg() {
		new AlertDialog.Builder(this).setMessage("放弃本次编辑？")
				.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("继续编辑", null).show();
	}
}
