/*
 * Adds coloured views over the parts of the window that the book view leaves uncovered, working
 * out the margins from the screen size and the book's size; in full screen it adds nothing.
 */
package com.tb.touchybooksstandalone.helpers;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tb.touchybooksstandalone.bands.BandsResource;

/**
 * Fills the space of the window around the centred book view with bands.
 */
public class BandsHelper {

	public static void addBands(Activity activity, BandsResource bands, ViewGroup window, float width, float height, boolean isFullScreen) {
		if (isFullScreen) {
			return;
		}
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		// These are integer halves of the spare width and height: for a 1280x800 screen and a
		// 1024x768 book, side is 128 and top is 16, so four bands are added.
		int side = (screen.widthPixels - (int) width) / 2;
		int top = (screen.heightPixels - (int) height) / 2;
		// A zero or negative margin, as when the book fills or overflows that dimension, adds no
		// bands on that axis.
		if (side > 0) {
			addBand(activity, bands, window, side, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);
			addBand(activity, bands, window, side, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		}
		if (top > 0) {
			addBand(activity, bands, window, ViewGroup.LayoutParams.MATCH_PARENT, top, Gravity.TOP);
			addBand(activity, bands, window, ViewGroup.LayoutParams.MATCH_PARENT, top, Gravity.BOTTOM);
		}
	}

	private static void addBand(Activity activity, BandsResource bands, ViewGroup window, int width, int height, int gravity) {
		View band = new View(activity);
		band.setBackgroundColor(bands.getColor());
		window.addView(band, new FrameLayout.LayoutParams(width, height, gravity));
	}
}
