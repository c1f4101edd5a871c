package com.sydera.remebersms;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Ustawienia treści SMS-a: key_dodaj_czas i key_text_do_wiadomosci, odczytywane przez Alarm.
 */
public class UstawieniaActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These preferences are stored automatically in the default shared preferences, where
        // changes take effect on the next SMS.
        addPreferencesFromResource(R.xml.ustawienia);
    }
}
