/*
 * Robolectric tests of what happens when a reminder fires and after a reboot. Rows are written
 * with UruchomAplikacje.wstaw, an alarm is scheduled through Alarm, and its PendingIntent is sent
 * by hand. The tests then check the sent SMS, the posted notification and the row's sms_wyslany
 * flag. The boot test sends ACTION_BOOT_COMPLETED and checks which rows get alarms and that
 * TaskSMSJobService moves to the foreground. UstawieniaActivityTest reuses uplywCzasuAlarmu and
 * wyslanySms.
 */
package com.sydera.remebersms;

import static com.sydera.remebersms.UruchomAplikacje.wstaw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Application mContext = RuntimeEnvironment.getApplication();

    /** Ustawia alarm dla zapisanego wiersza tak jak MainActivity i wywołuje go tak jak AlarmManager. */
    static void uplywCzasuAlarmu(long id) throws Exception {
        // SmsManager.divideMessage pyta usługę "isms" telefonu, której Robolectric nie ma
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override public IBinder asBinder() { return new Binder(); }
        });
        // Every argument except the id and the reminder time is "-". The assertions still expect
        // the stored phone number and task text in the SMS, so the message must be built from the
        // database row.
        new Alarm().UstawAlarmMenager(RuntimeEnvironment.getApplication(), id, "-", "-", "-", "2099-01-01 10:00:00", "-");
        ShadowAlarmManager sam = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        // The alarm is fired by sending its scheduled PendingIntent directly; idling the main
        // looper then delivers the broadcast it starts.
        sam.getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
    }

    static ShadowSmsManager.TextMultipartParams wyslanySms() {
        // Returns null when no multipart message has been sent since the last clear.
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    private List<Notification> powiadomienia() {
        return shadowOf(mContext.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void alarmWysylaSmsPowiadamiaIOznaczaWyslany() throws Exception {
        long id = wstaw("Anna", "Odbierz paczkę", "2099-01-01 10:00:00", "2099-01-02 12:00:00", 0);
        uplywCzasuAlarmu(id);

        assertEquals("600100200", wyslanySms().getDestinationAddress());
        // With default settings the text is the task, a space and the completion date: "Odbierz
        // paczkę" + " " + "2099-01-02 12:00:00".
        assertEquals("Odbierz paczkę 2099-01-02 12:00:00", String.join("", wyslanySms().getParts()));
        Notification n = powiadomienia().get(0);
        assertEquals(mContext.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        // The notification uses the red alarm icon, and tapping it opens MainActivity.
        assertEquals(R.drawable.ic_action_alarms_red, n.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntents()[0].getComponent().getClassName());
        Cursor c = new BazaDanych(mContext).getReadableDatabase().rawQuery(
                "SELECT sms_wyslany FROM entry WHERE _id = ?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        // After sending, the row's sms_wyslany is 1.
        assertEquals(1, c.getInt(0));

        // Tekst dłuższy niż jeden SMS idzie w częściach, z raportem wysłania dla każdej
        String sDlugie = "Odbierz paczkę z paczkomatu przy ulicy Długiej i zanieś ją do biura, "
                + "a potem zadzwoń do kuriera w sprawie drugiej przesyłki, która nie dotarła w terminie";
        uplywCzasuAlarmu(wstaw("Anna", sDlugie, "2099-01-01 10:00:00", "2099-01-02 12:00:00", 0));
        // The long text plus the date does not fit in one SMS, so it is split. The joined parts
        // give back the full text, and each part has its own sent intent.
        assertTrue(wyslanySms().getParts().size() > 1);
        assertEquals(sDlugie + " 2099-01-02 12:00:00", String.join("", wyslanySms().getParts()));
        assertEquals(wyslanySms().getParts().size(), wyslanySms().getSentIntents().size());
    }

    @Test
    public void alarmUsunietegoZadaniaNicNieWysyla() throws Exception {
        long id = wstaw("Anna", "Odbierz paczkę", "2099-01-01 10:00:00", "2099-01-02 12:00:00", 0);
        new BazaDanych(mContext).getWritableDatabase().delete(BazaDanych.TABLE_NAME, "_id = ?", new String[]{String.valueOf(id)});
        // SmsManager.getDefault() przeżywa poprzednie testy razem z ostatnim SMS-em
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        uplywCzasuAlarmu(id);

        // A deleted row produces neither an SMS nor a notification.
        assertNull(wyslanySms());
        assertEquals(0, powiadomienia().size());
    }

    @Test
    public void poRestarcieAlarmyTylkoDlaNiewyslanychIUslugaNaPierwszymPlanie() {
        wstaw("Anna", "Wysłane", "2099-01-01 10:00:00", "2099-01-02 12:00:00", 1);
        long id = wstaw("Bartek", "Niewysłane", "2099-03-01 08:00:00", "2099-03-02 12:00:00", 0);
        // The boot broadcast reschedules alarms. Only the row with sms_wyslany 0 gets one, at its
        // reminder time in millis, with its id as the extra.
        mContext.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        List<ShadowAlarmManager.ScheduledAlarm> alarmy =
                shadowOf(mContext.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarmy.size());
        assertEquals(MainActivity.StringToCzas("2099-03-01 08:00:00"), alarmy.get(0).getTriggerAtMs());
        assertEquals(id, shadowOf(alarmy.get(0).operation).getSavedIntent()
                .getLongExtra("broadcast_action_alarm_manager_id_przypomnienia", 0));

        Intent start = shadowOf(mContext).getNextStartedService();
        assertEquals(TaskSMSJobService.class.getName(), start.getComponent().getClassName());
        // The started intent is replayed into a built service so that onStartCommand runs and the
        // foreground notification can be checked.
        TaskSMSJobService usluga = Robolectric.buildService(TaskSMSJobService.class, start).create().startCommand(0, 1).get();
        Notification n = shadowOf(usluga).getLastForegroundNotification();
        assertNotNull(n);
        assertEquals(mContext.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(shadowOf(usluga).isForegroundStopped());
    }
}
