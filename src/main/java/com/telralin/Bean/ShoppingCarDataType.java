package com.telralin.Bean;

/**
 * Event kinds sent through NumberObserver to OnReceviceListener.
 */
public enum ShoppingCarDataType {
	/**
	 * 各种类型参数
	 */
	NUMBER,//数量发生变化
	SELECT,//选择状态
}
