/*
 * Forwards each broadcast it gets to one TimeDateSetter, built once for the two views and kept for
 * the receiver's life.
 */
package mans.antivirus.security.timedatewidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * Registered for ACTION_TIME_TICK: updates the time and date views each minute.
 */
public class TimeDateChangeReceiver extends BroadcastReceiver {
    private final TimeDateSetter timeDateSetter;

    public TimeDateChangeReceiver(TextView tvTime, TextView tvDate) {
        timeDateSetter = new TimeDateSetter(tvTime, tvDate);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so any broadcast this receiver is registered for
        // refreshes both views.
        timeDateSetter.setTimeAndDate();
    }
}
