/*
 * Callback the keypad calls when an entered PIN matches the saved one.
 */
package mans.antivirus.security.set_pin;

public interface PinCodeMatchListener {

    void matchPinCode();
}
