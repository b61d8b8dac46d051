/*
 * Builds and drives the signed-in user's profile screen: a header with name, avatar, VIP mark and
 * message/settings buttons over a grid of ten fixed-position cells (coupons, balance, gift cards,
 * then icon shortcuts). handleData turns a title string array and the icon table into cells, and
 * loadData fetches a MineBean through CarAPI.getMy; bindData pushes it into the header, the cell
 * values and the RedType counters. Badges are redrawn from RedType in setRedDot, which runs when a
 * RED_DOT event reaches onReceiveData. Logout resets the screen to its signed-out state, deferring
 * that while the fragment is paused or hidden.
 */
package com.norbemex.app.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.api.CarAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.MineBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.enums.RedType;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.ui.TitleBar;
import com.norbemex.app.ui.car.MainCarHelper;
import com.norbemex.app.ui.common.RedKeeper;
import com.norbemex.app.ui.vipp.VIPPRechargeActivity;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.app.widget.FullHeightGridView;
import com.norbemex.app.widget.refresh.MaterialRefreshLayout;
import com.norbemex.app.widget.refresh.MaterialRefreshListener;
import com.norbemex.library.utils.AppUtils;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.MathUtils;
import com.telralin.UI.mine.MessageActivity;
import com.telralin.UI.mine.MineInfoActivity;
import com.telralin.UI.mine.MineSettingActivity;
import com.telralin.common.UserSet;
import com.telralin.photoselect.BadgeView;
import com.telralin.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMyFragment extends BaseFragment implements View.OnClickListener {
    private ImageButton ibtnMessage;
    private ImageButton ibtnSetting;
    private TextView tvName;
    private CircleImageView ivAvatar;
    private ImageView ivVipp;
    private FullHeightGridView fhgvItem;
    private MyItemAdapter mAdapter;
    private AQuery mAQuery;
    private MineBean mData;
    private String[] mItemTitles;
    /**
     * Indexed in step with the my_items_title array, so entry i belongs to grid cell i. A zero
     * entry marks a text cell without an icon; cells 0 to 2 use it and are rendered as number or
     * money cells.
     */
    private final int[] mItemIcons = {
            0,
            0,
            0,
            R.drawable.icon_my_question,
            R.drawable.icon_my_car,
            R.drawable.icon_my_report,
            R.drawable.icon_my_technician,
            R.drawable.icon_my_recharge,
            R.drawable.icon_my_address,
            R.drawable.icon_my_feedback,
    };
    /**
     * Both badge views are created lazily on first use and then reused, so later refreshes only
     * change visibility or count.
     */
    private BadgeView bvSettings;
    private BadgeView bvMessage;
    /**
     * isPause is true between onPause or hiding and the next resume or show; need2Logout records a
     * logout that arrived in that window, so bindData(null) can run once the views are visible
     * again.
     */
    private boolean isPause = false;
    private boolean need2Logout = false;
    private MaterialRefreshLayout mRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.Mode.NO_TITLE);
        super.onCreate(savedInstanceState);
        setFinishOnLoginCancel(false);
        addToDispatcher();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run first, because handleData, setListener and loadData all dereference
        // the views it looks up.
        initView(view);
        setListener();
        handleData();
        loadData(true);
    }

    private void initView(View v) {
        ibtnMessage = (ImageButton) v.findViewById(R.id.ibtn_my_message);
        ibtnSetting = (ImageButton) v.findViewById(R.id.ibtn_my_setting);
        tvName = (TextView) v.findViewById(R.id.tv_my_user_name);
        ivAvatar = (CircleImageView) v.findViewById(R.id.iv_my_avatar);
        ivVipp = (ImageView) v.findViewById(R.id.iv_my_vipp);
        fhgvItem = (FullHeightGridView) v.findViewById(R.id.fhgv_my);
        mRefreshLayout = (MaterialRefreshLayout) v.findViewById(R.id.mrl_main_my);
    }

    /**
     * The cell type is chosen per position: a non-zero icon gives TYPE_ICON_TITLE; otherwise
     * position 1 gives TYPE_MONEY_TITLE and every other iconless position gives TYPE_NUM_TITLE.
     * With the icon table above, that yields number, money, number, then seven icon cells.
     */
    private void handleData() {
        mAQuery = new AQuery(getActivity());
        mItemTitles = getResources().getStringArray(R.array.my_items_title);
        final List<MyItem> items = new ArrayList<>(mItemTitles.length);
        int i = 0;
        for (String title : mItemTitles) {
            MyItem item = new MyItem();
            item.title = title;
            item.icon = mItemIcons[i];
            if (item.icon > 0) {
                item.type = MyItemType.TYPE_ICON_TITLE;
            } else {
                //第二行类型
                if (i == 1) {
                    item.type = MyItemType.TYPE_MONEY_TITLE;
                } else {
                    item.type = MyItemType.TYPE_NUM_TITLE;
                }
            }
            items.add(item);
            i++;
        }

        mAdapter = new MyItemAdapter(getActivity());
        fhgvItem.setAdapter(mAdapter);
        // The cells reach the adapter only on the grid's first layout pass. The setters below read
        // those same MyItem objects back by position through mAdapter.getItem.
        fhgvItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the data is set only once, even though global
                // layout fires again on every later layout.
                fhgvItem.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mAdapter.setData(items);
            }
        });
    }

    /**
     * When showProgress is false, the load runs with no progress dialog; pull-to-refresh and
     * BALANCE_CHANGED use this quiet form. When no user is logged in, the method only ends the
     * refresh animation, so a pull on a signed-out screen does not spin forever.
     */
    private void loadData(boolean showProgress) {
        if (!UserSet.isLogin()) {
            mRefreshLayout.finishRefresh();
            return;
        }
        if (showProgress) {
            showProgress();
        }
        CarAPI.getMy(new ObjectHttpCallback<MineBean>() {
            @Override
            protected void handleCustomResponse(String string) {
                super.handleCustomResponse(string);
                if (isFinishing() || mData == null) {
                    return;
                }

                JSONObject object = null;
                try {
                    object = new JSONObject(string);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object != null) {
                    int unreadMessageCount = object.optInt("message");
                    mData.setMessage(unreadMessageCount);
                    RedType.put(RedType.MY_MESSAGE, unreadMessageCount);
                    setMessageRedDot();
                }
            }

            @Override
            protected void onSuccess(MineBean data) {
                super.onSuccess(data);
                if (isFinishing()) {
                    return;
                }
                if (data != null) {
                    mData = data;
                    UserSet.setUserInfo(data);
                    bindData(data);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                mRefreshLayout.finishRefresh();
            }
        });

    }

    /**
     * A null bean resets every part of the screen to the signed-out state, including zeroing all
     * RedType counters. A non-null bean fills the same parts from the bean.
     */
    public void bindData(MineBean bean) {
        if (bean == null) {
            tvName.setText("未登录");
            ivAvatar.setImageBitmap(null);
            setBalance(0f);
            setRedDotManager(null);
            setCar(null);
            setGift(null);
            setCoupon(null);
            // RED_DOT is posted after the RedType counters are written in setRedDotManager, so a
            // delivery to onReceiveData redraws badges from the fresh counts.
            Dispatcher.getDefault().post(DataType.RED_DOT);
            ivVipp.setVisibility(View.GONE);
        } else {
            String uname = bean.getUsername();
            // An empty username leaves the previous text in place instead of blanking the label.
            if (!TextUtils.isEmpty(uname)) {
                tvName.setText(uname);
            }
            mAQuery.id(ivAvatar).image(bean.getAvatar());

            setRedDotManager(bean);

            setBalance(bean.getBalance());
            setCar(bean);
            setGift(bean);
            setCoupon(bean);
            Dispatcher.getDefault().post(DataType.RED_DOT);
            if (bean.getVipp() > 0) {
                ivVipp.setVisibility(View.VISIBLE);
            } else {
                ivVipp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All six counters are written on every call, and they are 0 for a null bean, so binding null
     * clears every badge source. Badges change only when setRedDot runs afterwards.
     */
    private void setRedDotManager(MineBean bean) {
        int settingCount = 0;
        int messageCount = 0;
        int couponCount = 0;
        int cardCount = 0;
        int myReplyCount = 0;
        int reportCount = 0;
        if (bean != null) {
            settingCount = getSettingNewMessage(bean);
            messageCount = bean.getMessage();
            couponCount = bean.getNew_coupon();
            cardCount = bean.getNew_card();
            myReplyCount = bean.getNew_reply();
            reportCount = bean.getReport();
        }

        RedType.put(RedType.MY_SETTING, settingCount);
        RedType.put(RedType.MY_MESSAGE, messageCount);
        RedType.put(RedType.MY_COUPON, couponCount);
        RedType.put(RedType.MY_GIFT, cardCount);
        RedType.put(RedType.MY_QUESTION, myReplyCount);
        RedType.put(RedType.MY_DETECT_REPORT, reportCount);
    }

    //设置中心红点判断
    private int getSettingNewMessage(MineBean bean) {
        // Yields 1 when the server reports a version newer than the installed APK's version name,
        // else 0. This drives the settings red dot.
        if (!TextUtils.isEmpty(bean.getVersion())
                && isServerVersionLargeThanLocalVersion(AppUtils.getApkVersionName(), bean.getVersion())) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Compares dot-separated numeric segments from left to right. For example, local "3.3.0"
     * against server "3.10" gives [3,3,0] and [3,10]; segment 0 is equal, and at segment 1, 10 >
     * 3, so the result is true. Equal strings such as "3.3" and "3.3" run out of segments and
     * return false.
     */
    private boolean isServerVersionLargeThanLocalVersion(String localVersionName, String serverVersionName) {
        if (TextUtils.isEmpty(localVersionName) || TextUtils.isEmpty(serverVersionName)) {
            return false;
        }
        // String.split drops trailing empty pieces, so a string made only of dots yields an empty
        // array; the zero-count check after this catches that case.
        String[] localNums = localVersionName.split("\\.");
        String[] serverNums = serverVersionName.split("\\.");
        int localNumCount = localNums.length;
        int serverNumCount = serverNums.length;

        //没有可比较的版本段时直接返回false
        if (localNumCount == 0 || serverNumCount == 0) {
            return false;
        }
        // The loop runs to the longer length. When one side runs out with all earlier segments
        // equal, the longer one wins: local "3.3" against server "3.3.1" reaches index 2 and
        // returns 3 > 2, which is true.
        int commonNumCount = Math.max(localNumCount, serverNumCount);
        for (int i = 0; i < commonNumCount; i++) {
            if (localNumCount <= i || serverNumCount <= i) {
                //前面各段都相同，段数多的版本较新
                return serverNumCount > localNumCount;
            } else {
                // A segment that is not a plain integer, such as "3.3-beta", makes Integer.valueOf
                // throw NumberFormatException, and this method does not catch it.
                int numLocal = Integer.valueOf(localNums[i]);
                int numNew = Integer.valueOf(serverNums[i]);
                if (numNew > numLocal) {
                    return true;
                } else if (numNew < numLocal) {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Redraws every badge from the current RedType counts. Each cell setter below writes into the
     * shared MyItem and then asks the grid to update that one position.
     */
    private void setRedDot() {
        setSettingRedDot();
        setMessageRedDot();
        setCouponRedDot();
        setGiftRedDot();
        setMyQuestionRedDot();
        setDetectReportRedDot();
    }

    private void setSettingRedDot() {
        int newCount = RedType.haveNewMessage(RedType.MY_SETTING);
        if (bvSettings == null) {
            bvSettings = new BadgeView(getActivity());
            bvSettings.setTargetView(ibtnSetting);
            bvSettings.setBackgroundColor(Color.TRANSPARENT);
            bvSettings.setBadgeMargin(0, 0, DeviceUtils.getFitWidth(33), 0);
            bvSettings.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_reddot, 0);
        }
        if (newCount > 0) {
            bvSettings.setVisibility(View.VISIBLE);
            // The text is emptied so that only the red-dot drawable set at creation shows.
            bvSettings.setText("");
        } else {
            bvSettings.setVisibility(View.GONE);
        }
    }

    private void setMessageRedDot() {
        int newCount = RedType.haveNewMessage(RedType.MY_MESSAGE);
        if (bvMessage == null) {
            bvMessage = new BadgeView(getActivity());
            bvMessage.setTargetView(ibtnMessage);
            bvMessage.setBackgroundResource(R.drawable.icon_indicate_message_new);
            bvMessage.setBadgeMargin(0, DeviceUtils.getFitHeight(40), DeviceUtils.getFitWidth(35), 0);
        }
        // The count is passed to the badge on every call, including 0.
        bvMessage.setBadgeCount(newCount);
    }

    private void setMyQuestionRedDot() {
        int newCount = RedType.haveNewMessage(RedType.MY_QUESTION);
        // Position 3 is the question cell, and its redDot is an Integer that bindRedDot shows as a
        // numbered badge when it is above 0.
        MyItem item = mAdapter.getItem(3);
        item.redDot = newCount;
        fhgvItem.updateViewInPosition(3);
    }

    private void setCar(MineBean data) {
        MyItem item = mAdapter.getItem(4);
        if (data != null) {
            // Car cell at position 4: a certificate value of 0 sets a String tag, which bindRedDot
            // shows as a text badge; any other value, or a null bean, clears it.
            item.redDot = data.getCertificate() == 0 ? "待认证" : null;
        } else {
            item.redDot = null;
        }
        fhgvItem.updateViewInPosition(4);
    }

    private void setDetectReportRedDot() {
        int newCount = RedType.haveNewMessage(RedType.MY_DETECT_REPORT);
        MyItem item = mAdapter.getItem(5);
        item.redDot = newCount;
        fhgvItem.updateViewInPosition(5);
    }

    private void setCoupon(MineBean data) {
        // Coupon cell at position 0. Negative or missing counts are shown as 0.
        MyItem item = mAdapter.getItem(0);
        if (data != null && data.getCoupons() > 0) {
            item.num = data.getCoupons();
        } else {
            item.num = 0;
        }
        fhgvItem.updateViewInPosition(0);
    }

    private void setCouponRedDot() {
        int newCount = RedType.haveNewMessage(RedType.MY_COUPON);
        MyItem item = mAdapter.getItem(0);
        if (newCount > 0) {
            // The dot shows only when the current count is higher than the count saved in
            // RedKeeper at the last click on this cell. For example, a count of 5 against a saved
            // 3 shows the dot, while 5 against a saved 5 hides it.
            item.redDot = newCount > RedKeeper.getInstance().getMyCouponRedCount();
        } else {
            item.redDot = false;
        }
        fhgvItem.updateViewInPosition(0);
    }

    private void setBalance(float balance) {
        // Balance cell at position 1, drawn by the money layout, which has no badge.
        MyItem item = mAdapter.getItem(1);
        item.money = balance;
        fhgvItem.updateViewInPosition(1);
    }

    private void setGift(MineBean data) {
        // Gift card cell at position 2; it follows the same rules as the coupon cell.
        MyItem item = mAdapter.getItem(2);
        if (data != null && data.getCard() > 0) {
            item.num = data.getCard();
        } else {
            item.num = 0;
        }
        fhgvItem.updateViewInPosition(2);
    }

    private void setGiftRedDot() {
        int newCount = RedType.haveNewMessage(RedType.MY_GIFT);
        MyItem item = mAdapter.getItem(2);
        if (newCount > 0) {
            // The same comparison as for coupons, against the gift count saved by a click on
            // position 2.
            item.redDot = newCount > RedKeeper.getInstance().getMyGiftRedCount();
        } else {
            item.redDot = false;
        }
        fhgvItem.updateViewInPosition(2);
    }

    private void setListener() {
        ivAvatar.setOnClickListener(this);
        tvName.setOnClickListener(this);
        ibtnMessage.setOnClickListener(this);
        ibtnSetting.setOnClickListener(this);
        fhgvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter == null) {
                    return;
                }
                List<MyItem> dataList = mAdapter.getDataList();
                // Positions map to cells by the fixed order built in handleData. The size check
                // skips clicks that arrive before the deferred setData has filled the list.
                if (dataList == null || dataList.size() <= position) {
                    return;
                }
                switch (position) {
                    case 0:       //我的优惠券
                        if (mData != null) {
                            // The current new-coupon count is saved before opening the screen, so
                            // the dot comes back only when the server count rises above it. The
                            // RedType counter is then cleared.
                            RedKeeper.getInstance().setMyCouponRedCount(mData.getNew_coupon());
                        }
                        onEvent("330_PROFILE_COUPON");
                        Intent i2 = new Intent(getActivity(), MyCouponsActivity.class);
                        startActivity(i2);
                        RedType.click2ClearNewMessage(RedType.MY_COUPON);
                        break;
                    case 1: {   //账户余额
                        // The shown balance is sent as the event value. Both this cell and
                        // position 7 open the same recharge screen.
                        MyItem item = dataList.get(position);
                        if (item != null) {
                            onEvent("330_PROFILE_BALANCE", String.valueOf(item.money));
                        }
                        VIPPRechargeActivity.startActivity(getActivity());
                    }
                    break;
                    case 2:    //礼品卡
                        if (mData != null) {
                            RedKeeper.getInstance().setMyGiftRedCount(mData.getNew_card());
                        }
                        onEvent("330_PROFILE_GIFT");
                        MyGiftCertificateActivity.startActivity(getActivity());
                        RedType.click2ClearNewMessage(RedType.MY_GIFT);
                        break;
                    case 3:    //我的提问
                        onEvent("330_PROFILE_MY_QUESTION");
                        MyQuestionActivity.startActivity(getActivity(), true);
                        RedType.click2ClearNewMessage(RedType.MY_QUESTION);
                        break;
                    case 4:    //我的车辆
                        onEvent("330_PROFILE_MY_CARLIST");
                        MyCarsActivity.startActivity(getActivity());
                        break;
                    case 5:
                        //我的检测报告
                        onEvent("330_PROFILE_CAR_INSPECTION");
                        MyDetectReportActivity.startActivity(getActivity());
                        RedType.click2ClearNewMessage(RedType.MY_DETECT_REPORT);
                        break;
                    case 6: //专属技师
                        onEvent("330_PROFILE_MECHANIC");
                        MyExclusiveMechanicActivity.startActivity(getActivity());  //专属技师
                        break;
                    case 7: //余额充值
                        onEvent("330_PROFILE_RECHARGE");
                        VIPPRechargeActivity.startActivity(getActivity());
                        break;
                    case 8:     //我的地址
                        onEvent("330_PROFILE_MY_ADDRESS");
                        MyAddressActivity.startActivity(getActivity());
                        break;
                    case 9:  //意见反馈
                        onEvent("330_PROFILE_FEEDBACK");
                        FeedbackActivity.startActivity(getActivity());
                        break;
                }
            }
        });

        // A pull-to-refresh reloads without the progress dialog; loadData itself ends the refresh
        // animation.
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadData(false);
            }
        });
    }

    @Override
    protected void onLogin(AutoBean autoBean) {
        super.onLogin(autoBean);
        loadData(true);
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        mData = null;
        if (isPause) {
            need2Logout = true;
        } else {
            bindData(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isPause = false;
        need2Logout = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindDataIfNeed2Logout();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isPause = true;
        } else {
            bindDataIfNeed2Logout();
        }
    }

    /**
     * Shared by onResume and onHiddenChanged; it always clears isPause, and it runs the deferred
     * signed-out binding at most once. Returns whether it did.
     */
    private boolean bindDataIfNeed2Logout() {
        isPause = false;
        if (need2Logout) {
            need2Logout = false;
            bindData(null);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_my_message: //消息中心
                onEvent("330_PROFILE_MESSAGE");
                startActivity(new Intent(getActivity(), MessageActivity.class));
                RedType.click2ClearNewMessage(RedType.MY_MESSAGE);
                break;
            case R.id.ibtn_my_setting: //设置中心
                onEvent("330_PROFILE_SETTING");
                startActivity(new Intent(getActivity(), MineSettingActivity.class));
                break;
            case R.id.iv_my_avatar: //我的头像
            case R.id.tv_my_user_name://我的用户名
                onEvent("330_PROFILE_AVATAR");
                // MainCarHelper.isLogin decides whether the profile editor opens at all.
                if (MainCarHelper.isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), MineInfoActivity.class);
                    // The request code 0x16 is matched in onActivityResult, where a RESULT_OK
                    // reloads the profile to show any edits.
                    startActivityForResult(intent, 0x16);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0x16) {
                loadData(true);
            }
        }
    }

    @Override
    protected void onReceiveData(DataType type, Object data) {
        super.onReceiveData(type, data);
        switch (type) {
            case BALANCE_CHANGED:
                loadData(false);
                break;
            case RED_DOT:
                setRedDot();
                break;
        }
    }

    /**
     * Renders three cell kinds from the MyItem list. Because getViewTypeCount reports each type,
     * AdapterView hands back only a recycled view of the same type, so the tag cast in each branch
     * matches the holder that branch created.
     */
    private class MyItemAdapter extends BaseAdapter<MyItem> {
        private int mWidth;

        public MyItemAdapter(Context context) {
            super(context);
            // Square size for numbered badges: the intrinsic width of the message indicator
            // drawable plus a device-fitted 10 units.
            mWidth = getResources().getDrawable(R.drawable.icon_indicate_message_new).getIntrinsicWidth() + DeviceUtils.getFitWidth(10);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // An unknown type value falls back to the icon layout.
            MyItemType type = MyItemType.getType(getItemViewType(position));
            if (type == null) {
                type = MyItemType.TYPE_ICON_TITLE;
            }
            MyItem item = getItem(position);
            switch (type) {
                case TYPE_ICON_TITLE:
                    IconTitleViewHolder litem;
                    // A view inflated here is tagged with its holder, so later recycled views skip
                    // the findViewById lookups.
                    if (convertView == null) {
                        litem = new IconTitleViewHolder();
                        convertView = getLayoutInflater().inflate(R.layout.list_item_my_icon_title, parent, false);
                        litem.ivIcon = (ImageView) convertView.findViewById(R.id.iv_list_item_my_icon_title_icon);
                        litem.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_my_icon_title_title);
                        litem.tvRedDot = (TextView) convertView.findViewById(R.id.tv_list_item_my_icon_title_reddot);
                        convertView.setTag(litem);
                    } else {
                        litem = (IconTitleViewHolder) convertView.getTag();
                    }
                    // A zero icon leaves whatever image the layout or a recycled view already
                    // shows.
                    if (item.icon > 0) {
                        litem.ivIcon.setImageResource(item.icon);
                    }
                    if (!TextUtils.isEmpty(item.title)) {
                        litem.tvTitle.setText(item.title);
                    }
                    bindRedDot(litem, item);
                    break;
                case TYPE_NUM_TITLE:
                    NumTitleViewHolder nitem;
                    if (convertView == null) {
                        nitem = new NumTitleViewHolder();
                        convertView = getLayoutInflater().inflate(R.layout.list_item_my_num_title, parent, false);
                        nitem.tvNum = (TextView) convertView.findViewById(R.id.tv_list_item_my_num_title_num);
                        nitem.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_my_num_title_title);
                        nitem.tvRedDot = (TextView) convertView.findViewById(R.id.tv_list_item_my_num_title_reddot);
                        convertView.setTag(nitem);
                    } else {
                        nitem = (NumTitleViewHolder) convertView.getTag();
                    }

                    nitem.tvNum.setText(String.valueOf(item.num));
                    if (!TextUtils.isEmpty(item.title)) {
                        nitem.tvTitle.setText(item.title);
                    }
                    bindRedDot(nitem, item);
                    break;
                case TYPE_MONEY_TITLE:
                    NumTitleViewHolder mitem;
                    if (convertView == null) {
                        mitem = new NumTitleViewHolder();
                        convertView = getLayoutInflater().inflate(R.layout.list_item_my_num_title, parent, false);
                        mitem.tvNum = (TextView) convertView.findViewById(R.id.tv_list_item_my_num_title_num);
                        mitem.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_my_num_title_title);
                        // The money cell does not look up the badge view and never calls
                        // bindRedDot, so a redDot set on this cell is not drawn.
                        convertView.setTag(mitem);
                    } else {
                        mitem = (NumTitleViewHolder) convertView.getTag();
                    }

                    // The balance is prefixed with a currency sign and formatted by
                    // MathUtils.getDecimalPlaces.
                    mitem.tvNum.setText("￥" + MathUtils.getDecimalPlaces(item.money));
                    if (!TextUtils.isEmpty(item.title)) {
                        mitem.tvTitle.setText(item.title);
                    }
                    break;
            }
            return convertView;
        }

        /**
         * A recycled view may carry the previous cell's badge, so visibility, drawables and
         * background are reset before anything is applied. A String shows a text badge, a Boolean
         * toggles a plain red dot, and an Integer above 0 shows a numbered square badge. A null or
         * zero value leaves the badge hidden.
         */
        private void bindRedDot(ViewHolder vh, MyItem item) {
            vh.tvRedDot.setVisibility(View.GONE);
            vh.tvRedDot.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            vh.tvRedDot.setBackgroundDrawable(null);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vh.tvRedDot.getLayoutParams();
            if (item.redDot != null) {
                if (item.redDot instanceof String) {
                    vh.tvRedDot.setVisibility(View.VISIBLE);
                    vh.tvRedDot.setText(String.valueOf(item.redDot));
                    vh.tvRedDot.setBackgroundResource(R.drawable.bg_reddot);
                } else if (item.redDot instanceof Boolean) {
                    vh.tvRedDot.setVisibility((Boolean) item.redDot ? View.VISIBLE : View.GONE);
                    vh.tvRedDot.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_reddot, 0);
                } else if (item.redDot instanceof Integer && Integer.valueOf(String.valueOf(item.redDot)) > 0) {
                    vh.tvRedDot.setVisibility(View.VISIBLE);
                    // Only the numbered badge is resized; the other branches keep the layout
                    // parameters the view already had.
                    params.width = mWidth;
                    params.height = mWidth;
                    vh.tvRedDot.setText(String.valueOf(item.redDot));
                    vh.tvRedDot.setBackgroundResource(R.drawable.icon_indicate_message_new);
                }
                vh.tvRedDot.setLayoutParams(params);
            } else {
                vh.tvRedDot.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type.getValue();
        }

        @Override
        public int getViewTypeCount() {
            return MyItemType.values().length;
        }

        private class ViewHolder {
            TextView tvTitle;
            TextView tvRedDot;
        }

        private class IconTitleViewHolder extends ViewHolder {
            ImageView ivIcon;
        }

        private class NumTitleViewHolder extends ViewHolder {
            TextView tvNum;
        }
    }

    /**
     * One grid cell. num is read only by number cells, money only by the money cell and icon only
     * by icon cells.
     */
    private class MyItem {
        int num = 0;
        float money = 0;
        int icon;
        String title;
        MyItemType type;
        /**
         * It holds a String, a Boolean, an Integer or null, and bindRedDot picks the badge style
         * from that runtime type.
         */
        Object redDot;
    }

    /**
     * The values double as AdapterView view types, so they must stay contiguous from 0.
     */
    private enum MyItemType {
        TYPE_ICON_TITLE(0),
        TYPE_NUM_TITLE(1),
        TYPE_MONEY_TITLE(2);

        private int value;

        int getValue() {
            return value;
        }

        MyItemType(int value) {
            this.value = value;
        }

        /**
         * A linear search over the three constants. It returns null for a value with no match,
         * which getView treats as the icon type.
         */
        static final MyItemType getType(int value) {
            for (MyItemType type : MyItemType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
