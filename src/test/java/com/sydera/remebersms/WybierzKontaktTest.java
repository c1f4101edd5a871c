/*
 * Checks under Robolectric that picking a phone contact fills the add form. It registers a
 * contacts provider on the contacts authority and inserts two rows through the form's resolver. It
 * then clicks the form's contacts button, opens the contact list from the captured intent,
 * verifies the rows, clicks one, and returns that activity's result to the form.
 */
package com.sydera.remebersms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kontakty.KontaktyTelefonuProvider;

@RunWith(RobolectricTestRunner.class)
public class WybierzKontaktTest {

    /**
     * Inserts one row into Phone.CONTENT_URI through the activity's resolver, so it only works
     * once a provider is registered on ContactsContract.AUTHORITY.
     */
    private static void dodajKontakt(DodajDoBazyActivity form, String sNazwa, String sNumer) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME_PRIMARY, sNazwa);
        values.put(Phone.NUMBER, sNumer);
        form.getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    @Test
    public void wybranyKontaktWypelniaFormularz() {
        Robolectric.setupContentProvider(KontaktyTelefonuProvider.class, ContactsContract.AUTHORITY);
        DodajDoBazyActivity form = Robolectric.buildActivity(DodajDoBazyActivity.class,
                new Intent(Intent.ACTION_INSERT)).setup().get();
        dodajKontakt(form, "Zenon", "500600700");
        dodajKontakt(form, "Agata", "600700800");

        form.findViewById(R.id.buttonActivityKontakty).performClick();
        Intent doKontaktow = shadowOf(form).getNextStartedActivity();
        WybierzKontakt kontakty = Robolectric.buildActivity(WybierzKontakt.class, new Intent(doKontaktow)).setup().get();
        ListView lista = kontakty.getListView();
        // The list's child views exist only after populateItems, so without it getChildCount would
        // return 0.
        shadowOf(lista).populateItems();
        assertEquals(2, lista.getChildCount());
        // Agata is expected at position 0 although Zenon was inserted first, so the list must sort
        // rows rather than keep insertion order.
        assertEquals("Agata", ((TextView) lista.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
        assertEquals("600700800", ((TextView) lista.getChildAt(0).findViewById(R.id.textView2)).getText().toString());

        // Position 1 is Zenon, so the form should receive Zenon's name and number.
        lista.performItemClick(lista.getChildAt(1), 1, lista.getItemIdAtPosition(1));
        assertEquals(20126, shadowOf(kontakty).getResultCode());
        // The result is not delivered automatically, so receiveResult passes the original intent,
        // the code and the result intent to the form.
        shadowOf(form).receiveResult(doKontaktow, 20126, shadowOf(kontakty).getResultIntent());
        assertEquals("Zenon", ((TextView) form.findViewById(R.id.textViewOsobaNazwa)).getText().toString());
        assertEquals("500600700", ((TextView) form.findViewById(R.id.textViewOsobaTelefon)).getText().toString());
    }
}
