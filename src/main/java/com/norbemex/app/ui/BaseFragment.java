/*
 * Provides a shared base for the app's fragments: it builds the root view around a title bar
 * according to the title bar's mode, wires an optional footer call button, and sends back, title
 * and progress actions to the host activity. Login and logout arrive through callLogin and
 * callLogout. While the fragment is paused or hidden they are stored as flags and replayed by
 * handleReloadEvent from onResume or onHiddenChanged, and onLogin/onLogout pass on to child
 * fragments of the same base type. A subclass that calls addToDispatcher receives typed data
 * through onReceiveData until onDestroy unregisters it.
 */
package com.norbemex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.norbemex.R;
import com.norbemex.app.Constant;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.dispatcher.OnReceiveListener;
import com.norbemex.app.enums.FragmentAnimationType;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.library.utils.KeyboardUtils;
import com.telralin.common.UserSet;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends android.support.v4.app.Fragment implements OnReceiveListener {

    /**
     * Created with the fragment so its mode can be read in onCreateView; onDestroy sets it to
     * null, so getTitleBar returns null after that.
     */
    private TitleBar mActionBar = new TitleBar();

    /**
     * When true, cancelling the screen started with the login request code triggers a back press.
     */
    private boolean isFinishWhenLoginCancel = true;
    /**
     * Set by onPause and cleared by onResume, so login and logout callbacks can be held back while
     * the fragment is inactive.
     */
    private boolean isPause = false;

    /**
     * Pending-event flags; at most one is true at a time, because callLogin clears the logout flag
     * and callLogout clears the login flag, so only the latest event is replayed.
     */
    private boolean isLoginWhenPauseOrHidden = false;
    private boolean isLogoutWhenPauseOrHidden = false;

    /**
     * Lets onDestroy unregister only when addToDispatcher was actually called.
     */
    private boolean hasAddDispatcher;

    /**
     * After this, the default dispatcher calls onReceive; the matching removal happens once, in
     * onDestroy.
     */
    protected void addToDispatcher() {
        Dispatcher.getDefault().register(this);
        hasAddDispatcher = true;
    }

    public TitleBar getTitleBar() {
        return mActionBar;
    }

    /**
     * Final, so every subclass gets the same layout choice. DEFAULT and OVERLAY inflate a base
     * layout that holds the title bar, then put subclass content into the ViewStub when
     * getLayoutId is non-zero, or else add the view from getLayoutView to the root group. Any
     * other mode uses the subclass layout alone and falls back to the superclass view when both
     * sources are absent.
     */
    @CallSuper
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        switch (mActionBar.mMode) {
            case DEFAULT: {
                root = inflater.inflate(R.layout.base_activity, container, false);
                mActionBar.initActionBar(this, root);
                int layoutId = getLayoutId();
                if (layoutId != 0) {
                    ViewStub viewStub = (ViewStub) root.findViewById(R.id.container);
                    viewStub.setLayoutResource(layoutId);
                    viewStub.inflate();
                } else {
                    View view = getLayoutView(inflater, savedInstanceState);
                    if (view != null) {
                        ViewGroup contentView = (ViewGroup) root.findViewById(R.id.root);
                        contentView.addView(view);
                    }
                }
                break;
            }
            case OVERLAY: {
                root = inflater.inflate(R.layout.base_activity_overlay, container, false);
                mActionBar.initActionBar(this, root);
                int layoutId = getLayoutId();
                if (layoutId != 0) {
                    ViewStub viewStub = (ViewStub) root.findViewById(R.id.container);
                    viewStub.setLayoutResource(layoutId);
                    viewStub.inflate();
                } else {
                    View view = getLayoutView(inflater, savedInstanceState);
                    if (view != null) {
                        ViewGroup contentView = (ViewGroup) root.findViewById(R.id.root);
                        // Inserted at index 0 so the overlay layout's other children are drawn
                        // over the content.
                        contentView.addView(view, 0);
                    }
                }
                break;
            }
            default: {
                int layoutId = getLayoutId();
                if (layoutId != 0) {
                    root = inflater.inflate(layoutId, container, false);
                } else {
                    root = getLayoutView(inflater, savedInstanceState);
                    if (root == null) {
                        // Root can still be null here; initCommonFootView accepts a null root.
                        root = super.onCreateView(inflater, container, savedInstanceState);
                    }
                }
                break;
            }
        }
        initCommonFootView(root);
        // Runs last so subclasses see the finished tree, including the footer listener.
        onCreateView(root);
        return root;
    }

    protected void onCreateView(View root) {}

    /**
     * Only layouts that include the footer call button get a listener; a click asks for
     * confirmation through SystemUtils before dialing the fixed number.
     */
    private void initCommonFootView(View root) {
        if (root == null) {
            return;
        }
        View call = root.findViewById(R.id.btn_include_foot_view_call_cs);
        if (call != null) {
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemUtils.confirmBeforeCall(getActivity(), "12345678900");
                }
            });
        }
    }

    /**
     * return 0, will call getLayoutView(LayoutInflater inflater, Bundle savedInstanceState) to get your layout
     *
     * @return Usually your layout resource id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * need return your root view or null
     *
     * @param inflater the layoutInflater
     * @param savedInstanceState the savedInstanceState
     * @return your root view or null
     */
    protected View getLayoutView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    /**
     * True once there is no activity or the fragment is detached; the progress and data helpers
     * use it to skip UI work.
     */
    public boolean isFinishing() {
        return getActivity() == null || isDetached();
    }

    @Override
    public abstract void onViewCreated(View view, Bundle savedInstanceState);

    /**
     * Handles two request codes for every subclass. A cancelled login sends a back press unless
     * setFinishOnLoginCancel(false) was called. A successful result for request code 4 reads the
     * AutoBean extra, makes it the current car only when none is set yet, and then passes it to
     * onAddCarSuccess.
     */
    @CallSuper
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // login
            case Constant.REQUEST_CODE_LOGIN:
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (isFinishWhenLoginCancel) {
                        onBackPressed();
                    }
                }
                break;
            // add car
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    AutoBean data0 = (AutoBean) data.getSerializableExtra("INTENT_EXTRA_DATA");
                    if (UserSet.getCurrentCar() == null) {
                        UserSet.setCurrentCar(data0);
                    }
                    onAddCarSuccess(data0);
                }
                break;
        }
    }

    protected void onAddCarSuccess(AutoBean data) {

    }

    protected void setFinishOnLoginCancel(boolean isFinish) {
        isFinishWhenLoginCancel = isFinish;
    }

    /**
     * Showing the fragment again is one of the two points where held-back login or logout events
     * are replayed.
     */
    @CallSuper
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        handleReloadEvent();
    }

    /**
     * Acts only when resumed and visible. Each flag is cleared before its callback runs, so a
     * re-entrant call cannot replay the event twice. Login is replayed with
     * UserSet.getDefaultCar(), not the AutoBean that was given to callLogin.
     */
    private void handleReloadEvent() {
        if (!isPause && !isHidden()) {
            if (isLoginWhenPauseOrHidden) {
                isLoginWhenPauseOrHidden = false;
                onLogin(UserSet.getDefaultCar());
            }
            if (isLogoutWhenPauseOrHidden) {
                isLogoutWhenPauseOrHidden = false;
                onLogout();
            }
        }
    }

    /**
     * Example: called while hidden, this sets the login flag; if callLogout follows before the
     * fragment is shown, that clears the flag and sets the logout flag, so only onLogout runs when
     * the fragment reappears.
     */
    protected void callLogin(AutoBean data) {
        isLogoutWhenPauseOrHidden = false;
        if (isPause || isHidden()) {
            isLoginWhenPauseOrHidden = true;
        } else {
            onLogin(data);
        }
    }

    protected void callLogout() {
        isLoginWhenPauseOrHidden = false;
        if (isPause || isHidden()) {
            isLogoutWhenPauseOrHidden = true;
        } else {
            onLogout();
        }
    }

    /**
     * Calls onLogin directly on every child fragment extending this base, so the children do not
     * apply their own pause or hidden deferral.
     */
    @CallSuper
    protected void onLogin(AutoBean data) {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onLogin(data);
                }
            }
        }
    }

    /**
     * Passes logout to child fragments in the same way onLogin does.
     */
    @CallSuper
    protected void onLogout() {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onLogout();
                }
            }
        }
    }

    /**
     * Unregisters from the dispatcher only if it was registered, then releases the title bar.
     */
    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        isPause = false;

        if (hasAddDispatcher) {
            Dispatcher.getDefault().remove(this);
            hasAddDispatcher = false;
        }

        if (mActionBar != null) {
            mActionBar.destroy();
            mActionBar = null;
        }
    }

    public void onTitlePressed() {

    }

    /**
     * Ends the analytics page named after the concrete class and marks the fragment paused, so
     * later login and logout events are deferred.
     */
    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        isPause = true;
    }

    /**
     * Starts the analytics page, then replays any deferred event now that the fragment is active.
     */
    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        isPause = false;
        handleReloadEvent();
    }

    /**
     * Hides the keyboard, then delegates to onBackPressed, which hides it again and forwards to
     * the activity.
     */
    public void onLeftPressed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity);
        }
        onBackPressed();
    }

    /**
     * Does nothing once detached. Overriding it also changes what a cancelled login does.
     */
    protected void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity);
            activity.onBackPressed();
        }
    }

    public void onRightPressed() {
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * Defaults to the activity's content container, so the new fragment replaces whatever is shown
     * there.
     */
    protected void addFragmentToBackStack(Fragment fragment) {
        addFragmentToBackStack(android.R.id.content, fragment);
    }

    protected void addFragmentToBackStack(int containerViewId, Fragment fragment) {
        addFragmentToBackStack(containerViewId, fragment, null);
    }

    protected void addFragmentToBackStack(int containerViewId, Fragment fragment, String tag) {
        addFragmentToBackStack(containerViewId, fragment, tag, FragmentAnimationType.RIGHT_IN_LEFT_OUT);
    }

    /**
     * Uses the manager this fragment belongs to, not the child manager. replace plus
     * addToBackStack means a back press restores the previous fragment. commitAllowingStateLoss
     * lets the call go through after state is saved, but the change may be lost if the activity is
     * restored.
     */
    protected void addFragmentToBackStack(int containerViewId, Fragment fragment, String tag, FragmentAnimationType type) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        setAnimations(ft, type);
        if (!TextUtils.isEmpty(tag)) {
            ft.replace(containerViewId, fragment, tag);
        } else {
            ft.replace(containerViewId, fragment);
        }
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * A null type behaves like NONE. RIGHT_IN_LEFT_OUT sets enter, exit, pop-enter and pop-exit so
     * that popping reverses the slide. BOTTOM_IN sets only enter and exit, so popping it uses no
     * custom animation.
     */
    private void setAnimations(FragmentTransaction ft, FragmentAnimationType type) {
        if (type == null) {
            ft.setCustomAnimations(0, 0, 0, 0);
            return;
        }
        switch (type) {
            case NONE:
                ft.setCustomAnimations(0, 0, 0, 0);
                break;
            case RIGHT_IN_LEFT_OUT:
                ft.setCustomAnimations(
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        R.anim.slide_right_out,
                        R.anim.slide_left_in);
                break;
            case BOTTOM_IN:
                ft.setCustomAnimations(
                        R.anim.slide_bottom_in,
                        R.anim.default_anim_stay);
                break;
        }
    }

    public void showProgress() {
        showProgress(R.string.xlistview_header_hint_loading);
    }

    public void showProgress(int resid) {
        showProgress(getString(resid));
    }

    /**
     * Skipped while finishing or hidden. The host is cast to BaseActivity, so it must extend that
     * class.
     */
    public void showProgress(String message) {
        if (isFinishing() || isHidden()) {
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showProgress(message);
        }
    }

    /**
     * Not limited by isHidden, so a progress indicator shown before hiding can still be dismissed.
     */
    public void hideProgress() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !isFinishing()) {
            activity.hideProgress();
        }
    }

    protected void onEvent(String eventId) {
        UmengEventUtils.onEvent(getActivity(), eventId);
    }

    protected void onEvent(String eventId, String label) {
        UmengEventUtils.onEvent(getActivity(), eventId, label);
    }

    protected void onEvent(String eventId, Map<String, String> map) {
        UmengEventUtils.onEvent(getActivity(), eventId, map);
    }

    /**
     * Final entry point from the dispatcher: drops events that have a null type or that arrive
     * after detach, and passes the rest to onReceiveData.
     */
    @Override
    public final void onReceive(DataType type, Object o) {
        if (type == null || isDetached()) {
            return;
        }
        onReceiveData(type, o);
    }

    protected void onReceiveData(DataType type, Object o) {

    }
}
