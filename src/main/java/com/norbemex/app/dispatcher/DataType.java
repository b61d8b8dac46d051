package com.norbemex.app.dispatcher;

/**
 * Event types sent through Dispatcher. Listeners switch on them, so renaming or removing one
 * affects every receiver.
 */
public enum DataType {

    RED_DOT, // 红点相关
    HOME_UPDATE_CARD_VIEW, // 更新首页汽车信息
    PHOTO_ALBUM_DELETE, // 删除了相册
    ADD_CAR, // 添加车辆
    DELETE_CAR, // 删除车辆
    EDIT_CAR, // 编辑车辆信息
    PLACE_ORDER_SUCCESS, // 下单成功
    MAIN_ORDER_PAGE_REDIRECT, // 跳转至订单页
    MAIN_VIPP_PAGE_REDIRECT, // 跳转至VIP页
    MAIN_CAR_RELOAD,
    BALANCE_CHANGED, // 余额发生变化

}
