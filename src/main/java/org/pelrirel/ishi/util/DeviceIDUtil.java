package org.pelrirel.ishi.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id, used as the developer payload of purchases.
 */
public class DeviceIDUtil {

	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}
}
