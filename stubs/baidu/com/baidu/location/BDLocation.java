// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation, not the SDK itself: one
// location fix as LocationClient reports it.
package com.baidu.location;

import java.util.List;

public class BDLocation {

    /** The SDK's codes for a successful GPS, network and offline fix; other codes are errors. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final List<Poi> poiList;

    /**
     * Package-private here, so only this package can build fixes; the SDK's BDLocation has a
     * public constructor and setters.
     */
    BDLocation(int locType, double latitude, double longitude, String addrStr, List<Poi> poiList) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.poiList = poiList;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The address, or null when the option did not ask for it. */
    public String getAddrStr() {
        return addrStr;
    }

    /** Places near the fix, or null when the option did not ask for them. */
    public List<Poi> getPoiList() {
        return poiList;
    }
}
