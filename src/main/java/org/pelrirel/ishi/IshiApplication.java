package org.pelrirel.ishi;

import android.support.multidex.MultiDexApplication;

public class IshiApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
