package com.rennevio.imagepicker.listeners;

import com.rennevio.imagepicker.model.Folder;

/**
 * Callback for a tap on a folder entry, receiving that folder.
 */
public interface OnFolderClickListener {

    /**
     * Handle folder item on click
     *
     * @param folder The folder being clicked
     */
    void onFolderClick(Folder folder);
}
