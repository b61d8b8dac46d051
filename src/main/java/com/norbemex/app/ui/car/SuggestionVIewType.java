/*
 * Single view type of the suggestion card, returning ViewTypeConstant.SUGGESTION from getValue.
 */
package com.norbemex.app.ui.car;

public enum SuggestionVIewType implements CardItemViewTypeInterface {
    SUGGESTION(ViewTypeConstant.SUGGESTION);

    private int value;

    @Override
    public int getValue() {
        return value;
    }

    SuggestionVIewType(int value) {
        this.value = value;
    }
}
