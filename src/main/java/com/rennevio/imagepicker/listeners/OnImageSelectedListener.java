package com.rennevio.imagepicker.listeners;

import com.rennevio.imagepicker.model.Image;

import java.util.List;

/**
 * Receives the whole current selection on every change, not only the change.
 */
public interface OnImageSelectedListener {

    /**
     * Handle the update action when the image is being selected
     *
     * @param images All of the selected list
     */
    void onSelectionUpdate(List<Image> images);
}
