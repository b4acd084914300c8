// Stand-in for the studio's retention (analytics) SDK: the analytics providers it can feed.
package org.pelrirel.android.sdk.retention;

public enum ExternalRetentionService {
    FLURRY, GOOGLE_ANALYTICS, FACEBOOK, APPS_FLYER
}
