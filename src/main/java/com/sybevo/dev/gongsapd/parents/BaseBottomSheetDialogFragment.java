/*
 * Base bottom sheet dialog with empty defaults for the BaseInterface setup hooks, so subclasses
 * override only the ones they need. isAllDataExists defaults to false.
 */
package com.sybevo.dev.gongsapd.parents;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment implements BaseInterface {

    protected void setViews(View view) { }

    @Override
    public void setListeners(){}

    @Override
    public void setData(){}

    @Override
    public void setDebugData(){}

    @Override
    public void setAdapters() {}

    @Override
    public boolean isAllDataExists() {
        return false;
    }

}
