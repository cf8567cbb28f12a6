/*
 * Receives a custom dialog once it is built, for the set-up that its specs do not cover.
 */
package com.gi.androidutilitiesretro.gui.model;

import android.app.Dialog;

public interface DialogCallback
{

    void onDialogCreated(Dialog dialog);

}
