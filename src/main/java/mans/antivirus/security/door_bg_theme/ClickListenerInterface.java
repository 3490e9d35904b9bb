/*
 * Callback that receives the list position of a tapped theme thumbnail.
 */
package mans.antivirus.security.door_bg_theme;

public interface ClickListenerInterface {
    void onClick(int pos);
}
