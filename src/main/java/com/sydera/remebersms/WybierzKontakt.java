/*
 * Lists phone-number rows from the contacts provider, sorted by display name, and returns the
 * tapped one to its caller. The cursor opened in onCreate backs the list adapter, is read again on
 * each click, and is closed in onDestroy.
 */
package com.sydera.remebersms;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lista kontaktów z numerem telefonu; kliknięty kontakt wraca do DodajDoBazyActivity
 * z kodem 20126 (kontakt_nazwa, kontakt_telefon).
 */
public class WybierzKontakt extends ListActivity {

    private static final String[] PROJECTION = {ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, ContactsContract.CommonDataKinds.Phone.NUMBER};

    private Cursor mKontakty = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selection comes from DodajDoBazyActivity and takes "%" as its only argument.
        mKontakty = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                DodajDoBazyActivity.SELECTION, new String[]{"%"}, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " ASC");
        setListAdapter(new SimpleCursorAdapter(this, R.layout.wiersz_kontaktu, mKontakty,
                DodajDoBazyActivity.FROM_COLUMNS, DodajDoBazyActivity.TO_IDS, 0));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        mKontakty.moveToPosition(position);
        Intent intent = new Intent();
        // Indexes 1 and 2 follow PROJECTION: first the display name, then the number.
        intent.putExtra("kontakt_nazwa", mKontakty.getString(1));
        intent.putExtra("kontakt_telefon", mKontakty.getString(2));
        // The form expects result code 20126 with exactly these two extras.
        setResult(20126, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        mKontakty.close();
        super.onDestroy();
    }
}
