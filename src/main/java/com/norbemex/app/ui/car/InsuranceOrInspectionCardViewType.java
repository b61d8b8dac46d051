package com.norbemex.app.ui.car;

/**
 * The three layouts of the insurance and inspection cards, chosen by the days left.
 */
public enum InsuranceOrInspectionCardViewType implements CardItemViewTypeInterface {
    // no remaining days known
    INSU_OR_INSP_NO(5),
    // due within ninety days
    INSU_OR_INSP_THREE_MONTH(6),
    // due in more than ninety days
    INSU_OR_INSP_THREE_MONTH_LATER(7);

    private int value;

    InsuranceOrInspectionCardViewType(int value){
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
