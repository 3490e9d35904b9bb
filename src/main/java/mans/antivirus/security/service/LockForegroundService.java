/*
 * Runs as a started foreground service that keeps a screen-off receiver registered for its whole
 * life. onCreate registers the receiver, onStartCommand creates the notification channel and
 * promotes the service to the foreground with an ongoing notification, and onDestroy unregisters
 * the receiver. Each screen-off broadcast reads the lock mode from SharePreferenceData at that
 * moment. A mode change therefore takes effect at the next screen-off without restarting the
 * service.
 */
package mans.antivirus.security.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import mans.antivirus.security.PinLockScreenActivity;
import mans.antivirus.security.R;
import mans.antivirus.security.SliderLockScreenActivity;
import mans.antivirus.security.utils.SharePreferenceData;

/**
 * Keeps the locker alive as a foreground service and shows the lock screen of the chosen mode each
 * time the screen turns off.
 */
public class LockForegroundService extends Service {
    private static final String CHANNEL_ID = "lock_service";
    private static final int NOTIFICATION_ID = 1;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent mIntent;
            // When the normal lock is set, the slide screen opens. In every other case, including
            // when neither mode is saved, the PIN screen opens.
            if (SharePreferenceData.getNormalLock(context)) {
                mIntent = new Intent(context, SliderLockScreenActivity.class);
            } else {
                mIntent = new Intent(context, PinLockScreenActivity.class);
            }
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, not to ones
        // declared in the manifest, so registration has to happen here.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Channels exist only from Android O on. Creating one again with the same id does not add
        // a second channel, so doing it on every start command is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // Reusing the same NOTIFICATION_ID on every start replaces the notification rather than
        // adding another.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icl_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.serviceInfoText))
                .setOngoing(true)
                .build());
        // START_STICKY asks the system to recreate the service after killing it. The intent passed
        // on that restart may be null, which does no harm because the intent is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
