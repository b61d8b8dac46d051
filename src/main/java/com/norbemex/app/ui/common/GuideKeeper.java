/*
 * Lazily created singleton whose flags live in the guide_keeper preferences. The VIPP ad flag
 * reads false until closeVIPPAD stores true.
 */
package com.norbemex.app.ui.common;

/**
 * Remembers the one-time guides and ads the user has closed.
 */
public class GuideKeeper extends BaseKeeper {

    private static final String KEY_VIPP_AD_CLOSED = "vipp_ad_closed";

    private static GuideKeeper INSTANCE;

    private GuideKeeper() {
    }

    /**
     * Synchronized so first calls from two threads cannot create two instances.
     */
    public static synchronized GuideKeeper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GuideKeeper();
        }
        return INSTANCE;
    }

    @Override
    protected String getSharedPreferencesName() {
        return "guide_keeper";
    }

    public boolean isVIPPADClosed() {
        return getBoolean(KEY_VIPP_AD_CLOSED, false);
    }

    public void closeVIPPAD() {
        keep(KEY_VIPP_AD_CLOSED, true);
    }
}
