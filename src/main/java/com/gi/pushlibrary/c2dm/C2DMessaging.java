/*
 * Sends the C2DM registration request and keeps the registration id and retry backoff in a private
 * SharedPreferences file; the id reads as the empty string until it is set, and clearing writes
 * the empty string back, which PushManager treats as not registered.
 */
package com.gi.pushlibrary.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Sends registration requests to C2DM and keeps the registration id and the retry backoff.
 */
public class C2DMessaging {

	private static final String PREFERENCES = "com.google.android.c2dm";
	private static final String KEY_REGISTRATION_ID = "dm_registration";
	private static final String KEY_BACKOFF = "backoff";
	/**
	 * Returned by getBackoff until setBackoff stores another value.
	 */
	private static final long DEFAULT_BACKOFF = 30000;

	public static void register(Context context, String senderId) {
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.setPackage("com.google.android.gsf");
		// The "app" extra is a broadcast PendingIntent of this app and "sender" is the id to
		// register with; no id is returned here, so getRegistrationId stays empty until
		// setRegistrationId stores one.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", senderId);
		context.startService(registrationIntent);
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(KEY_REGISTRATION_ID, "");
	}

	static void setRegistrationId(Context context, String registrationId) {
		// commit writes before returning, so a later getRegistrationId, such as PushManager's
		// empty-id check, sees the new value.
		preferences(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
	}

	static void clearRegistrationId(Context context) {
		setRegistrationId(context, "");
	}

	static long getBackoff(Context context) {
		return preferences(context).getLong(KEY_BACKOFF, DEFAULT_BACKOFF);
	}

	static void setBackoff(Context context, long backoff) {
		preferences(context).edit().putLong(KEY_BACKOFF, backoff).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
