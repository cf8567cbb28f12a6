/*
 * Wraps one PushConfig and maps it to and from the "push_settings" SharedPreferences file, one key
 * per field. PushManager.register saves a new instance, and readers such as C2DMReceiver call load
 * to get the values back.
 */
package com.gi.pushlibrary.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push configuration in the app's SharedPreferences.
 */
public class PushSettings {

	public static final String PREFERENCES = "push_settings";
	public static final String KEY_CUSTOM_SERVICE_CLASS = "customServiceClass";

	private PushConfig pushConfig;

	public PushSettings(PushConfig pushConfig) {
		this.pushConfig = pushConfig;
	}

	public PushConfig getPushConfig() {
		return pushConfig;
	}

	public void save(Context context) {
		// Writes every key in one commit, which finishes before returning; a null string removes
		// its key, so load then returns that key's null default.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString("pushId", pushConfig.getPushId())
				.putBoolean("enabled", pushConfig.isEnabled())
				.putString("senderEmail", pushConfig.getSenderEmail())
				.putString("senderId", pushConfig.getSenderId())
				.putBoolean("pushHd", pushConfig.isPushHd())
				.putBoolean("pushXhd", pushConfig.isPushXhd())
				.putString("notificationIcon", pushConfig.getNotificationIcon())
				.putString("activityClassName", pushConfig.getActivityClassName())
				.putString("defaultServiceClass", pushConfig.getDefaultServiceClass())
				.putString(KEY_CUSTOM_SERVICE_CLASS, pushConfig.getCustomServiceClass())
				.commit();
	}

	public static PushSettings load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// Before any save, strings come back null, enabled as false, and pushHd and pushXhd as
		// PushConfig's defaults; PushManager.register relies on this load to carry
		// customServiceClass forward.
		return new PushSettings(new PushConfig(prefs.getString("pushId", null), prefs.getBoolean("enabled", false),
				prefs.getString("senderEmail", null), prefs.getString("senderId", null),
				prefs.getBoolean("pushHd", PushConfig.PUSH_HD), prefs.getBoolean("pushXhd", PushConfig.PUSH_XHD),
				prefs.getString("notificationIcon", null), prefs.getString("activityClassName", null),
				prefs.getString("defaultServiceClass", null), prefs.getString(KEY_CUSTOM_SERVICE_CLASS, null)));
	}
}
