/*
 * Shows the platform date picker opened on today's date and passes the date the user sets to a
 * callback registered with setDialogResult. onCreateDialog builds the picker, and the listener
 * field forwards the user's choice.
 */
package com.sybevo.dev.gongsapd.dialogs.fd;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.sybevo.dev.gongsapd.parents.BaseDialogFragment;

import java.util.Calendar;

public class FdDatePickerDialog extends BaseDialogFragment {

    public interface OnDialogResult {
        void finish(int year, int month, int day);
    }

    /**
     * Built once with the fragment and handed to every DatePickerDialog that onCreateDialog
     * creates, so it reads whichever callback is current when a date is set.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The month arrives zero-based, as in Calendar (0 is January). Without a result set
            // through setDialogResult, the chosen date is not reported.
            if (dialogResult != null) dialogResult.finish(year, month, dayOfMonth);
        }
    };

    OnDialogResult dialogResult;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.getInstance() uses the default time zone and locale, so the picker starts on
        // the device's local date; Calendar.MONTH is zero-based, which is what DatePickerDialog
        // takes.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
    }

    /**
     * Replaces any earlier callback; passing null stops results from being reported.
     */
    public void setDialogResult(OnDialogResult dialogResult) {
        this.dialogResult = dialogResult;
    }
}
