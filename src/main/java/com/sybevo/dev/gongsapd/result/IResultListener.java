/*
 * Callback that receives the list of chosen area results when a done action fires.
 */
package com.sybevo.dev.gongsapd.result;

import com.sybevo.dev.gongsapd.result.common.ActiveAreaResult;

import java.util.ArrayList;

public interface IResultListener {
    void onDoneClick(ArrayList<ActiveAreaResult> resultList);
}
