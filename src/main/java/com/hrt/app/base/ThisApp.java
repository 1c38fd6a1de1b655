/*
 * Keeps the Application in a static field for app-wide access to its context and to the private
 * "app" preferences. Before onCreate, getAppContext gives null and getSp throws.
 */
package com.hrt.app.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class ThisApp extends Application {
    private static ThisApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static Context getAppContext() {
        return app;
    }

    public static SharedPreferences getSp() {
        return app.getSharedPreferences("app", MODE_PRIVATE);
    }
}
