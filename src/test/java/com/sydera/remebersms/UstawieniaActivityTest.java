/*
 * Changes both SMS settings on the preferences screen opened from MainActivity, then fires an
 * alarm and checks that the SMS text follows them. Unchecking key_dodaj_czas drops the date from
 * the message, and the key_text_do_wiadomosci text is placed in front of the task.
 */
package com.sydera.remebersms;

import static com.sydera.remebersms.AlarmTest.uplywCzasuAlarmu;
import static com.sydera.remebersms.AlarmTest.wyslanySms;
import static com.sydera.remebersms.UruchomAplikacje.wstaw;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UstawieniaActivityTest {

    @Test
    @SuppressWarnings("deprecation")
    public void zmienioneUstawieniaZmieniajaTrescSms() throws Exception {
        MainActivity main = UruchomAplikacje.uruchom();
        main.findViewById(R.id.buttonUstawienia).performClick();
        UstawieniaActivity ustawienia = Robolectric.buildActivity(UstawieniaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lista = ustawienia.getListView();
        shadowOf(lista).populateItems();
        // The screen holds exactly two preferences, in this order.
        assertEquals(2, lista.getChildCount());

        CheckBoxPreference dodajCzas = (CheckBoxPreference) ustawienia.findPreference("key_dodaj_czas");
        // A single click toggles the checkbox, which leaves it unchecked.
        lista.performItemClick(lista.getChildAt(0), 0, lista.getItemIdAtPosition(0));
        assertEquals(false, dodajCzas.isChecked());

        EditTextPreference tekst = (EditTextPreference) ustawienia.findPreference("key_text_do_wiadomosci");
        lista.performItemClick(lista.getChildAt(1), 1, lista.getItemIdAtPosition(1));
        // The text is typed into the dialog's EditText and is saved only when the positive button
        // is pressed.
        tekst.getEditText().setText("Pamiętaj: ");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        uplywCzasuAlarmu(wstaw("Anna", "Odbierz paczkę", "2099-01-01 10:00:00", "2099-01-02 12:00:00", 0));
        // Compared with the default "Odbierz paczkę 2099-01-02 12:00:00", the date is gone and the
        // prefix comes first.
        assertEquals("Pamiętaj: Odbierz paczkę", String.join("", wyslanySms().getParts()));
    }
}
