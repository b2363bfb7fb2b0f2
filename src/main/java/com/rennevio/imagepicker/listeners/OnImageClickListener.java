package com.rennevio.imagepicker.listeners;

/**
 * Callback for an image tap; the implementer decides the returned boolean.
 */
public interface OnImageClickListener {
    /**
     * Handle the image being clicked
     *
     * @param abort Do not execute the default action when clicked
     */
    boolean onImageClick(boolean abort);
}
