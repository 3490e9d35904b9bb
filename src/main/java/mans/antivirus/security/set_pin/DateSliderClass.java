/*
 * Builds a lock-screen page that shows the time and date above a LockSlider set up with the
 * slide-up text in white at size 20. timeDate registers a TimeDateChangeReceiver for
 * ACTION_TIME_TICK on the construction context and fills both labels once straight away.
 * endTimeDate, or detaching from the window, unregisters it. timeChangeReceiver is non-null only
 * while registered, so either teardown path may run first and the other then does nothing.
 */
package mans.antivirus.security.set_pin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mans.antivirus.security.R;
import mans.antivirus.security.timedatewidget.TimeDateChangeReceiver;
import mans.antivirus.security.timedatewidget.TimeDateSetter;

public class DateSliderClass extends RelativeLayout {
    private TextView tvTime, tvDate;
    private Context context;
    private TimeDateChangeReceiver timeChangeReceiver;

    public DateSliderClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DateSliderClass(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied;
        // the result is then added as this layout's only child.
        addView(View.inflate(getContext(), R.layout.date_slider_view, null));

        tvTime = findViewById(R.id.tv_time);
        tvDate = findViewById(R.id.tv_date);
        LockSlider slideToUnlock = findViewById(R.id.slide);
        slideToUnlock.setText(context.getString(R.string.slide_up_to_unlock));
        slideToUnlock.setTextColor(Color.WHITE);
        slideToUnlock.setTextSize(20);
    }

    public void timeDate() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // Time ticks arrive only on minute boundaries, so the setter below fills the labels now;
        // without it they would stay blank for up to a minute.
        timeChangeReceiver = new TimeDateChangeReceiver(tvTime,tvDate);
        context.registerReceiver(timeChangeReceiver, intentFilter);
        TimeDateSetter dateSetter = new TimeDateSetter(tvTime,tvDate);
        dateSetter.setTimeAndDate();
    }

    public void endTimeDate(){
        // Clearing the field after unregistering keeps a second call from unregistering again,
        // which would throw IllegalArgumentException.
        if (timeChangeReceiver != null) {
            getContext().unregisterReceiver(timeChangeReceiver);
            timeChangeReceiver = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timeChangeReceiver != null) {
            getContext().unregisterReceiver(timeChangeReceiver);
            timeChangeReceiver = null;
        }
    }
}
