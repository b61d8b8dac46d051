/*
 * Turns a link string into navigation. http and https links open in the in-app web page; other
 * links are matched to a PPSchemeAction and handled in one switch. Each case opens an activity,
 * selects a MainActivity tab, posts a Dispatcher event or sends a broadcast, and some first read a
 * numeric or text query parameter. Order-list links open the ORDER tab, then post
 * MAIN_ORDER_PAGE_REDIRECT with the list's index, which MainActivity stores as that tab's page.
 */
package com.norbemex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norbemex.app.Constant;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.enums.OrderTab;
import com.norbemex.app.enums.PPSchemeAction;
import com.norbemex.app.enums.ServiceProjectType;
import com.norbemex.app.ui.car.maintain.MaintainHandbookActivity;
import com.norbemex.app.ui.car.maintain.PresetCarQuestionActivity;
import com.norbemex.app.ui.car.maintain.ServiceProjectActivity;
import com.norbemex.app.ui.car.maintain.ViolateActivity;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.app.ui.mine.MyCouponsActivity;
import com.norbemex.app.ui.mine.MyDetectReportActivity;
import com.norbemex.app.ui.mine.MyExclusiveMechanicActivity;
import com.norbemex.app.ui.mine.MyGiftCertificateActivity;
import com.norbemex.app.ui.mine.MyQuestionActivity;
import com.norbemex.app.ui.shoppingcar.OrderDetailActivity;
import com.norbemex.app.ui.shoppingcar.ShoppingCarActivity;
import com.norbemex.app.ui.vipp.VIPPRechargeActivity;
import com.norbemex.app.ui.vipp.VipGiftActivity;
import com.norbemex.app.ui.wash.WashCarActivity;
import com.norbemex.library.utils.BroadcastReceiverHelper;
import com.telralin.UI.WebCommonActivity;
import com.telralin.UI.Visit.RoadRescueActivity;
import com.telralin.common.UserSet;

/**
 * Opens the screen a link names: "norbemex://host/path?query" by the host and path of
 * {@link PPSchemeAction}, an http(s) link in the web page. Query parameters: "id" (order id, or
 * the project of maintenance://service), "type" (ServiceProjectType value of
 * maintenance://serviceList), "url" (the page of inspection://home and inspection://gas_card).
 * Any other link opens nothing.
 */
public class PPCarScheme {

    /**
     * Fixed page for the insurance action, which ignores every query parameter of the link.
     */
    private static final String INSURANCE_URL = "http://www.carservice.example/insurance/activities";

