/*
 * Shows a popup list whose two items start camera or gallery picking through a non-cropping
 * ImagePickerManager, and forwards results and the listener to it.
 */
package com.norbemex.app.widget;

import android.app.Activity;
import android.content.Intent;

import com.norbemex.R;

/**
 * 说明: 从相册或者拍照获取一张图片
 */
public class ImagePickerWindow extends SimplePopupWindow {

	private ImagePickerManager mManager;

	public ImagePickerWindow(Activity activity) {
		super(activity);
		initialize(activity);
	}

	private void initialize(Activity activity) {
		
		// R.array.take_picture must list the camera entry first and the album entry second to
		// match the manager's positions 0 and 1.
		mManager = new ImagePickerManager(activity);
		
		// 设置列表选项
		setItems(getActivity().getResources().getStringArray(R.array.take_picture));
		// 设置列表点击事件
		setOnItemClickListener(mManager.getOnItemClickListener());
	}

	public void setOnImagePickerListener(ImagePickerManager.OnImagePickerListener l) {
		mManager.setOnImagePickerListener(l);
	}
	
	/**
	 * The host activity must call this from its own onActivityResult, or picks never complete.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mManager.onActivityResult(requestCode, resultCode, data);
	}
}
