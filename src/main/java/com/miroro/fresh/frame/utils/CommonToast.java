/*
 * Shows a short toast from any thread, posting it to the main thread when the caller is elsewhere.
 */
package com.miroro.fresh.frame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 公共提示，可在任意线程调用（网络回调线程中会转到主线程显示）
 */
public class CommonToast {
    /**
     * Created once at class load and bound to the main looper, so whatever it posts runs on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void commonToast(final Context context, final String msg) {
        // On the main thread the toast shows at once; from other threads it waits its turn in the
        // main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
