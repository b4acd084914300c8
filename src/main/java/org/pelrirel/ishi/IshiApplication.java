/*
 * Application class that adds multidex support and otherwise keeps the default startup.
 */
package org.pelrirel.ishi;

import androidx.multidex.MultiDexApplication;

public class IshiApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
