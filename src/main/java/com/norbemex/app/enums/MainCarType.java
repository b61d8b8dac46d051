package com.norbemex.app.enums;

public enum MainCarType {

    /**
     * value is a separate code from ordinal(); getType(int) matches on value. getType(String)
     * matches name ignoring case and returns null when nothing matches.
     */
    VIOLATE(0, "violate"),
    PLAN(1, "plan"),
    SUGGESTION(2, "suggestion"),
    INSURANCE(3, "insurance"),
    INSPECTION(4, "inspection");

    private int value;
    private String name;

    MainCarType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static MainCarType getType(String name) {
        for (MainCarType type : MainCarType.values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    public static MainCarType getType(int value) {
        for (MainCarType type : MainCarType.values()) {
            if (type.getValue()== value) {
                return type;
            }
        }
        return null;
    }
}
