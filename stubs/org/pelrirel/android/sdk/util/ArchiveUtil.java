/*
 * Stand-in for the studio's SDK archive helper, a small working replacement: it unpacks a tar
 * file into a folder with Apache commons-compress, and deletes the tar afterwards if asked.
 */
package org.pelrirel.android.sdk.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class ArchiveUtil {

    private static final String TAG = ArchiveUtil.class.getSimpleName();

    /** Unpacks tarFile into destDir; returns false (and logs) if the tar could not be read. */
    public static boolean untarFile(File tarFile, File destDir, boolean deleteTar) {
        try (TarArchiveInputStream in = new TarArchiveInputStream(new BufferedInputStream(new FileInputStream(tarFile)))) {
            ArchiveEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        in.transferTo(out);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "untar of " + tarFile + " failed", e);
            return false;
        }
        if (deleteTar) {
            tarFile.delete();
        }
        return true;
    }
}
