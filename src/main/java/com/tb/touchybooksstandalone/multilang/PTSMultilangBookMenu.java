/*
 * Switches the engine's language through TBMFacade, either to a given code or to the device's
 * current language code.
 */
package com.tb.touchybooksstandalone.multilang;

import android.content.Context;

import com.gi.androidutilities.tools.device.DeviceLanguage;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.facade.TBMFacadeTypes;

/**
 * Chooses the language a multilanguage book is shown in.
 */
public class PTSMultilangBookMenu {

	public static void changeLanguage(String language, TBMFacadeTypes.ResourcesLocation location) {
		TBMFacade.getInstance().changeLanguage(language, location);
	}

	public static void setDefaultPublicationLanguage(Context context, TBMFacadeTypes.ResourcesLocation location) {
		// Takes the default Locale's language code, such as "es", so the book follows the device
		// setting.
		changeLanguage(DeviceLanguage.getLanguage(), location);
	}
}
