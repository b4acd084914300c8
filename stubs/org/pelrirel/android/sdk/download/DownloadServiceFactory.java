// Stand-in for the studio's download SDK: hands out the download service (see DownloadService).
package org.pelrirel.android.sdk.download;

import android.content.Context;

public class DownloadServiceFactory {

    public static DownloadService getDownloadService(Context context) {
        return new DownloadService(context);
    }
}
