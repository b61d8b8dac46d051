/*
 * Collects a home-visit maintenance order (contact name, phone, address, appointment date and
 * hour, pay method, optional invoice), submits it to the server, loads the created order to show
 * itemised prices, and then either pays through the Alipay SDK or confirms an offline booking. One
 * screen holds three panels: the input scroll view, the result view and the success notice, and
 * each callback picks the panel by toggling visibility. The usual path is submit button →
 * sendtoorderdata → getvisitorderinfo → upresultview → pay button → sendtogetorderinfo →
 * openalitopay → buyTypephone → mHandler → sendtoservicesus. The shared fields orderid, paytype
 * and requesttype connect these steps. istosubmit makes leaving ask for confirmation once an order
 * exists, and istopay blocks a new submit or payment while one is running.
 */
package com.obdanex.UI.BuyAndOrder;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.norbemex.R;
import com.telralin.Bean.buyandorder.OrderPayInfo;
import com.telralin.Bean.maintenance.MainteananceVisitOrderInfo;
import com.telralin.Bean.maintenance.MaintenanceVisitOrderItemInfo;
import com.telralin.Payutil.Result;
import com.telralin.Payutil.SignUtils;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.CardLoadUrlActivity;
import com.telralin.UI.mine.MinePorketMainActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.Session;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.DateUtil;
import com.telralin.util.LocationResultCallBack;
import com.telralin.util.LogTag;
import com.telralin.util.MaptoJsonUtil;
import com.telralin.util.StringUtils;
import com.telralin.widget.MySlipSwitch;
import com.squareup.timessquare.CalendarPickerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交订单填写的界面 1，确定 2，查看结果界面 
 *
 */
public class MaintenanceCheckOrderActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	/**
	 * Set to 2 when the "issmall" extra is true and to 1 otherwise, then sent unchanged as a
	 * parameter of the submit request.
	 */
	private int projecttype;
	private RelativeLayout useraddressrl,resultoilrl,resultmachinefilterrl,resultaircleanerrl,resultcabinaircleanerrl,resultservicerl,sendtopaybtnrl;
	//=================输入数值整合在一起===========================
	private TextView useraddresstv,userpaytypenametv,invoicetype,invoicemailingtype;
	private ScrollView inputscrollview;
	/**
	 * Copied from the inputs only when the submit button passes validation; usertime and
	 * useraddress are later shown on the success panel. The empty-view retry reads the inputs into
	 * locals and does not update these fields.
	 */
	private String usercarid,username,userphone,useraddress,usertime;
	private EditText usernameet,userphoneet,invoicetitleet,invoiceaddresset,invoicerecive;
	/**
	 * When true and an order id extra is present, the input form is skipped and the order is
	 * fetched straight away.
	 */
	private boolean isfromh5;
	private RelativeLayout invoicetitlerl,invoiceaddressrl;
	private TextView resultoiltitletv,resultoilnametv,resultoilpricetv,resultfiltertitletv,resultfilternametv,resultfilterpricetv;
	private TextView resultairtitletv,resultairnametv,resultairpricetv,resultcabintitletv,resultcabinnametv,resultcabinpricetv;
	private TextView resultservicetitletv,resultservicenametv,resultservicepricetv,resultbalancepricetv,resultneedtopaypricetv;
	private TextView sendtopaynumtv,sendtopaytargettv;
	private MySlipSwitch mySlipSwitch;
	private LinearLayout resultviewll,invoicedetailll;
	private Context mContext;
	private AlertDialog theDialog;
	/**
	 * Becomes true only after a date is picked, and the submit check rejects the appointment while
	 * it is false, even if the text view holds text.
	 */
	private boolean ishavetime=false;
	private TextView userappiontmenttimetv;
	/**
	 * Comes from the intent extra or from the "id" field of the submit response; the order fetch,
	 * the pay-parameter request and the retry all read it.
	 */
	private String orderid;
	private LinearLayout paysuscessviewll;
	/**
	 * 2 means Alipay and 3 means offline payment. The pay-method dialog sets it as the item index
	 * plus 2, and 2 is the default.
	 */
	private int paytype=2;
	private boolean ishavefitting,issamll;
	/**
	 * Mirrors the slip switch and is sent to the server as 1 or 0; the invoice map is built and
	 * sent either way.
	 */
	private boolean isneedinvoice=false;
	/**
	 * 1 means mailed (receiver and address rows shown) and 0 means self pickup. It is sent in the
	 * invoice JSON as "sendtype".
	 */
	private int mailtype=1;
	private Button payresultbtn;
	private RelativeLayout emptyviewrl;//空视图
	/**
	 * 0 after a submit request and 1 after an order fetch. A tap on the empty view repeats
	 * whichever request matches this value.
	 */
	private int requesttype;//是视图的类型
	private Button submitorderbtn;//提交订单按钮
	private TextView payorderstatustv,payordertimetv,payorderaddress;
	/**
	 * onCreate replaces this list with the intent extra, so it is null when the caller gives no
	 * "filteridlist".
	 */
	private List<String> filterlist=new ArrayList<String>();
	/**
	 * The item index from the invoice-type dialog: 0 for personal and 1 for company. It stays 0
	 * until the user picks a type.
	 */
	private int invoicetitletype;
	private Calendar calendar;
	//数据结果
	private MainteananceVisitOrderInfo visitorderinfo;
	private OrderPayInfo morderpayInfo;
	/**
	 * The Message.what value the payment thread sends and mHandler switches on.
	 */
	private static final int RQF_PAY=1;
	
	/**
	 * Set just before the payment thread starts. It is cleared when the SDK result reaches
	 * mHandler or when the pay-parameter request fails. While it is true, the submit button only
	 * shows a wait toast.
	 */
	private boolean istopay;//是否支付中
	/**
	 * True once the server holds an order (a submit or fetch success), so back asks for
	 * confirmation. It is cleared when payment succeeds or an offline booking is shown as done.
	 */
	private boolean istosubmit=false;
	private CalendarPickerView dialogView;
	/**
	 * Scratch bounds written by showdatepicker and read by its pre-API-11 clamping listener.
	 */
	private int endyear;
	private int currentmonth;
	private int currentday;
	private int minmonth;
	private int minday;
	
	/**
	 * The panel of hour buttons shown after a date is picked and hidden once an hour is chosen.
	 */
	private LinearLayout choicetiemll;//选择时间打点
	private Button choicetimebtn8,choicetimebtn9,choicetimebtn10,choicetimebtn11,choicetimebtn12,choicetimebtn14,choicetimebtn15;
	private Button choicetimebtn16,choicetimebtn17,choicetimebtn18;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_check_order_main);
		mContext=this;
		usercarid=getIntent().getStringExtra("usercarid");
		ishavefitting =getIntent().getBooleanExtra("ishavefitting", false);
		issamll=getIntent().getBooleanExtra("issmall", false);
		filterlist=getIntent().getStringArrayListExtra("filteridlist");
		if(issamll){
			projecttype=2;
		}else{
			projecttype=1;
		}
		isfromh5=getIntent().getBooleanExtra("fromh5", false);
		orderid=getIntent().getStringExtra("fromh5orderid");
		initview();
	}
	/**
	 * Binds all views and click listeners, fills in name, phone and address for a logged-in user,
	 * and chooses the first visible panel. It must run before any request, because the callbacks
	 * write to the views bound here.
	 */
	private void initview() {
		setTopCenterTitle("订单");
		findViewById(R.id.top_back).setOnClickListener(this);
		inputscrollview=(ScrollView)findViewById(R.id.maintenance_check_order_request_sl);
		
		usernameet=(EditText) findViewById(R.id.check_order_visit_detai_name);
		userphoneet=(EditText) findViewById(R.id.check_order_visit_detai_phone);
		useraddressrl=(RelativeLayout) findViewById(R.id.check_order_visit_detail_address_rl);
		useraddresstv=(TextView) findViewById(R.id.check_order_visit_detai_address_title);
		userappiontmenttimetv=(TextView) findViewById(R.id.appiontment_time_tv);
		userpaytypenametv=(TextView) findViewById(R.id.maintenance_pay_type_name_tv);
		mySlipSwitch = (MySlipSwitch) findViewById(R.id.maintenance_need_invoice_mySlipSwitch);
		invoicedetailll=(LinearLayout) findViewById(R.id.maintenance_invoice_detail_ll);
		invoicetype=(TextView) findViewById(R.id.maintenance_invoice_name_type_tv);
		invoicetitlerl=(RelativeLayout) findViewById(R.id.maintenance_invoice_company_name_rl);
		invoicetitleet=(EditText) findViewById(R.id.maintenance_invoice_company_name_et);
		invoicerecive=(EditText) findViewById(R.id.maintenance_invoice_people_name_et);
		invoicemailingtype=(TextView) findViewById(R.id.maintenance_invoice_mail_type_tv);
		invoiceaddressrl=(RelativeLayout) findViewById(R.id.maintenance_invoice_address_rl);
		invoiceaddresset=(EditText) findViewById(R.id.maintenance_invoice_address_et);
		submitorderbtn=(Button) findViewById(R.id.maintenance_check__submit_btn);
		
		// The switch starts off with the invoice details hidden, which matches the initial
		// isneedinvoice value of false.
		mySlipSwitch.setImageResource(R.drawable.icon_btn_change_on_bg, R.drawable.icon_btn_change_off_bg, R.drawable.icon_btn_change_btn);
        mySlipSwitch.updateSwitchState(false);
        invoicedetailll.setVisibility(View.GONE);
        mySlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                // Showing or hiding the invoice block is the only effect besides the flag; fields
                // already typed keep their text.
                if(isSwitchOn){
                	isneedinvoice=true;
                	invoicedetailll.setVisibility(View.VISIBLE);
                	
                }else{
                	isneedinvoice=false;
                	invoicedetailll.setVisibility(View.GONE);
                }
            }
        });
		//======================结果展示区=================
		resultviewll=(LinearLayout) findViewById(R.id.maintenance_check_order_result_ll);
		resultoilrl=(RelativeLayout) findViewById(R.id.maintenance_result_oil_rl);
		resultmachinefilterrl=(RelativeLayout) findViewById(R.id.maintenance_result_machine_filter_rl);
		resultaircleanerrl=(RelativeLayout) findViewById(R.id.maintenance_result_air_cleaner_rl);
		resultcabinaircleanerrl=(RelativeLayout) findViewById(R.id.maintenance_result_cabin_air_cleaner_rl);
		resultservicerl=(RelativeLayout) findViewById(R.id.maintenance_result_service_title_rl);
		resultoiltitletv=(TextView) findViewById(R.id.maintenance_result_oil_title_tv);
		resultoilnametv=(TextView) findViewById(R.id.maintenance_result_oil_name_tv);
		resultoilpricetv=(TextView) findViewById(R.id.maintenance_result_oil_price_tv);
		//===========机油滤
		resultfiltertitletv=(TextView) findViewById(R.id.maintenance_result_machine_filter_title_tv);
		resultfilternametv=(TextView) findViewById(R.id.maintenance_result_machine_filter_name_tv);
		resultfilterpricetv=(TextView) findViewById(R.id.maintenance_result_machine_filter_price_tv);
		
		resultairtitletv=(TextView) findViewById(R.id.maintenance_result_air_cleaner_title_tv);
		resultairnametv=(TextView) findViewById(R.id.maintenance_result_air_cleaner_name_tv);
		resultairpricetv=(TextView) findViewById(R.id.maintenance_result_air_cleaner_price_tv);
		
		resultcabintitletv=(TextView) findViewById(R.id.maintenance_result_cabin_air_cleaner_title_tv);
		resultcabinnametv=(TextView) findViewById(R.id.maintenance_result_cabin_air_cleaner_name_tv);
		resultcabinpricetv=(TextView) findViewById(R.id.maintenance_result_cabin_air_cleaner_price_tv);
		
		resultservicetitletv=(TextView) findViewById(R.id.maintenance_result_service_title_tv);
		resultservicenametv=(TextView) findViewById(R.id.maintenance_result_service_name_tv);
		resultservicepricetv=(TextView) findViewById(R.id.maintenance_result_service_price_tv);
		
		resultbalancepricetv=(TextView) findViewById(R.id.maintenance_result_balance_price_tv);
		resultneedtopaypricetv=(TextView) findViewById(R.id.maintenance_result_needtopay_price_tv);
		
		sendtopaybtnrl=(RelativeLayout) findViewById(R.id.maintenance_send_to_pay_btn);
		sendtopaynumtv=(TextView) findViewById(R.id.maintenance_send_to_pay_num_tv);
		sendtopaytargettv=(TextView) findViewById(R.id.maintenance_send_to_pay_target_tv);
		paysuscessviewll=(LinearLayout) findViewById(R.id.maintenance_notiy_ll);
		payorderstatustv=(TextView) findViewById(R.id.maintenance_order_status_tv);
		payordertimetv=(TextView) findViewById(R.id.maintenance_order_time_tv);
		payorderaddress=(TextView) findViewById(R.id.maintenance_order_address_tv);
		payresultbtn=(Button) findViewById(R.id.maintenance_order_reback_btn);
		
		submitorderbtn.setOnClickListener(this);
		
		resultneedtopaypricetv.setOnClickListener(this);
		userappiontmenttimetv.setOnClickListener(this);
		userpaytypenametv.setOnClickListener(this);
		invoicetype.setOnClickListener(this);
		invoicemailingtype.setOnClickListener(this);
		sendtopaybtnrl.setOnClickListener(this);
		payresultbtn.setOnClickListener(this);
		
		inputscrollview.setVisibility(View.VISIBLE);
		// Prefill happens only when the user id is positive. The address is filled only if Session
		// already holds a cached location result.
		if(applicationCtx.getUid()>0){
			usernameet.setText(applicationCtx.getUsername());
			userphoneet.setText(applicationCtx.getTel());
			if(Session.get(mContext).getLocation()!=null){
				useraddresstv.setTextColor(getResources().getColor(R.color.common_black));
				useraddresstv.setText(Session.get(mContext).getLocation().getAddrStr());
			}
		}
		useraddressrl.setOnClickListener(this);
		
		
		// If the H5 extra is true but the order id is empty, neither branch runs, so the input
		// form made visible above stays shown.
		if(isfromh5){
			if(!StringUtils.isEmpty(orderid)){
				resultviewll.setVisibility(View.VISIBLE);
				inputscrollview.setVisibility(View.GONE);
				getvisitorderinfo(orderid);
			}
		}else{
			inputscrollview.setVisibility(View.VISIBLE);
			resultviewll.setVisibility(View.GONE);
		}
		//=========
		emptyviewrl=(RelativeLayout) findViewById(R.id.emptyview_ll);
		emptyviewrl.setOnClickListener(this);
		
		// Buttons exist for hours 8 to 12 and 14 to 18, so 13:00 cannot be picked.
		choicetiemll=(LinearLayout) findViewById(R.id.appiontment_selecttime_choice_ll);
		choicetimebtn8=(Button) findViewById(R.id.appiontment_selecttime_am_8);//选择时间打点
		choicetimebtn9=(Button) findViewById(R.id.appiontment_selecttime_am_9);
		choicetimebtn10=(Button) findViewById(R.id.appiontment_selecttime_am_10);
		choicetimebtn11=(Button) findViewById(R.id.appiontment_selecttime_am_11);
		choicetimebtn12=(Button) findViewById(R.id.appiontment_selecttime_am_12);//选择时间打点
		choicetimebtn14=(Button) findViewById(R.id.appiontment_selecttime_pm_14);
		choicetimebtn15=(Button) findViewById(R.id.appiontment_selecttime_pm_15);
		choicetimebtn16=(Button) findViewById(R.id.appiontment_selecttime_pm_16);
		choicetimebtn17=(Button) findViewById(R.id.appiontment_selecttime_pm_17);
		choicetimebtn18=(Button) findViewById(R.id.appiontment_selecttime_pm_18);
	}
	/**
	 * 提交订单等数据到服务端
	 * @param username
	 * @param userphone
	 * @param useraddress
	 * @param usertime
	 * @param invoicestr
	 */
	private void sendtoorderdata(String username,String userphone,String useraddress, 
			String usertime,
			String invoicestr) {
		int haveitem=0;
		if(ishavefitting){
			haveitem=1;
		}else{
			haveitem=0;
		}
		int need=0;
		if(isneedinvoice){
			need=1;
		}else{
			need=0;
		}
		String url=ApiClient.sendvisitinputorder(getBaseCode(), usercarid, projecttype, haveitem, paytype, username, userphone, useraddress, usertime, 
				need, filterlist,invoicestr);
		LogTag.log("上门养护-提交填写订单信息"+url.toString());
		// Set before sending so that a failure-then-retry resubmits the form instead of fetching
		// an order.
		requesttype=0;
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
				// Set on any success callback, including one whose JSON carries no id.
				istosubmit=true;
				if(json!=null){
					// optString gives an empty string when "id" is missing, and the isEmpty check
					// then stops the chained fetch.
					orderid=json.optString("id");
					if(!StringUtils.isEmpty(orderid)){
						getvisitorderinfo(orderid);
					}
					
				}
				
			}
			
			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
				
			}
			
			@Override
			public void onnetworkfail() {
				emptyviewrl.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onfail(int errCode, String errmsg) {
				emptyviewrl.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * 根据提交订单id获取订单信息
	 * @param orderid
	 */
	private void getvisitorderinfo(String orderid){
		String url=ApiClient.getvisitOrderInfoUrl(getBaseCode(), orderid);
		LogTag.log("请求上门服务订单付款"+url.toString());
		requesttype=1;
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
				LogTag.log("数据-服务订单"+json);
				emptyviewrl.setVisibility(View.GONE);
				istosubmit=true;
				if(json!=null){
					try {
						visitorderinfo=new MainteananceVisitOrderInfo(json);
						if(visitorderinfo!=null){
							// Reads the current field, so on the H5 entry path, where no pay
							// method was chosen, the default 2 shows the result panel.
							if(paytype==2){
								inputscrollview.setVisibility(View.GONE);
								resultviewll.setVisibility(View.VISIBLE);
								upresultview(visitorderinfo);
							}else if(paytype==3){
								// An offline order is finished once it is fetched, so leaving no
								// longer asks for confirmation.
								istosubmit=false;
								inputscrollview.setVisibility(View.GONE);
								resultviewll.setVisibility(View.GONE);
								paysuscessviewll.setVisibility(View.VISIBLE);
								payordertimetv.setText(usertime);
								payorderaddress.setText(useraddress);
							}
						}
					} catch (ForumException e) {
						e.printStackTrace();
					}
					
				}
			}
			
			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
				
			}
			
			@Override
			public void onnetworkfail() {
				emptyviewrl.setVisibility(View.VISIBLE);
			}
			
			
			@Override
			public void onfail(int errCode, String errmsg) {
				emptyviewrl.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 *更新结果页面数据
	 * @param visitorderinfo2
	 */
	protected void upresultview(MainteananceVisitOrderInfo visitorderinfo2) {
		List<MaintenanceVisitOrderItemInfo> orderitemlist=new ArrayList<MaintenanceVisitOrderItemInfo>();
		// Copying into a fresh list keeps a null item list from the bean from reaching the size
		// checks below.
		if(visitorderinfo2.iteminfolist!=null&&visitorderinfo2.iteminfolist.size()>0){
			orderitemlist.addAll(visitorderinfo2.iteminfolist);
		}
		resultbalancepricetv.setText(visitorderinfo2.balance);
		resultneedtopaypricetv.setText(visitorderinfo2.payment);
		if(orderitemlist!=null&&orderitemlist.size()>0){
			if(orderitemlist.size()==1){
				resultservicerl.setVisibility(View.VISIBLE);
				resultservicetitletv.setText(orderitemlist.get(0).protitle);
				resultservicenametv.setText(orderitemlist.get(0).title);
				resultservicepricetv.setText(orderitemlist.get(0).price);
			}else if(orderitemlist.size()==2){
				resultservicerl.setVisibility(View.VISIBLE);
				resultoilrl.setVisibility(View.VISIBLE);
				resultoiltitletv.setText(orderitemlist.get(0).protitle);
				resultoilnametv.setText(orderitemlist.get(0).title);
				resultoilpricetv.setText(orderitemlist.get(0).price);

				resultservicetitletv.setText(orderitemlist.get(1).protitle);
				resultservicenametv.setText(orderitemlist.get(1).title);
				resultservicepricetv.setText(orderitemlist.get(1).price);
			}else if(orderitemlist.size()==3){
				resultservicerl.setVisibility(View.VISIBLE);
				resultoilrl.setVisibility(View.VISIBLE);
				resultmachinefilterrl.setVisibility(View.VISIBLE);
				resultoiltitletv.setText(orderitemlist.get(0).protitle);
				resultoilnametv.setText(orderitemlist.get(0).title);
				resultoilpricetv.setText(orderitemlist.get(0).price);
				resultfiltertitletv.setText(orderitemlist.get(1).protitle);
				resultfilternametv.setText(orderitemlist.get(1).title);
				resultfilterpricetv.setText(orderitemlist.get(1).price);
				
				resultservicetitletv.setText(orderitemlist.get(2).protitle);
				resultservicenametv.setText(orderitemlist.get(2).title);
				resultservicepricetv.setText(orderitemlist.get(2).price);
			}else if(orderitemlist.size()==4){
				resultservicerl.setVisibility(View.VISIBLE);
				resultoilrl.setVisibility(View.VISIBLE);
				resultmachinefilterrl.setVisibility(View.VISIBLE);
				resultaircleanerrl.setVisibility(View.VISIBLE);
				resultoiltitletv.setText(orderitemlist.get(0).protitle);
				resultoilnametv.setText(orderitemlist.get(0).title);
				resultoilpricetv.setText(orderitemlist.get(0).price);
				resultfiltertitletv.setText(orderitemlist.get(1).protitle);
				resultfilternametv.setText(orderitemlist.get(1).title);
				resultfilterpricetv.setText(orderitemlist.get(1).price);
				resultairtitletv.setText(orderitemlist.get(2).protitle);
				resultairnametv.setText(orderitemlist.get(2).title);
				resultairpricetv.setText(orderitemlist.get(2).price);
				resultservicetitletv.setText(orderitemlist.get(3).protitle);
				resultservicenametv.setText(orderitemlist.get(3).title);
				resultservicepricetv.setText(orderitemlist.get(3).price);
				
			}else if(orderitemlist.size()==5){
				resultservicerl.setVisibility(View.VISIBLE);
				resultoilrl.setVisibility(View.VISIBLE);
				resultmachinefilterrl.setVisibility(View.VISIBLE);
				resultaircleanerrl.setVisibility(View.VISIBLE);
				resultcabinaircleanerrl.setVisibility(View.VISIBLE);
				resultoiltitletv.setText(orderitemlist.get(0).protitle);
				resultoilnametv.setText(orderitemlist.get(0).title);
				resultoilpricetv.setText(orderitemlist.get(0).price);
				resultfiltertitletv.setText(orderitemlist.get(1).protitle);
				resultfilternametv.setText(orderitemlist.get(1).title);
				resultfilterpricetv.setText(orderitemlist.get(1).price);
				resultairtitletv.setText(orderitemlist.get(2).protitle);
				resultairnametv.setText(orderitemlist.get(2).title);
				resultairpricetv.setText(orderitemlist.get(2).price);
				resultcabintitletv.setText(orderitemlist.get(3).protitle);
				resultcabinnametv.setText(orderitemlist.get(3).title);
				resultcabinpricetv.setText(orderitemlist.get(3).price);
				resultservicetitletv.setText(orderitemlist.get(4).protitle);
				resultservicenametv.setText(orderitemlist.get(4).title);
				resultservicepricetv.setText(orderitemlist.get(4).price);
			}
		}
		
		// Only the label changes with the pay method; the same send-to-pay button calls
		// sendtogetorderinfo for both.
		if(paytype==2){
			sendtopaynumtv.setText("支付宝支付：￥ "+visitorderinfo2.payment);
			sendtopaytargettv.setText("确定支付");
		}else if(paytype==3){
			sendtopaynumtv.setText("线下支付：￥ "+visitorderinfo2.payment);
			sendtopaytargettv.setText("确定预约");
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Starts the location engine; the result arrives asynchronously in locationcallback, which
		// opens the address dialog.
		if(v.getId()==R.id.check_order_visit_detail_address_rl){
			//定位
			applicationCtx.initEngineManager(getApplicationContext(),locationcallback);
			
		}else if(v.getId()==R.id.top_back){
			// Once an order exists, leaving needs confirmation; otherwise the screen simply
			// closes.
			if(istosubmit){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("是否取消付款？");
				builder.setPositiveButton(R.string.sure,new
						AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				builder.setNegativeButton(R.string.cancle,new
						AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}else{
				finish();
			}
		}else if(v.getId()==R.id.mainsurance_check_order_result_porket){
			Intent intent=new Intent(mContext,MinePorketMainActivity.class);
			startActivity(intent);
		}else if(v.getId()==R.id.maintenance_check__submit_btn){
			// Ignored while an Alipay payment is running, so a second order cannot start
			// mid-payment.
			if(!istopay){
				if(StringUtils.isEmpty(usernameet.getText().toString())){
					toast("姓名不能为空");
				}else if(StringUtils.isEmpty(userphoneet.getText().toString())){
					toast("电话不能为空");
				}else if(StringUtils.isEmpty(useraddresstv.getText().toString())){
					toast("地址不能为空");
				}else if(StringUtils.isEmpty(userappiontmenttimetv.getText().toString())||!ishavetime){
					toast("预约时间不能为空");
				}else{
					username=usernameet.getText().toString();
					userphone=userphoneet.getText().toString();
					useraddress=useraddresstv.getText().toString();
					usertime=userappiontmenttimetv.getText().toString();
					
					// Built whether or not an invoice is wanted; the server learns the choice from
					// the separate need flag.
					Map<String,String>invoiceitem=new HashMap<String,String>();
					// For a company (type 1) the title is the typed company name; for personal
					// (type 0) it is the text of the type label itself.
					invoiceitem.put("title",invoicetitletype==1?invoicetitleet.getText().toString():invoicetype.getText().toString());
					invoiceitem.put("type", String.valueOf(invoicetitletype));
					invoiceitem.put("content",null);//发票内容留空
					invoiceitem.put("sendtype", String.valueOf(mailtype));
					invoiceitem.put("reciver",invoicerecive.getText().toString());
					invoiceitem.put("address",invoiceaddresset.getText().toString());
					// The map, including the null content value, is serialised to a JSON string
					// and passed as a single request parameter.
					String invoicestr=MaptoJsonUtil.simpleMapToJsonStr(invoiceitem);
					LogTag.log("发票内容"+invoicestr);
					sendtoorderdata(username,userphone,useraddress,usertime,invoicestr);
				}
			}else{
				toast("正在支付中，稍等");
			}
		}else if(v.getId()==R.id.maintenance_send_to_pay_btn){
			sendtogetorderinfo();
		}else if(v.getId()==R.id.maintenance_order_reback_btn){
			//返回进入订单列表
			String url="http://www.carservice.example/maintenance/user/order?from=app";
			Intent intent=new Intent(this,CardLoadUrlActivity.class);
			intent.putExtra("hideshowbtn", true);
			intent.putExtra("url", url);
			mContext.startActivity(intent);
			finish();
			
		}else if(v.getId()==R.id.appiontment_time_tv){
			//时间选择
			showtimesquareview();
		}else if(v.getId()==R.id.maintenance_pay_type_name_tv){
			//支付方式
			final String [] mitems={"支付宝支付","线下支付"};
			 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
             builder.setTitle("选择支付方式");  
             builder.setItems(mitems, new DialogInterface.OnClickListener() {  
                 @Override  
                 public void onClick(DialogInterface dialog, int which) {  
                	 userpaytypenametv.setText(mitems[which]);
                	 paytype=which+2;
                 }  
             });  
             builder.create().show();
		}else if(v.getId()==R.id.maintenance_invoice_name_type_tv){
			//开票类型
			final String[] mitems={"个人","公司"};
			 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
             builder.setTitle("选择开票类型");  
             builder.setItems(mitems, new DialogInterface.OnClickListener() {  
                 @Override  
                 public void onClick(DialogInterface dialog, int which) {  
                	 invoicetype.setText(mitems[which]);
                	 invoicetitletype=which;
                	 if(which==0){
                		 invoicetitlerl.setVisibility(View.GONE);
                	 }else{
                		 invoicetitlerl.setVisibility(View.VISIBLE);
                	 }
				}
             });  
             builder.create().show();
			
		}else if(v.getId()==R.id.maintenance_invoice_mail_type_tv){
			//邮寄类型
			final String [] mitems={"10元邮递费","个人自取"};
			 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
             builder.setTitle("选择邮递类型");  
             builder.setItems(mitems, new DialogInterface.OnClickListener() {  
                 @Override  
                 public void onClick(DialogInterface dialog, int which) {  
                	 invoicemailingtype.setText(mitems[which]);
                	 if(which==0){
                		 mailtype=1;
                		 findViewById(R.id.maintenance_invoice_people_name_rl).setVisibility(View.VISIBLE);
                		 invoiceaddressrl.setVisibility(View.VISIBLE);
                	 }else{
                		 mailtype=0;
                		 findViewById(R.id.maintenance_invoice_people_name_rl).setVisibility(View.GONE);
                		 invoiceaddressrl.setVisibility(View.GONE);
                	 }
				}
             });  
             builder.create().show();
		}else if(v.getId()==R.id.emptyview_ll){
			// A resubmit reads the current inputs again without running the submit-button
			// validation. A refetch reuses the stored orderid.
			if(requesttype==0){
				String username=usernameet.getText().toString();
				String userphone=userphoneet.getText().toString();
				String useraddress=useraddresstv.getText().toString();
				String usertime=userappiontmenttimetv.getText().toString();
				Map<String,String>invoiceitem=new HashMap<String,String>();
				invoiceitem.put("title",invoicetitletype==1?invoicetitleet.getText().toString():invoicetype.getText().toString());
				invoiceitem.put("type", String.valueOf(invoicetitletype));
				invoiceitem.put("content",null);//发票内容留空
				invoiceitem.put("sendtype", String.valueOf(mailtype));
				invoiceitem.put("reciver",invoicerecive.getText().toString());
				invoiceitem.put("address",invoiceaddresset.getText().toString());
				String invoicestr=MaptoJsonUtil.simpleMapToJsonStr(invoiceitem);
				LogTag.log("发票内容"+invoicestr);
				sendtoorderdata(username, userphone, useraddress, usertime, invoicestr);
			}else if(requesttype==1){
				getvisitorderinfo(orderid);
			}
			
		}
		
	}
	/**
	 * Builds a calendar picker dialog that runs from two days after today to a later end date,
	 * with the first allowed day preselected. The end is the minimum plus (7 − w + 14) days, where
	 * w is the value DateUtil.getWeekint returns for the minimum; for w = 3 the range ends 18 days
	 * after the minimum.
	 */
	private void showtimesquareview(){
		dialogView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.dialog_customized, null, false);
		//可预约日期从两天后开始
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd ");
		Date currentdt=new Date();
		Date today = new Date();
		Calendar  c=Calendar.getInstance();
		// The earliest bookable day is today plus two calendar days, counted from the current
		// time.
		c.add(Calendar.DATE, 2);
		Date mindt = c.getTime();
		
		int week=DateUtil.getWeekint(mindt.getTime());
		c.add(Calendar.DATE, 7-week+14);
		Date maxdt = c.getTime();
		dialogView.init(mindt, maxdt).withSelectedDate(mindt);
		dialogView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateUnselected(Date date) {
			} 

			@Override
			public void onDateSelected(Date date) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd ");
				String dfs=sdf.format(date);
				userappiontmenttimetv.setText(dfs);
				ishavetime=true;
				getselecttimepoint(dfs);
				((TextView)findViewById(R.id.appiontment_selecttime_date_tv)).setText(dfs);
				// theDialog is assigned below before show(), so it is already set when a date can
				// be tapped.
				theDialog.dismiss();
			}
		});
		theDialog = new AlertDialog.Builder(mContext).setTitle("请选择预约日期：").setView(dialogView).create();
		theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// The picker is resized only after the dialog is on screen, when the dialog's own
				// dimensions exist.
				dialogView.fixDialogDimens();
			}
		});
		theDialog.show();
	}
	/**
	 * 根据选择时间，打点在时间选择区域
	 * @param datestr
	 */
	private void getselecttimepoint(String datestr) {
		
		int hour=8;
		initchoicetimeview(hour,datestr);
	}
	/**
	 * 告诉选择时间内容
	 * @param hour
	 * @param date
	 */
	private void initchoicetimeview(int hour,final String date){
		Map<TextView,Integer>hashmap=new HashMap<TextView,Integer>();
		hashmap.put(choicetimebtn8, 8);
		hashmap.put(choicetimebtn9, 9);
		hashmap.put(choicetimebtn10, 10);
		hashmap.put(choicetimebtn11, 11);
		hashmap.put(choicetimebtn12, 12);
		hashmap.put(choicetimebtn14, 14);
		hashmap.put(choicetimebtn15, 15);
		hashmap.put(choicetimebtn16, 16);
		hashmap.put(choicetimebtn17, 17);
		hashmap.put(choicetimebtn18, 18);
		// Each entry is handled on its own, so the unordered HashMap iteration does not change the
		// outcome.
		Iterator<Map.Entry<TextView, Integer>> it=hashmap.entrySet().iterator();
		while(it.hasNext()){
			final Map.Entry<TextView, Integer> obj=it.next();
			if(obj.getValue()<hour){
				//不能预约时间
				obj.getKey().setEnabled(false);
				obj.getKey().setBackgroundResource(R.drawable.commenttradiusgrey);
				obj.getKey().setTextColor(getResources().getColor(R.color.white));
			}else{
				obj.getKey().setEnabled(true);
				obj.getKey().setTextColor(getResources().getColor(R.color.common_orange));
				obj.getKey().setBackgroundResource(R.drawable.commontradius);
				obj.getKey().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The date is captured per call, and a new listener replaces the old one
						// on each button, so a second date pick updates the appended date.
						StringBuilder sb=new StringBuilder(date);
						sb.append(obj.getValue());
						sb.append(":00");
						userappiontmenttimetv.setText(sb.toString());
						choicetiemll.setVisibility(View.GONE);
					}
				});
			}
		}
		choicetiemll.setVisibility(View.VISIBLE);
	}
	/**
	 * 选择时间段
	 */
	private void showselecttime(){
		if(ishavetime){
			Calendar  c=Calendar.getInstance();
			int mday=c.get(Calendar.DAY_OF_MONTH);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			TimePickerDialog timedl=new TimePickerDialog(mContext, timecallback,hour,minute,true);
			timedl.updateTime(hour, minute);
			timedl.show();
		}else{
			toast("请先选择预约的日期");
		}
	}
	/**
	 * 时间选择监听
	 */
	TimePickerDialog.OnTimeSetListener timecallback =new  TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		}
	};
	/**
	 * 选择日期
	 */
	private void showdatepicker(){
		calendar = Calendar.getInstance(); 
		endyear=calendar.get(Calendar.YEAR); 
		currentmonth=calendar.get(Calendar.MONTH)+1; 
		currentday=calendar.get(Calendar.DATE)+1;
		minmonth=currentmonth;
		minday=currentday;
		int maxmonth=currentmonth+1;
		DatePickerDialog dtlog=new DatePickerDialog(mContext, datecallback, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		String minstr=new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR))).append("-").append(minmonth).append("-").append(minday).toString();
		long mintime=DateUtil.ConverStringToYeayandMonthandday(minstr);
		String maxstr=new StringBuilder(String.valueOf(endyear)).append("-").append(maxmonth).append("-").append(currentday).toString();
		long maxtime=DateUtil.ConverStringToYeayandMonthandday(maxstr);
		// The maximum is set before show() and both limits are set again after it, on the picker
		// the dialog owns.
		if (Build.VERSION.SDK_INT > 11) {
			dtlog.getDatePicker().setMaxDate(maxtime);
		}
		dtlog.show();
		DatePicker dt = dtlog.getDatePicker();
		if (Build.VERSION.SDK_INT > 11) {
			dt.setMinDate(mintime);
			dt.setMaxDate(maxtime);
		} else {
			// Before API 12 the picker has no range setters, so the listener resets any field that
			// moves past the values captured here.
			dt.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),new DatePicker.OnDateChangedListener() {
				int maxyear = endyear;
				int maxmonth = currentmonth;
				int maxday=currentday;
				//申明一个最小的年份
				int minyear = calendar.get(Calendar.YEAR);
				int minmonthfordp=minmonth;

				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthofyear, int dayofmonth) {
					if (year > maxyear) {
						view.updateDate(maxyear, monthofyear, dayofmonth);
					}
					if (monthofyear > maxmonth) {
						view.updateDate(year, maxmonth, dayofmonth);
						if (dayofmonth > maxday) {
							view.updateDate(year, maxmonth, maxday);
						}
					}
					if(year<minyear){
						view.updateDate(minyear, monthofyear, dayofmonth);
					}
					if (monthofyear > minmonthfordp) {
						view.updateDate(year, minmonthfordp, dayofmonth);
						if (dayofmonth <minday) {
							view.updateDate(year,minmonthfordp, minday);
						}
					}
				}
			});
		}
	
	}
	
	/**
	 * 日期选择监听
	 */
	DatePickerDialog.OnDateSetListener datecallback =new  DatePickerDialog.OnDateSetListener() {
		
		// Writes the picked date into calendar and builds a "y-m-d" string with a 1-based month.
		// The string always contains the year and dashes, so it is never empty and ishavetime
		// becomes true before the hour panel opens.
		@Override
		public void onDateSet(DatePicker view, int year, int monthofyear, int dayofmonth) {
			calendar.set(Calendar.YEAR, year); 
			calendar.set(Calendar.MONTH, monthofyear);
			calendar.set(Calendar.DAY_OF_MONTH, dayofmonth); 
			int modifymonth=0;
			if(monthofyear==12){
				modifymonth=1;
			}else{
				modifymonth=monthofyear+1;
			}
			String dateString = new StringBuilder(String.valueOf(year)).append("-").append(modifymonth).append("-").append(dayofmonth).toString();
			if(!StringUtils.isEmpty(dateString)){
				ishavetime=true;
			}else{
				ishavetime=false;
			}
			getselecttimepoint(dateString);
		}
	};
	/**
	 * 定位结果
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
	/**
	 * 定位后弹出dialog
	 * @param location
	 */
	private void showdialog(final BDLocation location){
		LayoutInflater inflater=getLayoutInflater();
		final View view=inflater.inflate(R.layout.location_address_dialog,(ViewGroup)findViewById(R.id.location_address_dialog));
		final EditText et=(EditText) view.findViewById(R.id.location_user_address_et);
		if(location!=null){
			et.setText(location.getAddrStr());
		}
		new AlertDialog.Builder(mContext).setTitle("您的地址：").setView(view)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				useraddresstv.setText(et.getText().toString());
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * 结果界面中根据订单id获取订单支付参数
	 */
	private void sendtogetorderinfo(){
		String url=ApiClient.sendtoordergetpay(getBaseCode(), orderid);
		LogTag.log("提交订单-获取支付参数"+url.toString());
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
				LogTag.log("提交订单数据"+json);
				//字段的键:orderid，partnerid,selleremail,itemtitle,itemdesc,pay,notifyurl
				if(json!=null){
					try {
						morderpayInfo=new OrderPayInfo(json);
						if(morderpayInfo.ifpay==0){//已经支付过啦
							istopay=false;
							toast("购买成功");
							istosubmit=false;
							inputscrollview.setVisibility(View.GONE);
							resultviewll.setVisibility(View.GONE);
							paysuscessviewll.setVisibility(View.VISIBLE);
							// Shows the values captured at submit; on the H5 entry path nothing
							// was captured.
							payordertimetv.setText(usertime);
							payorderaddress.setText(useraddress);
						}else{
							if(!istopay){
								openalitopay(morderpayInfo);
							}
						}
					} catch (ForumException e) {
						e.printStackTrace();
					}
					
				}
			}
			
			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
				
			}
			
			@Override
			public void onnetworkfail() {
				istopay=false;
			}
			
			@Override
			public void onfail(int errCode, String errmsg) {
				istopay=false;
			}
		});
	}
	/**
	 * Marks the payment as in progress before starting the background payment thread, so the
	 * submit button is blocked at once.
	 */
	protected void openalitopay(OrderPayInfo payinfo){
		List<String> list=getAllApps(MaintenanceCheckOrderActivity.this);
		istopay=true;
		buyTypephone(payinfo);
	}
	/**
	* 获取所有已安装程序的包信息
	* @param context
	* @return
	*/
	private List<String> getAllApps(Context context) {
	 List<String> apps = new ArrayList<String>();
	 List<PackageInfo> paklist = context.getPackageManager().getInstalledPackages(0);
	 for (int i = 0; i < paklist.size(); i++) {
	 PackageInfo pak = (PackageInfo) paklist.get(i);
	 //判断是否为非系统预装的应用程序
	 if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
	 // customs applications
	 apps.add(pak.packageName);
	 }
	 }
	 return apps;
	}
	/**
	 * 支付成功后，通知服务端信息
	 * @param orderid
	 */
	private void sendtoservicesus(String orderid) {
		String url=ApiClient.sendtoServicecomplateOrder(getBaseCode(), orderid);
		commenthttputil.init(mContext).sendhttpgetforlogin(url, new commenthttputil.CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
				LogTag.log("成功-提交到服务端",json.toString());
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
	/**
	 * 取消订单
	 * @param orderid
	 */
	private void sendtoservicecancel(String orderid){
		String url=ApiClient.sendtoServiceCancelOrder(getBaseCode(), orderid,"item");
		commenthttputil.init(mContext).sendhttpgetforlogin(url, new commenthttputil.CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
				LogTag.log("成功-取消订单",json.toString());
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
	/**
	 * 打开支付宝支付
	 * @param orderpayinfo
	 */
	private void buyTypephone(OrderPayInfo orderpayinfo) {
		try {
			String orderInfo = getOrderInfo(orderpayinfo);
			String sign = sign(orderInfo,orderpayinfo.key);
			try {
				// UTF-8 is always present on Java platforms, so the catch is only there because
				// the checked exception must be handled.
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The final string has the form orderInfo&sign="encoded signature"&sign_type="RSA".
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(MaintenanceCheckOrderActivity.this);
					String result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, "Failure calling remote service", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Delegates to SignUtils using the key from the server's pay info; the result is the value
	 * placed in the sign parameter.
	 */
	public String sign(String content,String key) {
		return SignUtils.sign(content, key);
	}
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	/**
	 * Joins key="value" pairs with "&" in a fixed order. Server values go in without escaping, and
	 * the trailing fields are constants.
	 */
	public String getOrderInfo(OrderPayInfo info) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + info.partnerid + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + info.selleremail + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + info.orderid + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + info.itemtitle + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + info.itemdesc + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + info.pay + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + info.notifyurl + "\"";
		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间为30分钟
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}
	/**
	 * 支付宝支付消息回抄更新UI内容
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			Result resultObj = new Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;
			switch (msg.what) {
			case RQF_PAY:
				istopay=false;
				if (TextUtils.equals(resultStatus, "9000")) {
					toast("购买成功");
					istosubmit=false;
					// Uses the order id from the pay-parameter response, not the orderid field.
					sendtoservicesus(morderpayInfo.orderid);
					inputscrollview.setVisibility(View.GONE);
					resultviewll.setVisibility(View.GONE);
					paysuscessviewll.setVisibility(View.VISIBLE);
					payordertimetv.setText(usertime);
					payorderaddress.setText(useraddress);
					
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MaintenanceCheckOrderActivity.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
					}else if(TextUtils.equals(resultStatus, "6001")){
						toast("用户中途取消支付操作");
					} else {
						// 其他值判断为支付失败
						toast("支付失败" +resultStatus);
					}
				}
				break;
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		  if (requestCode == 4112) {
				if (resultCode == RESULT_OK) {
					//成功

				} else if (resultCode == RESULT_CANCELED) {
					//失败
					finish();
				}
			}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(istosubmit){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("是否取消付款？");
				builder.setPositiveButton(R.string.sure,new
						AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				builder.setNegativeButton(R.string.cancle,new
						AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
				return true;
			}else{
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

}
