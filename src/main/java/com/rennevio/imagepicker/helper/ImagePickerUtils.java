package com.rennevio.imagepicker.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for file names and the camera output file.
 */
public class ImagePickerUtils {

    private ImagePickerUtils() {}

    /**
     * Returns the part after the last '/', e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg". A path
     * without '/' is returned as is, and null gives null.
     *
     * @param path File path
     * @return File name
     */
    public static String getNameFromFilePath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /**
     * Builds a new, not yet existing file for a camera picture, in the app's external
     * "Pictures" folder, or in files/Pictures when external storage is not available. Both
     * folders are shared through ImagePickerFileProvider (xml/ip_file_paths.xml).
     *
     * @param context Context
     * @return The file, or null when its folder cannot be created
     */
    public static File createImageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            IpLogger.getInstance().e("Cannot create directory: " + dir);
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, "IMG_" + timeStamp + ".jpg");
        // Two pictures in the same millisecond would share a name; add a counter then.
        int count = 1;
        while (file.exists()) {
            file = new File(dir, "IMG_" + timeStamp + "_" + count++ + ".jpg");
        }
        return file;
    }
}
