/*
 * Lets the user pick a photo of a vehicle document, from the camera or the gallery, shows a
 * compressed preview and hands the chosen file path back to the calling activity. Tapping the
 * upload area opens a list dialog whose first two entries start the camera or the picker.
 * onActivityResult then decodes the image, stores it in savebm and records its path in
 * savefrontphotopath. The send button returns a result only once savebm has been set, so a
 * selection must finish before sending.
 */
package com.obdanex.UI.carinsurance;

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
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.DialogUtil;
import com.telralin.util.FileUtils;
import com.telralin.util.ImageUtils;
import com.telralin.util.StringUtils;
import com.telralin.widget.RoundRectImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传行驶证
 */
public class InsuranceUpDrivingPermit extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private RelativeLayout uploadrl;
	private RoundRectImageView uploadimg;
	private TextView uploadcontendetialtv;
	private Button uploadsendbtn;
	private String imageurl;
	private AQuery aq;
	private String savefrontphotopath, savebackphotopath;
	/**
	 * Request codes that let onActivityResult tell a camera capture from a gallery pick.
	 */
	private static int REQUEST_CODE_TAKE_PIC = 1, REQUEST_CODE_PICK_PHOTO = 2;
	/**
	 * Last decoded preview; the send button requires it to be non-null before returning a result.
	 */
	private Bitmap savebm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_driving_permit);
		mContext = this;
		aq = new AQuery(mContext);
		initview();
	}

	private void initview() {
		setTopCenterTitle("上传行驶证");
		findViewById(R.id.top_back).setOnClickListener(this);
		uploadrl = (RelativeLayout) findViewById(R.id.insurance_upload_drivingpermit_rl);
		uploadimg = (RoundRectImageView) findViewById(R.id.insurance_upload_drivingpermit_iv);
		uploadcontendetialtv = (TextView) findViewById(R.id.insurance_upload_drivingpermit_content_tv);
		uploadsendbtn = (Button) findViewById(R.id.insurance_upload_drivingpermit_send_btn);
		uploadrl.setOnClickListener(this);
		uploadsendbtn.setOnClickListener(this);
	}

	private void showCameraDialog() {
		// Dialog index 0 starts the camera and index 1 the gallery; any other index does nothing.
		DialogUtil.createListDialog(this, "",
				R.array.select_send_pic, new int[] { 5, 5, 3 }, true,
				new DialogUtil.OnListDialogItemClickListener() {
					@Override
					public void onListDialogItemClick(int which) {
						switch (which) {
						case 0:
							startTakePic();
							break;
						case 1:
							startPickPic();
							break;
						default:
							break;
						}
					}

				});
	}

	private void startTakePic() {
		// When FileUtils.checkSDcard fails, no camera is started and no path is recorded.
		if (FileUtils.checkSDcard()) {
			File filesavedir = FileUtils.getPicturesDir();
			// The millisecond timestamp gives each capture its own file name in the pictures
			// directory.
			String savepath = filesavedir.getAbsolutePath() + File.separator
					+ System.currentTimeMillis() + ".png";
			File filesave = new File(savepath);
			// The path is stored before launch because the camera writes to EXTRA_OUTPUT rather
			// than returning a path; onActivityResult reads the file back from here.
			savefrontphotopath = savepath;
			Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filesave));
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
		// The camera result is read from the stored path, not from data, and only if that file
		// exists, so a cancelled capture leaves the earlier preview in place.
		if (requestCode == REQUEST_CODE_TAKE_PIC) {
			if (!StringUtils.isEmpty(savefrontphotopath)
					&& FileUtils.checkFile(savefrontphotopath)) {
				Bitmap photo = ImageUtils.compressImageFromFile(savefrontphotopath);
				uploadimg.setImageBitmap(photo);
				savebm = photo;
			}
		} else if (requestCode == REQUEST_CODE_PICK_PHOTO && data != null) {
			Uri selectedImage = data.getData();
			String picturePath = ImageUtils.getImageAbsolutePath(
					(Activity) mContext, selectedImage);
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			// Decode bounds: width is the screen width minus 80, and i is the shorter screen side
			// minus 100; a 1080x1920 portrait screen gives 1000 and 980.
			int width = dm.widthPixels - 80;
			int i = 0;
			if (dm.heightPixels > dm.widthPixels) {
				i = dm.widthPixels - 100;
			} else {
				i = dm.heightPixels - 100;
			}
			Bitmap photo = ImageUtils.compressImageFromFile(mContext,
					picturePath, dm, width, i);
			// The gallery path replaces any earlier one, so the send button returns this choice.
			savefrontphotopath = picturePath;
			uploadimg.setImageBitmap(photo);
			savebm = photo;
		}
	}

	// 上传发送图片
	@SuppressWarnings("deprecation")
	private void touploadimg(Bitmap bitmap) {
		// Encodes the bitmap as JPEG at quality 80 and posts the bytes with getBaseCode(). On
		// success the server's msg is shown and the screen closes, on failure errmsg is toasted,
		// and every callback dismisses the loading dialog.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		byte[] data = baos.toByteArray();
		Map<String, Object> params = ApiClient.paramUploaddrivingpermit(data,
				getBaseCode());
		AnimationLoadingDialog.createLoadingDialog(mContext, "正在上传图片").show();
		commenthttputil.init(mContext).sendhttppost(params,
				new commenthttputil.CommentCallBack() {

					@Override
					public void onsuess(JSONObject json) {
						AnimationLoadingDialog.stopdialog();
						// A null reply only dismisses the dialog and keeps the screen open.
						if (json != null) {
							final String msg = json.optString("msg");
							toast(msg);
							finish();
						}
					}

					@Override
					public void onrefreshsuess(final JSONObject json, int errrefresh) {
						AnimationLoadingDialog.stopdialog();
					}

					@Override
					public void onnetworkfail() {
						AnimationLoadingDialog.stopdialog();
					}

					@Override
					public void onfail(int errCode, String errmsg) {
						AnimationLoadingDialog.stopdialog();
						toast(errmsg);
					}
				});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.insurance_upload_drivingpermit_rl) {
			showCameraDialog();
		} else if (v.getId() == R.id.insurance_upload_drivingpermit_send_btn) {
			// The result carries only the file path under savephoto; the bitmap itself stays here.
			if (savebm != null) {
				Intent intent = new Intent();
				intent.putExtra("savephoto", savefrontphotopath);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				toast("请选择行驶证");
			}
		} else if (v.getId() == R.id.top_back) {
			finish();
		}
	}

}
