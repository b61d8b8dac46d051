package com.norbemex.app.enums;

import java.io.Serializable;

public enum ProjectOrder implements Serializable {
    /**
     * order is a separate number from ordinal(); both run 0 to 9 in the current declaration order.
     */
    MAINTENANCE(0),
    REPAIR(1),
    BEAUTY(2),
    DETECTION(3),
    CAR(4),
    REPLACE(5),
    NON_TRACE_QUICK_SPRAY(6),
    ENGINE(7),
    GLASS(8),
    AIR_CONDITIONER(9);
    private int order;

    ProjectOrder(int order){
        this.order = order;
    }

    public int getOrder(){
        return order;
    }
}
