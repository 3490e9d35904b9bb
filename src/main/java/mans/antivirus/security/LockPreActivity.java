/*
 * A settings screen for two lock modes, a simple lock and a PIN lock. Their on/off state is stored
 * through SharePreferenceData, and LockForegroundService is started or stopped to match. Every
 * lock action first passes two permission gates: drawing over other apps, then notification
 * listener access. Each gate is remembered as a flag in the "AppPermissionPreference" preferences
 * once the result launchers confirm it. permissionLockType records which action was tapped (1
 * simple toggle, 2 PIN toggle, 3 change PIN) and survives recreation. overlayRunnable and
 * appAccessRunnable use it to chain to the second permission and then resume that action. When the
 * locker status is already set, enabling one mode switches the other off. The screen also opens
 * the theme picker, a privacy policy link and a share sheet.
 */
package mans.antivirus.security;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Objects;

import mans.antivirus.security.door_bg_theme.DoorBgThemeActivity;
import mans.antivirus.security.service.LockForegroundService;
import mans.antivirus.security.set_pin.SetPinCodeActivity;
import mans.antivirus.security.utils.ConstantDataClass;
import mans.antivirus.security.utils.SharePreferenceData;

public class LockPreActivity extends AppCompatActivity {
    /**
     * Read only by the overlay result callback, which checks the overlay app-op directly.
     */
    private AppOpsManager appOpsManager;
    /**
     * Holds only the two permission flags. Lock and sound state live behind SharePreferenceData.
     */
    private SharedPreferences prefs;
    private ImageView lockerCheckBox;
    private ImageView pinLockerCheckBox;
    /**
     * Replaced each time a permission result arrives. It holds the one delayed runnable that
     * continues the chain.
     */
    private Handler mDelayHandler;
    /**
     * Stays 0 until a bar is tapped. At 0, appAccessRunnable matches no branch and does nothing.
     */
    private int permissionLockType;
    static final String TAG = "LockPreActivity";


    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.lock_pre_activity);
        // Pads the root by the system bar insets, which edge-to-edge drawing otherwise lets
        // content run under.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.preActivity), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        prefs = getSharedPreferences("AppPermissionPreference", Context.MODE_PRIVATE);
        // Set on each create, since the overlay result can reach a screen recreated while the user
        // was in system settings; permissionLockType comes back with it.
        appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        // On a fresh start there is no bundle, so the field keeps 0.
        if (savedInstanceState != null) {
            permissionLockType = savedInstanceState.getInt("permissionLockType");
        }
        final RelativeLayout normalLockBar = findViewById(R.id.normalScreenLockBar);
        lockerCheckBox = findViewById(R.id.lockerCheckBox);
        // When the simple lock is stored as on, the service is started again on every create. This
        // lets opening the screen bring back a lock whose service is not running.
        if (SharePreferenceData.getNormalLock(LockPreActivity.this)) {
            lockerCheckBox.setImageResource(R.drawable.enable_btn);
            Intent startIntent = new Intent(LockPreActivity.this, LockForegroundService.class);
            // From API 26 a background-started service must be started as a foreground service.
            // ContextCompat routes the call accordingly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(LockPreActivity.this, startIntent);
            } else {
                startService(startIntent);
            }
        } else {
            lockerCheckBox.setImageResource(R.drawable.disable_btn);
        }
        normalLockBar.setOnClickListener(v -> callSimpleLock());
        final RelativeLayout pinLockBar = findViewById(R.id.pinScreenLockBar);
        pinLockerCheckBox = findViewById(R.id.pinLockerCheckBox);
        // Same restart as the simple lock. If both flags are on, the start intent is sent twice.
        if (SharePreferenceData.getPinLock(LockPreActivity.this)) {
            pinLockerCheckBox.setImageResource(R.drawable.enable_btn);
            Intent startIntent = new Intent(LockPreActivity.this, LockForegroundService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(LockPreActivity.this, startIntent);
            } else {
                startService(startIntent);
            }
        } else {
            pinLockerCheckBox.setImageResource(R.drawable.disable_btn);
        }
        pinLockBar.setOnClickListener(v -> callPinLock());
        final LinearLayout changePinKeyBar = findViewById(R.id.changePinKeyBar);
        changePinKeyBar.setOnClickListener(v -> changePinCodeActivity());
        final RelativeLayout soundBar = findViewById(R.id.soundBar);
        final ImageView soundCheckBox = findViewById(R.id.soundCheckBox);
        if (SharePreferenceData.getSoundCheck(LockPreActivity.this)) {
            soundCheckBox.setImageResource(R.drawable.check_box);
        } else {
            soundCheckBox.setImageResource(R.drawable.uncheck_box);
        }
        // Reads the stored value on each tap instead of caching it, so the icon and the preference
        // flip together.
        soundBar.setOnClickListener(v -> {
            if (!SharePreferenceData.getSoundCheck(LockPreActivity.this)) {
                SharePreferenceData.setSoundCheck(LockPreActivity.this, true);
                soundCheckBox.setImageResource(R.drawable.check_box);
            } else {
                SharePreferenceData.setSoundCheck(LockPreActivity.this, false);
                soundCheckBox.setImageResource(R.drawable.uncheck_box);
                // Clearing the shared player reference happens only on the switch to off.
                ConstantDataClass.SOUND_PLAYER = null;
            }
        });
        final LinearLayout doorBackgroundBar = findViewById(R.id.zipperBGView);
        doorBackgroundBar.setOnClickListener(v -> {
            Intent themeIntent = new Intent(LockPreActivity.this, DoorBgThemeActivity.class);
            startActivity(themeIntent);
        });
        final View setPolicyBar = findViewById(R.id.setPolicyBar);
        // With no app able to view the link, the exception is only logged and the tap does nothing
        // visible.
        setPolicyBar.setOnClickListener(v -> {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://privacy-policy.example/home"));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                Log.d("LockPreferenceActivity", e.toString());
            }
        });
        final View shareAppBar = findViewById(R.id.shareAppBar);
        // The share text is the app name plus a store link built from this package name, offered
        // through a chooser.
        shareAppBar.setOnClickListener(v -> {
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            String strAppLink;
            String appName = getResources().getString(R.string.app_name);
            strAppLink = appName + " \nPlay store link : " + Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, strAppLink);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            try {
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(LockPreActivity.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps the pending action across recreation while the user is away in system settings.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("permissionLockType", permissionLockType);
    }

    /*** For Simple Screen Lock ***/
    private void callSimpleLock() {
        // Set before the gates so the permission callbacks can resume the simple toggle
        // afterwards.
        permissionLockType = 1;
        // The system is queried only when the stored flag is unset. If the system already grants
        // the permission, the gate passes without setting the flag, so later taps query it again.
        if (!prefs.getBoolean(ConstantDataClass.OVERLAY_PERMISSION, false)) {
            if (overlayPermissionScreenChecker()) {
                permissionDialog(1); // permission 1 for overlay permission
                return;
            }
        }
        // Second gate, same pattern. Returning after either dialog means the toggle waits for the
        // result callbacks.
        if (!prefs.getBoolean(ConstantDataClass.APP_ACCESS_PERMISSION, false)) {
            if (appAccessPermissionChecker()) {
                permissionDialog(2);
                return;
            }
        }
        simpleLockEnableDisable();
    }

    /*** =============================================================================
     Permission Dialog
     ============================================================================= ***/
    private void permissionDialog(int permission) {
        // permission 1 shows the overlay texts. Any other value shows the notification listener
        // texts and, on Allow, opens that settings list.
        final Dialog dialog = new Dialog(LockPreActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.permission_popup);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView permissionTitleTxt = dialog.findViewById(R.id.permissionTitleTxt);
        TextView permissionDesTxt = dialog.findViewById(R.id.permissionDesTxt);
        TextView allowTxt = dialog.findViewById(R.id.allowTxt);
        TextView disAllowTxt = dialog.findViewById(R.id.disAllowTxt);
        if (permission == 1) {
            permissionTitleTxt.setText(getResources().getText(R.string.overlayPermissionHeader));
            permissionDesTxt.setText(getResources().getText(R.string.overlayPermissionDescription));
        } else {
            permissionTitleTxt.setText(getResources().getText(R.string.appAccessPermissionHeader));
            permissionDesTxt.setText(getResources().getText(R.string.appAccessPermissionDescription));
        }

        allowTxt.setOnClickListener(v -> {
            dialog.cancel();
            if (permission == 1) {
                // The package URI opens this app's own entry on the overlay permission page.
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                overlayPermissionResultLauncher.launch(myIntent);
            } else {
                Intent myIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                appAccessPermissionResultLauncher.launch(myIntent);
            }
        });
        // Deny only closes the dialog. permissionLockType keeps its value, but nothing runs until
        // a bar is tapped again.
        disAllowTxt.setOnClickListener(v -> dialog.cancel());
        dialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /*** For Simple Screen Lock ***/
    private void simpleLockEnableDisable() {
        // Turning off clears the normal lock and the locker status and stops the service. The PIN
        // flag is not checked here.
        if (SharePreferenceData.getNormalLock(LockPreActivity.this)) {
            SharePreferenceData.setNormalLock(LockPreActivity.this, false);
            lockerCheckBox.setImageResource(R.drawable.disable_btn);
            SharePreferenceData.setLockerStatus(LockPreActivity.this, false);
            Intent stopIntent = new Intent(LockPreActivity.this, LockForegroundService.class);
            stopService(stopIntent);
        } else {
            SharePreferenceData.setNormalLock(LockPreActivity.this, true);
            lockerCheckBox.setImageResource(R.drawable.enable_btn);
            // Example: the PIN lock is on and the locker status is true. Enabling the simple lock
            // then takes the else branch, turns the PIN lock off and leaves the running service
            // alone.
            if (!SharePreferenceData.getLockerStatus(LockPreActivity.this)) {
                SharePreferenceData.setLockerStatus(LockPreActivity.this, true);
                Intent startIntent = new Intent(LockPreActivity.this, LockForegroundService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(LockPreActivity.this, startIntent);
                } else {
                    startService(startIntent);
                }
            } else {
                SharePreferenceData.setPinLock(LockPreActivity.this, false);
                pinLockerCheckBox.setImageResource(R.drawable.disable_btn);
            }
        }
    }

    /*** For Pin Code Screen Lock ***/
    // Activity Result
    ActivityResultLauncher<Intent> getPinResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<>() {
        // Registered as a field initializer because launchers must be registered before the
        // activity reaches STARTED. RESULT_OK turns the PIN lock on, mirroring
        // simpleLockEnableDisable. The change-PIN path uses this same launcher, so a successful
        // change also sets the PIN lock on and may switch the simple lock off.
        @Override
        public void onActivityResult(ActivityResult result) {
            // There are no request codes
            if (result.getResultCode() == Activity.RESULT_OK) {
                SharePreferenceData.setPinLock(LockPreActivity.this, true);
                pinLockerCheckBox.setImageResource(R.drawable.enable_btn);
                if (!SharePreferenceData.getLockerStatus(LockPreActivity.this)) {
                    SharePreferenceData.setLockerStatus(LockPreActivity.this, true);
                    Intent startIntent = new Intent(LockPreActivity.this, LockForegroundService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(LockPreActivity.this, startIntent);
                    } else {
                        startService(startIntent);
                    }
                } else {
                    SharePreferenceData.setNormalLock(LockPreActivity.this, false);
                    lockerCheckBox.setImageResource(R.drawable.disable_btn);
                }
            } else {
                // Any other result code, for example from backing out of the PIN screen, leaves
                // every flag unchanged.
                Toast.makeText(getApplicationContext(), "No Pin Code Selected.", Toast.LENGTH_LONG).show();
            }
        }
    });

    private void callPinLock() {
        // Same two gates as callSimpleLock, but the pending action is recorded as 2.
        permissionLockType = 2;
        if (!prefs.getBoolean(ConstantDataClass.OVERLAY_PERMISSION, false)) {
            if (overlayPermissionScreenChecker()) {
                permissionDialog(1); // permission 1 for overlay permission
                return;
            }
        }
        if (!prefs.getBoolean(ConstantDataClass.APP_ACCESS_PERMISSION, false)) {
            if (appAccessPermissionChecker()) {
                permissionDialog(2);
                return;
            }
        }
        callPinLockActivity();
    }

    private void callPinLockActivity() {
        // Turning the PIN lock off needs no PIN entry. Turning it on goes through
        // SetPinCodeActivity, and only its RESULT_OK enables the lock.
        if (SharePreferenceData.getPinLock(LockPreActivity.this)) {
            SharePreferenceData.setPinLock(LockPreActivity.this, false);
            pinLockerCheckBox.setImageResource(R.drawable.disable_btn);
            SharePreferenceData.setLockerStatus(LockPreActivity.this, false);
            Intent stopIntent = new Intent(LockPreActivity.this, LockForegroundService.class);
            stopService(stopIntent);
        } else {
            Intent intent = new Intent(LockPreActivity.this, SetPinCodeActivity.class);
            getPinResultLauncher.launch(intent);
        }
    }
    /*** For Change Door Code ***/
    private void changePinCodeActivity() {
        // Recorded as 3. After the gates it always opens the PIN screen, whether or not the PIN
        // lock is on.
        permissionLockType = 3;
        if (!prefs.getBoolean(ConstantDataClass.OVERLAY_PERMISSION, false)) {
            if (overlayPermissionScreenChecker()) {
                permissionDialog(1); // permission 1 for overlay permission
                return;
            }
        }
        if (!prefs.getBoolean(ConstantDataClass.APP_ACCESS_PERMISSION, false)) {
            if (appAccessPermissionChecker()) {
                permissionDialog(2);
                return;
            }
        }
        Intent intent = new Intent(LockPreActivity.this, SetPinCodeActivity.class);
        getPinResultLauncher.launch(intent);
    }

    /*** ===== Overlay Permission ===== ***/
    ActivityResultLauncher<Intent> overlayPermissionResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Ignores the result code and reads the overlay app-op for this uid and package. Only
        // MODE_ALLOWED stores the flag and schedules overlayRunnable after 300 ms. Any other mode
        // ends the chain until the next tap. Runtime errors are only logged.
        try {
            if (appOpsManager.checkOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), getApplicationContext().getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(ConstantDataClass.OVERLAY_PERMISSION, true);
                editor.apply();
                // Created on the main thread, so the runnable also runs there and may show dialogs
                // and touch views.
                mDelayHandler = new Handler();
                mDelayHandler.postDelayed(this.overlayRunnable, 300);
            }
        } catch (RuntimeException e) {
            Log.d(LockPreActivity.TAG, e.toString());
        }
    });
    Runnable overlayRunnable = () -> {
        // Overlay is now granted. If listener access is still missing, the second dialog is shown.
        // Otherwise the pending action runs at once through appAccessRunnable.
        if (!prefs.getBoolean(ConstantDataClass.APP_ACCESS_PERMISSION, false) && appAccessPermissionChecker()) {
            permissionDialog(2);
        } else {
            this.appAccessRunnable.run();
        }
    };
    //================================================================================================================================/
    //  App Access Permission
    ActivityResultLauncher<Intent> appAccessPermissionResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        try {
            // The same listener check used by the gate decides success here. It stores the flag
            // and resumes the pending action after 200 ms.
            if (isNotificationServiceRunning()) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(ConstantDataClass.APP_ACCESS_PERMISSION, true);
                editor.apply();
                mDelayHandler = new Handler();
                mDelayHandler.postDelayed(this.appAccessRunnable, 200);
            }
        } catch (RuntimeException e) {
            Log.d(LockPreActivity.TAG, e.toString());
        }
    });
    //================================================================================================================================/
    /*** ===== For 2nd Permission ===== ***/
    Runnable appAccessRunnable = () -> {
        // Dispatches on the action recorded before the permission dialogs. Its branches skip the
        // gates, since both permissions were just confirmed.
        if (permissionLockType == 1) {
            simpleLockEnableDisable();
        } else if (permissionLockType == 2) {
            callPinLockActivity();
        } else if (permissionLockType == 3) {
            Intent intent = new Intent(LockPreActivity.this, SetPinCodeActivity.class);
            getPinResultLauncher.launch(intent);
        }
    };

    /*** Check Permission ***/
    private boolean overlayPermissionScreenChecker() {
        // True means the overlay permission is missing, which is the opposite sense of
        // canDrawOverlays.
        return !Settings.canDrawOverlays(LockPreActivity.this);
    }

    private boolean appAccessPermissionChecker() {
        return !isNotificationServiceRunning();
    }

    private boolean isNotificationServiceRunning() {
        // This secure setting lists the enabled listener components. A null value, when none are
        // set, counts as not running. The match is a plain substring test on the package name.
        String str = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String packageName = getPackageName();
        return str != null && str.contains(packageName);
    }
}
