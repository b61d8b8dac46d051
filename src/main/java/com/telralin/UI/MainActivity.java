/*
 * Builds the app's four-tab home screen, where each tab hosts its own activity and uses an
 * indicator view made by createTabView. The first tab shown comes from an intent extra. A badge is
 * attached only to the "我的" tab's label. It is kept in a static field so that the static
 * showmessinfo and hidemessageinfo can toggle it from elsewhere. Showing the badge while the
 * fourth tab is current also calls MineHomePageActivity.showmessinfo.
 */
package com.telralin.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.UI.Visit.HomeMaintenanceActivity;
import com.telralin.UI.mine.MineHomePageActivity;
import com.telralin.UI.suggest.MainHelpActivity;
import com.telralin.photoselect.BadgeView;

public class MainActivity extends BaseTabActivity {
    private static final String TAB_HOME = "homepage";
    private static final String TAB_CIRCLE = "suggest";
    private static final String TAB_HELP = "help";
    private static final String TAB_MINE = "mine";
    public static TabHost mTabHost;
    /**
     * Index of the tab opened first; it defaults to 0, the home tab.
     */
    private int type = 0;

    public static boolean refresh1 = false;
    public static boolean refresh2 = false;
    public static boolean refresh3 = false;

    /**
     * Static so the static show and hide methods can reach it; it is assigned only when
     * createTabView builds the "我的" tab.
     */
    private static BadgeView badge;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.mContext = this;
        // For example, an extra of 3 makes initView open the fourth tab.
        type = getIntent().getIntExtra("extra.notification.type",0);
        initView();
    }

    private void initView() {

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost obtained with findViewById needs setup() before any addTab call.
        mTabHost.setup();

        View tab_home = createTabView(getApplicationContext(),R.drawable.main_tabbg_home,"养车");
        final TabHost.TabSpec mMagicNumTabSpec = mTabHost.newTabSpec(TAB_HOME).setIndicator(tab_home).setContent(new Intent(MainActivity.this, HomeMaintenanceActivity.class));
        Intent welfare=new Intent(MainActivity.this, WebviewPulltorefreshActivity.class);
        welfare.putExtra("url","http://www.autocare.example/fuli");
        View tab_circle = createTabView(getApplicationContext(),R.drawable.main_tabbg_porket,"福利");
        final TabHost.TabSpec mMessageTabSpec = mTabHost.newTabSpec(TAB_CIRCLE).setIndicator(tab_circle).setContent(welfare);

        View tab_help = createTabView(getApplicationContext(),R.drawable.main_tabbg_carcircle,getString(R.string.help_main_title));
        final TabHost.TabSpec mInformationTabSpec= mTabHost.newTabSpec(TAB_HELP).setIndicator(tab_help).setContent(new Intent(MainActivity.this, MainHelpActivity.class));

        View tab_mine = createTabView(getApplicationContext(),R.drawable.main_tabbg_mine,"我的");
        final TabHost.TabSpec mMineTabSpec = mTabHost.newTabSpec(TAB_MINE).setIndicator(tab_mine).setContent(new Intent(MainActivity.this, MineHomePageActivity.class));
        //添加四个TAB到主Tab栏
        mTabHost.addTab(mMagicNumTabSpec);
        // The order of addTab fixes the indices: 0 home, 1 welfare, 2 help, 3 mine. Both
        // setCurrentTab(1) below and the getCurrentTab() == 3 check rely on this order.
        mTabHost.addTab(mMessageTabSpec);
        mTabHost.addTab(mInformationTabSpec);
        mTabHost.addTab(mMineTabSpec);

        mTabHost.setCurrentTab(type);

        // This listener replaces the indicator's default tab switch, so it logs the event and then
        // selects tab 1 itself.
        tab_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onUmengClicEvent("home_open_welfare");
                mTabHost.setCurrentTab(1);
            }
        });

    }

    /**
     * 创建TAB
     * */
    private View createTabView(Context context, int resId, String text) {
        // 构建layout.xml布局
        View view = LayoutInflater.from(context).inflate(R.layout.main_tab_item, null);
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set here
        // from its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());

        TextView textView = (TextView) view.findViewById(R.id.tv_tab_text);
        textView.setText(text);
        // 只有"我的"标签带消息提示角标
        if (text.equals("我的")) {
            // The badge is found by matching the label text, so renaming this label would leave
            // the badge unset.
            badge = new BadgeView(mContext, textView);
            badge.setBadgePosition(2);
            badge.setBackgroundResource(R.drawable.messshow);
            // Fixes the badge at a 5 by 5 pixel dot.
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(5, 5);
            badge.setLayoutParams(layoutParams);
        }

        textView.setCompoundDrawables(null, drawable, null, null);
        return view;
    }

    public static void showmessinfo() {
        // Acts only when visibility would change, so repeated calls do nothing.
        if (!badge.isShown()) {
            badge.show();
            // When the mine tab (index 3) is showing, its page is told to show its own message
            // indicator too.
            if (mTabHost.getCurrentTab() == 3) {
                MineHomePageActivity.showmessinfo();
            }
        }
    }

    public static void hidemessageinfo() {
        if (badge.isShown()) {
            badge.hide();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an options menu with no items.
        return true;
    }

}
