// Stand-in for the studio's remote-config SDK: the loaded config, its "customData" object as a map.
package org.pelrirel.android.sdk.config;

import java.util.Map;

public class Config {

    private final Map<String, Object> customData;

    Config(Map<String, Object> customData) {
        this.customData = customData;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }
}
