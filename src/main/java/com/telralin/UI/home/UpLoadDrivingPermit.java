/*
 * Lets the user photograph or pick an image, preview it and upload it to the server, while showing
 * the review state the server reports. On creation a GET request fetches the current image URL,
 * status code and message, and updataview renders them. Tapping the image area opens a
 * camera-or-gallery dialog, and onActivityResult decodes the returned picture into the preview and
 * savebm. The send button compresses savebm to JPEG and posts it, closing the screen when a reply
 * arrives. savebm is the state shared between picking and sending, and it stays null until a
 * picture has been decoded.
 */
package com.telralin.UI.home;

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
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.widget.RoundRectImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class UpLoadDrivingPermit extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	private RoundRectImageView uploadimg;
	private TextView uploadstatustv,uploadcontendetialtv,uploadtipstv;
	private RelativeLayout uploadrl;
	private Button uploadsendbtn;
	/**
	 * Last decoded picture, shown in the preview and uploaded by the send button; onClick refuses
	 * to send while it is null.
	 */
	private Bitmap savebm;
	/**
	 * These two codes tell onActivityResult whether the result came from the camera or from the
	 * gallery.
	 */
	private static int REQUEST_CODE_TAKE_PIC = 1;
	private static int REQUEST_CODE_PICK_PHOTO = 2;
	private String savefrontphotopath,savebackphotopath,imageurl;
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_drivingpage);
		this.mContext = this;
		aq = new AQuery(mContext);
		// initview must run first because the GET callback calls updataview, which uses the views
		// found there.
		initview();
		initdata();
	}

	private void initdata() {
		String url=ApiClient.getUploadDrivingPageUrl(getBaseCode());
		LogTag.log("上传行驶证获取初始信息"+url.toString());
		// Every callback of this request stops the dialog, so it is closed on success and on each
		// kind of failure.
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {

			@Override
			public void onsuess(JSONObject json) {
				AnimationLoadingDialog.stopdialog();
				LogTag.log("上传行驶证获取初始数据"+json);
				// A null reply leaves the layout in its default state.
				if(json!=null){
					imageurl=json.optString("images");
				String msg=json.optString("msg");
				int status=json.optInt("status");
				updataview(imageurl,status,msg);
				}
			}

			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
				AnimationLoadingDialog.stopdialog();				
			}

			@Override
			public void onnetworkfail() {
				AnimationLoadingDialog.stopdialog();				
			}

			@Override
			public void onfail(int errCode, String errmsg) {
				AnimationLoadingDialog.stopdialog();				
			}
		});
	}

	/**
	 * Only status codes -2, -1, 0 and 1 change the layout; any other code leaves it unchanged. For
	 * example, status 0 with a non-empty URL loads that image, shows the message in green with the
	 * status texts visible, and hides the send button so nothing can be resent.
	 */
	private void updataview(String url, int status, String msg) {
		if(status==-2){
			if(!StringUtils.isEmpty(url)){
				// AQuery's image(url, memCache, fileCache) keeps the downloaded image in memory
				// only.
				aq.id(uploadimg).image(url, true, false);
			}
			uploadtipstv.setText(msg);
			uploadtipstv.setTextColor(getResources().getColor(R.color.common_black));
			uploadstatustv.setVisibility(View.GONE);
			uploadcontendetialtv.setVisibility(View.GONE);
		}else if(status==-1){
			// In the -1 branch the server image is not loaded, and the send button stays visible
			// under a new label so the user can upload again.
			uploadtipstv.setText(msg);
			uploadtipstv.setTextColor(getResources().getColor(R.color.common_green));
			uploadstatustv.setText("审核失败");
			uploadstatustv.setVisibility(View.VISIBLE);
			uploadcontendetialtv.setVisibility(View.VISIBLE);
			uploadsendbtn.setText("重新上传");
		}else if(status==0){
			if(!StringUtils.isEmpty(url))
				aq.id(uploadimg).image(url, true, false);
			uploadtipstv.setText(msg);
			uploadtipstv.setTextColor(getResources().getColor(R.color.common_green));
			uploadstatustv.setText("审核中");
			uploadstatustv.setVisibility(View.VISIBLE);
			uploadcontendetialtv.setVisibility(View.VISIBLE);
			uploadsendbtn.setVisibility(View.GONE);
		}else if(status==1){
			if(!StringUtils.isEmpty(url))
				aq.id(uploadimg).image(url, true, false);
			uploadtipstv.setText(msg);
			uploadtipstv.setTextColor(getResources().getColor(R.color.common_orange));
			uploadstatustv.setText("审核成功");
			uploadstatustv.setVisibility(View.VISIBLE);
			uploadcontendetialtv.setVisibility(View.VISIBLE);
			uploadsendbtn.setVisibility(View.GONE);
			// In state 1 the image area stops responding, so the picker dialog can no longer be
			// opened.
			uploadrl.setOnClickListener(null);
		}
	}

	private void initview() {
		setTopCenterTitle("上传行驶证");
		findViewById(R.id.top_back).setOnClickListener(this);
		uploadrl=(RelativeLayout) findViewById(R.id.upload_drivingpermit_rl);
		uploadimg=(RoundRectImageView) findViewById(R.id.upload_drivingpermit_iv);
		uploadstatustv=(TextView) findViewById(R.id.upload_drivingpermit_status_iv);
		uploadtipstv=(TextView) findViewById(R.id.default_upload_tips_tv);
		uploadcontendetialtv=(TextView) findViewById(R.id.upload_drivingpermit_content_tv);
		uploadsendbtn=(Button) findViewById(R.id.upload_drivingpermit_send_btn);
		uploadrl.setOnClickListener(this);
		uploadsendbtn.setOnClickListener(this);
	}

	private void showCameraDialog() {
		DialogUtil.createListDialog(this, "", R.array.select_send_pic,
				new int[] { 5, 5, 3 }, true,
				new DialogUtil.OnListDialogItemClickListener() {

					public void onListDialogItemClick(int which) {
						// Item 0 starts the camera, item 1 the gallery, and any other item does
						// nothing.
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
		// Without external storage the method returns silently and no camera is launched.
		if (FileUtils.checkSDcard()) {
			File filesavedir = FileUtils.getPicturesDir();
			String savepath = filesavedir.getAbsolutePath() + File.separator
					+ System.currentTimeMillis() + ".png";
			File filesave = new File(savepath);
			// The path is stored before launch because the camera only writes the file, and
			// onActivityResult reads it back from this field.
			savefrontphotopath = savepath;
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full-size image to this file instead of
			// returning it in the result intent.
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filesave));
			i.putExtra("android.intent.extra.screenOrientation", true);
			startActivityForResult(i, REQUEST_CODE_TAKE_PIC);
		}
	}

	/**
	 * 跳转本地图库
	 */
	private void startPickPic() {
		Intent i = new Intent(Intent.ACTION_PICK, null);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(i, REQUEST_CODE_PICK_PHOTO);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a cancelled capture is skipped only because the newly named
		// file was never written.
		if (requestCode == REQUEST_CODE_TAKE_PIC) {
			if (!StringUtils.isEmpty(savefrontphotopath)
					&& FileUtils.checkFile(savefrontphotopath)) {
				Bitmap ep = ImageUtils.compressImageFromFile(savefrontphotopath);
				uploadimg.setImageBitmap(ep);
				savebm=ep;
			}
		} else if (requestCode == REQUEST_CODE_PICK_PHOTO) {
			// The gallery returns no intent when the user backs out, so nothing changes.
			if (data != null) {
				Uri selectedImage = data.getData();
				String picturePath = ImageUtils.getImageAbsolutePath(
						(Activity) mContext, selectedImage);// 获取picturePath
															// 这是本地图片的绝对路径
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				// Decode bounds: on a 1080x1920 portrait screen width is 1000 and i is 980; on a
				// 1920x1080 landscape screen width is 1840 and i is again 980, because i always
				// uses the shorter side minus 100.
				int width = dm.widthPixels - 80;
				int i;
				if (dm.heightPixels > dm.widthPixels) {
					i = dm.widthPixels - 100;
				} else {
					i = dm.heightPixels - 100;
				}
				Bitmap ep = ImageUtils.compressImageFromFile(mContext, picturePath, dm, width, i);
				savefrontphotopath = picturePath;
				uploadimg.setImageBitmap(ep);
				savebm=ep;
				
			}
		}
	}
	
	private void touploadimg(Bitmap savebm2) {
       ByteArrayOutputStream baos = new ByteArrayOutputStream();
       // The bitmap is compressed in memory at JPEG quality 80, and those bytes are what the
       // upload parameters carry.
       savebm2.compress(Bitmap.CompressFormat.JPEG, 80, baos);
       byte[] data = baos.toByteArray();
		Map<String, Object> params=ApiClient.paramUploaddrivingpermit(data,getBaseCode());
		AnimationLoadingDialog.createLoadingDialog(mContext, "正在上传图片").show();
		commenthttputil.init(mContext).sendhttppost(params, new commenthttputil.CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
				AnimationLoadingDialog.stopdialog();			
				if(json!=null){
					String msg=json.optString("msg");
					toast(msg);
					// The screen closes only when a reply object arrives; on failure it stays open
					// so the user can retry.
					finish();
				}
			}
			
			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
				AnimationLoadingDialog.stopdialog();				
				
			}
			
			@Override
			public void onnetworkfail() {
				AnimationLoadingDialog.stopdialog();				
			}
			
			@Override
			public void onfail(int errCode, String errmsg) {
				AnimationLoadingDialog.stopdialog();	
				// Only this failure path shows a message; network failure and the refresh callback
				// just close the dialog.
				toast(errmsg);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.upload_drivingpermit_rl){
			showCameraDialog();
		}else if(v.getId()==R.id.upload_drivingpermit_send_btn){
			if(savebm!=null){
				touploadimg(savebm);
			}else{
				toast("请选择行驶证");
			}
			
		}else if(v.getId()==R.id.top_back){
			finish();
		}
	}
}
