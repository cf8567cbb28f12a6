package com.tb.touchybooksstandalone.bands;

import android.graphics.Color;

/**
 * What fills the bands around the book: plain black unless a subclass says otherwise.
 */
public class BandsResource {

	public int getColor() {
		return Color.BLACK;
	}
}
