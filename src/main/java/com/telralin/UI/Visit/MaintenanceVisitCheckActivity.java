/*
 * Drives the screen where a user confirms a booked home maintenance visit, from loading the
 * booking rules to showing the created order. The service id, its price and the user id come from
 * the launching intent. The server reply holds the balance, contacts, coupons and blocked dates,
 * and it fills the form through updateview. The amount due is kept only as the text of paynumtv, a
 * one-character currency sign followed by a number; every balance or coupon change parses that
 * text back and rewrites it. The date dialog and the contact button need timerulebean to be loaded
 * first. Submitting sends every choice in one GET request and then swaps the form panel for the
 * result panel.
 */
package com.telralin.UI.Visit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.Visit.MaintenanceVisitServiceTimeRuleBean;
import com.telralin.Bean.Visit.MineCouponInfo;
import com.telralin.Bean.maintenance.MaintenanceVisitContactInfo;
import com.telralin.Bean.maintenance.MaintenanceVisitResultInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.mine.MineMaintenanceOrderActivity;
import com.telralin.api.ApiClient;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.Arith;
import com.telralin.util.BaseCode;
import com.telralin.util.DateUtil;
import com.telralin.util.LogTag;
import com.telralin.util.MaptoJsonUtil;
import com.telralin.util.StringUtils;
import com.telralin.widget.MySlipSwitch;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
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
 * Handles every click on the form itself through onClick; switches and dialog items use their own
 * listeners. Picking a contact or coupon goes through child activities whose answers arrive in
 * onActivityResult.
 */
public class MaintenanceVisitCheckActivity extends BaseActivity implements View.OnClickListener {
    
    private Context mContext;

    private LinearLayout orderquestll;
    private RelativeLayout choicemoderl;
    private LinearLayout choicetiemll;
    private TextView userselecttimetv;
    private Button choicetimebtn8;
    private Button choicetimebtn9;
    private Button choicetimebtn10;
    private Button choicetimebtn11;
    private Button choicetimebtn12;
    private Button choicetimebtn13;
    private Button choicetimebtn14;
    private Button choicetimebtn15;
    private Button choicetimebtn16;
    private Button choicetimebtn17;
    private Button choicetimebtn18;

    private RelativeLayout useraddressrl;
    private TextView useraddresstitletv;
    private TextView useraddressdetailtv;

    private MySlipSwitch mySlipSwitch;
    /**
     * Follows the invoice switch, which starts off; only when true does submit build the invoice
     * JSON.
     */
    private boolean isneedinvoice=false;
    private LinearLayout invoicedetailll;
    private TextView invoicetype;

    private RelativeLayout invoicetitlerl;
    private EditText invoicetitleet;
    private EditText invoicerecive;
    /**
     * Submit sets this back to 1 before building the invoice, so it is always 1 when sent.
     */
    private int mailtype=1;   //快递邮寄  1

    private TextView invoicemailingtype;
    private RelativeLayout invoiceaddressrl;
    private EditText invoiceaddresset;

    private RelativeLayout choicecouponrl;
    private TextView usercoupon;
    private AlertDialog theDialog;
    private CalendarPickerView dialogView;

    private boolean ishavetime=false;      //是否已选择日期

    private String selectserviceinfo;
    /**
     * Full service price from the intent, 0 when the extra is absent; every pay calculation starts
     * from it.
     */
    private double selectserviceprice;
    private String userautoid;
    private int invoicetitletype;
    /**
     * Starts true to match the balance switch, which initview turns on; it decides whether any
     * balance is sent at submit.
     */
    private boolean isusebalance=true;
    /**
     * Amount due after the last balance or coupon step, kept even when negative so that turning
     * the balance off can restore the price exactly.
     */
    private double usebalancenum=0;
    /**
     * Stays null until a coupon is applied; submit sends "0" in that case.
     */
    private String selectcouponid=null;
    /**
     * Id of the contact shown on screen; submit refuses to send while it is empty or "0".
     */
    private String selectcontactid=null;
    private MySlipSwitch mybalanceMySlipSwitch;
    private TextView mybalancetv;
    private TextView paynumtv;
    private TextView checkordertv;

