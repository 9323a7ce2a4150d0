// Stand-in for LitePal's org.litepal.LitePalApplication, not the library itself: only the base
// Application and the static context that this app uses (it has no LitePal database code).
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = this;
    }

    /** Keeps the context that getContext answers. */
    public static void initialize(Context context) {
        sContext = context;
    }

    /** The application context, once the application is attached or initialize has run. */
    public static Context getContext() {
        // The failure here is an IllegalStateException, while LitePal throws its own
        // GlobalException when the context is null.
        if (sContext == null) {
            throw new IllegalStateException("LitePalApplication is not initialized");
        }
        return sContext;
    }
}
