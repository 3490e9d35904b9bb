/*
 * Runs when the device finishes booting or a vendor quick-boot power-on broadcast arrives, and
 * only if the locker is enabled in SharePreferenceData. It opens the slider or PIN lock screen,
 * then starts LockForegroundService.
 */
package mans.antivirus.security.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import mans.antivirus.security.PinLockScreenActivity;
import mans.antivirus.security.SliderLockScreenActivity;
import mans.antivirus.security.utils.SharePreferenceData;

public class BootCompleteBroadcastReceiver extends BroadcastReceiver
{
	public static final String QUICK_HTC_POWER_ON = "com.htc.intent.action.QUICKBOOT_POWERON";
	public static final String QUICK_POWER_ON = "android.intent.action.QUICKBOOT_POWERON";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The standard boot action is matched exactly, while the two quick-boot actions are
		// matched ignoring case.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
				|| QUICK_POWER_ON.equalsIgnoreCase(intent.getAction())
				|| QUICK_HTC_POWER_ON.equalsIgnoreCase(intent.getAction()))
		{
			if (SharePreferenceData.getLockerStatus(context))
			{
				try
				{
					Intent mIntent;
					// The saved lock type picks the screen: normal lock gives the slider screen,
					// anything else gives the PIN screen.
					if (SharePreferenceData.getNormalLock(context))
					{
						mIntent = new Intent(context, SliderLockScreenActivity.class);
					} else
					{
						mIntent = new Intent(context, PinLockScreenActivity.class);
					}
					// A receiver's context has no activity task of its own, so starting an
					// activity from it needs NEW_TASK.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent);
					// On Android O and newer, a service started from the background must be
					// started as a foreground service.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
					{
						Intent serviceIntent = new Intent(context, LockForegroundService.class);
						ContextCompat.startForegroundService(context, serviceIntent);

					}else {
						context.startService(new Intent(context, LockForegroundService.class));
					}
				} catch (IllegalStateException e)
				{
					// The exception is only logged, so a lock screen that has already started
					// stays open.
					Log.d("BootCompleteBroadcastReceiver", e.toString());
				}
			}
		}
	}
}
