/*
 * Hides the lock screen while a call is in progress and brings it back when the call ends, by
 * watching status-bar notifications. For WhatsApp and its variants, a call is recognised from the
 * notification text. For other packages, an ongoing notification registers a phone call-state
 * listener; if registration throws, a package in the known call-app list marks the call active
 * instead. Three flags block further handling while a call is in progress, and
 * clearCallFlagsRunnable clears them together after a short delay once the lock is restored.
 * disableLockActivity and enableLockActivity are paired through MyApplication's ringing value.
 */
package mans.antivirus.security.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import mans.antivirus.security.MyApplication;
import mans.antivirus.security.PinLockScreenActivity;
import mans.antivirus.security.SliderLockScreenActivity;
import mans.antivirus.security.utils.ConstantDataClass;
import mans.antivirus.security.utils.SharePreferenceData;

public class InComingCallNotificationListening extends NotificationListenerService
{
	/**
	 * Once set, these flags are cleared only together, by clearCallFlagsRunnable after a delay.
	 * WHATS_CALL_ACTIVE is static, so it is shared beyond this instance.
	 */
	private boolean CALL_ACTIVE, PHONE_CALL_By_Register;
	public static boolean WHATS_CALL_ACTIVE;

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onListenerConnected()
	{
		super.onListenerConnected();
	}

	@Override
	public void onListenerDisconnected()
	{
		super.onListenerDisconnected();
		unregisterCallStateListener();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		unregisterCallStateListener();
		super.onDestroy();
	}

