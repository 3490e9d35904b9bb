/*
 * Shows the AndroidX splash screen for a launch, then opens LockPreActivity and finishes itself,
 * so this screen does not stay on the back stack.
 */
package mans.antivirus.security;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

public class CustomSplashActivity extends AppCompatActivity {


    @SuppressLint("CustomSplashScreen")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Blocks the main thread for 2000 ms before any window setup, so the launch is held at
            // the system starting window for that long. An interrupt is rethrown unchecked.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        EdgeToEdge.enable(this);
        // The library requires installSplashScreen before super.onCreate, which is why it sits
        // above that call.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        // The condition always returns true, so the splash never dismisses itself here. It ends
        // only when finish() closes the activity.
        splashScreen.setKeepOnScreenCondition(() -> true);
        startActivity(new Intent(CustomSplashActivity.this, LockPreActivity.class));
        finish();
    }
}
