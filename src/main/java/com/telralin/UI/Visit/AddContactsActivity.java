/*
 * Collects a contact's name, phone and address, then sends them to the server in a GET request and
 * closes with RESULT_OK when the server reports success. Tapping the address row starts a location
 * request whose callback, on success or failure, opens showdialog. That dialog prefills the
 * located address and stores the coordinates, and confirming it copies the typed text into the
 * address field. The save button checks the fields in order, then savecontacts builds the URL from
 * them, the default-contact flag and the stored coordinates.
 */
package com.telralin.UI.Visit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.norbemex.R;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LocationResultCallBack;
import com.telralin.util.StringUtils;
import com.telralin.widget.MySlipSwitch;

import org.json.JSONObject;

/*
 * 添加联系人
 */
public class AddContactsActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private EditText usernameet,userphoneet;
	private RelativeLayout useraddressrl;
	private TextView useraddresstv, savebtn;
	private MySlipSwitch mySlipSwitch;
	/**
	 * Null until a location fix succeeds in showdialog; they are passed unchanged to the URL
	 * builder.
	 */
	private String userlng,userlat;
	/**
	 * Stays 0 until the switch is turned on; it is sent as "0" or "1".
	 */
	private int isdefault;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contacts);
		mContext=this;
		initview();
	}
	private void initview(){
		setTopCenterTitle("联系方式");
		findViewById(R.id.top_back).setOnClickListener(this);
		userphoneet=(EditText) findViewById(R.id.add_visit_detai_phone);
		usernameet=(EditText) findViewById(R.id.add_visit_detai_name);
		useraddressrl=(RelativeLayout) findViewById(R.id.add_visit_detail_address_rl);
		useraddresstv=(TextView) findViewById(R.id.add_visit_detail_address_tv);
		useraddressrl.setOnClickListener(this);
		savebtn=(TextView) findViewById(R.id.add_visit_contacts_tv);
		savebtn.setOnClickListener(this);
		mySlipSwitch = (MySlipSwitch)findViewById(R.id.add_visit_isdefault_contact_mySlipSwitch);
		mySlipSwitch.setImageResource(R.drawable.icon_btn_change_on_bg,
				R.drawable.icon_btn_change_off_bg, R.drawable.icon_btn_change_btn);
		// The switch starts off, matching isdefault's initial 0.
		mySlipSwitch.updateSwitchState(false);
		mySlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					isdefault=1;
				} else {
					isdefault=0;
				}
			}
		});
	}
	/**
	 * Both outcomes open the address dialog, so the user can still type an address by hand when
	 * location fails; a failure also shows the error text.
	 */
	LocationResultCallBack locationcallback=new LocationResultCallBack() {
		
		@Override
		public void onsuscess(BDLocation location) {
			showdialog(location);
		}
		
		@Override
		public void onfail(String errmessage) {
			showdialog(null);
			toast(errmessage);
		}
	};
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_back){				
			finish();
		}else if(v.getId()==R.id.add_visit_detail_address_rl){
			// Starts the location request; its result arrives in locationcallback.
			applicationCtx.initEngineManager(getApplicationContext(),locationcallback);
		}else if(v.getId()==R.id.add_visit_contacts_tv){
			//保存数据
			if(StringUtils.isEmpty(usernameet.getText().toString())){
				toast("姓名不能为空");
				Toast.makeText(mContext, "姓名不能为空的", Toast.LENGTH_LONG).show();
			}else if(StringUtils.isEmpty(userphoneet.getText().toString())){
				toast("电话不能为空");
				Toast.makeText(mContext, "电话不能为空", Toast.LENGTH_LONG).show();
			}else if(!StringUtils.isPhoneNumberValid(userphoneet.getText().toString())){
				toast("请输入正确的手机号码");
			}else if(StringUtils.isEmpty(useraddresstv.getText().toString())){
				toast("地址不能为空");
			}else {
				String name=usernameet.getText().toString();
				String phone=userphoneet.getText().toString();
				String address=useraddresstv.getText().toString();
				savecontacts(name,phone,address);
			}
		}
	}
	
	private void savecontacts(String name,String phone,String address){
		String url=ApiClient.getsavecontactsurl(getBaseCode(), phone, name, address, String.valueOf(isdefault), userlng, userlat);
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
				if (json != null) {
					int status=json.optInt("status");
					json.optInt("id");
					String message=json.optString("message");
					// Status 1 closes the screen with RESULT_OK; status 0 shows the server's
					// message. Other status values and a null response leave the screen open with
					// no message.
					if(status==1){
						setResult(RESULT_OK);
						finish();
					}else if(status==0){
						toast(message);
					}
				}
			}
			
			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
				
			}
			
			@Override
			public void onnetworkfail() {
				
			}
			
			@Override
			public void onfail(int errCode, String errmsg) {
				
			}
		});
	}
	private void showdialog(BDLocation location){
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.location_address_dialog,
				(ViewGroup) findViewById(R.id.location_address_dialog));
		final EditText et = (EditText) layout
				.findViewById(R.id.location_user_address_et);
		// With no location the field starts empty and any coordinates from an earlier fix are
		// kept.
		if(location!=null){
			et.setText(location.getAddrStr());
			userlng=String.valueOf(location.getLongitude());
			userlat=String.valueOf(location.getLatitude());
		}
		new AlertDialog.Builder(mContext)
				.setTitle("您的地址：")
				.setView(layout)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The text is read when the user confirms, so hand edits replace
								// the located address, while the stored coordinates stay as they
								// were.
								useraddresstv.setText(et.getText().toString());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
}
