/*
 * Hosts the main screen's tab fragments in a FragmentTabHost and switches between them in response
 * to intents, links and dispatcher events. onCreate adds one tab per MainTab value. The class,
 * title, indicator-view and argument arrays are all indexed by that value's ordinal, so they must
 * stay in MainTab order and length. Each launch intent and each later intent goes through
 * handleIntent, which selects the requested tab and passes any data URI to PPCarScheme. Dispatcher
 * events can select a tab, store a page index in that tab's arguments, or refresh the red dot on
 * the MY tab. Login and logout are forwarded to each tab fragment that is found.
 */
package com.norbemex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.Constant;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.enums.RedType;
import com.norbemex.app.ui.car.MainCarFragment;
import com.norbemex.app.ui.mine.MainMyFragment;
import com.norbemex.app.ui.shoppingcar.MainOrderFragment;
import com.norbemex.app.ui.vipp.MainVipFragment;
import com.norbemex.app.widget.FragmentTabHost;

/**
 * The main screen: one tab per MainTab, in MainTab order, each a fragment.
 */
public class MainActivity extends BaseActivity {

    /**
     * Fragment class per tab, by MainTab ordinal. A length or order that differs from MainTab
     * makes the loop in onCreate index out of range or pair a tab with the wrong fragment.
     */
    private final Class<?>[] mTabClass = {MainCarFragment.class, MainOrderFragment.class,
            MainVipFragment.class, MainMyFragment.class};
    /**
     * Filled by getTabView while onCreate adds the tabs. setMyRedDot reads the MY entry, so it can
     * only run after the tabs are added.
     */
    private final TextView[] mTabViews = new TextView[MainTab.values().length];
    /**
     * Tab labels, also indexed by MainTab ordinal.
     */
    private final String[] mTabTitles = {"爱车", "订单", "会员", "我的"};
    /** Arguments of each tab's fragment, read when the fragment is made. */
    private final Bundle[] mTabArgs = new Bundle[MainTab.values().length];
    private FragmentTabHost mTabHost;

    /**
     * Brings the main screen to the front, closing the screens above it, on the given tab.
     */
    public static void startActivity(Context context, MainTab tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(Constant.INTENT_EXTRA_DATA, tab);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity. The screens above it close, and
        // the new intent arrives through onNewIntent instead of a fresh onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void redirect2Vip(Activity activity) {
        startActivity(activity, MainTab.VIP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the mode is already in place while the base activity builds
        // its layout.
        getTitleBar().setMode(TitleBar.Mode.NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (MainTab tab : MainTab.values()) {
            // The same Bundle object is stored here and handed to addTab, so later writes by
            // redirect land in that tab's arguments.
            mTabArgs[tab.ordinal()] = new Bundle();
            mTabHost.addTab(mTabHost.newTabSpec(tab.getTag()).setIndicator(getTabView(tab.ordinal())),
                    mTabClass[tab.ordinal()], mTabArgs[tab.ordinal()]);
        }
        // Runs after the loop because it needs the MY tab's indicator view.
        setMyRedDot();
        // The launching intent is handled the same way onNewIntent handles later ones.
        handleIntent(getIntent());
        // Registered after the tab host is set up, since the event handlers switch tabs and read
        // the indicator views.
        addToDispatcher();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent rather than the one that first created the
        // activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // With no tab extra, the current tab stays selected.
        MainTab tab = (MainTab) intent.getSerializableExtra(Constant.INTENT_EXTRA_DATA);
        if (tab != null) {
            mTabHost.setCurrentTabByTag(tab.getTag());
        }
        // A data URI is handed to PPCarScheme after any tab switch, so the screen it opens lands
        // above the chosen tab.
        if (intent.getData() != null) {
            PPCarScheme.startScheme(this, intent.getDataString());
        }
    }

    private View getTabView(int index) {
        TextView view = new TextView(this);
        mTabViews[index] = view;
        view.setGravity(Gravity.CENTER);
        view.setText(mTabTitles[index]);
        // The selected state is listed first because the first matching state set wins; the empty
        // set matches every state and gives black.
        view.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(R.color.common_orange),
                        getResources().getColor(R.color.common_black)}));
        return view;
    }

    private void setMyRedDot() {
        TextView view = mTabViews[MainTab.MY.ordinal()];
        // A drawable id of 0 clears the right drawable, so the dot disappears when the MY count is
        // not above zero.
        int redDot = RedType.haveNewMessage(RedType.MY) > 0 ? R.drawable.ic_reddot : 0;
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, redDot, 0);
    }

    /**
     * A redirect switches to its tab; an Integer with it is the page inside that tab, kept in the
     * tab's arguments for a fragment not made yet.
     */
    @Override
    protected void onReceiveData(DataType type, Object data) {
        switch (type) {
            case MAIN_ORDER_PAGE_REDIRECT:
                redirect(MainTab.ORDER, data);
                break;
            case MAIN_VIPP_PAGE_REDIRECT:
                redirect(MainTab.VIP, data);
                break;
            case RED_DOT:
                setMyRedDot();
                break;
            default:
                break;
        }
    }

    private void redirect(MainTab tab, Object page) {
        // Page values that are not an Integer are ignored, and only the tab switches. The index is
        // written before the switch, so a fragment first made by that switch already sees it.
        if (page instanceof Integer) {
            mTabArgs[tab.ordinal()].putInt(Constant.INTENT_EXTRA_INDEX, (Integer) page);
        }
        mTabHost.setCurrentTabByTag(tab.getTag());
    }

    /**
     * Every tab's fragment hears of the login; a hidden one acts on it when shown.
     */
    @Override
    protected void onLogin(AutoBean autoBean) {
        for (MainTab tab : MainTab.values()) {
            // A tab with no fragment under its tag, or one that is not a BaseFragment, is skipped.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab.getTag());
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).callLogin(autoBean);
            }
        }
    }

    @Override
    protected void onLogout() {
        for (MainTab tab : MainTab.values()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab.getTag());
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).callLogout();
            }
        }
    }
}
