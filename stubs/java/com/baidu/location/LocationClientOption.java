// Stand-in for the Baidu location SDK (a device): the options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

    String coorType = "bd09ll";
    boolean openGps;
    int scanSpan;
    boolean isNeedAddress;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * This stub never reads it, so no repeated fixes follow. The Baidu SDK repeats fixes at this
     * interval when it is 1000 ms or more.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
