/*
 * Collects a service review for one order. The review has a star rating, four yes/no questions
 * (each a pair of checkboxes), a written comment of at least minnum characters and optional photos
 * from the inherited photo picker. The order id, engineer picture URL and engineer name come from
 * the starting Intent. On submit the input is checked, the photos are JPEG-encoded into imageData,
 * and everything is posted in one request. The submit button stays disabled and the loading dialog
 * stays up until a callback returns. Back and the top back button open showBackDlg instead of
 * closing when the comment has text.
 */
package com.telralin.UI.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.httputil.commenthttputil;
import com.telralin.photoselect.CommonPhotoSelectActivity;
import com.telralin.photoselect.ImageTools;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SendReplayMaintenanceVist extends CommonPhotoSelectActivity implements View.OnClickListener {
	private Context mContext;
	private AQuery aq;
	private String orderid;
	private String engineerheadurl;
	private String enginnername;
	private ImageView engineerheadiv;
	private TextView engineernametv;
	private RatingBar engineerrb;
	private CheckBox contactcb1;
	private CheckBox contactcb2;
	private CheckBox donecb1;
	private CheckBox donecb2;
	private CheckBox watercb1;
	private CheckBox watercb2;
	private CheckBox commitmentcb1;
	private CheckBox commitmentcb2;
	/**
	 * The minimum comment length in characters, used both by the live counter and by the submit
	 * check.
	 */
	private int minnum = 5;
	private EditText replycontentetet;
	private TextView replaycontentnumtv;
	/**
	 * Holds the latest text from onTextChanged so that afterTextChanged can measure it.
	 */
	private CharSequence temp;
	private Button replysubmitbtn;
	private Dialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sendreplyvisit);
		super.onCreate(savedInstanceState);
		mContext = this;
		aq = new AQuery(mContext);
		orderid = getIntent().getStringExtra("order_id");
		engineerheadurl = getIntent().getStringExtra("head_url");
		enginnername = getIntent().getStringExtra("name");
		initview();
	}
	private void initview() {
		findViewById(R.id.top_back).setOnClickListener(this);
		engineerheadiv = (ImageView) findViewById(R.id.reply_vist_engineer_iv);
		engineernametv = (TextView) findViewById(R.id.reply_vist_engineer_tv);
		if (!StringUtils.isEmpty(engineerheadurl)) {
			((AQuery)aq.id(engineerheadiv)).image(engineerheadurl, true, false);
		}
		engineernametv.setText("服务技师："+enginnername);
		engineerrb = (RatingBar) findViewById(R.id.reply_visit_ratingbar);
		contactcb1 = (CheckBox) findViewById(R.id.reply_vist_contact_cb1);
		contactcb2 = (CheckBox) findViewById(R.id.reply_vist_contact_cb2);
		donecb1 = (CheckBox) findViewById(R.id.reply_vist_done_cb1);
		donecb2 = (CheckBox) findViewById(R.id.reply_vist_done_cb2);
		watercb1 = (CheckBox) findViewById(R.id.reply_vist_water_cb1);
		watercb2 = (CheckBox) findViewById(R.id.reply_vist_water_cb2);
		commitmentcb1 = (CheckBox) findViewById(R.id.reply_vist_commitment_cb1);
		commitmentcb2 = (CheckBox) findViewById(R.id.reply_vist_commitment_cb2);
		
		replycontentetet = (EditText) findViewById(R.id.reply_visit_send_content_et);
		replaycontentnumtv = (TextView) findViewById(R.id.reply_visit_send_content_num_tv);
		replysubmitbtn = (Button) findViewById(R.id.reply_visit_submit_btn);
		replysubmitbtn.setOnClickListener(this);
		// Each pair behaves like a radio pair only in one direction. Checking a box unchecks its
		// partner, but unchecking a box leaves its partner alone, so both boxes can end up
		// unchecked.
		contactcb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					contactcb2.setChecked(!isChecked);
				}
			}
		});
		contactcb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					contactcb1.setChecked(!isChecked);
				}
			}
		});
		
		donecb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					donecb2.setChecked(!isChecked);
				}
			}
		});
		donecb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					donecb1.setChecked(!isChecked);
				}
			}
		});
		watercb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					watercb2.setChecked(!isChecked);
				}
			}
		});
		watercb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					watercb1.setChecked(!isChecked);
				}
			}
		});
		commitmentcb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					commitmentcb2.setChecked(!isChecked);
				}
			}
		});
		commitmentcb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					commitmentcb1.setChecked(!isChecked);
				}
			}
		});
		
		// Setting these defaults fires the listeners above, which is harmless because they only
		// uncheck the partner box; each question starts with its first box checked.
		contactcb1.setChecked(true);
		contactcb2.setChecked(false);
		donecb1.setChecked(true);
		donecb2.setChecked(false);
		watercb1.setChecked(true);
		watercb2.setChecked(false);
		commitmentcb1.setChecked(true);
		commitmentcb2.setChecked(false);
		replycontentetet.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				replycontentetet.getSelectionStart();
				replycontentetet.getSelectionEnd();
				// Example with minnum 5: typing "abc" gives neednum 2, so the hint shows 2
				// characters still needed; at 5 or more characters the hint is hidden.
				if (temp.length() < minnum) {
					int neednum = minnum-temp.length();
					replaycontentnumtv.setVisibility(View.VISIBLE);
					replaycontentnumtv.setText("加油，还差"+neednum+"个字符");
					// While the text is still too short, the cursor is moved to the end of the
					// text.
					replycontentetet.setSelection(s.length());
				} else {
					replaycontentnumtv.setVisibility(View.GONE);
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.top_back) {
			UIHelper.hideSoftInputMode(replycontentetet, this, true);
			// Leaving with typed text goes through the confirmation dialog; an empty comment
			// closes the screen right away.
			if (!StringUtils.isEmpty(replycontentetet.getText()
					.toString())) {
				showBackDlg();
				replysubmitbtn.setEnabled(true);
			} else {
				finish();
			}
		}
		if(v.getId() == R.id.reply_visit_submit_btn){
			// The rating is truncated, so 2.5 stars sends 2 and 0.5 stars becomes 0, which is
			// rejected.
			int ratingnum = (int)engineerrb.getRating();
			if(ratingnum <= 0){
				toast("请对技师服务星级进行评价!");
			}else{
				String content = replycontentetet.getText().toString();
				if(content.length() < minnum){
					replycontentetet.hasFocus();
					toast("请填写您对我们服务的评价");
				}else{
					// Each answer is 1 when its first box is checked, and -1 when only the second
					// box is checked or neither is.
					int item1 = contactcb1.isChecked() ? 1 : -1;
					int item2 = donecb1.isChecked() ? 1 : -1;
					int item3 = watercb1.isChecked() ? 1 : -1;
					int item4 = commitmentcb1.isChecked() ? 1 : -1;
					sendtoreply(ratingnum,content,item1,item2,item3,item4);
				}
			}
		}
	}
	/**
	 * Rebuilt on each submit when mImages is non-null, so a retry does not add the same photos
	 * twice.
	 */
	List<byte[]> imageData = new ArrayList<byte[]>();
	private void sendtoreply(int ratingnum, String content, int item1, int item2,
			int item3, int item4) {
		// Disabling the button blocks a second post while one is in flight; each callback below
		// turns it back on.
		replysubmitbtn.setEnabled(false);
		loadingDialog = AnimationLoadingDialog.createLoadingDialog(mContext, null);
		loadingDialog.show();
		StringBuilder picstring = new StringBuilder();
		// The flag picks JPEG quality 75 when compression is on and 100 otherwise.
		boolean isCompress = ImageTools.getCompressFlag(this);
	    if (mImages != null){
	    	imageData = new ArrayList<byte[]>();
	        for(int i=0;i<mImages.length;i++){
	        	if (mImages[i] != null) {
	    			ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    			if(isCompress){
	    				mImages[i].compress(Bitmap.CompressFormat.JPEG, 75,
	    						stream);
	    			}else{
	    				mImages[i].compress(Bitmap.CompressFormat.JPEG, 100,
	    						stream);
	    			}
	    			imageData.add(stream.toByteArray());
	    			// The marker uses the slot index, not the count of photos added. With photos
	    			// in slots 0 and 2 only, picstring holds [upload=1] and [upload=3] while
	    			// imageData holds two entries.
	    			picstring.append("\n[upload=" + (i+1) + "]");
	    		}
	        }
	     }
		// The returned map bundles the form fields, the markers and the image bytes, and
		// sendhttppost sends it as one POST.
		Map<String, Object> params = ApiClient.getSendVisitReplyUrl(getBaseCode(),orderid,ratingnum,content,item1,item2,item3,item4,picstring.toString(),imageData);
		commenthttputil.init(mContext).sendhttppost(params, new commenthttputil.CommentCallBack() {
			@Override
			public void onsuess(JSONObject json) {
				dismissLoading();
				replysubmitbtn.setEnabled(true);
				toast("评论成功~！");
				// The loading dialog shown above is dismissed in each of these callbacks.
				finish();
			}
			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
				dismissLoading();
				replysubmitbtn.setEnabled(true);
			}
			// A network failure only restores the button; no message is shown, and the entered
			// review stays on screen.
			@Override
			public void onnetworkfail() {
				dismissLoading();
				replysubmitbtn.setEnabled(true);
			}
			@Override
			public void onfail(int errCode, String errmsg) {
				dismissLoading();
				toast(errmsg);
				replysubmitbtn.setEnabled(true);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a Back press with a non-empty comment is intercepted; every other key, and Back
		// with empty text, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !StringUtils.isEmpty(replycontentetet.getText()
						.toString())) {
			showBackDlg();
			replysubmitbtn.setEnabled(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onImageClick(boolean isBadgeView) {
		// The base class handles the tap first, then the keyboard is hidden so it does not cover
		// the photo picker.
		super.onImageClick(isBadgeView);
		UIHelper.hideSoftInputMode(replycontentetet, this, true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 4112 only turns the submit button back on; super is still called for every
		// request code so the base class gets the result.
		if(requestCode == 4112){
			replysubmitbtn.setEnabled(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Clearing the field lets this method run safely more than once, for example from a
		// callback and again in onDestroy.
		loadingDialog = null;
	}
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is destroyed so it does not outlive its
		// window.
		dismissLoading();
		super.onDestroy();
	}
}
