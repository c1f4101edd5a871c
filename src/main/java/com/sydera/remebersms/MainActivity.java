/*
 * Shows the stored SMS reminders in a list and turns the form's results into database writes and
 * alarms. The Dodaj button opens DodajDoBazyActivity with ACTION_INSERT and request code 20125. A
 * row click opens the same form through the "pl.catest.modyfikuj_rekord" action, with the row's
 * values as extras and request code 20127. A long click deletes the row at once. onActivityResult
 * inserts or updates the row, schedules it with Alarm and rebuilds the list. The writable database
 * and the list cursor are opened in onCreate, shared by every handler, and closed in onDestroy.
 */
package com.sydera.remebersms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Lista przypomnień SMS: dodawanie (wynik 20125), modyfikacja po kliknięciu wiersza (wynik 20127)
 * i usuwanie po długim kliknięciu.
 */
public class MainActivity extends Activity {

    /**
     * TaskSMSJobService checks both this action and the boolean extra below before it moves to the
     * foreground; either one alone leaves the service in the background.
     */
    public static final String STARTFOREGROUND_ACTION = "com.sydera.remebersms.action.startforeground";
    public static final String NOTIFIKACJA_MA_BYC_WIDOCZNA = "notifikacja_ma_byc_widoczna";

    /**
     * This order must match TO_IDS position by position. The same column names also serve as extra
     * keys when a row is sent to the edit form.
     */
    private static final String[] FROM_COLUMNS = {BazaDanych.COLUMN_NAME_OSOBA, BazaDanych.COLUMN_NAME_TELEFON,
            BazaDanych.COLUMN_NAME_ZADANIE, BazaDanych.COLUMN_NAME_DATA_PRZYPOMNIENIA, BazaDanych.COLUMN_NAME_DATA_ZAKONCZENIA};
    private static final int[] TO_IDS = {R.id.textViewOsoba, R.id.textViewTelefon,
            R.id.textViewNazwaZadania, R.id.textViewDataPrzypomnienia, R.id.textViewDataRealizacji};

    private BazaDanych mBazaDanych = null;
    /**
     * Writable handle used for the list query, deletes, inserts and updates; it stays open for the
     * activity's whole life.
     */
    private SQLiteDatabase mSql = null;
    /**
     * Cursor behind the current adapter. Every OdswiezListe replaces it, and the click handler
     * reads it again to fetch the clicked row.
     */
    private Cursor mZadania = null;
    private ListView mListaZadan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mBazaDanych = new BazaDanych(this);
        mSql = mBazaDanych.getWritableDatabase();

