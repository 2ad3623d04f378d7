package com.beldalix.salezshark.app;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

/**
 * The application. It opens the Hawk store that PreferenceUtils reads and writes, and hands out
 * the application context to code without one (RequestController's response cache and
 * TextDrawableUtils' colour).
 */
public class AppApplication extends Application {

    private static AppApplication sInstance;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Hawk.init(this).build();
    }
}
