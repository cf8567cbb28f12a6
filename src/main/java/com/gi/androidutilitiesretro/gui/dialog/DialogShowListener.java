/*
 * Dialog callback that sets a show listener, which may be null, on the dialog it receives.
 */
package com.gi.androidutilitiesretro.gui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import com.gi.androidutilitiesretro.gui.model.DialogCallback;

public class DialogShowListener
        implements DialogCallback
{

    private DialogInterface.OnShowListener listener;

    public DialogShowListener(DialogInterface.OnShowListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onDialogCreated(Dialog dialog)
    {
        dialog.setOnShowListener(this.listener);
    }

}
