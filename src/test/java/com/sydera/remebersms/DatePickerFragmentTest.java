/*
 * Checks that DatePickerFragment, shown from a bare FragmentActivity, opens a DatePickerDialog
 * preset to today's year, month and day.
 */
package com.sydera.remebersms;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DatePickerFragmentTest {

    @Test
    public void otwieraDialogNaDzisiejszejDacie() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        new DatePickerFragment().show(activity.getSupportFragmentManager(), "data");
        // Showing a fragment is asynchronous; idling the main looper runs the transaction so the
        // dialog exists.
        ShadowLooper.idleMainLooper();

        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // Calendar months are zero-based, the same as DatePicker.getMonth, so the two compare
        // directly.
        Calendar dzis = Calendar.getInstance();
        assertEquals(dzis.get(Calendar.YEAR), picker.getYear());
        assertEquals(dzis.get(Calendar.MONTH), picker.getMonth());
        assertEquals(dzis.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
    }
}
