/*
 * Declares the setup hooks that the base fragment classes implement.
 */
package com.sybevo.dev.gongsapd.parents;

public interface BaseInterface {
    void setData();

    void setDebugData();

    void setAdapters();

    boolean isAllDataExists();

    void setListeners();
}
