package com.norbemex.app.ui.common;

/**
 * Keeps the counts of new questions, coupons and gifts the user has already seen, so a red dot
 * shows only when the server reports more.
 */
public class RedKeeper extends BaseKeeper {

    /**
     * Each key holds the count last seen; before anything is kept the count reads as 0.
     */
    private static final String KEY_MY_QUESTION = "my_question_red_count";
    private static final String KEY_MY_COUPON = "my_coupon_red_count";
    private static final String KEY_MY_GIFT = "my_gift_red_count";

    private static RedKeeper INSTANCE;

    private RedKeeper() {
    }

    /**
     * Made on first use; getInstance is synchronized, so threads share one instance.
     */
    public static synchronized RedKeeper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RedKeeper();
        }
        return INSTANCE;
    }

    @Override
    protected String getSharedPreferencesName() {
        return "red_keeper";
    }

    public int getMyQuestionRedCount() {
        return getInt(KEY_MY_QUESTION, 0);
    }

    /**
     * Store the count the server reported once the user has seen it, so the dot stays off until
     * the count grows.
     */
    public void setMyQuestionRedCount(int count) {
        keep(KEY_MY_QUESTION, count);
    }

    public int getMyCouponRedCount() {
        return getInt(KEY_MY_COUPON, 0);
    }

    public void setMyCouponRedCount(int count) {
        keep(KEY_MY_COUPON, count);
    }

    public int getMyGiftRedCount() {
        return getInt(KEY_MY_GIFT, 0);
    }

    public void setMyGiftRedCount(int count) {
        keep(KEY_MY_GIFT, count);
    }
}
