package com.rennevio.imagepicker.helper;

import android.content.Context;
import android.net.Uri;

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

    public static String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    /**
     * Content Uri of a file made by {@link ImagePickerUtils#createImageFile(Context)}.
     *
     * @throws IllegalArgumentException when the provider is not declared in the manifest
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }
}
