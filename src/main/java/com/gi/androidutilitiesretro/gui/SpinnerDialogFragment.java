/*
 * Fragment that shows a non-cancelable ProgressDialog whose title and message come from its
 * arguments; newInstance creates it, putting the strings in the arguments and the context in a
 * field.
 */
package com.gi.androidutilitiesretro.gui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SpinnerDialogFragment
        extends DialogFragment
{

    private Context context;

    /**
     * Empty constructor, with which the system creates the fragment again when it restores the
     * activity's saved state.
     */
    public SpinnerDialogFragment()
    {
        super();
    }

    /**
     * Constructor del Dialog. Ver implementación de {@link SpinnerDialogFragment#newInstance(Context, String, String)}
     * .
     *
     * @param context
     *         Contexto de la aplicación.
     */
    private SpinnerDialogFragment(
            Context context)
    {
        super();
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if (this.context == null)
        {
            // Created again by the system from its saved state: the host activity is the context.
            this.context = this.getActivity();
        }
        // ProgressDialog.show both builds and shows the dialog, with indeterminate set to false,
        // and the fragment returns it as its own dialog.
        ProgressDialog progressDialog = ProgressDialog.show(this.context, this.getArguments().getString("title"), this.getArguments()
                .getString("message"), false);
        progressDialog.setCancelable(false);

        return progressDialog;
    }

    /**
     * Objeto lanzador de Fragmentos de Dialog.
     *
     *
     * @param context
     *         Contexto de la aplicación.
     * @param title
     *         Titulo que se quiere mostrar en el Progress Dialog.
     * @param message
     *         Mensaje que se quiere mostrar en el Progress Dialog.
     *
     * @return Dialogo construido.
     */
    public static SpinnerDialogFragment newInstance(
            Context context,
            String title,
            String message)
    {
        SpinnerDialogFragment frag = new SpinnerDialogFragment(context);
        Bundle args = new Bundle();
        // Title and message are stored even when null.
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

}
