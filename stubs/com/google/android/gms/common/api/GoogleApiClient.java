// Stand-in for the Play services API client: a token the sign-in stand-in (GameHelper) hands out.
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
