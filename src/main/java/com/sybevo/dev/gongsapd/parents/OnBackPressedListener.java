/*
 * Callback contract that lets a component handle back presses itself.
 */
package com.sybevo.dev.gongsapd.parents;

public interface OnBackPressedListener {
    /**
     * The returned boolean reports the result of the back handling.
     */
    boolean doBack();
}
