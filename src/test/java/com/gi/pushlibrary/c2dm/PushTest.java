/*
 * Tests the C2DM client under Robolectric by registering the app before each test and then
 * broadcasting the intents the push service would send. deliver sends each broadcast through the
 * app's receiver and takes the service it starts. When that service is C2DMReceiver, deliver runs
 * its onHandleIntent directly. The tests then check the stored registration id, the retry alarm
 * and backoff, the posted notification and which service class was started.
 */
package com.gi.pushlibrary.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.gi.pushlibrary.PushManager;
import com.gi.pushlibrary.config.PushConfig;
import com.gi.pushlibrary.config.PushSettings;
import com.tb.touchybooksstandalone.BookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Plays Google's C2DM service: sends the broadcasts it would send and runs the push service they start.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The package name is also the intent category that the C2DM broadcasts carry.
	 */
	private static final String PACKAGE = "com.tb.touchybooksstandalone";

	private Application app;

	@Before
	public void registerTheApp() {
		app = RuntimeEnvironment.getApplication();
		// Registration starts a REGISTER service intent with the sender id; that intent is
		// consumed here, so later polls of the started services see only what each test causes.
		PushManager.getInstance().register(app, PACKAGE, true, "books@mail.example", "sender-1", PushConfig.PUSH_HD,
				PushConfig.PUSH_XHD, "icon", BookActivity.class.getName(), "com.gi.pushlibrary.c2dm.C2DMReceiver");
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("sender-1", register.getStringExtra("sender"));
	}

	private static Intent c2dm(String action) {
		// Each broadcast carries the app's package as its category, as the service's own
		// broadcasts would.
		return new Intent("com.google.android.c2dm.intent." + action).addCategory(PACKAGE);
	}

	/**
	 * Broadcasts the intent and runs the service that the app starts for it; returns the started service's class.
	 */
	private String deliver(Intent broadcast) {
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedService removes the intent it returns, so each call sees the next service
		// in start order.
		Intent started = shadowOf(app).getNextStartedService();
		if (started.getComponent().getClassName().equals(C2DMReceiver.class.getName())) {
			// The service is built and its work method is called on the test thread, so its
			// effects are complete when deliver returns.
			Robolectric.buildService(C2DMReceiver.class, started).create().get().onHandleIntent(started);
		}
		return started.getComponent().getClassName();
	}

	@Test
	public void registrationStoresTheId() {
		assertEquals(C2DMReceiver.class.getName(), deliver(c2dm("REGISTRATION").putExtra("registration_id", "reg-1")));
		assertEquals("reg-1", C2DMessaging.getRegistrationId(app));

		PushManager.getInstance().register(app, PACKAGE, true, "books@mail.example", "sender-1", PushConfig.PUSH_HD,
				PushConfig.PUSH_XHD, "icon", BookActivity.class.getName(), "com.gi.pushlibrary.c2dm.C2DMReceiver");
		// With an id already stored, registering again starts no REGISTER service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void errorsClearTheIdAndOnlyAnUnavailableServiceIsRetried() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		C2DMessaging.setRegistrationId(app, "reg-1");
		// ACCOUNT_MISSING clears the stored id and schedules no retry.
		deliver(c2dm("REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		assertEquals("", C2DMessaging.getRegistrationId(app));
		assertNull(alarms.getNextScheduledAlarm());

		deliver(c2dm("REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		ShadowAlarmManager.ScheduledAlarm retry = alarms.getNextScheduledAlarm();
		// SERVICE_NOT_AVAILABLE schedules a RETRY alarm 30000 ms from now, and the stored backoff
		// grows to 60000 for the next failure.
		assertEquals(SystemClock.elapsedRealtime() + 30000, retry.getTriggerAtMs());
		assertEquals("com.google.android.c2dm.intent.RETRY", shadowOf(retry.operation).getSavedIntent().getAction());
		assertEquals(60000, C2DMessaging.getBackoff(app));

		C2DMessaging.setRegistrationId(app, "reg-2");
		// An unregistered reply clears the stored id as well.
		deliver(c2dm("REGISTRATION").putExtra("unregistered", PACKAGE));
		assertEquals("", C2DMessaging.getRegistrationId(app));
	}

	@Test
	public void messageBecomesANotification() {
		deliver(c2dm("RECEIVE").putExtra("message", "A new book is out"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("A new book is out", shadowOf(notification).getContentText());
		// Tapping the notification opens the activity class named at registration.
		assertEquals(BookActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void retryRegistersAgain() {
		// Even without a category, RETRY reaches C2DMReceiver, and handling it starts a new
		// REGISTER intent, the next started service after the one deliver consumed.
		deliver(new Intent("com.google.android.c2dm.intent.RETRY"));
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("sender-1", register.getStringExtra("sender"));
	}

	@Test
	public void aCustomServiceClassIsStartedInstead() {
		// A custom service class stored in the push preferences is started instead of
		// C2DMReceiver; deliver returns its name without running it.
		app.getSharedPreferences(PushSettings.PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(PushSettings.KEY_CUSTOM_SERVICE_CLASS, "com.example.CustomService").commit();
		assertEquals("com.example.CustomService", deliver(c2dm("RECEIVE").putExtra("message", "hello")));
	}
}
