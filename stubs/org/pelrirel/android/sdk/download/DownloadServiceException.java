// Stand-in for the studio's download SDK: why a download failed.
package org.pelrirel.android.sdk.download;

public class DownloadServiceException extends Exception {

    DownloadServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
