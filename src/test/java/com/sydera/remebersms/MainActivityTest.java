/*
 * Robolectric tests of MainActivity's list and of the add, edit and delete flows through
 * DodajDoBazyActivity. Each test seeds rows with wstaw and starts the launcher activity. Where a
 * form is involved, the test builds it from the intent MainActivity started, fills it through its
 * buttons and dialogs, and hands its result back with receiveResult. Assertions then read the list
 * rows, the entry table directly and the next scheduled alarm.
 */
package com.sydera.remebersms;

import static com.sydera.remebersms.UruchomAplikacje.uruchom;
import static com.sydera.remebersms.UruchomAplikacje.wstaw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static ListView lista(MainActivity main) {
        ListView lista = (ListView) main.findViewById(R.id.listViewZadania);
        // Robolectric does not lay out list children on its own, so populateItems creates them for
        // getChildAt. Call it again after a change to see rows from the new cursor.
        shadowOf(lista).populateItems();
        return lista;
    }

    private static int ikona(View wiersz, int id) {
        // Returns the drawable resource id the ImageView was filled from, so icons compare as
        // R.drawable ids.
        return shadowOf(((ImageView) wiersz.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String tekst(View widok, int id) {
        return ((TextView) widok.findViewById(id)).getText().toString();
    }

    private static Cursor wiersz(long id) {
        // Reads the entry table directly rather than through the activity's cursor. The cursor is
        // left on the first row, or is empty with count 0 when the row is gone.
        Cursor c = new BazaDanych(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT * FROM entry WHERE _id = ?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        return c;
    }

    private static ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    }

    private static void wybierzDate(DodajDoBazyActivity form, int idPrzycisku, int rok, int miesiac, int dzien) {
        form.findViewById(idPrzycisku).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based: month 4, day 6 of 2099 is stored as 2099-05-06.
        dialog.updateDate(rok, miesiac, dzien);
        // Pressing the positive button runs the date-set callback; idling the looper lets the form
        // update before the next step.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void wybierzGodzine(DodajDoBazyActivity form, int idPrzycisku, int godzina, int minuta) {
        form.findViewById(idPrzycisku).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hours are 24-hour values; 10 and 15 give 10:15.
        dialog.updateTime(godzina, minuta);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listaPokazujeZadaniaIkonyIPrzygaszenie() throws Exception {
        // Row 0 has past dates and sms_wyslany 1, while rows 1 and 2 are in the future and unsent.
        // The test expects the list in insertion order.
        wstaw("Łukasz", "Kup chleb", "2020-01-01 10:00:00", "2020-01-02 10:00:00", 1);
        wstaw("anna", "Zadzwoń", "2099-01-01 10:00:00", "2099-01-02 10:00:00", 0);
        wstaw("#biuro", "Raport", "2099-01-01 10:00:00", "2099-01-02 10:00:00", 0);
        ListView lista = lista(UruchomAplikacje.<MainActivity>uruchom());

        assertEquals(3, lista.getChildCount());
        View przeterminowany = lista.getChildAt(0);
        assertEquals("Łukasz", tekst(przeterminowany, R.id.textViewOsoba));
        assertEquals("600100200", tekst(przeterminowany, R.id.textViewTelefon));
        assertEquals("Kup chleb", tekst(przeterminowany, R.id.textViewNazwaZadania));
        assertEquals("2020-01-01 10:00:00", tekst(przeterminowany, R.id.textViewDataPrzypomnienia));
        assertEquals("2020-01-02 10:00:00", tekst(przeterminowany, R.id.textViewDataRealizacji));
        // Each row's logo and SMS icon are compared by drawable resource id.
        assertEquals(R.drawable.literall, ikona(przeterminowany, R.id.ivRowLogo));
        assertEquals(R.drawable.ic_action_alarms, ikona(przeterminowany, R.id.imageViewSMSPrzypomnienie));
        // The past row with its SMS sent is drawn at half alpha with ic_action_alarms; the unsent
        // future row is fully opaque with sms_nie_wyslany.
        assertEquals(0.5f, przeterminowany.getAlpha(), 0f);

        View aktualny = lista.getChildAt(1);
        assertEquals(R.drawable.literaa, ikona(aktualny, R.id.ivRowLogo));
        assertEquals(R.drawable.sms_nie_wyslany, ikona(aktualny, R.id.imageViewSMSPrzypomnienie));
        assertEquals(1.0f, aktualny.getAlpha(), 0f);
        assertEquals(R.drawable.literapusta, ikona(lista.getChildAt(2), R.id.ivRowLogo));
    }

    @Test
    public void dodanieZadaniaZapisujeWierszIUstawiaAlarm() throws Exception {
        MainActivity main = uruchom();
        main.findViewById(R.id.buttonDodaj).performClick();
        Intent doFormularza = shadowOf(main).getNextStartedActivity();
        // The form is built from the very intent MainActivity started, so it sees ACTION_INSERT.
        DodajDoBazyActivity form = Robolectric.buildActivity(DodajDoBazyActivity.class, doFormularza).setup().get();

        form.findViewById(R.id.buttonActivityKontakty).performClick();
        // Feeds the form the result WybierzKontakt returns: code 20126 with a name and a phone
        // number.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 20126,
                new Intent().putExtra("kontakt_nazwa", "Ola").putExtra("kontakt_telefon", "500600700"));
        ((EditText) form.findViewById(R.id.editTextNazwaZadania)).setText("Odbierz paczkę");
        wybierzDate(form, R.id.buttonDataPrzypomnienia, 2099, 4, 6);
        wybierzGodzine(form, R.id.buttonGodzinaPrzypomnienia, 10, 15);
        wybierzDate(form, R.id.buttonDataRealizacji, 2099, 4, 7);

        // brak godziny realizacji: formularz zostaje otwarty i nic nie zapisuje
        form.findViewById(R.id.buttonDodajZadanie).performClick();
        // isFinishing is false, so the form neither saved nor closed.
        assertFalse(form.isFinishing());

        wybierzGodzine(form, R.id.buttonGodzinaGodzinaRealizacji, 12, 0);
        form.findViewById(R.id.buttonDodajZadanie).performClick();
        assertTrue(form.isFinishing());
        // The form's result code and intent are passed on unchanged, as the framework does after
        // finish.
        shadowOf(main).receiveResult(doFormularza, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        ListView lista = lista(main);
        assertEquals(1, lista.getChildCount());
        assertEquals("Odbierz paczkę", tekst(lista.getChildAt(0), R.id.textViewNazwaZadania));
        Cursor c = wiersz(lista.getItemIdAtPosition(0));
        assertEquals("Ola", c.getString(c.getColumnIndex(BazaDanych.COLUMN_NAME_OSOBA)));
        assertEquals("500600700", c.getString(c.getColumnIndex(BazaDanych.COLUMN_NAME_TELEFON)));
        String sPrzypomnienie = c.getString(c.getColumnIndex(BazaDanych.COLUMN_NAME_DATA_PRZYPOMNIENIA));
        String sTermin = c.getString(c.getColumnIndex(BazaDanych.COLUMN_NAME_DATA_ZAKONCZENIA));
        // The date and minutes are fixed by the dialogs; the seconds are left unchecked.
        assertTrue(sPrzypomnienie, sPrzypomnienie.startsWith("2099-05-06 10:15:"));
        assertTrue(sTermin, sTermin.startsWith("2099-05-07 12:00:"));
        // The millisecond columns must equal StringToCzas of the stored text.
        assertEquals(MainActivity.StringToCzas(sTermin), c.getLong(c.getColumnIndex(BazaDanych.COLUMN_NAME_DATA_ZAKONCZENIA_INT)));
        assertEquals(MainActivity.StringToCzas(sPrzypomnienie), c.getLong(c.getColumnIndex(BazaDanych.COLUMN_NAME_DATA_PRZYPOMNIENIA_INT)));
        assertEquals(0, c.getInt(c.getColumnIndex(BazaDanych.COLUMN_NAME_SMS_WYSLANY)));

        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        // The alarm fires at the reminder time, not the completion time, and carries the new row's
        // id.
        assertEquals(MainActivity.StringToCzas(sPrzypomnienie), alarm.getTriggerAtMs());
        assertEquals(lista.getItemIdAtPosition(0), shadowOf(alarm.operation).getSavedIntent()
                .getLongExtra("broadcast_action_alarm_manager_id_przypomnienia", 0));
    }

    @Test
    public void modyfikacjaZmieniaWierszIPonownieUstawiaAlarm() throws Exception {
        // The row starts with sms_wyslany 1 so the test can see the edit reset it to 0.
        long id = wstaw("Anna", "Zadzwoń", "2099-05-06 10:15:00", "2099-05-07 12:00:00", 1);
        MainActivity main = uruchom();
        ListView lista = lista(main);
        // performItemClick goes through the click listener, which fills the edit intent from the
        // cursor.
        lista.performItemClick(lista.getChildAt(0), 0, id);

        Intent doFormularza = shadowOf(main).getNextStartedActivity();
        // The custom action must resolve to DodajDoBazyActivity through the manifest.
        assertEquals(DodajDoBazyActivity.class.getName(), main.getPackageManager()
                .resolveActivity(doFormularza, 0).activityInfo.name);
        DodajDoBazyActivity form = Robolectric.buildActivity(DodajDoBazyActivity.class, new Intent(doFormularza)).setup().get();
        assertEquals("Anna", tekst(form.getWindow().getDecorView(), R.id.textViewOsobaNazwa));
        // The stored date-time is split across the prefilled buttons: the date part on the date
        // button, the time part on the time button.
        assertEquals("2099-05-06", ((Button) form.findViewById(R.id.buttonDataPrzypomnienia)).getText().toString());
        assertEquals("12:00:00", ((Button) form.findViewById(R.id.buttonGodzinaGodzinaRealizacji)).getText().toString());

        ((EditText) form.findViewById(R.id.editTextNazwaZadania)).setText("Zadzwoń do lekarza");
        wybierzGodzine(form, R.id.buttonGodzinaPrzypomnienia, 9, 30);
        form.findViewById(R.id.buttonDodajZadanie).performClick();
        // An edit returns 20127, which MainActivity treats as an update of the existing id.
        assertEquals(20127, shadowOf(form).getResultCode());
        shadowOf(main).receiveResult(doFormularza, 20127, shadowOf(form).getResultIntent());

        assertEquals("Zadzwoń do lekarza", tekst(lista(main).getChildAt(0), R.id.textViewNazwaZadania));
        Cursor c = wiersz(id);
        // A count of 1 shows the edit updated the row in place instead of adding a new one.
        assertEquals(1, c.getCount());
        assertEquals("Zadzwoń do lekarza", c.getString(c.getColumnIndex(BazaDanych.COLUMN_NAME_ZADANIE)));
        // The save resets the sent flag to 0.
        assertEquals(0, c.getInt(c.getColumnIndex(BazaDanych.COLUMN_NAME_SMS_WYSLANY)));
        String sPrzypomnienie = c.getString(c.getColumnIndex(BazaDanych.COLUMN_NAME_DATA_PRZYPOMNIENIA));
        assertTrue(sPrzypomnienie, sPrzypomnienie.startsWith("2099-05-06 09:30:"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        assertEquals(MainActivity.StringToCzas(sPrzypomnienie), alarm.getTriggerAtMs());
        assertEquals(id, shadowOf(alarm.operation).getSavedIntent()
                .getLongExtra("broadcast_action_alarm_manager_id_przypomnienia", 0));
    }

    @Test
    public void dlugieKlikniecieUsuwaZadanie() throws Exception {
        long id = wstaw("Anna", "Zadzwoń", "2099-05-06 10:15:00", "2099-05-07 12:00:00", 0);
        wstaw("Bartek", "Kup bilety", "2099-05-06 10:15:00", "2099-05-07 12:00:00", 0);
        MainActivity main = uruchom();
        ListView lista = lista(main);
        // Calls the long-click listener directly with the first row's id.
        lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getChildAt(0), 0, id);

        // The row is gone from the table, and after repopulating only Bartek's row remains.
        assertEquals(0, wiersz(id).getCount());
        lista = lista(main);
        assertEquals(1, lista.getChildCount());
        assertEquals("Bartek", tekst(lista.getChildAt(0), R.id.textViewOsoba));
    }
}