        Button buttonDodaj = (Button) findViewById(R.id.buttonDodaj);
        buttonDodaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DodajDoBazyActivity odczytuje akcję w onCreate, więc intencja musi ją mieć
                Intent intent = new Intent(getApplicationContext(), DodajDoBazyActivity.class);
                intent.setAction(Intent.ACTION_INSERT);
                startActivityForResult(intent, 20125);
            }
        });

        Button buttonUstawienia = (Button) findViewById(R.id.buttonUstawienia);
        buttonUstawienia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), UstawieniaActivity.class));
            }
        });

        mListaZadan = (ListView) findViewById(R.id.listViewZadania);
        // kliknięcie - modyfikacja zadania
        mListaZadan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built over this same cursor, so list position and cursor position
                // coincide and this selects the clicked row.
                mZadania.moveToPosition(position);
                Intent intent = new Intent("pl.catest.modyfikuj_rekord");
                // The row id is sent as a String under the _ID key.
                intent.putExtra(BazaDanych._ID, String.valueOf(id));
                // DodajDoBazyActivity czyta dane zadania pod nazwami kolumn bazy
                for (String sKolumna : FROM_COLUMNS)
                    intent.putExtra(sKolumna, mZadania.getString(mZadania.getColumnIndex(sKolumna)));
                // The request code is not what marks an edit; onActivityResult decides by the
                // result code the form sets.
                startActivityForResult(intent, 20127);
            }
        });
        // długie kliknięcie - usunięcie zadania
        mListaZadan.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's row id is the key and no confirmation is asked. No alarm is
                // cancelled here; a pending alarm for the row then finds no row and sends nothing,
                // as AlarmTest checks.
                mSql.delete(BazaDanych.TABLE_NAME, BazaDanych._ID + " = ?", new String[]{String.valueOf(id)});
                OdswiezListe();
                // Returning true consumes the long click, so the normal click that opens the edit
                // form does not fire as well.
                return true;
            }
        });

        OdswiezListe();
    }

    /*
     * Adapter trzyma kursor, z którym został utworzony, dlatego po każdej zmianie
     * w bazie tworzony jest nowy adapter z nowym kursorem
     */
    private void OdswiezListe() {
        Cursor stareZadania = mZadania;
        // Every row is queried with all columns and no ordering. The new adapter receives the new
        // cursor before the old one is closed, so the list never draws from a closed cursor.
        mZadania = mSql.query(BazaDanych.TABLE_NAME, null, null, null, null, null, null);
        mListaZadan.setAdapter(new ListaZadanSimpleCursorAdapter(this, R.layout.wiersz_zadania, mZadania, FROM_COLUMNS, TO_IDS, 0));
        if (stareZadania != null)
            stareZadania.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Decides on the result code the form returns, not on requestCode. Any other result, such
        // as a cancel, writes nothing.
        if (resultCode == 20125 || resultCode == 20127) {
            String sNazwaZadania = data.getStringExtra("nazwa_zadania_do_bazy");
            String sOsoba = data.getStringExtra("kontakt_nazwa");
            String sTelefon = data.getStringExtra("kontakt_telefon");
            String sDataiGodzinaRealizacji = data.getStringExtra("data_zakonczenia_zadania");
            String sDataiGodzinaPrzypomnienia = data.getStringExtra("data_przypomnienia_zadania_do_bazy");

            ContentValues values = new ContentValues();
            values.put(BazaDanych.COLUMN_NAME_OSOBA, sOsoba);
            values.put(BazaDanych.COLUMN_NAME_TELEFON, sTelefon);
            values.put(BazaDanych.COLUMN_NAME_ZADANIE, sNazwaZadania);
            values.put(BazaDanych.COLUMN_NAME_DATA_ZAKONCZENIA, sDataiGodzinaRealizacji);
            // Each text date is stored next to its millisecond value from StringToCzas; a date
            // that cannot be parsed is stored as 0.
            values.put(BazaDanych.COLUMN_NAME_DATA_ZAKONCZENIA_INT, StringToCzas(sDataiGodzinaRealizacji));
            values.put(BazaDanych.COLUMN_NAME_DATA_PRZYPOMNIENIA, sDataiGodzinaPrzypomnienia);
            values.put(BazaDanych.COLUMN_NAME_DATA_PRZYPOMNIENIA_INT, StringToCzas(sDataiGodzinaPrzypomnienia));
            // Every save, edits included, resets the sent flag to 0, so an edited task whose SMS
            // already went out is scheduled to send again.
            values.put(BazaDanych.COLUMN_NAME_SMS_WYSLANY, 0);

            long id;
            if (resultCode == 20125) {
                // insert returns the new _id, or -1 if the insert fails; the alarm is keyed on
                // that id.
                id = mSql.insert(BazaDanych.TABLE_NAME, null, values);
            } else {    // MODYFIKACJA
                // The edited row's id comes back from the form as a String. Long.parseLong throws
                // NumberFormatException if it is missing or not numeric.
                id = Long.parseLong(data.getStringExtra("do_bazy_id_modyfikowanego"));
                mSql.update(BazaDanych.TABLE_NAME, values, BazaDanych._ID + " = ?", new String[]{String.valueOf(id)});
            }
            // The alarm is set for both inserts and edits with the row id, so an edit reschedules
            // the reminder at its new time.
            new Alarm().UstawAlarmMenager(this, id, sNazwaZadania, sTelefon, sDataiGodzinaRealizacji, sDataiGodzinaPrzypomnienia, sOsoba);
            OdswiezListe();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Closes the list cursor before the helper that owns the database connection.
        mZadania.close();
        mBazaDanych.close();
        super.onDestroy();
    }

    /*
     * Zamienia datę w postaci "yyyy-MM-dd HH:mm:ss" na milisekundy od 1970 (strefa domyślna)
     */
    public static long StringToCzas(String sCzas) {
        // A new formatter is made on every call. The default time zone applies, so the same text
        // gives different millis in different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // Example: "1970-01-01 00:00:01" in a UTC zone gives 1000. parse reads from the start
            // of the text, so characters after the seconds are ignored.
            return sdf.parse(sCzas).getTime();
        } catch (ParseException e) {
            Log.e("StringToCzas", "zły format daty: " + sCzas);
            // Text that does not fit the pattern, such as "2099-01-01 10:00" with no seconds, is
            // logged and mapped to 0, the epoch.
            return 0;
        }
    }
}
