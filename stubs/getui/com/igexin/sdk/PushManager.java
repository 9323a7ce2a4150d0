// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager, not the SDK itself: there is no
// push service behind it. The client id is a random id made once and kept in the app's
// SharedPreferences; it is handed to the registered GTIntentService. deliverMessage plays the
// part of the push service: it starts that GTIntentService with a message.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS_NAME = "getui_standin";
    private static final String KEY_CLIENT_ID = "clientid";

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentService;
    private boolean pushOn;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Makes the client id if there is none yet; hands it to an already registered service. */
    public synchronized void initialize(Context context, Class<?> pushService) {
        // The pushService class is not used here, while the Getui SDK starts it as the service
        // that runs its push connection.
        clientId(context);
        if (intentService != null) {
            startClientIdService(context);
        }
    }

    /** Messages are delivered only while push is on. */
    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    /** The service that receives the client id and the messages. */
    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        startClientIdService(context);
    }

    /** Acknowledges a received message (logged only). */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.d(TAG, "feedback taskId=" + taskId + " messageId=" + messageId + " actionId=" + actionId);
        return true;
    }

    public String getClientid(Context context) {
        return clientId(context);
    }

    /**
     * Delivers a push message the way the push service would: starts the registered
     * GTIntentService, which hands it to onReceiveMessageData. Answers false (nothing delivered)
     * when no service is registered or push is not on.
     */
    public synchronized boolean deliverMessage(Context context, String taskId, String messageId, byte[] payload) {
        if (intentService == null || !pushOn) {
            return false;
        }
        Intent intent = new Intent(context, intentService);
        intent.putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_MESSAGE);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(context));
        intent.putExtra(GTIntentService.EXTRA_TASK_ID, taskId);
        intent.putExtra(GTIntentService.EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        context.startService(intent);
        return true;
    }

    private void startClientIdService(Context context) {
        Intent intent = new Intent(context, intentService);
        intent.putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(context));
        context.startService(intent);
    }

    private static synchronized String clientId(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            // The client id here is a local random value, while Getui's client id is assigned by
            // its server once the SDK registers.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }
}
