// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient, not the SDK itself:
// a plain device-location stand-in. start() reports one fix, on the main thread, to the
// registered listeners, read from system properties:
//   baidu.location.latitude  (default 39.915119)
//   baidu.location.longitude (default 116.403963)
//   baidu.location.address   (default 北京市东城区东长安街)
//   baidu.location.poi       (default 天安门; an empty value gives an empty POI list)
//   baidu.location.type      (default 161, BDLocation.TypeNetWorkLocation; e.g. 62 for a failed fix)
// stop() before the fix is delivered cancels it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String DEFAULT_LATITUDE = "39.915119";
    private static final String DEFAULT_LONGITUDE = "116.403963";
    private static final String DEFAULT_ADDRESS = "北京市东城区东长安街";
    private static final String DEFAULT_POI = "天安门";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        // Only one fix is posted per start, whatever scanSpan says; the SDK keeps reporting every
        // scanSpan milliseconds when it is 1000 or more.
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    private BDLocation currentLocation() {
        // Coordinates are returned as read and coorType is not applied; the SDK converts them to
        // the requested system, such as bd09ll.
        double latitude = Double.parseDouble(System.getProperty("baidu.location.latitude", DEFAULT_LATITUDE));
        double longitude = Double.parseDouble(System.getProperty("baidu.location.longitude", DEFAULT_LONGITUDE));
        String address = option.isNeedAddress ? System.getProperty("baidu.location.address", DEFAULT_ADDRESS) : null;
        List<Poi> pois = null;
        if (option.isNeedLocationPoiList) {
            pois = new ArrayList<>();
            String poi = System.getProperty("baidu.location.poi", DEFAULT_POI);
            if (!poi.isEmpty()) {
                pois.add(new Poi(poi));
            }
        }
        int type = Integer.getInteger("baidu.location.type", BDLocation.TypeNetWorkLocation);
        return new BDLocation(type, latitude, longitude, address, pois);
    }
}
