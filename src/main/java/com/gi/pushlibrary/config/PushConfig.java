/*
 * Holds every value an app passes to PushManager.register. PushSettings writes each field under
 * its own key and rebuilds an instance from those keys, and C2DMReceiver reads the icon name and
 * activity class from it. Only the constructor sets fields, so a change means building a new
 * instance.
 */
package com.gi.pushlibrary.config;

/**
 * The values an app registered for push with, kept so that a push arriving in a new process finds them.
 */
public class PushConfig {

	/**
	 * Defaults that PushSettings.load uses for pushHd and pushXhd when nothing has been saved.
	 */
	public static final boolean PUSH_HD = true;
	public static final boolean PUSH_XHD = true;

	private String pushId;
	private boolean enabled;
	private String senderEmail;
	private String senderId;
	private boolean pushHd;
	private boolean pushXhd;
	private String notificationIcon;
	private String activityClassName;
	private String defaultServiceClass;
	/**
	 * Not a register parameter: PushManager.register copies it from the stored settings, so saving
	 * new settings keeps the value that was already there.
	 */
	private String customServiceClass;

	public PushConfig(String pushId, boolean enabled, String senderEmail, String senderId, boolean pushHd, boolean pushXhd,
			String notificationIcon, String activityClassName, String defaultServiceClass, String customServiceClass) {
		this.pushId = pushId;
		this.enabled = enabled;
		this.senderEmail = senderEmail;
		this.senderId = senderId;
		this.pushHd = pushHd;
		this.pushXhd = pushXhd;
		this.notificationIcon = notificationIcon;
		this.activityClassName = activityClassName;
		this.defaultServiceClass = defaultServiceClass;
		this.customServiceClass = customServiceClass;
	}

	public String getPushId() {
		return pushId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getSenderEmail() {
		return senderEmail;
	}

	public String getSenderId() {
		return senderId;
	}

	public boolean isPushHd() {
		return pushHd;
	}

	public boolean isPushXhd() {
		return pushXhd;
	}

	public String getNotificationIcon() {
		return notificationIcon;
	}

	public String getActivityClassName() {
		return activityClassName;
	}

	public String getDefaultServiceClass() {
		return defaultServiceClass;
	}

	public String getCustomServiceClass() {
		return customServiceClass;
	}
}
