/*
 * A Service with no binding interface: onBind returns null, so clients can start it but never bind
 * to it.
 */
package com.miroro.fresh.frame.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推SDK运行推送所用的服务，在PushManager.initialize中传入
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