    public static void startScheme(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Trimmed before parsing so surrounding spaces cannot hide the scheme; the same trimmed
        // text is what the web page opens.
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        // The scheme comparison ignores case, so HTTPS links also open in the web page. A link
        // with no scheme yields null here and falls through to the action lookup.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            WebCommonActivity.openWeb(context, url.trim());
            return;
        }
        PPSchemeAction action = PPSchemeAction.getAction(uri);
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_CAR_QUESTION:
                // Needs an Activity; from any other context this link does nothing.
                if (context instanceof Activity) {
                    PresetCarQuestionActivity.startActivity((Activity) context);
                }
                break;
            case ACTION_SERVICE_PROJECT: {
                // A missing, zero or non-numeric type reads as 0 and opens the unfiltered list;
                // type=3 opens the list for ServiceProjectType.getType(3).
                int type = getInt(uri, "type");
                if (type > 0) {
                    ServiceProjectActivity.startActivity(context, ServiceProjectType.getType(type));
                } else {
                    ServiceProjectActivity.startActivity(context);
                }
                break;
            }
            case ACTION_SERVICE_PROJECT_ORDER: {
                int projectId = getInt(uri, "id");
                // Without a positive project id, nothing opens.
                if (projectId > 0) {
                    ShoppingCarActivity.startActivity(context, ShoppingCarActivity.ShoppingCarMode.PROJECT_ORDER, projectId);
                }
                break;
            }
            case ACTION_INSURANCE:
                WebCommonActivity.openWeb(context, INSURANCE_URL, false);
                break;
            case ACTION_ROAD:
                context.startActivity(new Intent(context, RoadRescueActivity.class));
                break;
            case ACTION_INSPECTION:
            case ACTION_GAS_CARD: {
                // The url parameter is taken as text, not through getInt; a missing or empty value
                // opens nothing.
                String page = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(page)) {
                    WebCommonActivity.openWeb(context, page);
                }
                break;
            }
            case ACTION_INSPECTION_APPLY_SUCCESS:
                MainActivity.startActivity(context, MainTab.CAR);
                Dispatcher.getDefault().post(DataType.MAIN_CAR_RELOAD);
                break;
            case ACTION_RECHARGE:
                VIPPRechargeActivity.startActivity(context);
                break;
            case ACTION_MAINTAIN_HANDBOOK:
                MaintainHandbookActivity.startActivity(context);
                break;
            case ACTION_MY_COUPONS:
                MyCouponsActivity.startActivity(context);
                break;
            case ACTION_VOILATION:
                ViolateActivity.startActivity(context);
                break;
            case ACTION_MY_QUESTION:
                MyQuestionActivity.startActivity(context, true);
                break;
            case ACTION_MY_INSURANCE:
            // Both insurance actions open the same order list, and the two order actions below
            // share the visit list.
            case ACTION_INSURANCE_ORDER:
                openOrderTab(context, OrderTab.ORDER_INSURANCE);
                break;
            case ACTION_MY_ORDER:
            case ACTION_ORDER_HOME:
                openOrderTab(context, OrderTab.ORDER_VISIT);
                break;
            case ACTION_MY:
                MainActivity.startActivity(context, MainTab.MY);
                break;
            case ACTION_MAIN_CAR:
                MainActivity.startActivity(context, MainTab.CAR);
                break;
            case ACTION_VIP_HOME:
                MainActivity.startActivity(context, MainTab.VIP);
                break;
            case ACTION_MY_CARS:
                MyCarsActivity.startActivity(context);
                break;
            case ACTION_ORDER_DETAIL_INFO:
            // Both detail actions read the order id from "id" and need it to be positive.
            case ACTION_ORDER_DETAIL: {
                int orderId = getInt(uri, "id");
                if (orderId > 0) {
                    OrderDetailActivity.startActivity(context, orderId);
                }
                break;
            }
            case ACTION_CAR_AUTH:
                if (context instanceof Activity) {
                    // Certifies whichever car UserSet reports as current.
                    AddEditCarActivity.certification((Activity) context, UserSet.getCurrentCar());
                }
                break;
            case ACTION_CAR_LIST:
                if (context instanceof Activity) {
                    MyCarsActivity.certificationCar((Activity) context);
                }
                break;
            case ACTION_DETECT_REPORT_DETAIL:
                MyDetectReportActivity.startActivity(context);
                break;
            case ACTION_MY_GIFTS:
                MyGiftCertificateActivity.startActivity(context);
                break;
            case ACTION_EXCLUSIVE_MECHANIC:
                MyExclusiveMechanicActivity.startActivity(context);
                break;
            case ACTION_WASH_CAR:
                WashCarActivity.startActivity(context);
                break;
            case ACTION_WASH_CAR_PAY_SUCCESS:
                // No screen opens for this action; only the broadcast goes out.
                BroadcastReceiverHelper.sendBroadcastReceiver(context, Constant.BROADCAST_ACTION_WASH_CAR_PAY_SUCCESS);
                break;
            case ACTION_VIP_GIFT:
                VipGiftActivity.startActivity(context);
                break;
        }
    }

    /**
     * Opens the ORDER tab and switches it to the given order list.
     */
    private static void openOrderTab(Context context, OrderTab tab) {
        // The tab is brought up first. The posted OrderTab ordinal, for example that of
        // ORDER_VISIT, is the Integer page that MainActivity.onReceiveData expects with
        // MAIN_ORDER_PAGE_REDIRECT.
        MainActivity.startActivity(context, MainTab.ORDER);
        Dispatcher.getDefault().post(DataType.MAIN_ORDER_PAGE_REDIRECT, tab.ordinal());
    }

    /**
     * Returns a non-negative int, or 0 for a missing, empty or non-digit value. "id=42" gives 42;
     * "id=-5" and "id=4a" give 0 because of the sign and the letter. A digits-only value beyond
     * int range, such as 99999999999, makes parseInt throw NumberFormatException.
     */
    private static int getInt(Uri uri, String name) {
        String value = uri.getQueryParameter(name);
        if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) {
            return 0;
        }
        return Integer.parseInt(value);
    }
}