    /**
     * Null until the first successful rules request; the date and contact clicks do nothing while
     * it is null.
     */
    private MaintenanceVisitServiceTimeRuleBean timerulebean;
    private MaintenanceVisitContactInfo contactinfo;
    private MineCouponInfo couponinfo;
    /**
     * Coupon whose value is currently taken off the displayed amount; picking another coupon adds
     * this value back before subtracting the new one.
     */
    private MineCouponInfo currentcoupon;

    /**
     * Request codes for the child activities, matched in onActivityResult; that method also reacts
     * to a literal 4112.
     */
    private static int GET_COUPON_INFO=0;
    private static int GET_CONTACTS_INFO=273;
    private static int ADD_CONTACTS_INFO=274;

    private LinearLayout orderresultll;
    private TextView resultprojecttv;
    private TextView resulttimetv;
    private TextView resultstatustv;
    private TextView resultaddresstv;
    private TextView resultcheckordertv;
    private MaintenanceVisitResultInfo resultinfo;
    /**
     * True only after an hour button was tapped; picking a new date clears it, so submit needs a
     * fresh hour each time.
     */
    private boolean isselecttime=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_check_order);
       mContext=MaintenanceVisitCheckActivity.this;
        selectserviceinfo = getIntent().getStringExtra("saveservice");
        selectserviceprice = getIntent().getDoubleExtra("saveprice",0);
        userautoid = getIntent().getStringExtra("auto_id");
        // Views must be bound before the request starts, because its callback writes straight into
        // them.
        initview();
        initdata(userautoid,selectserviceinfo);
    }

    /**
     * Builds the rules URL from the base code, user id and service type, shows the loading dialog
     * and fetches the rules with a GET request. A successful reply becomes timerulebean and is
     * passed to updateview. A ForumException during parsing is only printed, so the form keeps the
     * values initview gave it.
     */
    private void initdata(String userautoid,String servicetype) {
        String url= ApiClient.getservicetimeruleurl(getBaseCode(),userautoid,servicetype);
        LogTag.log("请求上门服务时间及禁用时段url "+url);
        AnimationLoadingDialog.createLoadingDialog(mContext,null).show();
        commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
            @Override
            public void onsuess(JSONObject json) {
                LogTag.log("上门服务时间及禁用时段数据 "+json);
                if(json!=null){
                    try {
                        timerulebean=new MaintenanceVisitServiceTimeRuleBean(json);
                        updateview(timerulebean);
                    } catch (ForumException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onrefreshsuess(JSONObject json, int refreshid) {

            }

            @Override
            public void onnetworkfail() {

            }

            @Override
            public void onfail(int status_code, String stringjson) {

            }
        });
    }

    /***
     * timerulebean 上门预约规则数据
     */
    protected void updateview(MaintenanceVisitServiceTimeRuleBean timerulebean) {
        // Fills balance, amount due, default contact and default coupon. For example, price 120
        // with balance "50" shows ￥70.0 and stores 70. With balance "200" the result is -80: it is
        // stored as it is, but ￥0 is shown. An empty balance shows the full price.
        if(timerulebean!=null){   //上门服务信息
            mybalancetv.setText("可用账户余额"+timerulebean.balance+"元");
            if(!StringUtils.isEmpty(timerulebean.balance)){    //计算服务所需支付的价格
                double ba=Double.parseDouble(timerulebean.balance);
                double paynum=selectserviceprice-ba;
                usebalancenum=paynum;
                if(paynum>0){
                    paynumtv.setText("￥"+paynum);
                }else{
                    paynumtv.setText("￥"+0);
                }
            }else{
                paynumtv.setText("￥"+selectserviceprice);
            }
            // The first contact in the list becomes the default choice; name and phone are joined
            // with a space, and either part is left out when empty.
            if(!timerulebean.contactinfolist.isEmpty()&&timerulebean.contactinfolist.size()>0){   //联系方式数据
                contactinfo=timerulebean.contactinfolist.get(0);
                if(contactinfo!=null){
                    StringBuilder usetitlestr=new StringBuilder();
                    if(!StringUtils.isEmpty(contactinfo.name)){
                        usetitlestr.append(contactinfo.name+" ");
                    }
                    if(!StringUtils.isEmpty(contactinfo.phone)){
                        usetitlestr.append(contactinfo.phone);
                    }
                    useraddresstitletv.setText(usetitlestr.toString());
                    useraddressdetailtv.setText(contactinfo.address);
                    selectcontactid=contactinfo.id;
                }
            }
        }else{  //无上门服务数据
            useraddresstitletv.setText(null);
            useraddressdetailtv.setText(null);
        }
        // The first coupon is applied by default. The current label is read with its leading sign
        // cut off, for example "￥70.0" becomes 70.0. With coupon count "20", Arith.sub gives 50.0
        // and the label shows ￥50.0, clamped at 0.
        if(timerulebean.couponlist!=null&&timerulebean.coupontotal>0){   //代金卷
            selectcouponid=timerulebean.couponlist.get(0).id;
            usercoupon.setText(timerulebean.couponlist.get(0).title+timerulebean.couponlist.get(0).count);
            currentcoupon=timerulebean.couponlist.get(0);
            String currpay=paynumtv.getText().toString();
            String paystr = currpay.substring(1, currpay.length());
            double currentnum = Double.parseDouble(paystr);
            double couponnum = Double.parseDouble(currentcoupon.count);
            double paynum=Arith.sub(currentnum,couponnum);
            usebalancenum=paynum;
            paynumtv.setText("￥"+Math.max(paynum,0));
        }
    }

    /**
     * Binds every view and sets up the starting state. The invoice switch is off with its details
     * hidden, the balance switch is on, and the result panel's button opens the order list. The
     * invoice and balance switches get listeners here, the other widgets are routed to onClick.
     */
    private void initview() {
        setTopCenterTitle("上门养护");
        findViewById(R.id.top_back).setOnClickListener(this);
        orderquestll= (LinearLayout) findViewById(R.id.visit_check_order_ll);
        orderquestll.setVisibility(View.VISIBLE);
        choicemoderl= (RelativeLayout) findViewById(R.id.visit_check_order_appiontment_time_rl);
        choicemoderl.setOnClickListener(this);
        choicetiemll= (LinearLayout) findViewById(R.id.visit_selecttime_choice_ll);
        userselecttimetv= (TextView) findViewById(R.id.visit_select_time_tv);
        choicetimebtn8= (Button) findViewById(R.id.visit_selecttime_am_8);
        choicetimebtn9= (Button) findViewById(R.id.visit_selecttime_am_9);
        choicetimebtn10= (Button) findViewById(R.id.visit_selecttime_am_10);
        choicetimebtn11= (Button) findViewById(R.id.visit_selecttime_am_11);
        choicetimebtn12= (Button) findViewById(R.id.visit_selecttime_am_12);
        choicetimebtn13= (Button) findViewById(R.id.visit_selecttime_am_13);
        choicetimebtn14= (Button) findViewById(R.id.visit_selecttime_pm_14);
        choicetimebtn15= (Button) findViewById(R.id.visit_selecttime_pm_15);
        choicetimebtn16= (Button) findViewById(R.id.visit_selecttime_pm_16);
        choicetimebtn17= (Button) findViewById(R.id.visit_selecttime_pm_17);
        choicetimebtn18= (Button) findViewById(R.id.visit_selecttime_pm_18);

        useraddressrl= (RelativeLayout) findViewById(R.id.visit_check_order_visit_detail_address_rl);
        useraddresstitletv= (TextView) findViewById(R.id.visit_check_order_contacts_title);
        useraddressdetailtv= (TextView) findViewById(R.id.visit_check_order_address_detail_tv);
        useraddressrl.setOnClickListener(this);

        mySlipSwitch= (MySlipSwitch) findViewById(R.id.visit_maintenance_need_invoice_mySlipSwitch);
        invoicedetailll= (LinearLayout) findViewById(R.id.visit_maintenance_invoice_detail_ll);
        invoicetype= (TextView) findViewById(R.id.visit_maintenance_invoice_name_type_tv);
        invoicetitlerl= (RelativeLayout) findViewById(R.id.visit_maintenance_invoice_company_name_rl);
        invoicetitleet= (EditText) findViewById(R.id.visit_maintenance_invoice_company_name_et);
        invoicerecive= (EditText) findViewById(R.id.visit_maintenance_invoice_people_name_et);
        invoicemailingtype= (TextView) findViewById(R.id.visit_maintenance_invoice_mail_type_tv);
        invoiceaddressrl= (RelativeLayout) findViewById(R.id.visit_maintenance_invoice_address_rl);
        invoiceaddresset= (EditText) findViewById(R.id.visit_maintenance_invoice_address_et);
        mySlipSwitch.setImageResource(R.drawable.icon_btn_change_on_bg,R.drawable.icon_btn_change_off_bg,R.drawable.icon_btn_change_btn);
        mySlipSwitch.updateSwitchState(false);
        invoicedetailll.setVisibility(View.GONE);

        // Only shows or hides the invoice fields and records the choice; the typed values are read
        // at submit time.
        mySlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                if(isSwitchOn){   //发票
                    isneedinvoice=true;
                    invoicedetailll.setVisibility(View.VISIBLE);
                }else{
                    isneedinvoice=false;
                    invoicedetailll.setVisibility(View.GONE);
                }
            }
        });
        invoicetype.setOnClickListener(this);
        invoicemailingtype.setOnClickListener(this);

        choicecouponrl= (RelativeLayout) findViewById(R.id.visit_maintenance_select_coupon_rl);
        usercoupon= (TextView) findViewById(R.id.visit_maintenance_select_coupon_tv);

        mybalancetv= (TextView) findViewById(R.id.visit_balance_info_tips_tv);
        mybalanceMySlipSwitch= (MySlipSwitch) findViewById(R.id.visit_balance_mySlipSwitch);
        mybalanceMySlipSwitch.updateSwitchState(true);
        // Moves the balance in or out of the shown amount. With price 120 and balance 50, turning
        // it on gives 70 and stores 70. Turning it off gives 70+50=120 and stores 0. With price 30
        // and balance 50, turning it on stores -20 and shows ￥0, and turning it off restores
        // -20+50=30. That is why usebalancenum keeps negative values.
        mybalanceMySlipSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {    //是否使用余额
              isusebalance=isSwitchOn;
                if(timerulebean!=null&&!StringUtils.isEmpty(timerulebean.balance)){    //金额部分
                    double ba=Double.parseDouble(timerulebean.balance);
                    String currpay=paynumtv.getText().toString();
                    String paystr = currpay.substring(1, currpay.length());
                    double currentnum = Double.parseDouble(paystr);
                    double paynum=0;
                    if(isSwitchOn){
                        paynum=currentnum-ba;
                        usebalancenum=paynum;
                    }else{
                        paynum=usebalancenum+ba;
                        usebalancenum=0;
                    }
                    if(paynum>0){
                        paynumtv.setText("￥"+paynum);
                    }else{
                        paynumtv.setText("￥"+0);
                    }
                }
            }
        });
        // paynumtv is bound after the balance listener is registered; the listener only reads it
        // when the user flips the switch, after initview has finished.
        paynumtv= (TextView) findViewById(R.id.visit_need_pay_num_tv);
        checkordertv= (TextView) findViewById(R.id.visit_check_order_submit_btn);
        choicecouponrl.setOnClickListener(this);
        checkordertv.setOnClickListener(this);

        orderresultll= (LinearLayout) findViewById(R.id.visit_order_result_ll);
        resultprojecttv= (TextView) findViewById(R.id.result_project_name_title_tv);
        resulttimetv= (TextView) findViewById(R.id.result_project_time_detail_tv);
        resultstatustv= (TextView) findViewById(R.id.result_project_status_detail_tv);
        resultaddresstv= (TextView) findViewById(R.id.result_project_address_detail_tv);
        resultcheckordertv= (TextView) findViewById(R.id.result_open_my_order);
        resultcheckordertv.setOnClickListener(this);

        // Gives the label a parsable "￥price" value before the server answers, so later parsing
        // always finds a sign followed by a number.
        paynumtv.setText("￥"+String.valueOf(selectserviceprice));
    }

    /**
     * Builds a new calendar dialog each time it opens. It lets the user pick a day from tomorrow
     * up to a range end, with whole-day blocked dates made unselectable. Picking a day then opens
     * the hour buttons for that day.
     */
    private void showtimesquareview() {
        dialogView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.dialog_customized, null, false);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date mindt=new Date();
        Calendar calendar=Calendar.getInstance();
        int curyear;
        int curmonth;
        int curday;
        // The server's current date is read as fixed yyyy-MM-dd character positions; without it
        // the device clock is used.
        if(!StringUtils.isEmpty(timerulebean.curdate)){    //当前时间
            curyear=Integer.parseInt(timerulebean.curdate.substring(0, 4));
            curmonth=Integer.parseInt(timerulebean.curdate.substring(5, 7));
            curday=Integer.parseInt(timerulebean.curdate.substring(8, 10));
            calendar.set(curyear,curmonth-1,curday);
        }
        // Tomorrow is the first bookable day and the one selected by default.
        calendar.add(Calendar.DAY_OF_MONTH, 1);   //明天
        mindt=calendar.getTime();
        int week = DateUtil.getWeekint(mindt.getTime());  //明天星期几
        // The range end moves 7 minus the weekday value, plus 14, days past tomorrow; for a value
        // of 3 that is 18 days later.
        calendar.add(Calendar.DAY_OF_MONTH,7-week+14);      //两周内
        Date maxdt=calendar.getTime();

        List<String> disabledatelist=new ArrayList<String>();   //不可用日期
        if(timerulebean.distimelist!=null&&timerulebean.distimelist.size()>0){
            for(int i=0;i<timerulebean.distimelist.size();i++){
                // Entries of at most 10 characters block a whole day; longer entries carry hours
                // and are handled when a day is picked.
                if(timerulebean.distimelist.get(i).length()<=10){
                  String disabletime=timerulebean.distimelist.get(i).substring(0,timerulebean.distimelist.get(i).length());
                  disabledatelist.add(disabletime);
                }
            }
        }
        List<Date> nouserdates=new ArrayList<Date>();
        if(disabledatelist!=null&&disabledatelist.size()>0){
          for(int i=0;i<disabledatelist.size();i++){
              try {
                  // Unparsable entries are printed and left out, which leaves that day selectable.
                  Date noUseTime = sdf.parse(disabledatelist.get(i));
                  nouserdates.add(noUseTime);
              } catch (ParseException e) {
                  e.printStackTrace();
              }
          }
        }
        dialogView.init(mindt,maxdt).withSelectedDate(mindt);
        // The filter compares exact Date values, so a blocked day matches only if the picker
        // passes the same midnight instant that sdf.parse produced.
        dialogView.setDateSelectableFilter(date -> !nouserdates.contains(date));
        dialogView.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
            @Override
            public void onInvalidDateSelected(Date date) {
                toast("该时段不可预约");
            }
        });
        dialogView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateUnselected(Date date) {

            }

            @Override
            public void onDateSelected(Date date) {
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                String dfs=sdf.format(date);
                userselecttimetv.setText(dfs);   //显示选择的日期
                ishavetime=true;
                // A new date makes any earlier hour choice void until an hour button is tapped
                // again.
                isselecttime=false;
                List<String> unuserhourlist=new ArrayList<String>();   //不可用时段的时间
                for(int j=0;j<timerulebean.distimelist.size();j++){
                    String teststr=timerulebean.distimelist.get(j);
                    String testsub=teststr.substring(0,10);
                    if(testsub.equals(dfs)){
                      if(teststr.length()>10) {
                          String[] sprtime = teststr.substring(11, teststr.length()).split("_");
                          if (sprtime.length > 0) {
                              for (int i = 0; i < sprtime.length; i++) {
                                  String sprtrimtime = sprtime[i];
                                  unuserhourlist.add(sprtrimtime);
                              }
                          }
                      }
                    }
                }
                initchoicetimeview(unuserhourlist,dfs);
                theDialog.dismiss();
            }
        });
        theDialog = new AlertDialog.Builder(mContext)
                .setTitle("请选择预约日期：")
                .setView(dialogView)
                .create();
        theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Resizes the calendar once the dialog is actually showing, as the picker library
                // requires when it is hosted in a dialog.
                dialogView.fixDialogDimens();
            }
        });
        theDialog.show();
    }

    /***
     * date  选择的日期
     * @param hourlist
     * @param date
     */
    private void initchoicetimeview(List<String> hourlist, final String date) {

        Map<TextView,String> hashmap=new HashMap<TextView,String>();
        hashmap.put(choicetimebtn8,"08:00");
        hashmap.put(choicetimebtn9,"09:00");
        hashmap.put(choicetimebtn10,"10:00");
        hashmap.put(choicetimebtn11,"11:00");
        hashmap.put(choicetimebtn12,"12:00");
        hashmap.put(choicetimebtn13,"13:00");
        hashmap.put(choicetimebtn14,"14:00");
        hashmap.put(choicetimebtn15,"15:00");
        hashmap.put(choicetimebtn16,"16:00");
        hashmap.put(choicetimebtn17,"17:00");
        hashmap.put(choicetimebtn18,"18:00");
        Iterator<Map.Entry<TextView,String>> it=hashmap.entrySet().iterator();
        while (it.hasNext()){
            // Final so that the click listener can still read this entry's label after the loop
            // has moved on.
            final Map.Entry obj=it.next();
            if(hourlist.contains(obj.getValue())){
                ((TextView) obj.getKey()).setEnabled(false);
                ((TextView) obj.getKey()).setBackgroundResource(R.drawable.commenttradiusgrey);
                ((TextView) obj.getKey()).setTextColor(getResources().getColor(R.color.white));
            }else{
                ((TextView) obj.getKey()).setEnabled(true);
                ((TextView) obj.getKey()).setTextColor(getResources().getColor(R.color.custom_calendar_text_selector));
                ((TextView) obj.getKey()).setBackgroundResource(R.color.custom_background);
                ((TextView) obj.getKey()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StringBuilder sb=new StringBuilder(date);
                        String val=obj.getValue().toString();
                        if(val.length()<=2){
                            val=val+"00";
                        }
                        sb.append(" ").append(val);
                        userselecttimetv.setText(sb.toString());
                        choicetiemll.setVisibility(View.GONE);
                        isselecttime=true;
                    }
                });
            }
        }
        // The panel is revealed only after every button has been styled for the chosen date.
        choicetiemll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // This check stands apart from the else-if chain below; the ids differ, so at most one
        // branch runs per click.
        if(v.getId()==R.id.visit_check_order_appiontment_time_rl&&timerulebean!=null){  //日历选择预定时间
            showtimesquareview();
        }
        if(v.getId()==R.id.visit_check_order_visit_detail_address_rl&&timerulebean!=null){    //选择联系地址
            Intent intent=new Intent();
            // With saved contacts the list screen opens, otherwise the add screen opens; adding a
            // contact reloads all rules so that it becomes the default.
            if(timerulebean.contacttotal>0) {
                intent.setClass(mContext, MaintenanceVIsitContactListActivity.class);
                startActivityForResult(intent, GET_CONTACTS_INFO);
            }else{
                intent.setClass(mContext,AddContactsActivity.class);
                startActivityForResult(intent,ADD_CONTACTS_INFO);
            }
        }
        else if(v.getId()==R.id.visit_maintenance_invoice_name_type_tv){   //选择发票类型

            final String [] mitems = new String[] { "个人","公司"};
            AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
            builder.setTitle("选择开票类型");
            builder.setItems(mitems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    invoicetype.setText(mitems[i]);
                    // Stores the item index: 0 for personal, 1 for company. Only company shows the
                    // title field, and at submit the company title is taken from that field while
                    // personal uses the label text.
                    invoicetitletype=i;
                    if(i==0){  //个人
                        invoicetitlerl.setVisibility(View.GONE);
                    }else{ //公司
                        invoicetitlerl.setVisibility(View.VISIBLE);
                    }
                }
            });
            builder.create().show();
        }else if(v.getId()==R.id.visit_maintenance_select_coupon_rl) {   //选择优惠券
            if(timerulebean!=null){
               // The coupon list opens only when coupons exist; fromresource 1 and the service id
               // go along with it.
               if(timerulebean.coupontotal>0){
                   Intent intent1 = new Intent(mContext, MyCouponListActivity.class);
                   intent1.putExtra("saveservice", selectserviceinfo);
                   intent1.putExtra("userautoid", userautoid);
                   intent1.putExtra("fromresource", 1);
                   startActivityForResult(intent1, GET_COUPON_INFO);
               }
            }else{
                toast("您暂无可用的代金券");
            }
        }
        else if(v.getId()==R.id.visit_check_order_submit_btn){   //提交预约
            // The time label holds "date HH:00" only after both dialogs are done; the isselecttime
            // check below rejects a label holding just the date.
            String time=userselecttimetv.getText().toString();
            String contact="0";
            if(!StringUtils.isEmpty(selectcontactid)){
                contact=selectcontactid;
            }
            String couponstr="0";
            if(!StringUtils.isEmpty(selectcouponid)){
                couponstr=selectcouponid;
            }
            String balancenumstr="0";
            // Sends the whole balance, capped at the service price: with price 120 and balance
            // "200", "120.0" is sent.
            if(isusebalance){   //使用余额
                if(!StringUtils.isEmpty(timerulebean.balance)){
                    balancenumstr=timerulebean.balance;
                    double userbalance=Double.parseDouble(timerulebean.balance);
                    if(userbalance>selectserviceprice){
                        balancenumstr=String.valueOf(selectserviceprice);
                    }
                }
            }
            String needpaynumstr=paynumtv.getText().toString();
            boolean empty = StringUtils.isEmpty(time);
            // The single "|" evaluates both sides; either no hour chosen or an empty label stops
            // the submit.
            if (!isselecttime|empty) {
                toast("请选择服务时间");
            }else
            if(StringUtils.isEmpty(contact)||contact.equals("0")){
                toast("请选择联系方式");
            }else{
                String invoicestr=null;
                if(isneedinvoice){  //发票
                    // Invoice fields become a flat JSON string; content is always null and
                    // sendtype is always 1.
                    mailtype=1;
                    Map<String,String> invoiceitem=new HashMap<String,String>();
                    invoiceitem.put("title",invoicetitletype==1?invoicetitleet.getText().toString():invoicetype.getText().toString());
                    invoiceitem.put("type",String.valueOf(invoicetitletype));
                    invoiceitem.put("content",null);
                    invoiceitem.put("sendtype",String.valueOf(mailtype));
                    invoiceitem.put("reciver",invoicerecive.getText().toString());
                    invoiceitem.put("address",invoiceaddresset.getText().toString());
                    invoicestr= MaptoJsonUtil.simpleMapToJsonStr(invoiceitem);
                    LogTag.log("发票内容"+invoicestr);
                }
                saveorder(time,contact,invoicestr,couponstr,balancenumstr,needpaynumstr,getBaseCode());
            }

        }
        else if(v.getId()==R.id.result_open_my_order){   // 结果页面点击查看我的订单
            // Finishing here means Back from the order list does not return to the used booking
            // form.
            Intent intent=new Intent(mContext, MineMaintenanceOrderActivity.class);
            mContext.startActivity(intent);
            finish();
        }
        else if(v.getId()==R.id.top_back){
            finish();
        }
    }

    /***
     * 提交预约
     * @param time 预定时间
     * @param contact   联系方式id
     * @param invoicestr  发票信息 json
     * @param couponstr   优惠券 id
     * @param balancenumstr  使用余额的金额
     * @param needpaynumstr   需要支付的金额
     */
    private void saveorder(String time, String contact, String invoicestr, String couponstr, String balancenumstr, String needpaynumstr, BaseCode userinfo) {
        // Sends time, contact, balance amount, coupon id and invoice JSON in one GET request. On a
        // parsable reply it fills the result texts and then swaps the form for the result panel. A
        // ForumException is only printed, leaving the form on screen.
        String url=ApiClient.sendmaintenanceorderurl(getBaseCode(),userautoid,selectserviceinfo,time,contact,balancenumstr,couponstr,invoicestr);
        LogTag.log("提交上门养护订单"+url);
        AnimationLoadingDialog.createLoadingDialog(mContext,null).show();
        commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
            @Override
            public void onsuess(JSONObject json) {
                LogTag.log("获取上门养护订单"+json);
                if(json!=null){
                    try {
                      resultinfo=new MaintenanceVisitResultInfo(json);
                        upresultview(resultinfo);
                        orderquestll.setVisibility(View.GONE);
                        orderresultll.setVisibility(View.VISIBLE);
                    } catch (ForumException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onrefreshsuess(JSONObject json, int refreshid) {

            }

            @Override
            public void onnetworkfail() {

            }

            @Override
            public void onfail(int status_code, String stringjson) {

            }
        });
    }

    /**
     * Copies the four result fields straight into the result panel; the panel is made visible by
     * the caller.
     */
    private void upresultview(MaintenanceVisitResultInfo resultinfo) {
        resultprojecttv.setText(resultinfo.projectname);
        resulttimetv.setText(resultinfo.projecttime);
        resultstatustv.setText(resultinfo.projectstatus);
        resultaddresstv.setText(resultinfo.projectaddress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies change the form; a cancel matters only for code 4112, which
        // closes this screen.
        if(resultCode== Activity.RESULT_OK){
            // Adds the old coupon back and subtracts the new one. With label ￥50.0, old coupon 20
            // and new 30: 50+20=70, then 70-30=40, and ￥40.0 is shown, clamped at 0. This relies
            // on currentcoupon having been set by updateview, which happens whenever coupons
            // exist.
            if(requestCode==GET_COUPON_INFO){   //选择优惠卷返回
                if(data!=null){
                    MineCouponInfo couponinfo=(MineCouponInfo)data.getSerializableExtra("couponinfo");
                    usercoupon.setText(couponinfo.title+couponinfo.count);
                    selectcouponid=couponinfo.id;
                    if(couponinfo!=null){
                        String currpay=paynumtv.getText().toString();
                        String paystr = currpay.substring(1, currpay.length());
                        double currentnum = Double.parseDouble(paystr);
                        currentnum+=Double.parseDouble(currentcoupon.count);
                        double couponnum = Double.parseDouble(couponinfo.count);
                        double paynum=currentnum-couponnum;
                        paynumtv.setText("￥"+Math.max(paynum,0));
                        currentcoupon=couponinfo;
                    }
                }
            }else if(requestCode==GET_CONTACTS_INFO){   //选择联系人信息返回
                if(data!=null){
                    // The chosen contact comes back under the "iteminfo" extra; it replaces the
                    // shown name, phone and address and the id sent at submit.
                    contactinfo= (MaintenanceVisitContactInfo)data.getExtras().getSerializable("iteminfo");
                    if(contactinfo!=null){
                        String titlestr=contactinfo.name+" ";
                        String phone=contactinfo.phone;
                        useraddresstitletv.setText(titlestr+phone);
                        useraddressdetailtv.setText(contactinfo.address);
                        selectcontactid=contactinfo.id;
                    }
                }
            }else if(requestCode==ADD_CONTACTS_INFO){
                // Reloads all rules so that the newly added contact and the current balance and
                // coupons are shown again.
                initdata(userautoid,selectserviceinfo);
            }else if(requestCode==4112){
                initdata(userautoid,selectserviceinfo);
            }
        }else if(resultCode==Activity.RESULT_CANCELED){
            if(requestCode==4112) {
                finish();
            }
        }

    }
}
