// Stand-in for the Getui push SDK's com.igexin.sdk.GTIntentService, not the SDK itself: a
// Service base that takes the intents PushManager sends and dispatches them, on the main thread,
// to the callbacks a subclass implements.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    static final String EXTRA_ACTION = "com.igexin.sdk.action";
    static final String EXTRA_CLIENT_ID = "com.igexin.sdk.clientId";
    static final String EXTRA_TASK_ID = "com.igexin.sdk.taskId";
    static final String EXTRA_MESSAGE_ID = "com.igexin.sdk.messageId";
    static final String EXTRA_PAYLOAD = "com.igexin.sdk.payload";
    static final int ACTION_CLIENT_ID = 1;
    static final int ACTION_MESSAGE = 2;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
            switch (intent.getIntExtra(EXTRA_ACTION, 0)) {
                case ACTION_CLIENT_ID:
                    onReceiveServicePid(this, Process.myPid());
                    onReceiveClientId(this, clientId);
                    onReceiveOnlineState(this, true);
                    break;
                case ACTION_MESSAGE:
                    onReceiveMessageData(this, new GTTransmitMessage(getPackageName(), getPackageName(), clientId,
                            intent.getStringExtra(EXTRA_TASK_ID), intent.getStringExtra(EXTRA_MESSAGE_ID),
                            intent.getByteArrayExtra(EXTRA_PAYLOAD)));
                    break;
                // Only these two actions are dispatched here, so onReceiveCommandResult and the
                // notification callbacks are never called; the Getui SDK calls them for command
                // results and for notifications arriving or being clicked.
                default:
                    break;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
