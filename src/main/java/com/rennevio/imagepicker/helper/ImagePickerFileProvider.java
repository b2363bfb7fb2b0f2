package com.rennevio.imagepicker.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Task/Class to Create FileProvider
 * <p>
 * Its own class so that the manifest can declare it beside the app's FileProvider. Authority:
 * the package name plus {@link #AUTHORITY_SUFFIX}; roots: xml/ip_file_paths.xml.
 */
public class ImagePickerFileProvider extends FileProvider {

    public static final String AUTHORITY_SUFFIX = ".imagepicker.provider";

    // Root names of xml/ip_file_paths.xml, both for the "Pictures" folder.
    private static final String EXTERNAL_ROOT = "ip_external_pictures";
    private static final String INTERNAL_ROOT = "ip_internal_pictures";

    public static String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    /**
     * Content Uri of a file made by {@link ImagePickerUtils#createImageFile(Context)}.
     *
     * @throws IllegalArgumentException when the provider is not declared in the manifest
     */
    public static Uri getUriForFile(Context context, File file) {
        String authority = getAuthority(context);
        try {
            return FileProvider.getUriForFile(context, authority, file);
        } catch (IllegalArgumentException e) {
            // FileProvider reads its roots once per process. Where the app's folders change
            // while the process lives (test runners give each test new folders), the cached
            // roots miss the file: build the same Uri FileProvider would from the current ones.
            if (context.getPackageManager().resolveContentProvider(authority, 0) == null) {
                throw e;
            }
            File dir = file.getParentFile();
            String root;
            if (dir != null && dir.equals(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))) {
                root = EXTERNAL_ROOT;
            } else if (dir != null && dir.equals(new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES))) {
                root = INTERNAL_ROOT;
            } else {
                throw e;
            }
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath(root + "/" + Uri.encode(file.getName())).build();
        }
    }
}
