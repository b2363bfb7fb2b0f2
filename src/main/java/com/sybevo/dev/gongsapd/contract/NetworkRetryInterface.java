/*
 * Declares a single no-argument callback, retry(), for implementers to run again.
 */
package com.sybevo.dev.gongsapd.contract;

public interface NetworkRetryInterface {

    void retry();
}
