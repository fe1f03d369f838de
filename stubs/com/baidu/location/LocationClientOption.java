// Stand-in for the Baidu location SDK (a device): not rebuilt, plain, lets the app's code run.
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;

    /**
     * The type is ignored here; Baidu's client gives results in the named coordinate type.
     */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
