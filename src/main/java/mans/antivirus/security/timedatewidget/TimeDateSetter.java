/*
 * Formats a single Date for both views, so the time and the date always come from the same
 * instant. The formatters are built on every call with the current default locale.
 */
package mans.antivirus.security.timedatewidget;

import android.text.format.DateFormat;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the current time (hours and minutes, in the system's 12 or 24 hour style) and date into
 * a lock screen's two text views.
 */
public class TimeDateSetter {
    private final TextView tvTime;
    private final TextView tvDate;

    public TimeDateSetter(TextView tvTime, TextView tvDate) {
        this.tvTime = tvTime;
        this.tvDate = tvDate;
    }

    public void setTimeAndDate() {
        Date now = new Date();
        // The hh pattern gives a 12 hour value with no AM/PM marker, so 13:05 shows as 01:05 in 12
        // hour mode.
        String timePattern = DateFormat.is24HourFormat(tvTime.getContext()) ? "HH:mm" : "hh:mm";
        tvTime.setText(new SimpleDateFormat(timePattern, Locale.getDefault()).format(now));
        // Produces the full weekday name, the day of the month without padding and the full month
        // name, in the default locale.
        tvDate.setText(new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(now));
    }
}
