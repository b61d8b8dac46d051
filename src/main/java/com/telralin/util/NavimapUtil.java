/*
 * Starts navigation between two points through the Baidu Maps SDKs. startNavi hands the points to
 * the installed Baidu Maps app and falls back to the web navigation page when the app cannot
 * navigate. startnavi launches the SDK navigator and, when the SDK calls onJumpToNavigator, opens
 * BNavigatorActivity with the bundle it received. Both methods cast the Context to Activity, so
 * they must be called with an Activity.
 */
package com.telralin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.telralin.baiduutil.BNavigatorActivity;

/**
 * @Description 导航工具类
 * @Name NavimapUtil
 */
public class NavimapUtil {

        /**
         * 启动百度地图导航功能
         * @param stp 起点位置
         * @param etp 终点位置
         * @param aContext 启动导航的Acitvity
         */

        public static void startNavi(View view,GeoPoint stp,GeoPoint etp,Context aContext) {

            // Only the two points and fixed display names are placed into the navigation
            // parameters.
            NaviPara para = new NaviPara();

            para.startPoint = stp;                              // 起点坐标
            para.startName = "从这里开始";                       // 起点名称

            para.endPoint = etp;                                // 终点坐标
            para.endName =  "到这里结束";                        //终点名称

            try {

                // Throws BaiduMapAppNotSupportNaviException when the installed client cannot take
                // the request; the catch below handles it.
                BaiduMapNavigation.openBaiduMapNavi(para, (Activity)aContext);

            } catch (BaiduMapAppNotSupportNaviException e) {

                //如果没有安装百度地图客户端
                e.printStackTrace();
                // The fallback reuses the same NaviPara, so the web page gets the same points and
                // names as the app would.
                BaiduMapNavigation.openWebBaiduMapNavi(para, (Activity)aContext);
            }


        }

        /**
         * isrealnavi is passed to the SDK as its real-navigation switch; the two numeric arguments
         * are labelled by their inline comments as the route-calculation mode and the strategy.
         */
        public static void startnavi(boolean isrealnavi,BNaviPoint startPoint,BNaviPoint endPoint,Context aContext){
            BaiduNaviManager.getInstance().launchNavigator((Activity)aContext,
                    startPoint,
                    endPoint,
                    4,    //算路方式
                    isrealnavi,          //真实导航
                    1,    //导航策略
                    new BaiduNaviManager.OnStartNavigationListener() {
                        @Override
                        public void onJumpToNavigator(Bundle arg0) {
                            Intent intent = new Intent(aContext, BNavigatorActivity.class);
                            // Copies the SDK's bundle into the Intent extras so BNavigatorActivity
                            // receives what the navigator needs.
                            intent.putExtras(arg0);
                            ((Activity)aContext).startActivity(intent);
                        }
                        // Left empty, so the SDK's downloader callback does nothing here.
                        @Override
                        public void onJumpToDownloader() {}
                    });
        }

}
