/*
 * A view of a custom dialog, found by id, and the listener its clicks go to; a null listener hides
 * the view.
 */
package com.gi.androidutilitiesretro.gui.model;

import android.view.View;

public class ButtonSpec
{

    private int viewId;
    private View.OnClickListener listener;

    public ButtonSpec(int viewId, View.OnClickListener listener)
    {
        this.viewId = viewId;
        this.listener = listener;
    }

    public int getViewId()
    {
        return this.viewId;
    }

    public View.OnClickListener getListener()
    {
        return this.listener;
    }

}
