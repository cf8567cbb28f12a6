/*
 * Configures the shared book app for one standalone Google Play title by overriding
 * PTBaseAppDelegate's hooks: where the book's data is, which layout and store apply, that ads and
 * language choice are off, that push and the more-apps list are on, and what exit does.
 */
package com.tb.touchybooksstandalone;

import com.gi.touchybooksmotor.facade.TBMFacadeTypes;
import com.tb.touchybooksstandalone.stores.manager.StoreManager;

/**
 * The book app's start: the sample book in assets/book, published on Google Play.
 */
public class BookActivity extends PTBaseAppDelegate {

	/**
	 * Screens at least this wide at their smallest get the iPad layout.
	 */
	private static final int TABLET_SMALLEST_WIDTH_DP = 600;

	@Override
	protected String getActualSystem() {
		// smallestScreenWidthDp does not change with rotation, so a device keeps one layout in
		// both orientations; for example, 600 or more gives "iPad" and 360 gives "iPhone".
		return getResources().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP ? "iPad" : "iPhone";
	}

	@Override
	protected String getEbookDataFolder() {
		return "book";
	}

	@Override
	protected TBMFacadeTypes.ResourcesLocation getLocationResources() {
		return TBMFacadeTypes.ResourcesLocation.In_resources;
	}

	@Override
	protected Class<?> getOptionsMenuClass() {
		return OptionsMenuActivity.class;
	}

	@Override
	protected void runProcessOnBackgroundDuringExit() {
	}

	@Override
	protected void exitRoutine() {
		// Exit shows the exit dialog instead of leaving at once.
		showCustomDialog(ALERT_DIALOG_EXIT_SPLASH);
	}

	@Override
	protected boolean isAdsEnabled() {
		return false;
	}

	@Override
	public boolean hasMoreApps() {
		return true;
	}

	@Override
	protected String getUrlMoreApps() {
		return URL_GOOGLE_PLAY_DEVELOPER;
	}

	@Override
	protected String getUrlFileMoreApps() {
		return getString(R.string.url_file_more_apps);
	}

	@Override
	protected boolean isMultilanguage() {
		return false;
	}

	@Override
	protected StoreManager.Store getStore() {
		return StoreManager.Store.GOOGLE_PLAY;
	}

	@Override
	protected boolean isPushEnabled() {
		return true;
	}

	@Override
	protected String getPushID() {
		// The package name serves as the push id, so each app built from this class registers
		// under its own id.
		return getPackageName();
	}

	@Override
	protected String getPushNotificationIcon() {
		return "icon";
	}

	@Override
	protected String getPushActivityClassName() {
		return BookActivity.class.getName();
	}

	@Override
	protected String getVersion() {
		return CONFIG_ACTUAL_VERSION;
	}
}
