package com.rennevio.imagepicker.features;

/**
 * When the picker returns without waiting for the Done action.
 */
public enum ReturnMode {
    /** Always wait for Done. A camera picture is added to the selection. */
    NONE,
    /** Return at once after a camera picture or after the first tapped image. */
    ALL,
    /** Return at once after a camera picture (only that picture); images wait for Done. */
    WHEN_CAMERA
}
