/*
 * A four-digit PIN keypad with two modes chosen by the static flag
 * ConstantDataClass.LOCK_SCREEN_PIN_CODE. Each key press raises counter and passes its digit, or
 * -1 for cancel, to counter(), which fills or clears the box numbered by counter. On the fourth
 * digit, set-up mode asks for the PIN twice, saves it under "password" in shared preferences and
 * finishes the host Activity with RESULT_OK. Lock mode compares it with the saved value and calls
 * the listener on a match. counter, firstTry, comparePinResult and msgTxt carry the entry state
 * between presses.
 */
package mans.antivirus.security.set_pin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mans.antivirus.security.R;
import mans.antivirus.security.utils.ConstantDataClass;

public class PinCodeNumberClass extends RelativeLayout {
    private SharedPreferences sharedPreferences;
    private EditText password1, password2, password3, password4;
    /**
     * value is the last key pressed; counter is the number of filled boxes once counter() has run;
     * firstTry is 0 for the first entry and 1 for the confirmation entry.
     */
    private int value, counter = 0, firstTry = 0;
    /**
     * comparePinResult holds the first entry for comparison; msgTxt is the prompt that
     * clearPinPattern writes into tv_passcode.
     */
    private String comparePinResult, msgTxt;
    private TextView tv_passcode;
    private Context context;
    private PinCodeMatchListener pinCodeMatchListener;


