// Stand-in for the book engine's window: the layout that holds the engine's surface.
package com.gi.touchybooksmotor.views;

import android.content.Context;
import android.widget.FrameLayout;

public class EbookWindow extends FrameLayout {

	public EbookWindow(Context context) {
		super(context);
	}
}
