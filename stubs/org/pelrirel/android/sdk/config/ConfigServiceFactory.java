// Stand-in for the studio's remote-config SDK: hands out the config service (see ConfigService).
package org.pelrirel.android.sdk.config;

import android.app.Activity;

public class ConfigServiceFactory {

    public static ConfigService<Activity> getConfigService(Activity activity) {
        return new ConfigService<Activity>();
    }
}
