/*
 * Builds a ProgressDialog with optional positive and negative buttons from values that newInstance
 * packs into the fragment arguments, keeping the context and listeners in fields. A button label
 * missing from the arguments reads as -1 and leaves that button out. A label without a listener
 * gets a default that calls doPositiveClick or doNegativeClick on the hosting
 * CustomFragmentActivity with the dialog id.
 */
package com.gi.androidutilitiesretro.gui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.gi.androidutilitiesretro.CustomFragmentActivity;

public class ProgressDialogFragment
        extends DialogFragment
{

    private Context context;

    /**
     * Caller listeners; a null one is replaced during dialog creation by a default that calls the
     * activity, and it then stays in the field.
     */
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    /**
     * Empty constructor, with which the system creates the fragment again when it restores the
     * activity's saved state.
     */
    public ProgressDialogFragment()
    {
        super();
    }

    /**
     * Constructor del Dialog. Ver implementación de {@link ProgressDialogFragment#newInstance(Context, Integer, Integer, String, String, Integer, OnClickListener, Integer, OnClickListener)}
     * .
     *
     * @param context
     *         Contexto de la aplicación.
     * @param positiveListener
     *         Listener para el boton positivo del Progress Dialog.
     * @param negativeListener
     *         Listener para el boton negativo del Progress Dialog.
     */
    private ProgressDialogFragment(
            Context context,
            OnClickListener positiveListener,
            OnClickListener negativeListener)
    {
        super();
        this.context = context;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if (this.context == null)
        {
            // Created again by the system from its saved state: the host activity is the context.
            this.context = this.getActivity();
        }
        // Captured final so the default listeners below can pass it to the activity.
        final int dialogId = this.getArguments().getInt("id");
        int icon = this.getArguments().getInt("icon");
        String title = this.getArguments().getString("title");
        String message = this.getArguments().getString("message");
        // Missing label keys read as -1; example: cancel passed as null to newInstance stores no
        // "cancel" key, so cancel is -1 and no negative button is added.
        int ok = this.getArguments().getInt("ok", -1);
        int cancel = this.getArguments().getInt("cancel", -1);

        ProgressDialog progressDialog = new ProgressDialog(this.context);

        if (icon != -1)
        {
            progressDialog.setIcon(icon);
        }

        // Title and message are set without a null check; CustomFragmentActivity passes empty
        // strings when their ids are missing.
        progressDialog.setTitle(title);

        progressDialog.setMessage(message);

        if (ok != -1)
        {
            // The cast means the host must be a CustomFragmentActivity, or a click on this default
            // button throws ClassCastException.
            if (this.positiveListener == null)
            {
                this.positiveListener = new OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which)
                    {
                        ((CustomFragmentActivity) ProgressDialogFragment.this.getActivity()).doPositiveClick(dialogId);
                    }
                };
            }
            // setButton takes text, so the label id is resolved through the context here rather
            // than by the dialog.
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(ok), this.positiveListener);

        }
        if (cancel != -1)
        {
            if (this.negativeListener == null)
            {
                this.negativeListener = new OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which)
                    {
                        ((CustomFragmentActivity) ProgressDialogFragment.this.getActivity()).doNegativeClick(dialogId);
                    }
                };
            }
            // Same as the positive button, resolved through the context and sent to
            // doNegativeClick when no listener was given.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(cancel), this.negativeListener);
        }

        return progressDialog;
    }

    /**
     * Objeto lanzador de Fragmentos de Dialog.
     *
     * @param context
     *         Contexto de la aplicación.
     * @param id
     *         ID del tipo de dialogo que se desea mostrar, para que el activity sepa definir qué característica
     *         mostrar cuando esta sea clicada.
     * @param icon
     *         Id del recurso que se quiere mostrar como icono.
     * @param title
     *         Titulo que se quiere mostrar en el Progress Dialog.
     * @param message
     *         Mensaje que se quiere mostrar en el Progress Dialog.
     * @param ok
     *         Id del recurso string que se quiere mostrar como etiqueta del boton afirmativo. Si es NULL no se mostrará el boton.
     * @param positiveListener
     *         Listener para el boton afirmativo. Si es NULL se avisa a la actividad.
     * @param cancel
     *         Id del recurso string que se quiere mostrar como etiqueta del boton negativo.Si es NULL no se mostrará el boton.
     * @param negativeListener
     *         Listener para el boton negativo. Si es NULL se avisa a la actividad.
     *
     * @return Dialogo construido.
     */
    public static ProgressDialogFragment newInstance(
            Context context,
            Integer id,
            Integer icon,
            String title,
            String message,
            Integer ok,
            OnClickListener positiveListener,
            Integer cancel,
            OnClickListener negativeListener)
    {
        // Only the listeners go to the constructor; everything else is read back from the
        // arguments.
        ProgressDialogFragment frag = new ProgressDialogFragment(context, positiveListener, negativeListener);
        Bundle args = new Bundle();
        // id is unboxed, so it must not be null; icon, ok and cancel are stored only when
        // non-null, while title and message are always stored.
        args.putInt("id", id);
        if (icon != null)
        {
            args.putInt("icon", icon);
        }
        args.putString("title", title);
        args.putString("message", message);
        if (ok != null)
        {
            args.putInt("ok", ok);
        }
        if (cancel != null)
        {
            args.putInt("cancel", cancel);
        }
        frag.setArguments(args);
        return frag;
    }

}
