/*
 * Stand-in for the studio's download SDK, a small working replacement: it downloads a URL
 * (http: or file:) on a background thread into the app's cache folder under the given file name,
 * reporting progress in percent (when the length is known), then the file's path or the failure.
 * Callbacks run on the main thread.
 */
package org.pelrirel.android.sdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService {

    private static final String TAG = DownloadService.class.getSimpleName();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onDownloadProgress(int progress);

        void onDownloadFailed(DownloadServiceException e);

        void onDownloadComplete(String filePath);
    }

    DownloadService(Context context) {
        this.context = context;
    }

    public void download(final String url, String fileName, final Callback callback) {
        final File file = new File(context.getCacheDir(), fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, file, callback);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadComplete(file.getAbsolutePath());
                        }
                    });
                } catch (IOException e) {
                    file.delete();
                    final DownloadServiceException error = new DownloadServiceException("download of " + url + " failed", e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadFailed(error);
                        }
                    });
                }
            }
        }).start();
    }

    private void fetch(String url, File file, final Callback callback) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            long length = connection.getContentLengthLong();
            long done = 0;
            int reported = -1;
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                final int progress = length > 0 ? (int) (done * 100 / length) : 0;
                if (length > 0 && progress != reported) {
                    reported = progress;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadProgress(progress);
                        }
                    });
                }
            }
        }
    }

    public void onResume() {
        Log.i(TAG, "resumed");
    }

    public void onPause() {
        Log.i(TAG, "paused");
    }
}
