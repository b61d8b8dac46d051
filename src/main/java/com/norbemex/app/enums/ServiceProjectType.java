package com.norbemex.app.enums;

import java.io.Serializable;

/**
 * 服务项目.
 *
 */
public enum ServiceProjectType implements Serializable {
    /** 保养 */
    MAINTENANCE(1),
    /** 维修 */
    REPAIR(2),
    /** 美容 */
    BEAUTY(3);

    private int value;

    private ServiceProjectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values fall back to MAINTENANCE rather than null, so bad input cannot be told apart
     * from a real 1.
     */
    public static final ServiceProjectType getType(int value) {
        for (ServiceProjectType type : ServiceProjectType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return MAINTENANCE;
    }
}
