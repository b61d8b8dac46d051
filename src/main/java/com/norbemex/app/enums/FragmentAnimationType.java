package com.norbemex.app.enums;

/**
 * Fragment动画枚举
 */
public enum FragmentAnimationType {

    /**
     * No animation; the fragment switch is shown at once.
     */
    NONE,
    //新界面从右侧进入,旧界面从左侧退出
    RIGHT_IN_LEFT_OUT,
    //新界面从底部升起
    BOTTOM_IN,
}
