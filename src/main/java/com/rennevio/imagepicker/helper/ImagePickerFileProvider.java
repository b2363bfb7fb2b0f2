package com.rennevio.imagepicker.helper;

import androidx.core.content.FileProvider;

/**
 * Task/Class to Create FileProvider
 */
public class ImagePickerFileProvider extends FileProvider {

}
