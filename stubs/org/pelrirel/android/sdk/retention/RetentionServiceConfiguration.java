// Stand-in for the studio's retention (analytics) SDK: the providers and their track ids.
package org.pelrirel.android.sdk.retention;

import java.util.EnumMap;
import java.util.Map;

public class RetentionServiceConfiguration {

    final Map<ExternalRetentionService, String> providers;

    private RetentionServiceConfiguration(Map<ExternalRetentionService, String> providers) {
        this.providers = providers;
    }

    public static class Builder {
        private final Map<ExternalRetentionService, String> providers =
                new EnumMap<ExternalRetentionService, String>(ExternalRetentionService.class);

        public Builder addProvider(ExternalRetentionService service, String trackId) {
            providers.put(service, trackId);
            return this;
        }

        public RetentionServiceConfiguration create() {
            return new RetentionServiceConfiguration(new EnumMap<ExternalRetentionService, String>(providers));
        }
    }
}
