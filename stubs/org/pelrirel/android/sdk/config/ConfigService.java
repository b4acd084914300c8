/*
 * Stand-in for the studio's remote-config SDK, a small working replacement: it reads a JSON
 * document such as {"customData": {"version": 2, "levelUrl": "http://127.0.0.1:8000/levels.tar"}}
 * from the URL that the Java system property "ishi.config.url" names (a file: or http: URL,
 * e.g. -Dishi.config.url=file:/tmp/config.json). No property, an unreadable URL or bad JSON end
 * in onConfigLoadingFailed; a document without "customData" gives a config whose map is null.
 * It loads on a background thread and calls back on the main thread.
 */
package org.pelrirel.android.sdk.config;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigService<T> {

    public static final String URL_PROPERTY = "ishi.config.url";

    private static final String TAG = ConfigService.class.getSimpleName();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onConfigLoadingFailed(ConfigServiceException e);

        void onConfigLoaded(Config config);
    }

    public void loadConfig(T context, final Callback callback) {
        final String url = System.getProperty(URL_PROPERTY);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Config config = load(url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onConfigLoaded(config);
                        }
                    });
                } catch (IOException | JSONException e) {
                    final ConfigServiceException error = new ConfigServiceException("config from " + url + " not loaded", e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onConfigLoadingFailed(error);
                        }
                    });
                }
            }
        }).start();
    }

    private static Config load(String url) throws IOException, JSONException {
        if (url == null) {
            throw new IOException("system property " + URL_PROPERTY + " is not set");
        }
        JSONObject document;
        try (InputStream in = new URL(url).openStream()) {
            document = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONObject custom = document.optJSONObject("customData");
        if (custom == null) {
            return new Config(null);
        }
        Map<String, Object> customData = new HashMap<String, Object>();
        for (Iterator<String> keys = custom.keys(); keys.hasNext(); ) {
            String key = keys.next();
            customData.put(key, custom.get(key));
        }
        return new Config(customData);
    }

    public void onResume() {
        Log.i(TAG, "resumed");
    }

    public void onPause() {
        Log.i(TAG, "paused");
    }
}
