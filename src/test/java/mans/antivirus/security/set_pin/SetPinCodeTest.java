/*
 * Exercises the PIN setup screen by clicking its keypad buttons and checking the prompt text, the
 * digit fields and the stored preference. A PIN is four digits entered twice: the first entry
 * clears the fields and asks again, a matching second entry stores it under "password" and
 * finishes with RESULT_OK, and a mismatch shows an error and starts over. The delete key removes
 * the last digit and resets that field's background.
 */
package mans.antivirus.security.set_pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mans.antivirus.security.R;
import mans.antivirus.security.utils.ConstantDataClass;

/** SetPinCodeActivity and its keypad, PinCodeNumberClass. */
@RunWith(RobolectricTestRunner.class)
public class SetPinCodeTest {
    /**
     * JUnit makes a new test instance per method, so each test gets a freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(SetPinCodeActivity.class).setup().get();

    private void press(int... keys) {
        for (int key : keys) activity.findViewById(key).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String savedPin() {
        // Mode 0 is MODE_PRIVATE; a null result means no PIN has been stored.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(ConstantDataClass.SHARE_PREFERENCE, 0);
        return prefs.getString("password", null);
    }

    @Test
    public void theSamePinTwiceIsSavedAndReturned() {
        press(R.id.one, R.id.two, R.id.three, R.id.four);
        assertEquals("Enter Passcode Again", text(R.id.tv_passcode));
        assertEquals("", text(R.id.password04));
        assertFalse(activity.isFinishing());

        press(R.id.one, R.id.two, R.id.three, R.id.four);
        assertEquals("1234", savedPin());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDifferentSecondPinStartsOver() {
        press(R.id.one, R.id.two, R.id.three, R.id.four);
        // 5678 against 1234 is a mismatch, so nothing is saved; the next 5678 counts as a new
        // first entry, not as a confirmation.
        press(R.id.five, R.id.six, R.id.seven, R.id.eight);
        assertEquals("Wrong passcode try again", text(R.id.tv_passcode));
        assertNull(savedPin());

        press(R.id.five, R.id.six, R.id.seven, R.id.eight);
        assertEquals("Enter Passcode Again", text(R.id.tv_passcode));
        press(R.id.five, R.id.six, R.id.seven, R.id.eight);
        assertEquals("5678", savedPin());
    }

    @Test
    public void theDeleteKeyTakesBackTheLastDigit() {
        // Traced: 9 fills field 1, 0 fills field 2, cancel clears field 2 and restores its off
        // background, leaving "9".
        press(R.id.nine, R.id.zero, R.id.cancel);
        assertEquals("9", text(R.id.password01));
        assertEquals("", text(R.id.password02));
        assertEquals(R.drawable.pin_step_off, shadowOf(activity.findViewById(R.id.password02).getBackground()).getCreatedFromResId());

        // The 1, 2, 3 complete the first entry as 9123; then 9, 1, 2, 3 confirm it, so 9123 is
        // saved.
        press(R.id.one, R.id.two, R.id.three, R.id.nine, R.id.one, R.id.two, R.id.three);
        assertEquals("9123", savedPin());
    }
}
