package com.sydera.remebersms;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker dialog that starts on today's date and stores the chosen date as text.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private String mData;

    /**
     * monthOfYear is zero-based, hence the +1; parts are not zero-padded, e.g. 2024, 0, 5 gives
     * "2024-1-5".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Do something with the date chosen by the user

        mData = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);


    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();

        int rok = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same base DatePickerDialog expects, so it is passed
        // unchanged.
        int miesiac = c.get(Calendar.MONTH);
        int dzien = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, rok, miesiac,dzien);
    }
}
