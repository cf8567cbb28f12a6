/*
 * Writes a library's messages to the Android log, prefixed with the library's name.
 */
package com.gi.androidutilities.utils.log;

import android.util.Log;

public class Logger
{

    public static void log(String library, String tag, String message)
    {
        Log.d(tag, library + ": " + message);
    }

}
