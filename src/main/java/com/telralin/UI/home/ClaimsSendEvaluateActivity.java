/*
 * Collects an evaluation of one claim: a like or dislike choice, three star ratings and a text,
 * sent with the claim id from the intent as one GET request. iszan holds the current choice,
 * starting as like, and modifysendtypeview keeps the two icons in step with it. Pressing send
 * checks the ratings and then the text before senddata builds the URL. The callback stops the
 * loading dialog and closes the screen only when the reply has status 1.
 */
package com.telralin.UI.home;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.StringUtils;

import org.json.JSONObject;

/**
 * 理赔评论页面
 */
public class ClaimsSendEvaluateActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private String claimsid;
	private ImageView zaniv,badiv;
	private EditText contentet;
	private TextView contentnum;
	private Button sendbtn;
	private RatingBar attituderb,determinerb,timelinessrb;
	/**
	 * Set by onTextChanged and read by afterTextChanged for the character counter.
	 */
	private CharSequence temp; // 临时字符串 输入字数的变化
	private boolean iszan = true; //是否为赞 
	private int maxnum = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claims_send_evaluate);
		mContext = this;
		claimsid = getIntent().getStringExtra("claims_id");
		initview();
	}
	
	private void initview(){
		setTopCenterTitle("写点评");
		zaniv = (ImageView)findViewById(R.id.evaluate_send_zan_iv);
		badiv = (ImageView)findViewById(R.id.evaluate_send_bad_iv);
		contentet = (EditText)findViewById(R.id.evaluate_send_content_et);
		contentnum = (TextView)findViewById(R.id.evaluate_send_content_num_tv);
		sendbtn = (Button)findViewById(R.id.evaluate_send_btn);
		attituderb=(RatingBar)findViewById(R.id.serviceattitude_ratingbar);
		determinerb=(RatingBar)findViewById(R.id.determine_ratingbar);
		timelinessrb=(RatingBar)findViewById(R.id.timeliness_ratingbar);
		// Called with the starting iszan so the icons show the default like state before any tap.
		modifysendtypeview(iszan);
		findViewById(R.id.top_back).setOnClickListener(this);
		zaniv.setOnClickListener(this);
		badiv.setOnClickListener(this);
		sendbtn.setOnClickListener(this);
		contentet.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				contentet.getSelectionStart();
				contentet.getSelectionEnd();
				// TextWatcher calls onTextChanged before afterTextChanged for the same edit, so
				// temp is set here; it holds the whole current text, so typing "abc" shows 3.
				contentnum.setText("加油，您输入了"+ temp.length()+"个字符");
			}
		});
		
	}
	
	private void modifysendtypeview(boolean istrue){
		if (istrue) {
			zaniv.setBackgroundResource(R.drawable.icon_zan_select);
		    badiv.setBackgroundResource(R.drawable.icon_bad_noselect);
		} else {
			zaniv.setBackgroundResource(R.drawable.icon_zan_noselect);
		    badiv.setBackgroundResource(R.drawable.icon_bad_select);
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.evaluate_send_zan_iv) {
			iszan = true;
			modifysendtypeview(true);
		} else if (v.getId() == R.id.evaluate_send_bad_iv) {
			iszan = false;
			modifysendtypeview(false);
		} else if (v.getId() == R.id.evaluate_send_btn) {
			String msg = contentet.getText().toString();
			// getRating returns a float and the cast truncates it, so 3.5 stars is sent as 3.
			int attitude=(int)attituderb.getRating();
			int determine=(int)determinerb.getRating();
			int timeliness=(int)timelinessrb.getRating();
			// Blocks only when all three ratings are zero; one nonzero rating is enough, e.g. 0, 0
			// and 2 passes.
			if (attitude<=0&&determine<=0&&timeliness<=0) {
				toast("请选择对维修厂家服务的评价星级");
				return;
			}
			// Text that StringUtils.isEmpty rejects sends nothing and shows no message.
			if (!StringUtils.isEmpty(msg)) {
				senddata(claimsid,msg, attitude, determine, timeliness);
			}
		} else if (v.getId() == R.id.top_back) {
			finish();
		}
	}
	
	private void senddata(String claimsid,String content,int a , int d , int t){
		// The choice is encoded as 1 for like and -1 for dislike; the starting 0 is always
		// overwritten.
		int star = 0;
		if (iszan) {
			star = 1;
		} else {
			star = -1;
		}
		String url = ApiClient.getClaimsSendEvaluateUrl(getBaseCode(), star, content, claimsid, a, d, t);
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, callback);
	}
	
	commenthttputil.CommentCallBack callback = new commenthttputil.CommentCallBack() {
		@Override
		public void onsuess(JSONObject result) {
			AnimationLoadingDialog.stopdialog();
			if (result != null) {
				int status = result.optInt("status");
				// Status 1 closes the screen, status 2 or a null reply shows the failure toast,
				// and any other status shows nothing and leaves the screen open.
				if (status == 1) {
					toast("发布评论成功");
					finish();
				} else if (status ==2) {
					toast("发布评论失败");
				}
			} else {
				toast("发布评论失败");
			}
		}
		
		@Override
		public void onrefreshsuess(JSONObject result, int refreshtype) {
		}
		
		@Override
		public void onnetworkfail() {
			// The network failure path stops the dialog and shows a toast.
			AnimationLoadingDialog.stopdialog();
			UIHelper.ToastMessage(mContext, R.string.net_warn);
		}
		
		@Override
		public void onfail(int errCode, String errMsg) {
			// The screen stays open with the input kept, so the user can press send again.
			AnimationLoadingDialog.stopdialog();
			UIHelper.ToastMessage(mContext, "发布评论失败");
		}
	};

}
