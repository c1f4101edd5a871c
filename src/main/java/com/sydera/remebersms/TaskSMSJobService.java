/*
 * Keeps the app in the foreground with a persistent notification when it is started with the
 * foreground action and the visibility extra set to true; any other start only keeps it running.
 * Tapping the notification opens MainActivity. onBind returns null, so the service cannot be
 * bound.
 */
package com.sydera.remebersms;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Usługa uruchamiana przez Alarm po starcie telefonu; na akcję STARTFOREGROUND_ACTION
 * z NOTIFIKACJA_MA_BYC_WIDOCZNA = true przechodzi na pierwszy plan z widocznym powiadomieniem.
 */
public class TaskSMSJobService extends Service {

    private static final int ID_NOTYFIKACJI = 101;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a START_STICKY service with a null intent, so the null check must
        // come first.
        if (intent != null && MainActivity.STARTFOREGROUND_ACTION.equals(intent.getAction())
                && intent.getBooleanExtra(MainActivity.NOTIFIKACJA_MA_BYC_WIDOCZNA, false)) {
            PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
            NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_action_alarms)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.przypomnienia_aktywne))
                    .setContentIntent(pi);
            startForeground(ID_NOTYFIKACJI, nBuilder.build());
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
