/*
 * Hosts PIN set-up. It draws edge to edge, pads the root view by the system bar insets, sets the
 * static lock-screen flag to false so the keypad takes the enter-twice-and-save path, and shows
 * the one-page PreCodeSliderPagerView.
 */
package mans.antivirus.security.set_pin;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import mans.antivirus.security.R;
import mans.antivirus.security.utils.ConstantDataClass;

public class SetPinCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_changepin);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.setPinView), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Padding keeps content clear of the status and navigation bars; the insets are
            // returned unconsumed so child views still receive them.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // The keypad reads this static flag when the fourth digit is entered, not when it is
        // built.
        ConstantDataClass.LOCK_SCREEN_PIN_CODE = false;
        PreCodeSliderPagerView pagerAdapter = new PreCodeSliderPagerView(SetPinCodeActivity.this);
        ViewPager myViewPager = findViewById(R.id.myViewPager);
        myViewPager.setAdapter(pagerAdapter);
        // The adapter has only page 0; ViewPager clamps an index past the end to the last page, so
        // the keypad is shown.
        myViewPager.setCurrentItem(1);
    }
}
