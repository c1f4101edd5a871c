/*
 * Starts the app the way a launcher does and provides the uruchom and wstaw helpers used by other
 * tests. uruchom resolves this package's MAIN/LAUNCHER activity through the package manager and
 * builds it through its full lifecycle. wstaw writes one entry row straight into the database. The
 * test here seeds a row, starts the activity and saves the drawn screen as a PNG.
 */
package com.sydera.remebersms;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Start aplikacji tak jak z launchera: aktywność z filtrem MAIN/LAUNCHER, zrzut ekranu w target/ekran.png.
 * Pomocnicze metody służą pozostałym testom.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UruchomAplikacje {

    @SuppressWarnings("unchecked")
    static <T extends Activity> T uruchom() throws ClassNotFoundException {
        // setPackage limits the lookup to this app, so a launcher activity from another package
        // cannot be chosen.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        // The class is loaded by the resolved name, so the caller's T must match the launcher
        // activity, otherwise the assignment at the call site throws ClassCastException.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(ri.activityInfo.name), intent).setup().get();
    }

    static long wstaw(String sOsoba, String sZadanie, String sPrzypomnienie, String sTermin, int iWyslany) {
        ContentValues values = new ContentValues();
        values.put(BazaDanych.COLUMN_NAME_OSOBA, sOsoba);
        // Every seeded row gets the same phone number, which the SMS tests expect as the
        // destination.
        values.put(BazaDanych.COLUMN_NAME_TELEFON, "600100200");
        values.put(BazaDanych.COLUMN_NAME_ZADANIE, sZadanie);
        values.put(BazaDanych.COLUMN_NAME_DATA_PRZYPOMNIENIA, sPrzypomnienie);
        values.put(BazaDanych.COLUMN_NAME_DATA_PRZYPOMNIENIA_INT, MainActivity.StringToCzas(sPrzypomnienie));
        values.put(BazaDanych.COLUMN_NAME_DATA_ZAKONCZENIA, sTermin);
        // The millisecond columns are filled the same way MainActivity fills them.
        values.put(BazaDanych.COLUMN_NAME_DATA_ZAKONCZENIA_INT, MainActivity.StringToCzas(sTermin));
        values.put(BazaDanych.COLUMN_NAME_SMS_WYSLANY, iWyslany);
        BazaDanych baza = new BazaDanych(RuntimeEnvironment.getApplication());
        long id = baza.getWritableDatabase().insert(BazaDanych.TABLE_NAME, null, values);
        // Closing the helper releases this connection. The returned id is -1 if the insert failed.
        baza.close();
        return id;
    }

    @Test
    public void startZLaunchera() throws Exception {
        wstaw("Anna", "Odbierz paczkę", "2099-05-06 10:15:00", "2099-05-07 12:00:00", 0);
        MainActivity main = uruchom();
        View ekran = main.getWindow().getDecorView();
        assertTrue(ekran.isShown());

        // NATIVE graphics mode lets draw render real pixels into this ARGB_8888 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
        ekran.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream plik = new FileOutputStream("target/ekran.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, plik);
        }
    }
}
