/*
 * Keeps one TabInfo record per tab and sends the TabHost's tab-change callback through
 * doTabChanged, which builds a single FragmentTransaction that hides the last tab's fragment and
 * adds or shows the new one. setup must run before addTab, because addTab uses the context and
 * fragment manager that setup stores. Fragments are only touched while the view is attached;
 * onAttachedToWindow takes over fragments the manager already holds by tag, hides the ones not for
 * the current tab, and shows the current one. The selected tag is saved through SavedState, and a
 * listener set through setOnTabChangedListener is called after each fragment switch.
 */
package com.norbemex.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * TabHost whose tab contents are support fragments in a container of their own. A tab's fragment
 * is added the first time the tab is chosen; switching tabs hides the previous fragment and shows
 * the chosen one, so each page keeps its state and hears onHiddenChanged.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * One record per added tab, in addTab order. doTabChanged scans the whole list without
     * stopping, so if two tabs share a tag the later one wins.
     */
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    /**
     * Caller's listener only; the superclass slot is set to this host in setup.
     */
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    /**
     * Tab whose fragment is shown now, or null before the first switch. doTabChanged compares
     * against it, so choosing the same tab again does nothing.
     */
    private TabInfo mLastTab;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow. While it is false, tab changes
     * touch no fragments and onAttachedToWindow catches up later.
     */
    private boolean mAttached;

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        /**
         * Null until the tab is first shown or a fragment with this tag is found in the manager.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            // TabHost needs a content view for each spec; a bare zero-size view is enough because
            // the real page is the fragment in the container.
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    private static class SavedState extends BaseSavedState {
        /**
         * Tag of the selected tab, written after the superclass state and read back in the same
         * order by the Parcel constructor.
         */
        String curTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            curTab = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(curTab);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public FragmentTabHost(Context context) {
        super(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout holds android:id/tabs, android:id/tabcontent and the container containerId.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        // The no-argument TabHost.setup looks up the tabs and tabcontent views, so it must run
        // before any addTab.
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // Registered on the superclass directly, because this class's setOnTabChangedListener
        // override only stores the caller's listener.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // mContext comes from setup, so setup has to be called first.
        tabSpec.setContent(new DummyTabFactory(mContext));
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        if (mAttached) {
            // A fragment restored for this tab stays hidden until the tab is chosen.
            info.fragment = mFragmentManager.findFragmentByTag(info.tag);
            if (info.fragment != null && !info.fragment.isHidden()) {
                mFragmentManager.beginTransaction().hide(info.fragment).commitAllowingStateLoss();
            }
        }
        mTabs.add(info);
        // The record is already in mTabs when the TabHost registers the spec, so a tab-change
        // callback raised while adding can find it.
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        // Fragments restored by the manager are taken over; all but the current tab's are hidden.
        for (TabInfo tab : mTabs) {
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isHidden()) {
                if (tab.tag.equals(currentTag)) {
                    mLastTab = tab;
                } else {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.hide(tab.fragment);
                }
            }
        }
        // Set before doTabChanged so that later onTabChanged calls switch fragments; doTabChanged
        // itself does not read this flag.
        mAttached = true;
        // Reuses the hide transaction, so hiding the stray fragments and showing the current tab
        // commit together. If the current tab's fragment was already visible, mLastTab equals it
        // and nothing is added.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commitAllowingStateLoss();
            // Runs the commit at once, so the fragment changes take effect now instead of waiting
            // in the queue.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.curTab = getCurrentTabTag();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State not written by this class goes straight to TabHost unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Selecting a different tab may raise onTabChanged, which switches fragments if the view
        // is attached.
        setCurrentTabByTag(ss.curTab);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Before attach, the switch is left to onAttachedToWindow, which shows whichever tab is
        // current at that point.
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commitAllowingStateLoss();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    /**
     * Returns the transaction it was given, one it began, or null when the tag names the tab
     * already shown; the caller commits it. Example: switching from tab A (fragment already added)
     * to tab B (never shown) hides A's fragment and adds a new instance of B's class under tag B
     * in the container.
     */
    private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // An unknown tabId leaves newTab null: the old fragment is hidden, nothing is shown, and
        // mLastTab becomes null.
        if (mLastTab != newTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            if (mLastTab != null && mLastTab.fragment != null) {
                ft.hide(mLastTab.fragment);
            }
            if (newTab != null) {
                if (newTab.fragment == null) {
                    // Built from the class name with the tab's args. The tag lets
                    // onAttachedToWindow and addTab find this fragment again after the manager
                    // restores it.
                    newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
                    ft.add(mContainerId, newTab.fragment, newTab.tag);
                } else {
                    ft.show(newTab.fragment);
                }
            }
            mLastTab = newTab;
        }
        return ft;
    }
}
