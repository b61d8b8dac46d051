/*
 * Sends a like or dislike evaluation with a text for the order whose id comes in the intent.
 * iszan, starting as like, records the current choice, and modifysendtypeview keeps both icons
 * matching it. A tap on send with non-empty text calls senddata, which turns the choice into 1 or
 * -1 and sends one GET request. On status 1 the callback sets RESULT_OK and closes; any other
 * reply or failure leaves the screen open.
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
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.StringUtils;

import org.json.JSONObject;

/**
 * 发布评论
 */
public class EvaluateSendActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private String orderid;
	private ImageView zaniv,badiv;
	private EditText contentet;
	private TextView contentnum;
	private Button sendbtn;
	private CharSequence temp; // 临时字符串 输入字数的变化
	private boolean iszan = true; //是否为赞 
	private int maxnum = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_send_main);
		mContext = this;
		orderid = getIntent().getStringExtra("order_id");
		initview();
	}
	
	private void initview(){
		findViewById(R.id.top_back).setOnClickListener(this);
		zaniv = (ImageView)findViewById(R.id.evaluate_send_zan_iv);
		badiv = (ImageView)findViewById(R.id.evaluate_send_bad_iv);
		contentet = (EditText)findViewById(R.id.evaluate_send_content_et);
		contentnum = (TextView)findViewById(R.id.evaluate_send_content_num_tv);
		sendbtn = (Button)findViewById(R.id.evaluate_send_btn);
		// Sets the icons to the starting like state before any tap.
		modifysendtypeview(iszan);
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
				// TextWatcher calls onTextChanged before afterTextChanged, so temp holds the whole
				// current text here; typing "abc" shows 3.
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
			// Text that StringUtils.isEmpty rejects sends nothing and shows no message.
			if (!StringUtils.isEmpty(msg)) {
				senddata(msg);
			}
		} else if (v.getId() == R.id.top_back) {
			finish();
		}
	}
	
	private void senddata(String content){
		// Like is sent as 1 and dislike as -1; the starting 0 is always overwritten.
		int star = 0;
		if (iszan) {
			star = 1;
		} else {
			star = -1;
		}
		String url = ApiClient.getSendEvaluateUrl(getBaseCode(), star, content, orderid);
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, callback);
	}
	
	commenthttputil.CommentCallBack callback = new commenthttputil.CommentCallBack() {
		@Override
		public void onsuess(JSONObject result) {
			AnimationLoadingDialog.stopdialog();
			// A null reply only stops the dialog and shows no toast.
			if (result != null) {
				// Only status 1 counts as sent and returns RESULT_OK to the caller.
				if (result.optInt("status") == 1) {
					toast("评价成功");
					setResult(RESULT_OK);
					finish();
				} else {
					toast("评价失败");
				}
			}
		}
		
		@Override
		public void onrefreshsuess(JSONObject result, int refreshtype) {
			// This screen only calls sendhttpget, so the refresh path just stops the dialog.
			AnimationLoadingDialog.stopdialog();
		}
		
		@Override
		public void onnetworkfail() {
			// A network failure shows no message and keeps the input, so the user can send again.
			AnimationLoadingDialog.stopdialog();
		}
		
		@Override
		public void onfail(int errCode, String errMsg) {
			// A server error keeps the screen open with the text, so sending can be retried.
			AnimationLoadingDialog.stopdialog();
			toast("评价失败");
		}
	};
}
