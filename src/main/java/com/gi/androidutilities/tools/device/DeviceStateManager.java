/*
 * Remembers whether the app was paused, so that on its return a screen whose surface was rebuilt
 * (it came back through onStart) can be drawn again.
 */
package com.gi.androidutilities.tools.device;

import android.content.Context;

public class DeviceStateManager
{

    private static DeviceStateManager instance;

    private boolean paused;

    public static synchronized DeviceStateManager getInstance()
    {
        if (instance == null)
        {
            instance = new DeviceStateManager();
        }
        return instance;
    }

    public void onPause()
    {
        this.paused = true;
    }

    public void onResume()
    {
        this.paused = false;
    }

    /**
     * True when the app was paused and came back through onStart; ask before calling onResume.
     */
    public boolean mustRestartScene(Context context, boolean passedOnStart)
    {
        return this.paused && passedOnStart;
    }

}
