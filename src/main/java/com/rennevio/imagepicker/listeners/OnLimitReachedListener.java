package com.rennevio.imagepicker.listeners;

import android.content.Context;

/**
 * Callback when a selection limit is hit; both image and folder limits are passed.
 */
public interface OnLimitReachedListener {

    /**
     * Handle action if the limit is reached
     *
     * @param context      Context to provide resource
     * @param imageLimit   Limited number of images
     * @param folderLimit  Limited number of folders
     */
    void limitActionPerformed(Context context, int imageLimit, int folderLimit);
}
