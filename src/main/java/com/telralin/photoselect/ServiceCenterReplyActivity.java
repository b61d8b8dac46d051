/*
 * Collects a title, body text and the selected photos, checks them, turns each photo into JPEG
 * bytes and sends everything in one request through commenthttputil. A tap on the right header
 * button runs onClick, then publishThread, then checkPublish, and on success builds the parameters
 * and posts them; the answer arrives in submitcallback. btnPost's enabled state is shared:
 * publishing disables it, and failure callbacks, the back key with text entered, and request 4112
 * enable it again. Leaving with a non-empty title or body shows a confirm dialog instead of
 * closing.
 */
package com.telralin.photoselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.NetUtil;
import com.telralin.util.StringUtils;
import com.telralin.widget.MyGridView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ServiceCenterReplyActivity extends CommonPhotoSelectActivity implements View.OnClickListener{
	protected static final String TAG = "ServiceCenterReplyActivity";
	private Button btnPost;
	@SuppressWarnings("unused")
	private Context mContext;
	private EditText tvContent,tvTitle;
	private MyGridView mGridView;
	private ScrollView scrollView;
	private LinearLayout scrollViewSubview;
	@SuppressWarnings("unused")
	private TextView selectTypeText;
	private List<String> list = new ArrayList<String>();
	private int fid = 0;
	private int servicecenterid;
	@SuppressWarnings("unused")
	private boolean isFromBaoliao;
	public AQuery aq;
	private String fname = "";
	@SuppressWarnings("unused")
	private View selectType;
	private int mEditText = 0;  //0:默认  1:正文
	int p_type = 0;
	int type_choice = 0;
	boolean isChoice = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// this layout in place.
		setContentView(R.layout.activity_threadposting);
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
		mContext = this;
		scrollView = (ScrollView) findViewById(R.id.thread_post_scrollView);
		scrollViewSubview = (LinearLayout) findViewById(R.id.thread_post_scrollView_subview);
		btnPost = (Button) findViewById(R.id.head_button_right);
		btnPost.setOnClickListener(this);
		findViewById(R.id.head_button_left).setOnClickListener(this);
		((TextView)findViewById(R.id.title_text)).setText("提建议");
		tvTitle = (EditText) findViewById(R.id.edit_title);
		tvContent = (EditText) findViewById(R.id.edit_content);
		tvContent.setOnClickListener(this);
		// mEditText is 1 only while the body field has focus and falls back to 0 when focus
		// leaves.
		tvContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEditText = 1;
				} else {
					mEditText = 0;
				}
			}
		});
		// Defaults to 0 when the launching intent carries no service_id.
		servicecenterid = getIntent().getIntExtra("service_id", 0);
	}
	@Override
	public void onClick(View v) {
		// The base class handles its own views first, then the header buttons are checked here.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.head_button_left) {
			onBackPressed();
		} else if (id == R.id.head_button_right) {
			// Any exception from building or sending the post is only logged.
			try {
				publishThread();
			} catch (Exception e) {
			LogTag.log(e.getMessage());
			}
		}
	}

	@SuppressWarnings("unused")
	private boolean checkPublish() {
		UIHelper.hideSoftInputMode(tvContent, this, true);
		boolean can = false;
		if (StringUtils.isEmpty(tvContent.getText().toString()))
		{
			toast("内容不能为空");
		}
		else
		{
			String strcontent = tvContent.getText().toString();
			int count = StringUtils.getWordCount(strcontent); 
			if 	( count < 4 )
			{
				toast("正文至少4个字符，当前(" + count + "字符)");
			}
			else  if (isFromBaoliao && mSelectPaths.size() < 1)
			{
				toast("至少需要添加一张图片");
			}
			else
			{
				if (NetUtil.checkNet(ServiceCenterReplyActivity.this, true))
					can = true;
			}
		}
		return can;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Held as a field and cleared at the start of each post, so only the current images are sent.
	 */
	List<byte[]> imageData = new ArrayList<byte[]>();
	private  void publishThread() throws Exception
	{
		if (checkPublish()) 
		{
			// Disabled to prevent double posts; a failed callback, the back-key path or request 4112
			// enables it again.
			btnPost.setEnabled(false);
			AnimationLoadingDialog.createLoadingDialog(ServiceCenterReplyActivity.this, null).show();
			StringBuilder picstring = new StringBuilder();
			imageData.clear();
			// The flag picks JPEG quality 75 when compression is on and 100 otherwise.
			boolean isCompress = ImageTools.getCompressFlag(this);
			if (mImages != null) {
				for (int i = 0; i < mImages.length; i++) {
					// Empty slots are skipped, but the tag keeps the slot number. With photos in
					// slots 0 and 2, picstring gets "[upload=1]" and "[upload=3]", while imageData
					// holds two entries.
					if (mImages[i] == null) {
						continue;
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					if (isCompress) {
						mImages[i].compress(Bitmap.CompressFormat.JPEG, 75, baos);
					} else {
						mImages[i].compress(Bitmap.CompressFormat.JPEG, 100, baos);
					}
					imageData.add(baos.toByteArray());
					picstring.append("\n[upload=" + (i+1) + "]");
				}
			}
			
			// Thread id 0 is passed for a new post. picstring's upload tags go in alongside the
			// raw bytes in imageData.
			Map<String, Object> params = ApiClient.getSendPictureUrl(
					getBaseCode(),	//basecode
					tvTitle.getText().toString(), //title
					tvContent.getText().toString(),	//content
					0,	//thread id
					picstring.toString(), //picture ids
					imageData);
			commenthttputil.init(mContext).sendhttppost(params, submitcallback);
		}
	}

	commenthttputil.CommentCallBack submitcallback = new commenthttputil.CommentCallBack() {
		
		@Override
		public void onsuess(JSONObject json) {
			AnimationLoadingDialog.stopdialog();
			LogTag.log("提交建议返回数据"+json);
			if (json != null) {
				// optInt gives 0 when "id" is missing. Only a positive id returns RESULT_OK and
				// closes the screen.
				int id = json.optInt("id");
				if (id > 0) {
					setResult(RESULT_OK);
					finish();
				}
				
			}
		}
		
		@Override
		public void onrefreshsuess(JSONObject json, int apicode) {
			// This callback only dismisses the loading dialog.
			AnimationLoadingDialog.stopdialog();
		}
		
		@Override
		public void onnetworkfail() {
			// A network failure re-enables posting without a message, while onfail also toasts the
			// server's message.
			AnimationLoadingDialog.stopdialog();
			btnPost.setEnabled(true);
		}
		
		@Override
		public void onfail(int errorcode, String msg) {
			AnimationLoadingDialog.stopdialog();
			btnPost.setEnabled(true);
			toast(msg);
		}
	};
	
	@Override
	public void onImageClick(boolean isAddPosition) {
		super.onImageClick(isAddPosition);
		// The keyboard is hidden so it does not cover the photo picker or preview.
		UIHelper.hideSoftInputMode(tvContent, this, true);
	}
	
	/**
	 * 判断是否编辑后返回
	 */
	@Override
	public void onBackPressed() {
		UIHelper.hideSoftInputMode(tvContent, this, true);

		// The screen closes at once only when both fields are empty. Otherwise the confirm dialog
		// decides.
		if (StringUtils.isEmpty(tvTitle.getText().toString()) && StringUtils.isEmpty(tvContent.getText().toString()))
			finish();
		else
			showBackDlg();
	}

	/**
	 * 判断是否编辑后返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with any text in either field shows the dialog, re-enables posting and consumes the
		// event by returning true. Every other key, or back with both fields empty, goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (!StringUtils.isEmpty(tvTitle.getText().toString()) || !StringUtils.isEmpty(tvContent.getText()
						.toString()))) {
			showBackDlg();
			btnPost.setEnabled(true);
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code of the sensitive-words check
		if (requestCode == 4112)
		{
			btnPost.setEnabled(true);
		}
		// Every result, 4112 included, is still passed to the base class for its own requests.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
