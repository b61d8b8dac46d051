package com.telralin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.PlatformActionListener;

import com.telralin.UI.CardLoadUrlActivity;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.MainActivity;
import com.telralin.UI.PPApplication;
import com.telralin.UI.Visit.AddServiceProjectMainActivity;
import com.telralin.UI.Visit.ClamisServiceActivity;
import com.telralin.UI.Visit.MaintenanceVisitMainActivity;
import com.telralin.UI.Visit.RoadRescueActivity;
import com.telralin.UI.WebviewPulltorefreshActivity;
import com.telralin.UI.home.MaintenanceActivity;
import com.telralin.UI.home.UpLoadDrivingPermit;
import com.telralin.UI.mine.MineInfoActivity;
import com.telralin.UI.suggest.CarCircleDetailActivity;
import com.telralin.photoselect.ServiceCenterReplyActivity;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParse 
{
	/**
	 * The url with its key parameter set to the encoded baseCode: a key already in the url is
	 * replaced in place, so the other parameters stay; otherwise the key is appended.
	 */
	public static String withKey(String url, String baseCode) {
		// URLEncoder turns spaces into + and escapes $ and \, so the result is a literal
		// replacement string for replaceAll. For example, baseCode "a b" gives key=a+b.
		String key = "key=" + URLEncoder.encode(baseCode);
		// (?s) lets . cross line breaks. Requiring ? or & before key= means a parameter such as
		// monkey= does not count.
		if (url.matches("(?s).*[?&]key=.*")) {
			return url.replaceAll("([?&])key=[^&#]*", "$1" + key);
		}
		return url + (url.contains("?") ? "&" : "?") + key;
	}


	static final String MISSON_MINE_NEED_LOGIN="norbemex://mine/login";  //登录
	static final String MISSON_MINE_MODIFY_USERINFO="norbemex://mine/getuserinfo";
	static final String MISSON_MINE_SUGGEST="norbemex://group_post"; //反馈提交
	static final String MISSON_MINE_UPLOAD_DRIVINGPERMIT="norbemex://mine/isupdate"; //上传行驶证
	static final String MISSON_MINE_SHARE_APP="norbemex://share/shareapp";
	static final String MISSON_MINE_SHARE_INSUANCE="norbemex://shart/shareins";
	static final String MISSON_TO_MAINTENANCE="norbemex://maintenance/tenancelist";//去维修  

	
	
	/**
	 * Sent as service_id to ServiceCenterReplyActivity for the group_post link. It is public and
	 * mutable, so other code can change which thread opens.
	 */
	public static int ServiceThreadId = 5;
	
	/**
	 * The page opened for the insurance-home link and for the share-insurance mission link.
	 */
	private static String h5url = "http://www.carcare.example/insurance/info";
	
//我的模块图标跳转
	public static String MY_INSURANCE_INDEX = "norbemex://insurance/home";//车险首页 
	public final static String WELFARE_INDEX_HOME="norbemex://welfare/home/";//福利首页 我的模块
	public final static String WELFARE_INDEX_WELFRAEDETAIL="norbemex://welfare/welfareDetail/";//福利详情页 我的模块
	public final static String WELFARE_INDEX_SHOP="norbemex://welfare/shop/";//商家列表页 我的模块
	public final static String WELFARE_INDEX_SHOPDETAIL="norbemex://welfare/shopDetail/";//商家详情页 我的模块
	public final static String WELFARE_INDEX_ITEMDETAIL="norbemex://welfare/itemDetail/";//服务项目详情页 我的模块
	public final static String WELFARE_INDEX_SPECIAL="norbemex://welfare/special/";//特权页 我的模块
	
	public final static String WELFARE_WELFARELIST_URL = "norbemex://mine/welfare";

	public static String MY_MODEL_MAINTENANCE="norbemex://mine/myMaintenance/";//我的保养首页
	public static String MY_MODEL_INSURANCE="norbemex://mine/myInsurance/";//我的车险首页
	public static String MY_MODEL_REPORT="norbemex://mine/report";//我的报告单
	public static String MY_MODEL_PPCAR="norbemex://mine/ppcard";//	我的PP卡页面
	public static String MY_MODEL_MYCAR="norbemex://mine/mycar";//我的车辆
	public static String MY_MODEL_ISUPDATE="norbemex://mine/isupdate";//上传行驶证
	
	
	public static String  MAINTENANCE_MODEL_SERVICE="norbemex://maintenance/service/";//回访对应的模块
	public static String MAINTENANCE_MODEL_SERVICELIST="norbemex://maintenance/serviceList/";
	public static String MAINTENANCE_MODEL_CLAIMS="norbemex://maintenance/claims";//免费服务进去的
	public static String MAINTENANCE_MODEL_ROAD="norbemex://maintenance/road";

	public static String HOME_CHEJUJIANKANG_URL="http://ui.carcare.example/appv3.1/chejujiankang/fitness.html";

	public static String HELP_DETAIL_URL="norbemex://group/detail/";



	/**
	 * Holds null until the five-argument parseUrl assigns it from the Activity's application.
	 */
	public static PPApplication mApplication = null;


	public static  void parseUrl(String url,Context context)
	{
		 // trim is called before any check, so a null url throws NullPointerException.
		 String myurl=url.trim();
	        
		 if(!StringUtils.isEmpty(myurl))
		 {
			 List<String> list = toPattern(myurl);
		 }
	}

	
	/**
	 * 走入口跳转页面 
	 */
	public static  void parseUrl(String url,String autoid,String brandid, Context context, PlatformActionListener sharecallback)
	{	
		// context must be an Activity, or this cast throws ClassCastException.
		mApplication=(PPApplication)((Activity) context).getApplication();

	    String myurl=url.trim();
        
	    if(!StringUtils.isEmpty(myurl))
	      {
	    	List<String> list = toPattern(myurl);
	    	// Branches are tested in order and the first contains hit wins. service/ and
	    	// serviceList/ differ at the character after service, so neither link matches the
	    	// other's branch.
	    	if(myurl.contains(MAINTENANCE_MODEL_SERVICE)) //回访
			  {   
		       MobclickAgent.onEvent(context, "home_maintenance_visit",1);
			   Intent intent = new Intent(context,MaintenanceVisitMainActivity.class);
			   if(!list.isEmpty())
			   {
				   intent.putExtra("serviceprojectid",list.get(0));
			   }
			   intent.putExtra("auto_id",autoid);
			   // The brand logo url is added only when brandid is given, so the extra is absent
			   // otherwise.
			   if(!StringUtils.isEmpty(brandid))
			   {   
				   String autourl = "http://www.carcare.example/auto?logo&id="+brandid;//正式
				   intent.putExtra("auto_icon", autourl);
			   }
			   
			   context.startActivity(intent);
			   
			   
			  }
			  else if(myurl.contains(MAINTENANCE_MODEL_SERVICELIST))//服务预约不回访的
			  {
				  if(!list.isEmpty() && list.get(0).equals("3"))
				  {   
				     MobclickAgent.onEvent(context, "home_health_car");
					 Intent intent = new Intent(context,WebviewPulltorefreshActivity.class);
					 intent.putExtra("url",HOME_CHEJUJIANKANG_URL);
					 intent.putExtra("isshare",false);
					 context.startActivity(intent);	 
					 
				  }
				  else
				  {
				     MobclickAgent.onEvent(context, "home_visit_repair");
					 Intent intent = new Intent(context,AddServiceProjectMainActivity.class); 
					 if(!list.isEmpty())
					 {
						 // parseInt throws NumberFormatException for a digit run above 2147483647.
						 intent.putExtra("choicetype", Integer.parseInt(list.get(0)));
					 }
					 intent.putExtra("auto_id",autoid);
					 intent.putExtra("fromtype",1);
					 context.startActivity(intent);
				  }
				  
			  }
			  else if(myurl.contains(MY_INSURANCE_INDEX))//车险商城 
			  {   
				  MobclickAgent.onEvent(context, "home_insurance_group" );
				  Intent intent = new Intent(context,WebviewPulltorefreshActivity.class);
				  intent.putExtra("url",h5url );
				  intent.putExtra("isshare",false);
				  context.startActivity(intent);	 
			  }
			  
			  else if(myurl.contains(MAINTENANCE_MODEL_CLAIMS))//免费服务 
			  {    
				  MobclickAgent.onEvent(context, "home_maintenance_claims");
				  Intent intent = new Intent(context,ClamisServiceActivity.class);
				  context.startActivity(intent);
			  }
			  else if(myurl.contains(MAINTENANCE_MODEL_ROAD))//救援 
			  {
				  MobclickAgent.onEvent(context, "home_maintenance_road");
				  Intent intent = new Intent(context,RoadRescueActivity.class);
				  context.startActivity(intent);
				
			  }
			   else if(myurl.contains(HELP_DETAIL_URL))
			   {
				  
				  Intent intent = new Intent(context,CarCircleDetailActivity.class);
				  if(list!=null&&list.size()>0)
				  {
				     intent.putExtra("fourmid",Integer.parseInt(list.get(0)));
				  }
				
				  context.startActivity(intent);
			   }
			  else 
				if(myurl.contains("http://www.carcare.example/fuli"))//福利平台
				{
					// Switches the main screen's tabs to index 1 instead of starting an activity.
					// MainActivity.mTabHost must already be set.
					MainActivity.mTabHost.setCurrentTab(1);
				}
				else
				{	    
					Intent intent = new Intent(context,WebviewPulltorefreshActivity.class);
					intent.putExtra("url",myurl);
					intent.putExtra("isshare",false);
					context.startActivity(intent);

				}
		      }
	}

	
	
	/**
	 * 走入口跳转页面 
	 */
	public static  void parsemissionUrl(String url,Context context,PlatformActionListener sharecallback)
	{	
		
	    // A null url throws here, and an empty one falls through with no action.
	    String myurl=url.trim();
        
	    if(!StringUtils.isEmpty(myurl))
	      {
	    	 // Links are tested in this order with contains, and the first hit wins. A url
	    	 // matching none of them does nothing.
	    	 if(myurl.contains(MISSON_MINE_MODIFY_USERINFO))  //需要登录的model
			   {     
			        Intent intent = new Intent(context,MineInfoActivity.class); 
			        context.startActivity(intent);

			   }
	    	 else if(myurl.contains(MISSON_MINE_SHARE_APP))  //分享app
			   { 
			         // ShareUtil shows the app share sheet, and sharecallback receives the
			         // platform results.
			         ShareUtil.showShareInSetting(context, true, null,sharecallback);     

			   }
	    	 else if(myurl.contains(MISSON_MINE_SHARE_INSUANCE))  //分享车险
			   {    
			    	// The callback is stored statically before the activity starts, so it is in
			    	// place when CardLoadUrlActivity runs its share.
			    	CardLoadUrlActivity.setShareCallBack(sharecallback);
			        Intent intent = new Intent(context,CardLoadUrlActivity.class); 
			        intent.putExtra("url",h5url );
			        intent.putExtra("isshare",true);
			        context.startActivity(intent);
			   }
	    	 else if(myurl.contains(MISSON_MINE_SUGGEST))
	    	 {					
				 Intent intent = new Intent(context,ServiceCenterReplyActivity.class);
				 intent.putExtra("service_id",ServiceThreadId);
				 context.startActivity(intent);
			 }

	    	 else if(myurl.contains(MISSON_MINE_UPLOAD_DRIVINGPERMIT))//上传行驶证
			   { 
				   Intent intent = new Intent(context,UpLoadDrivingPermit.class);
				   context.startActivity(intent);
			   }
			  else if (myurl.contains(MISSON_MINE_NEED_LOGIN)){
				   Intent intent = new Intent(context,LoginActivity.class);
				   context.startActivity(intent);
			   }
			  else if(myurl.contains(MISSON_TO_MAINTENANCE))//立即预约
			   {
				   Intent intent = new Intent(context,MaintenanceActivity.class);
				   context.startActivity(intent);

			   }
			   
		    
		      }
	  	}
	
	
	
		public static  List<String>  toPattern(String url){
			  Pattern p = Pattern.compile("\\d+");
			  Matcher m = p.matcher(url);
			  List<String> list  = new ArrayList<String>();
			  while (m.find())
			  {
			       String srcStr=m.group();
			       list.add(srcStr);
			  }
	       return list;
			  
		}
		
		
		public static void dotel(String phonenum,final Context context){
		  final  String	phonenumstr;
			if(phonenum.startsWith("tel://")){
			  phonenumstr= phonenum.substring(6, phonenum.length());
			}else if(phonenum.startsWith("tel:")){
				 phonenumstr= phonenum.substring(4, phonenum.length());
			}else {
				phonenumstr = phonenum;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context); // 先得到构造器
			builder.setTitle("拨打电话").setMessage("是否拨打电话" + phonenumstr + "?").setCancelable(true)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
						    // ACTION_DIAL opens the dialer with the number filled in. The user
						    // still places the call.
						    intent.setAction("android.intent.action.DIAL");
							if(phonenum.startsWith("tel:")) {
								intent.setData(Uri.parse(phonenum));
							} else{
								intent.setData(Uri.parse("tel:"+phonenum));
							}
							context.startActivity(intent);
						}
					}).setNegativeButton("取消", null);
			AlertDialog dialog = builder.create(); // 创建对话框
			dialog.show(); // 显示对话框
		}


	
}
