/*
 * Shows a date picker preset to today and reports the chosen date to a DateSelection listener, as
 * both dd-MMM-yyyy text and epoch milliseconds, then closes itself. The listener is set through
 * datePickerSelection; a picker recreated without it (after a rotation) only closes.
 */
package com.free.document.manager.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    DateSelection selection;

    public void datePickerSelection(DateSelection dateSelection) {
        this.selection = dateSelection;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Starts from the current moment, so the returned milliseconds carry the current time of
        // day on the chosen date. The month from the picker is zero-based, which matches
        // Calendar.MONTH.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.YEAR, year);
        SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy");
        String selectedDate = f.format(c.getTime());

        if (selection != null)
            selection.onDateSelected(selectedDate, c.getTime().getTime());
        dismiss();
    }

    public interface DateSelection {
        void onDateSelected(String date, long time);
    }
}
