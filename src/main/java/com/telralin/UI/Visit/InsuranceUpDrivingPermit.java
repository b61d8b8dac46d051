/*
 * Lets the user choose a driving permit photo through an ImagePickerWindow, shows a small preview
 * of it, and on the send button hands the chosen file path back to the calling screen instead of
 * uploading it. Two fields carry the choice between callbacks: savefrontphotopath holds the image
 * path and savebm holds the preview bitmap. The picker listener or onActivityResult sets both
 * fields, and the send button only proceeds once savebm is non-null. touploadimg separately
 * compresses a bitmap to JPEG bytes and posts them with progress and toast feedback.
 */
package com.telralin.UI.Visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.widget.ImagePickerManager;
import com.norbemex.app.widget.ImagePickerWindow;
import com.norbemex.library.utils.BitmapUtils;
import com.norbemex.library.utils.DeviceUtils;
import com.telralin.util.ApiClient;
import com.telralin.util.CommonHttpUtils;
import com.telralin.util.FileUtils;
import com.telralin.util.ImageUtils;
import com.telralin.util.StringUtils;
import com.telralin.widget.RoundRectImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class InsuranceUpDrivingPermit extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout uploadrl;
	private RoundRectImageView uploadimg;
	private TextView uploadcontendetialtv;
	private Button uploadsendbtn;
	private Context mContext;
	private AQuery aq;
	private ImagePickerWindow mWindow;
	/**
	 * Path of the most recently chosen or captured image; this is the value returned under
	 * "savephoto".
	 */
	private String savefrontphotopath;
	private String imageurl;
	/**
	 * Current preview bitmap; its being non-null is the only condition the send button checks.
	 */
	private Bitmap savebm;
	private static int REQUEST_CODE_TAKE_PIC = 1;
	private static int REQUEST_CODE_PICK_PHOTO = 2;

	/**
	 * Preview decode bounds of 60 by 40 dp, converted to pixels once when the activity object is
	 * built.
	 */
	private int mDip60 = (int) DeviceUtils.dipToPx(60);
	private int mDip40 = (int) DeviceUtils.dipToPx(40);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_driving_permit);
		mContext = this;
		aq = new AQuery(mContext);
		initView();
	}

	private void initView() {
		getTitleBar().setTitle("上传行驶证");
		getTitleBar().setDisplayHomeAsUp(true);
		uploadrl = (RelativeLayout) findViewById(R.id.insurance_upload_drivingpermit_rl);
		uploadimg = (RoundRectImageView) findViewById(R.id.insurance_upload_drivingpermit_iv);
		uploadcontendetialtv = (TextView) findViewById(R.id.insurance_upload_drivingpermit_content_tv);
		uploadsendbtn = (Button) findViewById(R.id.insurance_upload_drivingpermit_send_btn);

		uploadrl.setOnClickListener(this);
		uploadsendbtn.setOnClickListener(this);
	}

	private void showCameraDialog() {

		// The window is created once and reused, but its listener is set again on every call.
		if (mWindow == null) {

			mWindow = new ImagePickerWindow(this);
		}

		mWindow.setOnImagePickerListener(new ImagePickerManager.OnImagePickerListener() {

			@Override
			public void onPickerComplete(String outputfile) {
				// The path is stored before decoding, so it changes even when the decode below
				// returns null and the old preview stays.
				savefrontphotopath = outputfile;
				Bitmap bm = BitmapUtils.decodeSampledBitmapFromFile(outputfile,
						mDip60, mDip40);
				if (bm != null) {

					uploadimg.setImageBitmap(bm);
					BitmapUtils.release(savebm);
					savebm = bm;

				}

			}
		});

		mWindow.show();

	}

	private void startTakePic() {
		if (FileUtils.checkSDcard()) {
			// Builds a unique name from the current time in milliseconds plus ".png"; nothing
			// happens at all when checkSDcard fails.
			String filePath = FileUtils.getPicturesDir().getAbsolutePath()
					+ File.separator + System.currentTimeMillis() + ".png";
			File outFile = new File(filePath);
			// Stored before launching the camera because the capture result carries no path, and
			// onActivityResult reads this field to find the file the camera wrote to EXTRA_OUTPUT.
			savefrontphotopath = filePath;

			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
			i.putExtra("android.intent.extra.screenOrientation", true);
			startActivityForResult(i, REQUEST_CODE_TAKE_PIC);
		}
	}

	private void startPickPic() {
		Intent i = new Intent(Intent.ACTION_PICK, null);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(i, REQUEST_CODE_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful results go to the picker window; the request-code branches below run for
		// any result code.
		if (resultCode == RESULT_OK && mWindow != null) {
			mWindow.onActivityResult(requestCode, resultCode, data);
		}

		if (requestCode == REQUEST_CODE_TAKE_PIC) {

			// Because this branch runs even on a cancelled capture, the empty-path and file-exists
			// checks decide whether a preview is built.
			if (!StringUtils.isEmpty(savefrontphotopath)) {
				if (FileUtils.checkFile(savefrontphotopath)) {
					Bitmap bm = ImageUtils
							.compressImageFromFile(savefrontphotopath);
					uploadimg.setImageBitmap(bm);
					savebm = bm;
				}

			}

		} else if (requestCode == REQUEST_CODE_PICK_PHOTO) {

			if (data != null) {
				Uri uri = data.getData();

				String path = ImageUtils.getImageAbsolutePath(
						(Activity) mContext, uri);

				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				// Example: a 1080x1920 portrait screen gives width 1000 and height 1080-100=980; a
				// 1920x1080 landscape screen gives width 1840 and height 980, so the height bound
				// is always the shorter side minus 100.
				int defaultWidth = dm.widthPixels - 80;
				int defaultHeight = 0;
				if (dm.heightPixels > dm.widthPixels) {
					defaultHeight = dm.widthPixels - 100;
				} else {
					defaultHeight = dm.heightPixels - 100;
				}

				Bitmap bm = ImageUtils.compressImageFromFile(mContext, path,
						dm, defaultWidth, defaultHeight);
				// The resolved file path replaces whatever was stored, so send returns the gallery
				// file's own path.
				savefrontphotopath = path;
				uploadimg.setImageBitmap(bm);
				savebm = bm;

			}

		}

	}

	/**
	 * Encodes the bitmap as JPEG at quality 80 in memory, and has ApiClient pack the bytes with
	 * getBaseCode(). A progress indicator is then shown until any callback hides it.
	 */
	private void touploadimg(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		byte[] bs = baos.toByteArray();
		Map<String, Object> map = ApiClient.paramUploaddrivingpermit(bs,
				getBaseCode());

		showProgress("正在上传图片");

		CommonHttpUtils.getInstance().sendHttpPost(this, map,
				new CommonHttpUtils.CommonCallback() {

					@Override
					public void onsuess(JSONObject obj) {
						hideProgress();
						// On success with a non-null body the server's "msg" is shown and the
						// screen closes; a network failure only hides the progress.
						if (obj != null) {
							String msg = obj.optString("msg");
							toast(msg);
							finish();
						}

					}

					@Override
					public void onrefreshsuess(JSONObject json,
							CommonHttpUtils.RefreshType type) {
						hideProgress();

					}

					@Override
					public void onnetworkfail() {
						hideProgress();

					}

					@Override
					public void onfail(int errorno, String msg) {
						hideProgress();
						toast(msg);

					}
				});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.insurance_upload_drivingpermit_rl) {

			this.showCameraDialog();

		} else if (v.getId() == R.id.insurance_upload_drivingpermit_send_btn) {

			// The result carries the path, not the bitmap, so the caller must read the file
			// itself.
			if (savebm != null) {
				Intent intent = new Intent();

				intent.putExtra("savephoto", savefrontphotopath);

				setResult(RESULT_OK, intent);
				finish();
			} else {
				toast("请选择行驶证");
			}

		}

	}

}
