/*
 * Receives two broadcasts: the per-task alarm that this class schedules, and device boot. When a
 * task's alarm fires, it looks up the task row by id, sends the task text as an SMS to the stored
 * number, posts a notification and marks the row as sent. On boot it reads every unsent row,
 * schedules an alarm for each one again, and then starts TaskSMSJobService. The database helper
 * and handle are fields, but each method opens them, uses them and closes them before returning,
 * so no open connection passes from one call to the next.
 */
package com.sydera.remebersms;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class Alarm extends WakefulBroadcastReceiver {


    private BazaDanych mBazaDanych = null;
    private SQLiteDatabase mSql = null;

    /**
     * Static, so it is shared by all receiver instances in one process and gives each notification
     * a new id. It starts again at 0 when the process is recreated, so later ids can match earlier
     * ones.
     */
    private static int mNumerPowiadomienia = 0;


    @Override
    public void onReceive(Context context, Intent intent) {

        // The alarm intent carries the action set in UstawAlarmMenager. The only other action
        // handled is boot completion.
        if(intent.getAction().equalsIgnoreCase("broadcast_action_alarm_manager")){

            // Only the id extra is used. The other extras put in by UstawAlarmMenager are ignored,
            // and the fields are read again from the table, so the SMS uses the row as it is when
            // the alarm fires. A missing extra gives 0.
            long idPrzypomnienia = intent.getLongExtra("broadcast_action_alarm_manager_id_przypomnienia",0);

            String sOsoba = null;
            String sNazwa = null;
            String sTelefon = null;
            String sData = null;
            String sDataPrzypomnienia = null;

            mBazaDanych = new BazaDanych(context);
            mSql = mBazaDanych.getReadableDatabase();
            Cursor zadanie = mSql.query(BazaDanych.TABLE_NAME, null, BazaDanych._ID + " = ?",
                    new String[]{String.valueOf(idPrzypomnienia)}, null, null, null);
            boolean bZnaleziono = zadanie.moveToFirst();
            if (bZnaleziono) {
                sOsoba = zadanie.getString(zadanie.getColumnIndex(BazaDanych.COLUMN_NAME_OSOBA));
                sNazwa = zadanie.getString(zadanie.getColumnIndex(BazaDanych.COLUMN_NAME_ZADANIE));
                sTelefon = zadanie.getString(zadanie.getColumnIndex(BazaDanych.COLUMN_NAME_TELEFON));
                sData = zadanie.getString(zadanie.getColumnIndex(BazaDanych.COLUMN_NAME_DATA_ZAKONCZENIA));
                sDataPrzypomnienia = zadanie.getString(zadanie.getColumnIndex(BazaDanych.COLUMN_NAME_DATA_PRZYPOMNIENIA));
            }
            // The cursor and helper are closed before sending, so no database connection is held
            // while the SMS is handed off.
            zadanie.close();
            mBazaDanych.close();
            mBazaDanych = null;
            mSql = null;

            // A row deleted after its alarm was set gives no match: nothing is sent, notified or
            // marked.
            if (!bZnaleziono)
                return;

            // By default the date is appended unless the user turned it off, and the prefix is
            // empty if it was never set.
            boolean bCzyDolaczycCzas = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_dodaj_czas",true);
            String sPrzypomnienieText = PreferenceManager.getDefaultSharedPreferences(context).getString("key_text_do_wiadomosci","");


            SmsManager smsManager = SmsManager.getDefault();
            String sent = "SMS_SENT";
            // One PendingIntent, with request code 0 and action SMS_SENT, is shared by all parts.
            // No delivery reports are requested.
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,new Intent(sent), 0);

            try {
                // With the time included the text is prefix + task + space + date, e.g. "Call: " +
                // "dentist" + " " + "2024-5-3 10:00". A text longer than one SMS goes in parts.
                ArrayList<String> czesci;
                if(bCzyDolaczycCzas)
                    czesci = smsManager.divideMessage(sPrzypomnienieText + sNazwa + " " + sData);
                else
                    czesci = smsManager.divideMessage(sPrzypomnienieText + sNazwa);
                // The sent-intent list must have one entry per part, so it is built from copies of
                // the same intent sized to the part count, e.g. 3 copies for a text split into 3
                // parts.
                smsManager.sendMultipartTextMessage(sTelefon, null, czesci, new ArrayList<PendingIntent>(Collections.nCopies(czesci.size(), sentPI)), null);
            } catch (IllegalArgumentException e) {
                // sendMultipartTextMessage throws IllegalArgumentException for an empty number or
                // text; the row is still marked sent below.
                Toast.makeText(context, "error sms", Toast.LENGTH_LONG).show();
            }


            // The notification always shows person and date, whatever the SMS preference: person
            // "Mum" and task "dentist" give "Mum: dentist, " followed by the stored date.
            PrzypomnijOZadaniu(context,sOsoba + ": " + sNazwa + ", " + sData );
            // Setting sms_wyslany to 1 keeps this task out of the boot-time query, which
            // reschedules only rows with 0.
            ZapiszWBazieZeWyslany(context,idPrzypomnienia,sNazwa,sTelefon,sDataPrzypomnienia);

        }else if( intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")){
            // Alarms set through AlarmManager do not survive a reboot, so every unsent task is
            // scheduled again here.
            Toast.makeText(context, "alarmy ustawione",Toast.LENGTH_LONG).show();

            OdczytajZBazyZadaniaIUstawAlarm(context);




            // The service is started with the foreground action and with the flag saying its
            // notification should be visible.
            Intent startServiceIntent = new Intent(context,TaskSMSJobService.class);
            startServiceIntent.setAction(MainActivity.STARTFOREGROUND_ACTION);

            startServiceIntent.putExtra(MainActivity.NOTIFIKACJA_MA_BYC_WIDOCZNA,true);
            context.startService(startServiceIntent);


        }
    }

    /**
     * Reschedules an alarm for every row whose SMS is unsent. A row whose reminder time has
     * already passed gets a trigger in the past, which AlarmManager fires at once.
     */
    private void OdczytajZBazyZadaniaIUstawAlarm(Context context) {

        mBazaDanych = new BazaDanych(context);
        mSql = mBazaDanych.getReadableDatabase();

        // The table and column names are written out here but must match BazaDanych.TABLE_NAME and
        // COLUMN_NAME_SMS_WYSLANY.
        Cursor Zadania = mSql.rawQuery( "SELECT * FROM entry WHERE sms_wyslany = 0", null );
        if (Zadania.getCount() > 0) {
            Zadania.moveToFirst();
        }

        // moveToFirst runs only when there are rows; an empty cursor skips the loop.
        for (int i = 0; i< Zadania.getCount();i++)
        {
            String sNazwaZadania = Zadania.getString(Zadania.getColumnIndex(BazaDanych.COLUMN_NAME_ZADANIE));
            String sOsoba = Zadania.getString(Zadania.getColumnIndex(BazaDanych.COLUMN_NAME_OSOBA));
            String  sTelefon = Zadania.getString(Zadania.getColumnIndex(BazaDanych.COLUMN_NAME_TELEFON));
            String sDataiGodzinaRealizacji = Zadania.getString(Zadania.getColumnIndex(BazaDanych.COLUMN_NAME_DATA_ZAKONCZENIA));
            String sDataiGodzinaPrzypomnienia = Zadania.getString(Zadania.getColumnIndex(BazaDanych.COLUMN_NAME_DATA_PRZYPOMNIENIA));
            long id = Zadania.getLong(Zadania.getColumnIndex(BazaDanych._ID));
            UstawAlarmMenager(context,id,sNazwaZadania,sTelefon,sDataiGodzinaRealizacji,sDataiGodzinaPrzypomnienia,sOsoba);


            // The loop bound comes from getCount, so each row is visited once.
            Zadania.moveToNext();
        }

        Zadania.close();

        mBazaDanych.close();
        mBazaDanych = null;
        mSql = null;
    }

    /**
     * Marks one task as sent inside a transaction. If the update fails, a toast is shown and the
     * change is rolled back.
     */
    private  void ZapiszWBazieZeWyslany(Context context, long id,String sNazwa,String sTelefon,String sDataPrzypomnienia){


        //zapisz w bazie ze wyslany sms


        mBazaDanych = new BazaDanych(context);
        mSql = mBazaDanych.getWritableDatabase();

        mSql.beginTransaction();

        ContentValues values = new ContentValues();

        values.put(BazaDanych.COLUMN_NAME_SMS_WYSLANY, 1);
        String selection = BazaDanych._ID + " like ?";
        String[] selectionArgs = {String.valueOf(id)};
        try {
            mSql.update(BazaDanych.TABLE_NAME,values,selection,selectionArgs);
            // Marked successful only if the update did not throw, so endTransaction below commits;
            // otherwise it rolls back.
            mSql.setTransactionSuccessful();
        }catch (SQLException e){
            Toast.makeText(context,"error", Toast.LENGTH_SHORT).show();
        }


        Log.v("zap",String.valueOf(55555));
        mSql.endTransaction();

        mBazaDanych.close();
        mBazaDanych = null;
        mSql = null;



    }

    /**
     * Posts a notification with the default notification sound. Tapping it opens MainActivity on
     * top of its parent back stack.
     */
    private  void PrzypomnijOZadaniu(Context context,String sNazwa){
        //przypomnij o wysłanym smsie

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder nBuilder = new  NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_action_alarms_red)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(sNazwa)
                .setSound(soundUri);

        Intent resultIntent = new Intent(context,MainActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MainActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with request code 0 and an equal
        // intent by a new one.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );
        nBuilder.setContentIntent(resultPendingIntent);
        NotificationManager nNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Post-increment gives ids 0, 1, 2 and so on, so each call adds a notification instead of
        // replacing the last one.
        nNotificationManager.notify(mNumerPowiadomienia++, nBuilder.build());
    }

    /**
     * Schedules the broadcast that onReceive handles for this task, timed to the task's reminder
     * time.
     */
    public void UstawAlarmMenager(Context context,long id,String sNazwaZadania,String sTelefon,String sDataiGodzinaRealizacji,String sDataiGodzinaPrzypomnienia,String sOsoba){



        AlarmManager am=( AlarmManager )context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, Alarm.class);

        intent.putExtra("broadcast_action_alarm_manager_nazwa",sNazwaZadania);
        intent.putExtra("broadcast_action_alarm_manager_osoba",sOsoba);
        intent.putExtra("broadcast_action_alarm_manager_telefon",sTelefon);
        intent.putExtra("broadcast_action_alarm_manager_data",sDataiGodzinaRealizacji);
        intent.putExtra("broadcast_action_alarm_manager_data_przypomnienia",sDataiGodzinaPrzypomnienia);
        intent.putExtra("broadcast_action_alarm_manager_id_przypomnienia",id);
        intent.setAction("broadcast_action_alarm_manager");
        // The task id is the request code, so each task has its own PendingIntent. Scheduling the
        // same id again replaces that task's earlier alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context,(int) id, intent, 0);
        // Used as an RTC_WAKEUP trigger, so it is wall-clock milliseconds since the epoch, and the
        // device is woken when that time is reached.
        long przypomnienie = MainActivity.StringToCzas(sDataiGodzinaPrzypomnienia);

        // From API 23, setExactAndAllowWhileIdle also fires in Doze. On API 19 to 22, setExact is
        // needed because set became inexact there. Before 19, set is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, przypomnienie, pi );
        else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
            am.setExact(AlarmManager.RTC_WAKEUP, przypomnienie, pi);
        else
            am.set(AlarmManager.RTC_WAKEUP, przypomnienie, pi );


    }

}
