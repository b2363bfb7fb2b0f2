package com.rennevio.imagepicker.model;

import com.rennevio.imagepicker.helper.ImagePickerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to Provide Static Factory Method
 */
public class ImageFactory {

    /**
     * Creation Factory method for Single List
     * @param path     Image Path
     * @return         List of Image model
     */
    public static List<Image> singleListFromPath(String path) {
        List<Image> singleList = new ArrayList<>();
        // The id is fixed at 0 because only a path is known; the name is derived from the path.
        singleList.add(new Image(0L, ImagePickerUtils.getNameFromFilePath(path), path));

        return singleList;
    }
}
