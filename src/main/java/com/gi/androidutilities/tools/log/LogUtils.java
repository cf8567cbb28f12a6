/*
 * Writes messages to the Android log at info, debug or error level.
 */
package com.gi.androidutilities.tools.log;

import android.util.Log;

public class LogUtils
{

    public static void log(String tag, String message)
    {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static void error(String tag, String message)
    {
        Log.e(tag, message);
    }

}
