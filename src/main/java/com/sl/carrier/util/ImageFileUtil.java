/*
 * Returns a new JPEG file named after the current time for storing an image. When external storage
 * is mounted, the file goes in an aq/image folder there, and both the folder and an empty file are
 * created. Otherwise it returns a path in the app cache directory that is not created on disk.
 */
package com.sl.carrier.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ImageFileUtil {

    public static File createImageFile(final Context context) {
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File mkFile = new File(
                    Environment.getExternalStorageDirectory()
                            + File.separator + "aq/image"
                            + File.separator);
            if (!mkFile.exists()) {
                mkFile.mkdirs();
            }

            String time = TimeUtil.currentTimestamp();
            // Names come from TimeUtil at one-second resolution, so two calls within the same
            // second yield the same path. A failed createNewFile is only printed, and the File is
            // still returned.
            file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "aq/image" + File.separator
                    + time + ".jpg");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File cacheDir = context.getCacheDir();
            // The cache fallback names the file with epoch milliseconds instead.
            String timeStamp = String.valueOf(new Date().getTime());
            String imageFileName = timeStamp + ".jpg";
            file = new File(cacheDir, imageFileName);
        }
        return file;
    }
}
