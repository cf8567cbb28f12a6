/*
 * The device's language code, such as "es" or "en".
 */
package com.gi.androidutilities.tools.device;

import java.util.Locale;

public class DeviceLanguage
{

    public static String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

}
