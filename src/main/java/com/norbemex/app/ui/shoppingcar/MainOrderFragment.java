/*
 * Hosts two order-list tabs, visit orders and insurance orders, in a FragmentTabHost under a 48dp
 * black tab bar, with the title bar hidden. The starting tab can come from the INTENT_EXTRA_INDEX
 * argument. Later, dispatcher data of type MAIN_ORDER_PAGE_REDIRECT can switch the tab using the
 * index it carries. Each tab change is reported as an event labelled with the tab's title.
 */
package com.norbemex.app.ui.shoppingcar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.enums.OrderTab;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.ui.TitleBar;
import com.norbemex.app.widget.FragmentTabHost;
import com.norbemex.library.utils.DeviceUtils;

public class MainOrderFragment extends BaseFragment {
    private FragmentTabHost mTabHost;
    /**
     * This array lines up index by index with mTabTitles and with the order in which the tabs are
     * added: index 0 is visit orders, index 1 is insurance orders.
     */
    private final Class<?>[] mTabClass = {OrderVisitFragment.class, OrderInsuranceFragment.class};
    private final String[] mTabTitles = {"上门订单", "车险订单"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The title bar mode is set before super.onCreate runs.
        getTitleBar().setMode(TitleBar.Mode.NO_TITLE);
        super.onCreate(savedInstanceState);
        setFinishOnLoginCancel(false);

        addToDispatcher();
    }

    @Override
    protected void onCreateView(View rootView) {
        super.onCreateView(rootView);
        mTabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        mTabHost.addTab(mTabHost.newTabSpec(OrderTab.ORDER_VISIT.name()).setIndicator(getTabView(0)),
                mTabClass[0], null);
        mTabHost.addTab(mTabHost.newTabSpec(OrderTab.ORDER_INSURANCE.name()).setIndicator(getTabView(1)),
                mTabClass[1], null);

        TabWidget tabWidget = mTabHost.getTabWidget();
        tabWidget.getLayoutParams().height = (int) DeviceUtils.dipToPx(48);
        tabWidget.setBackgroundColor(getResources().getColor(R.color.black));
        // Arguments are handled after both tabs are added, so the index passed to setCurrentTab
        // refers to a tab that exists.
        handleArguments();

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId == OrderTab.ORDER_VISIT.name()) {
                    onEvent("330_ORDER_LIST_TAB", "上门订单");
                } else {
                    onEvent("330_ORDER_LIST_TAB", "车险订单");
                }
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_order;
    }

    private View getTabView(int index) {
        View convertView = View.inflate(getActivity(), R.layout.view_tab_order, null);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_order_tab);
        tvTitle.setText(mTabTitles[index]);
        return convertView;
    }

    private void handleArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The value defaults to the visit tab's ordinal. Only values above 0 switch the tab;
            // for example, 1 selects the insurance tab, while 0 or a negative value leaves the
            // first tab showing.
            int current = bundle.getInt("INTENT_EXTRA_INDEX", OrderTab.ORDER_VISIT.ordinal());
            // 如果该值不大于0，则不需要处理
            if (current > 0) {
                mTabHost.setCurrentTab(current);
            }
        }
    }

    @Override
    protected void onReceiveData(DataType type, Object args) {
        super.onReceiveData(type, args);
        if (type == DataType.MAIN_ORDER_PAGE_REDIRECT) {
            // The payload is cast to int, so it must be an Integer index matching the tab order.
            int index = (int) args;
            mTabHost.setCurrentTab(index);
        }
    }
}
