/*
 * Lets each card view type expose an integer value through getValue.
 */
package com.norbemex.app.ui.car;

public interface CardItemViewTypeInterface {

    int getValue();

}
