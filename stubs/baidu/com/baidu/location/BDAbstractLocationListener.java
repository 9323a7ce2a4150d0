// Stand-in for the Baidu location SDK's com.baidu.location.BDAbstractLocationListener, not the
// SDK itself: receives location fixes from LocationClient on the main thread.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
