package com.rennevio.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.rennevio.imagepicker.listeners.OnLimitReachedListener;
import com.rennevio.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder that opens ImagePickerActivity for a result. The caller's onActivityResult gets
 * RESULT_OK with the picked images (read them with {@link #getImages(Intent)}), or
 * RESULT_CANCELED when the user went back.
 */
public class ImagePicker {

    /** Result extra: ArrayList of {@link Image} (Parcelable), in the order they were picked. */
    public static final String EXTRA_SELECTED_IMAGES = "selectedImages";

    static final String EXTRA_FOLDER_MODE = "folderMode";
    static final String EXTRA_SHOW_CAMERA = "showCamera";
    static final String EXTRA_RETURN_MODE = "returnMode";
    static final String EXTRA_INCLUDE_VIDEO = "includeVideo";
    static final String EXTRA_LANGUAGE = "language";
    static final String EXTRA_FOLDER_TITLE = "folderTitle";
    static final String EXTRA_IMAGE_TITLE = "imageTitle";
    static final String EXTRA_LIMIT = "limit";

    // A listener cannot travel in an Intent, so the last started picker's one is kept here.
    private static OnLimitReachedListener limitAction;

    private final Activity activity;
    private final Fragment fragment;

    private boolean folderMode = false;
    private boolean showCamera = true;
    private ReturnMode returnMode = ReturnMode.NONE;
    private boolean includeVideo = false;
    private String language;
    private String folderTitle;
    private String imageTitle;
    private int limit = 0;
    private OnLimitReachedListener limitListener;

    private ImagePicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity, null);
    }

    /** The result goes to the fragment's onActivityResult. */
    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(null, fragment);
    }

    /** Show the folders first; tapping one shows its images. */
    public ImagePicker folderMode(boolean folderMode) {
        this.folderMode = folderMode;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker returnMode(ReturnMode returnMode) {
        this.returnMode = returnMode == null ? ReturnMode.NONE : returnMode;
        return this;
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        this.includeVideo = includeVideo;
        return this;
    }

    /** Language code for the picker screen, e.g. "ko". */
    public ImagePicker language(String language) {
        this.language = language;
        return this;
    }

    public ImagePicker toolbarFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
        return this;
    }

    public ImagePicker toolbarImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
        return this;
    }

    /** Most images that can be picked; 0 or less means no limit. */
    public ImagePicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Called, instead of selecting, when an image is tapped while the limit is reached. */
    public ImagePicker setLimitAction(OnLimitReachedListener listener) {
        this.limitListener = listener;
        return this;
    }

    public void start(int requestCode) {
        Context context = fragment != null ? fragment.requireContext() : activity;
        Intent intent = new Intent(context, ImagePickerActivity.class)
                .putExtra(EXTRA_FOLDER_MODE, folderMode)
                .putExtra(EXTRA_SHOW_CAMERA, showCamera)
                .putExtra(EXTRA_RETURN_MODE, returnMode)
                .putExtra(EXTRA_INCLUDE_VIDEO, includeVideo)
                .putExtra(EXTRA_LANGUAGE, language)
                .putExtra(EXTRA_FOLDER_TITLE, folderTitle)
                .putExtra(EXTRA_IMAGE_TITLE, imageTitle)
                .putExtra(EXTRA_LIMIT, limit);
        limitAction = limitListener;

        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * @param intent Result Intent of the picker; may be null
     * @return The picked images, never null (empty when there are none)
     */
    public static List<Image> getImages(Intent intent) {
        if (intent == null) {
            return new ArrayList<>();
        }
        ArrayList<Image> images = intent.getParcelableArrayListExtra(EXTRA_SELECTED_IMAGES);
        return images != null ? images : new ArrayList<Image>();
    }

    static OnLimitReachedListener getLimitAction() {
        return limitAction;
    }

    static void clearLimitAction() {
        limitAction = null;
    }
}
