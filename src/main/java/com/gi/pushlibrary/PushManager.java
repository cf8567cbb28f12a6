package com.gi.pushlibrary;

import android.content.Context;

import com.gi.androidutilities.tools.log.LogUtils;
import com.gi.pushlibrary.c2dm.C2DMessaging;
import com.gi.pushlibrary.config.PushConfig;
import com.gi.pushlibrary.config.PushSettings;

/**
 * Registers the app for push and keeps its push settings.
 */
public class PushManager {

	/**
	 * Sender id of the last registration; C2DMBaseReceiver retries with it.
	 */
	public static String senderId;

	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * Saves the push settings and, when push is enabled and no registration id is stored yet, asks C2DM for one.
	 */
	public void register(Context context, String pushId, boolean enabled, String senderEmail, String senderId,
			boolean pushHd, boolean pushXhd, String notificationIcon, String activityClassName, String defaultServiceClass) {
		PushSettings stored = getSettings(context);
		new PushSettings(new PushConfig(pushId, enabled, senderEmail, senderId, pushHd, pushXhd, notificationIcon,
				activityClassName, defaultServiceClass, stored.getPushConfig().getCustomServiceClass())).save(context);
		PushManager.senderId = senderId;

		if (enabled && C2DMessaging.getRegistrationId(context).equals("")) {
			LogUtils.debug("C2DM", "Registering sender " + senderId);
			C2DMessaging.register(context, senderId);
		}
	}

	public PushSettings getSettings(Context context) {
		return PushSettings.load(context);
	}
}
