/*
 * Handles C2DM push intents in a background service. startReceiverService takes a partial wake
 * lock, points the intent at the configured service class and starts that service. onHandleIntent
 * then sends each intent by action to registration handling, to the subclass's onMessage, or to a
 * fresh registration on retry. It releases the lock in its finally block. The static wake lock is
 * the state shared by both paths, and registration replies update the stored id and backoff
 * through C2DMessaging.
 */
package com.gi.pushlibrary.c2dm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

import com.gi.androidutilities.tools.log.LogUtils;
import com.gi.pushlibrary.PushManager;
import com.gi.pushlibrary.config.PushSettings;

import java.io.IOException;

public abstract class C2DMBaseReceiver extends IntentService {
	
	private final String senderId = PushManager.senderId;
	
	public C2DMBaseReceiver(String senderEmail) {
		super(senderEmail);
	}

	public abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	public void onRegistered(Context context, String registrationId) throws IOException {
		// nothing to do
	}
	
	public void onUnregistered(Context context) {
		// nothing to do
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		try {
			Context context = getApplicationContext();
			// An intent with any other action does no work here; only the wake lock is released.
			if (intent.getAction().equals ("com.google.android.c2dm.intent.REGISTRATION")) handleRegistration (context, intent);
			else if (intent.getAction().equals ("com.google.android.c2dm.intent.RECEIVE")) onMessage (context, intent);
			else if (intent.getAction().equals ("com.google.android.c2dm.intent.RETRY")) C2DMessaging.register(context, senderId);
		} finally {
			// Releasing the wake lock (once work is done)
			try { wakeLock.release(); } catch (Exception e) { e.printStackTrace(); }
		}
	}

	private static PowerManager.WakeLock wakeLock;

	static void startReceiverService (Context context, Intent intent) {
		// Acquiring a wake lock to be used in the IntentService
		try {
			// The lock is created once and reused, and each acquire here is paired with the
			// release at the end of onHandleIntent.
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "C2DM_LIB");
			}
			wakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		PushSettings settings = PushManager.getInstance().getSettings(context.getApplicationContext());
		String receiver = settings.getPushConfig().getDefaultServiceClass();
		// The custom service class is used when it is non-null and non-empty; otherwise the
		// default class receives the intent.
		intent.setClassName (context, (settings.getPushConfig().getCustomServiceClass() != null && !settings.getPushConfig().getCustomServiceClass().equals(""))?settings.getPushConfig().getCustomServiceClass() : receiver);
		context.startService (intent);
	}

	private void handleRegistration (final Context context, Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		String removed = intent.getStringExtra ("unregistered");
		
		LogUtils.debug("C2DM", "dmControl: registrationId = " + registrationId + ", error = " + error + ", removed = " + removed);

		// The unregistered extra is checked first, so a reply carrying both it and an error counts
		// as an unregistration.
		if (removed != null) {
			C2DMessaging.clearRegistrationId(context);
			onUnregistered(context);
		}
		else if (error != null) {
			C2DMessaging.clearRegistrationId(context);
			// we are not registered, can try again
			LogUtils.error("C2DM", "Registration error " + error);
			// Registration failed
			onError (context, error);
			// Only SERVICE_NOT_AVAILABLE schedules a retry, whose RETRY broadcast later reaches
			// onHandleIntent and registers again. The backoff doubles each time, for example 30000
			// ms now and 60000 ms stored for the next failure.
			if ("SERVICE_NOT_AVAILABLE".equals (error)) {
				long backoff = C2DMessaging.getBackoff(context);
				LogUtils.debug("C2DM", "Scheduling registration retry, backoff = " + backoff);
				Intent retryIntent = new Intent ("com.google.android.c2dm.intent.RETRY");
				PendingIntent retryPIntent = PendingIntent.getBroadcast (context, 0, retryIntent, 0);
				((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).set (AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoff, retryPIntent);
				// Next retry should wait longer.
				backoff *= 2;
				C2DMessaging.setBackoff(context, backoff);
			}
		} else {
			// Registration succeeded
			try {
				// onRegistered runs before the id is stored, so if it throws IOException the new
				// id is not saved.
				onRegistered (context, registrationId);
				C2DMessaging.setRegistrationId(context, registrationId);
			} catch (IOException e) {
				LogUtils.error("C2DM", "Registration error " + e.getMessage());
			}
		}
	}

}
