package com.gi.touchyBooks.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tb.touchybooksstandalone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a book shows over its pages to open its options menu or remove its ads, and the options menu
 * screen they open.
 */
public class TouchyBooksMenu {

	public static final int REQUEST_OPTIONS_MENU = 99;

	public static final String EXTRA_PUBLICATION_ID = "publicationId";
	public static final String EXTRA_EXTERNAL_STORAGE_PATH = "externalStoragePath";
	public static final String EXTRA_IS_DEMO = "isDemo";
	public static final String EXTRA_HAS_RATE = "hasRate";

	private static final String URL_STORE_PAGE = "https://play.google.com/store/apps/details?id=";

	/**
	 * Reference sizes of the buttons on the iPhone and iPad layouts.
	 */
	private static final int WIDTH_IPHONE_BUTTON = 56;
	private static final int HEIGHT_IPHONE_BUTTON = 60;
	private static final int WIDTH_IPAD_BUTTON = 160;
	private static final int HEIGHT_IPAD_BUTTON = 131;

	private Activity activity;
	private Class<?> optionsMenuClass;
	private Long publicationId;
	private String externalStoragePath;
	private boolean isDemo;
	private boolean hasRate;

	private List<View> buttons = new ArrayList<View>();

	public TouchyBooksMenu(Activity activity, Class<?> optionsMenuClass, Long publicationId, String externalStoragePath,
			boolean isDemo, boolean hasRate) {
		this.activity = activity;
		this.optionsMenuClass = optionsMenuClass;
		this.publicationId = publicationId;
		this.externalStoragePath = externalStoragePath;
		this.isDemo = isDemo;
		this.hasRate = hasRate;
	}

	/**
	 * Adds the button that opens the options menu at the top right of the layout.
	 */
	public void addMenuButton(ViewGroup layout, boolean isIphone, int refWidth, int refHeight) {
		addButton(layout, isIphone, refWidth, refHeight, R.string.menu_button, Gravity.TOP | Gravity.RIGHT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
	}

	/**
	 * Adds the button that opens the app's store page at the bottom right of the layout.
	 */
	public void addRemoveAdsButton(ViewGroup layout, boolean isIphone, int refWidth, int refHeight) {
		addButton(layout, isIphone, refWidth, refHeight, R.string.remove_ads_button, Gravity.BOTTOM | Gravity.RIGHT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_STORE_PAGE + activity.getPackageName())));
			}
		});
	}

	public void showMenu() {
		Intent intent = new Intent(activity, optionsMenuClass);
		intent.putExtra(EXTRA_PUBLICATION_ID, publicationId);
		intent.putExtra(EXTRA_EXTERNAL_STORAGE_PATH, externalStoragePath);
		intent.putExtra(EXTRA_IS_DEMO, isDemo);
		intent.putExtra(EXTRA_HAS_RATE, hasRate);
		activity.startActivityForResult(intent, REQUEST_OPTIONS_MENU);
	}

	/**
	 * Brings the buttons back above the book's view.
	 */
	public void refresh() {
		for (View button : buttons) {
			button.bringToFront();
		}
	}

	private void addButton(ViewGroup layout, boolean isIphone, int refWidth, int refHeight, int textId, int gravity,
			View.OnClickListener listener) {
		// Scaled from the reference size to the layout, as the more books button is.
		int width = ((layout.getRight() - layout.getLeft()) * (isIphone ? WIDTH_IPHONE_BUTTON : WIDTH_IPAD_BUTTON)) / refWidth;
		int height = ((layout.getBottom() - layout.getTop()) * (isIphone ? HEIGHT_IPHONE_BUTTON : HEIGHT_IPAD_BUTTON)) / refHeight;

		Button button = new Button(activity);
		button.setText(textId);
		button.setOnClickListener(listener);
		layout.addView(button, new FrameLayout.LayoutParams(width, height, gravity));
		buttons.add(button);
	}
}