    public PinCodeNumberClass(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PinCodeNumberClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Only this constructor sets the listener, and lock mode calls it without a null check, so a
     * lock-mode keypad must be built through here.
     */
    public PinCodeNumberClass(Context context,PinCodeMatchListener pinCodeMatchListener) {
        super(context);
        this.context = context;
        this.pinCodeMatchListener = pinCodeMatchListener;
        init();
    }

    private void init() {
        // The same private preferences file holds the saved PIN under the key "password".
        sharedPreferences = context.getSharedPreferences(ConstantDataClass.SHARE_PREFERENCE, Context.MODE_PRIVATE);
        addView(View.inflate(getContext(), R.layout.set_pin_code, null));
        tv_passcode = findViewById(R.id.tv_passcode);
        password1 = findViewById(R.id.password01);
        password2 = findViewById(R.id.password02);
        password3 = findViewById(R.id.password03);
        password4 = findViewById(R.id.password04);
        twelve_button();
    }

    private void twelve_button() {

        TextView one = findViewById(R.id.one);
        TextView two = findViewById(R.id.two);
        TextView three = findViewById(R.id.three);
        TextView four = findViewById(R.id.four);
        TextView five = findViewById(R.id.five);
        TextView six = findViewById(R.id.six);
        TextView seven = findViewById(R.id.seven);
        TextView eight = findViewById(R.id.eight);
        TextView nine = findViewById(R.id.nine);
        TextView zero = findViewById(R.id.zero);
        TextView cancel = findViewById(R.id.cancel);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/pin_code.otf");
        one.setTextSize(35);
        one.setTypeface(tf);
        two.setTypeface(tf);
        two.setTextSize(35);
        three.setTypeface(tf);
        three.setTextSize(35);
        four.setTypeface(tf);
        four.setTextSize(35);
        five.setTypeface(tf);
        five.setTextSize(35);
        six.setTypeface(tf);
        six.setTextSize(35);
        seven.setTypeface(tf);
        seven.setTextSize(35);
        eight.setTypeface(tf);
        eight.setTextSize(35);
        nine.setTypeface(tf);
        nine.setTextSize(35);
        zero.setTypeface(tf);
        zero.setTextSize(35);
        cancel.setTypeface(tf);
        cancel.setTextSize(20);
        tv_passcode.setTypeface(tf);
        tv_passcode.setTextSize(20);

        // counter is raised before counter() runs, so counter() sees the box for this digit: the
        // third press gives counter 3 and fills password3.
        one.setOnClickListener(view -> {
            value = 1;
            counter++;
            counter(value);
        });
        two.setOnClickListener(view -> {
            value = 2;
            counter++;
            counter(value);
        });
        three.setOnClickListener(view -> {
            value = 3;
            counter++;
            counter(value);
        });
        four.setOnClickListener(view -> {
            value = 4;
            counter++;
            counter(value);
        });
        five.setOnClickListener(view -> {
            value = 5;
            counter++;
            counter(value);
        });
        six.setOnClickListener(view -> {
            value = 6;
            counter++;
            counter(value);
        });
        seven.setOnClickListener(view -> {
            value = 7;
            counter++;
            counter(value);
        });
        eight.setOnClickListener(view -> {
            value = 8;
            counter++;
            counter(value);
        });
        nine.setOnClickListener(view -> {
            value = 9;
            counter++;
            counter(value);
        });
        zero.setOnClickListener(view -> {
            value = 0;
            counter++;
            counter(value);
        });
        // Cancel also raises counter first; counter() takes that back with -1 before choosing
        // which box to clear.
        cancel.setOnClickListener(view -> {
            value = -1;
            counter++;
            counter(value);
        });

    }

    /**
     * count is a digit 0 to 9, -1 for cancel or -2 to reset. After a -2 reset counter is 0, so the
     * else branch below matches no case and nothing more changes.
     */
    public void counter(int count) {
        if (count == -2) {
            password1.setText("");
            password2.setText("");
            password3.setText("");
            password4.setText("");
            counter = 0;
        }
        if (count == -1) {
            // Trace with two boxes filled: the press made counter 3, this makes it 2, password2 is
            // cleared and counter drops to 1. With no boxes filled counter returns to 0 and no
            // case matches.
            counter -= 1;
            switch (counter) {
                case 1:
                    password1.setText("");
                    password1.setBackgroundResource(R.drawable.pin_step_off);
                    counter--;
                    break;
                case 2:
                    password2.setText("");
                    password2.setBackgroundResource(R.drawable.pin_step_off);
                    counter--;
                    break;
                case 3:
                    password3.setText("");
                    password3.setBackgroundResource(R.drawable.pin_step_off);
                    counter--;
                    break;
                case 4:
                    password4.setText("");
                    password4.setBackgroundResource(R.drawable.pin_step_off);
                    counter--;
            }
        } else {
            // The digit goes into the box numbered by counter; values outside 1 to 4 change
            // nothing.
            switch (counter) {
                case 1:
                    password1.setText(count + "");
                    password1.setBackgroundResource(R.drawable.pin_step_on);
                    break;
                case 2:
                    password2.setText(count + "");
                    password2.setBackgroundResource(R.drawable.pin_step_on);
                    break;
                case 3:
                    password3.setText(count + "");
                    password3.setBackgroundResource(R.drawable.pin_step_on);
                    break;
                case 4:
                    password4.setText(count + "");
                    password4.setBackgroundResource(R.drawable.pin_step_on);
                    // Digits are joined in box order, so presses 1, 2, 3, 4 give "1234".
                    String pin = password1.getText().toString()
                            + password2.getText().toString()
                            + password3.getText().toString()
                            + password4.getText().toString();
                    // false selects set-up mode, which SetPinCodeActivity sets before showing the
                    // keypad.
                    if (!ConstantDataClass.LOCK_SCREEN_PIN_CODE) {
                        // The first entry is kept and the boxes cleared with a prompt; a mismatch
                        // on the second entry sets firstTry back to 0, so both entries must be
                        // made again.
                        if (firstTry == 0) {
                            comparePinResult = pin;
                            msgTxt = "Enter Passcode Again";
                            clearPinPattern();
                            firstTry++;
                        } else if (firstTry == 1) {
                            if (comparePinResult.equals(pin)) {
                                // The PIN is saved with apply, which writes in the background;
                                // context is then cast to Activity, so the host must be an
                                // Activity, and it is given RESULT_OK before it finishes.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("password", pin);
                                editor.apply();
                                ((Activity) context).setResult(Activity.RESULT_OK);
                                ((Activity) context).finish();
                            } else {
                                msgTxt = "Wrong passcode try again";
                                clearPinPattern();
                                firstTry = 0;
                            }
                        }
                    }else {
                        // With nothing saved the default "1234" is compared, so lock mode accepts
                        // 1234 until a PIN is set. A wrong PIN only clears the boxes and leaves
                        // the prompt as last set.
                        if (pin.equals(sharedPreferences.getString("password", "1234"))) {
                            pinCodeMatchListener.matchPinCode();
                        } else
                            clearPinPattern();
                    }
            }
        }
    }

    /**
     * Shows msgTxt only once it has been set, empties and dims all four boxes and sets counter to
     * 0 so the next digit lands in box 1; firstTry is left unchanged.
     */
    private void clearPinPattern() {
        if (null != msgTxt) {
            tv_passcode.setText(msgTxt);
        }
        password1.setText("");
        password1.setBackgroundResource(R.drawable.pin_step_off);
        password2.setText("");
        password2.setBackgroundResource(R.drawable.pin_step_off);
        password3.setText("");
        password3.setBackgroundResource(R.drawable.pin_step_off);
        password4.setText("");
        password4.setBackgroundResource(R.drawable.pin_step_off);
        counter = 0;
    }
}
