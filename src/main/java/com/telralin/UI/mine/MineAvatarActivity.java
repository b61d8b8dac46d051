/*
 * Lets the user replace their avatar. onCreate builds the screen in code and gives both buttons to
 * one ImagePickerManager. The picker's onPickerComplete path goes to upload, which previews the
 * decoded image and posts it as PNG bytes. onActivityResult hands every result on to the picker,
 * and onDestroy calls the picker's destroy before the activity goes.
 */
package com.telralin.UI.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.widget.ImagePickerManager;
import com.norbemex.library.utils.BitmapUtils;
import com.telralin.util.ApiClient;
import com.telralin.util.CommonHttpUtils;
import com.telralin.widget.CircleImageView;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * Change the avatar: shows the current one ("avatar" URL, if handed in), takes a photo or picks
 * one from the album, crops it and uploads it; RESULT_OK once the server has taken it.
 */
public class MineAvatarActivity extends BaseActivity {

	private CircleImageView mAvatar;
	private ImagePickerManager mPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().setTitle("头像");
		getTitleBar().setDisplayHomeAsUp(true);
		// 120 dp in pixels: at a density of 2.0 the avatar is 240 by 240 px.
		int size = (int) (120 * getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		mAvatar = new CircleImageView(this, null);
		layout.addView(mAvatar, new LinearLayout.LayoutParams(size, size));
		String url = getIntent().getStringExtra("avatar");
		// Without an "avatar" extra no remote image is loaded, and the view shows nothing new
		// until a photo is picked.
		if (url != null) {
			new AQuery(this).id(mAvatar).image(url);
		}
		Button camera = new Button(this);
		camera.setText("拍照");
		layout.addView(camera);
		Button album = new Button(this);
		album.setText("从相册选择");
		layout.addView(album);
		setContentView(layout);

		mPicker = new ImagePickerManager(this, true);
		// The picked file path goes straight to upload; mPicker is set here, before any button tap
		// can reach it.
		mPicker.setOnImagePickerListener(new ImagePickerManager.OnImagePickerListener() {
			@Override
			public void onPickerComplete(String path) {
				upload(path);
			}
		});
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPicker.startTakePictureIntent();
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPicker.startAlbumSelectIntent();
			}
		});
	}

	private void upload(String path) {
		// Decodes the file through BitmapUtils with 400 and 400 as size arguments; a null result
		// ends the upload with a toast and sends nothing.
		Bitmap bitmap = BitmapUtils.loadBitmapFromSDcard(path, 400, 400);
		if (bitmap == null) {
			toast("图片读取失败");
			return;
		}
		// The preview is set before the request is sent, and only the success callback below
		// closes the screen.
		mAvatar.setImageBitmap(bitmap);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG ignores the quality argument, so the bytes are lossless; they go out with
		// getBaseCode() through ApiClient.paramUploadicon.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		showProgress("上传中...");
		CommonHttpUtils.getInstance().sendHttpPost(this, ApiClient.paramUploadicon(out.toByteArray(), getBaseCode()),
				new CommonHttpUtils.CommonCallback() {
					@Override
					public void onsuess(JSONObject json) {
						toast("头像已更新");
						// In this class RESULT_OK is set only here, after the server has accepted
						// the image.
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker gets every result code, including ones it did not start.
		mPicker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The picker is released before the activity's own teardown.
		mPicker.destroy();
		super.onDestroy();
	}
}