	/**
	 * Tracks whether phoneStateListener is registered with TelephonyManager, so LISTEN_NONE is
	 * sent only after a matching registration.
	 */
	private boolean callStateListenerRegistered = false;
	/**
	 * A single final instance, so the object passed to listen for registering is the same one
	 * later unregistered.
	 */
	private final PhoneStateListener phoneStateListener = new PhoneStateListener()
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			handleCallState(state);
		}
	};

	@Override
	public void onNotificationPosted(StatusBarNotification sbn)
	{
		try
		{
			if (SharePreferenceData.getLockerStatus(InComingCallNotificationListening.this))
			{
				// While any call flag is set, new notifications are ignored, so one call is
				// handled only once until clearCallFlagsRunnable resets the flags.
				if (!CALL_ACTIVE && !WHATS_CALL_ACTIVE && !PHONE_CALL_By_Register)
				{
					// The text may be null; it is checked only in the WhatsApp branch, the only
					// place it is used.
					CharSequence charSequence = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
					String packageName = sbn.getPackageName();

					if (isIgnoredPackage(packageName))
					{
						return;
					}
					// Skips a posted notification that is no longer among the active
					// notifications.
					if (!isNotificationValid(sbn.getPackageName(), sbn.getTag(), sbn.getId())) 
					{
						return;
					}


					if (packageName.equalsIgnoreCase(ConstantDataClass.NOTIFICATION_WHATSAPP_PACKAGE_NAME)
						|| packageName.equalsIgnoreCase(ConstantDataClass.NOTIFICATION_WHATSAPP_BUSINESS_PACKAGE_NAME)
						|| packageName.equalsIgnoreCase(ConstantDataClass.NOTIFICATION_WHATSAPP_GB_PACKAGE_NAME))
					{
						if (null != charSequence)
						{
							String textNotification = charSequence.toString();
							// Voice calls need the whole text to match ignoring case; video calls
							// only need the text to contain the phrase, case-sensitively.
							if (textNotification.equalsIgnoreCase("Incoming voice call")
									|| textNotification.contains("Incoming video call"))
							{
								WHATS_CALL_ACTIVE = true;
								disableLockActivity();
							}
						}
					} else
					{
						// Only ongoing notifications lead to listener registration; the package
						// name is used only if registration fails.
						if (sbn.isOngoing())
						{
							registerCallStateListener(packageName);
						}
					}
				}
			}
		} catch (Exception e)
		{
			Log.d("inComingCallNotificationListening", e.toString());
		}

	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn)
	{
		try
		{
			// Only these two flags are acted on here; a call flagged through
			// PHONE_CALL_By_Register is restored by handleCallState on IDLE.
			if (CALL_ACTIVE || WHATS_CALL_ACTIVE)
			{
				String packageName = sbn.getPackageName();
				if (isIgnoredPackage(packageName))
				{
					return;
				}
				
				if (packageName.equalsIgnoreCase(ConstantDataClass.NOTIFICATION_WHATSAPP_PACKAGE_NAME)
						|| packageName.equalsIgnoreCase(ConstantDataClass.NOTIFICATION_WHATSAPP_BUSINESS_PACKAGE_NAME)
						|| packageName.equalsIgnoreCase(ConstantDataClass.NOTIFICATION_WHATSAPP_GB_PACKAGE_NAME))
				{
					if (WHATS_CALL_ACTIVE)
					{
						enableLockActivity();
					}
					// The flags stay set for 1500 ms, so notifications posted in that window are
					// still ignored. This clearing also runs when only CALL_ACTIVE was set.
					new Handler().postDelayed(clearCallFlagsRunnable, 1500);
				} else
				{
					if (CALL_ACTIVE)
					{
						// Removal of a notification from a package outside the call-app list
						// leaves the flags set.
						if (isCallAppPackage(packageName))
						{
							enableLockActivity();
							new Handler().postDelayed(clearCallFlagsRunnable, 800);
						}
					}
				}
			}

		} catch (Exception e)
		{
			Log.d("inComingCallNotificationListening", e.toString());
		}
	}
	/**
	 * Looks for an active notification with the same package, id and tag; tags match when both are
	 * null or both are equal. Example: package p, id 5, tag null matches an active p/5/null but
	 * not p/5/"x". Any exception gives false.
	 */
	private boolean isNotificationValid(String packageName, String tag, int id)
	{
		try
		{
			StatusBarNotification[] activeNotifications = this.getActiveNotifications();
			for(int i = 0; i<activeNotifications.length;i++)
			{
				String activeTag = activeNotifications[i].getTag();
				String activePackage =  activeNotifications[i].getPackageName();
				int activeId = activeNotifications[i].getId();
				if(activePackage.equals(packageName) && activeId == id)
				{
					if(tag == null && activeTag == null)
					{
						return true;
					}
					else if(tag != null && activeTag != null && activeTag.equals(tag))
					{
						return true;
					}
				}
			}
		}
		catch(Exception ignore)
		{

		}
		return false;
	}

	/**
	 * These comparisons are exact and case-sensitive, unlike the WhatsApp checks.
	 */
	private boolean isIgnoredPackage(String packageName)
	{
		return packageName.equals(ConstantDataClass.NOTIFICATION_FACEBOOK_PACKAGE_NAME)
				|| packageName.equals(ConstantDataClass.NOTIFICATION_FACEBOOK_MESSENGER_PACKAGE_NAME)
				|| packageName.equals(ConstantDataClass.NOTIFICATION_INSTAGRAM_PACKAGE_NAME)
				|| packageName.equals(ConstantDataClass.NOTIFICATION_MY_PACKAGE_NAME);
	}

	Runnable clearCallFlagsRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			CALL_ACTIVE = false;
			WHATS_CALL_ACTIVE = false;
			PHONE_CALL_By_Register = false;
		}
	};

	/**
	 * Case-insensitive linear scan of ConstantDataClass.CALL_APP_Package; an empty array gives
	 * false.
	 */
	private boolean isCallAppPackage(String packageName)
	{
		for (String callAppPackage : ConstantDataClass.CALL_APP_Package)
		{
			if (callAppPackage.equalsIgnoreCase(packageName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * If the lock activity is visible, closes the slider or PIN variant according to the saved
	 * lock type. Otherwise it records ringing in MyApplication and, on Android R and lower, stops
	 * LockForegroundService.
	 */
	private void disableLockActivity()
	{
		try
		{
			if (MyApplication.isActivityVisible())
			{
				if (SharePreferenceData.getNormalLock(InComingCallNotificationListening.this))
				{
					SliderLockScreenActivity.closeActivity();
				} else
				{
					PinLockScreenActivity.closeOnCallActivity();
				}
			} else
			{
				// The ringing guard makes repeated call events act only once until
				// enableLockActivity clears it.
				if (!MyApplication.getRingingVal())
				{
					MyApplication.ringingTrue();
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
					{
						Intent serviceIntent = new Intent(this, LockForegroundService.class);
						stopService(serviceIntent);
					}
				}
			}
		} catch (Exception e)
		{
			Log.d("inComingCallNotificationListening", e.toString());
		}
	}

	/**
	 * Does nothing when the locker is disabled. A visible lock activity is relaunched with
	 * NEW_TASK, since a service context has no task. Otherwise, if ringing was recorded, it clears
	 * the ringing value and restarts the service on Android R and lower.
	 */
	private void enableLockActivity()
	{
		try
		{
			if (SharePreferenceData.getLockerStatus(InComingCallNotificationListening.this))
			{
				if (MyApplication.isActivityVisible())
				{
					Intent mIntent;
					if (SharePreferenceData.getNormalLock(InComingCallNotificationListening.this))
					{
						mIntent = new Intent(InComingCallNotificationListening.this, SliderLockScreenActivity.class);
					} else
					{
						mIntent = new Intent(InComingCallNotificationListening.this, PinLockScreenActivity.class);
					}
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mIntent);
				} else
				{
					if (MyApplication.getRingingVal())
					{
						MyApplication.ringingFalse();
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
							Intent serviceIntent = new Intent(this, LockForegroundService.class);
							// Start the foreground service or regular service based on the Android version
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								ContextCompat.startForegroundService(this, serviceIntent);
							} else {
								startService(serviceIntent);
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
			Log.d("inComingCallNotificationListening", e.toString());
		}
	}

	/**
	 * If getting the TelephonyManager or calling listen throws, the fallback marks the call active
	 * only for known call-app packages.
	 */
	private void registerCallStateListener(String packageName)
	{
		try
		{
			// The listener is registered at most once at a time.
			if (!callStateListenerRegistered)
			{
				TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
				callStateListenerRegistered = true;
			}
		} catch (Exception e)
		{
			if (isCallAppPackage(packageName))
			{
				CALL_ACTIVE = true;
				disableLockActivity();
			}
		}
	}

	private void unregisterCallStateListener()
	{
		// The next ongoing notification registers the listener again.
		if (callStateListenerRegistered)
		{
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			callStateListenerRegistered = false;
		}
	}

	/**
	 * IDLE restores the lock and clears the flags after 1000 ms. OFFHOOK and RINGING hide the
	 * lock. Any other state is ignored.
	 */
	private void handleCallState(int state)
	{
		switch (state)
		{
			case TelephonyManager.CALL_STATE_IDLE:
				//Phone is hang up
				enableLockActivity();
				new Handler().postDelayed(clearCallFlagsRunnable, 1000);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				// Keeps onNotificationPosted from acting again until clearCallFlagsRunnable runs after IDLE.
				PHONE_CALL_By_Register = true;
				disableLockActivity();
				break;
		}
	}
}
