package com.norbemex.app.enums;

import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：红点的类型
 */
public enum RedType {
    /**
     * 购物车 红点
     */
    SHOPPING_CAR,
    MY_SETTING,//设置
    MY_MESSAGE,//消息中心
    MY_COUPON,//优惠券
    MY_GIFT,//礼物
    MY_QUESTION,//我的问答
    MY_DETECT_REPORT,//检测报告
    /**
     * 我的 红点, 汇总以上各子类型
     */
    MY(MY_SETTING, MY_MESSAGE, MY_COUPON, MY_GIFT, MY_QUESTION, MY_DETECT_REPORT);

    /**
     * Counts are kept per leaf type only. The parent MY is summed from its children, never stored,
     * and the map is shared by all callers.
     */
    private static final Map<RedType, Integer> mRedDots = new HashMap<>();

    private NotifyParentListener mListener;
    private RedType[] mChildType;

    private RedType(RedType... types) {
        mChildType = types;
    }

    public static final void put(RedType type, int count) {
        mRedDots.put(type, count);
    }

    /**
     * 查看是否有未读的消息 小红点控制
     * 凡是带有子节点的大分类都是用此方法.
     */
    public static final int haveNewMessage(RedType type) {
        int result = 0;
        // Types with children recurse and add the counts of their leaves. For example MY_COUPON=2
        // and MY_GIFT=1 give MY=3. A leaf with no entry counts as 0.
        RedType[] mTypes = type.mChildType;
        if (mTypes != null && mTypes.length != 0) {
            for (RedType mType : mTypes) {
                result += haveNewMessage(mType);
            }
            return result;
        }
        if (mRedDots.size() == 0) {
            return 0;
        }
        if (!mRedDots.containsKey(type)) {
            return 0;
        }
        result = mRedDots.get(type);
        return result;
    }

    /**
     * 点击后清除显示，发送事件，修改界面
     * @param type
     */
    public static final void click2ClearNewMessage(RedType type) {
        RedType[] mTypes = type.mChildType;
        // Parent types cannot be cleared directly; each child must be cleared on its own.
        if (mTypes != null && mTypes.length > 0) {
            return;
        }
        if (mRedDots.size() == 0) {
            return;
        }
        // The RED_DOT event is posted only when an entry existed, even if its count was already 0.
        if (mRedDots.containsKey(type)) {
            put(type, 0);
            Dispatcher.getDefault().post(DataType.RED_DOT, type);
        }

    }
}
