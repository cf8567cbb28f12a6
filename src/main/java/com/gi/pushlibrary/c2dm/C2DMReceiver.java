/*
 * Turns each push message that C2DMBaseReceiver hands it into a notification, reading the icon
 * name and the target activity from the settings that PushSettings stored at registration; errors
 * are only logged.
 */
package com.gi.pushlibrary.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.gi.androidutilities.tools.log.LogUtils;
import com.gi.pushlibrary.PushManager;
import com.gi.pushlibrary.config.PushConfig;

/**
 * The push service: each message becomes a notification, with the stored icon, that opens the stored activity.
 */
public class C2DMReceiver extends C2DMBaseReceiver {

	/**
	 * Every notification shares this id, so a new message replaces the one still shown.
	 */
	private static final int NOTIFICATION_ID = 1;

	public C2DMReceiver() {
		super("C2DMReceiver");
	}

	@Override
	public void onError(Context context, String errorId) {
		LogUtils.error("C2DM", "Push error " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		PushConfig config = PushManager.getInstance().getSettings(context).getPushConfig();
		Intent open = new Intent();
		open.setClassName(context, config.getActivityClassName());
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The icon name is looked up as a drawable of this package, the text comes from the
		// message's "message" extra, and tapping the notification clears it.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getResources().getIdentifier(config.getNotificationIcon(), "drawable", context.getPackageName()))
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(PendingIntent.getActivity(context, 0, open, 0))
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}
}
