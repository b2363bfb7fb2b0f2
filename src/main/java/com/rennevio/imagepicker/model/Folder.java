package com.rennevio.imagepicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (MediaStore bucket) name and the images in it, in listing order.
 */
public class Folder {

    private final String folderName;
    private final List<Image> images = new ArrayList<>();

    public Folder(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * @return The live list of images; the first one is used as the folder's cover
     */
    public List<Image> getImages() {
        return images;
    }
}
