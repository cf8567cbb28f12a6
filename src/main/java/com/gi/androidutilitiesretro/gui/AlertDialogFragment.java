/*
 * Builds a platform AlertDialog from values that newInstance packs into the fragment arguments,
 * while the context and listeners are kept in fields. newInstance stores only the non-null values,
 * and onCreateDialog reads a missing button label as -1, so a button appears only when its label
 * id was given. A button with a label but no listener gets a default one that calls back the
 * hosting CustomFragmentActivity with the dialog id, so the host must be of that type.
 */
package com.gi.androidutilitiesretro.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.gi.androidutilitiesretro.CustomFragmentActivity;

public class AlertDialogFragment
        extends DialogFragment
{

    /**
     * Context the AlertDialog.Builder is created with; it is held in a field, not in the arguments
     * bundle.
     */
    private Context context;

    /**
     * Listeners from the caller; a null one is replaced in onCreateDialog by a default that calls
     * the activity, and that default then stays in the field for later dialog builds.
     */
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    private OnClickListener neutralListener;

    /**
     * Empty constructor, with which the system creates the fragment again when it restores the
     * activity's saved state.
     */
    public AlertDialogFragment()
    {
        super();
    }

    /**
     * Constructor del Dialog. Ver implementación de {@link AlertDialogFragment#newInstance(Context, Integer, Integer, String, String, Integer, OnClickListener, Integer, OnClickListener, Integer, OnClickListener)}
     *
     * @param context
     *         Contexto de la aplicación.
     * @param positiveListener
     *         Listener para el boton positivo del Alert Dialog.
     * @param negativeListener
     *         Listener para el boton negativo del Alert Dialog.
     * @param neutralListener
     *         Listener para el boton neutral del Alert Dialog.
     */
    private AlertDialogFragment(
            Context context,
            OnClickListener positiveListener,
            OnClickListener negativeListener,
            OnClickListener neutralListener)
    {
        // Private, so callers create this fragment through newInstance, which also fills the
        // arguments.
        super();
        this.context = context;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        this.neutralListener = neutralListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if (this.context == null)
        {
            // Created again by the system from its saved state: the host activity is the context.
            this.context = this.getActivity();
        }
        // Captured final so the default listeners created below can pass it to the activity.
        final int dialogId = this.getArguments().getInt("id");
        int icon = this.getArguments().getInt("icon");
        String title = this.getArguments().getString("title");
        String message = this.getArguments().getString("message");
        // A label key newInstance did not store reads as -1, which below means no button; example:
        // ok passed as null stores no "ok" key, so ok is -1 and no positive button is added.
        int ok = this.getArguments().getInt("ok", -1);
        int cancel = this.getArguments().getInt("cancel", -1);
        int neutral = this.getArguments().getInt("neutral", -1);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

        // The AlertDialog itself is non-cancelable, in addition to the fragment-level setting
        // applied by CustomFragmentActivity.
        builder.setCancelable(false);

        if (icon != -1)
        {
            builder.setIcon(icon);
        }

        // Title and message are optional: a null value was never stored, so getString returns null
        // and the setter is skipped, leaving no title or message area.
        if (title != null)
        {
            builder.setTitle(title);
        }

        if (message != null)
        {
            builder.setMessage(message);
        }

        if (ok != -1)
        {
            // Default used only when the caller gave no listener; the cast means a host that is
            // not a CustomFragmentActivity fails with ClassCastException when the button is
            // clicked.
            if (this.positiveListener == null)
            {
                this.positiveListener = new OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which)
                    {
                        ((CustomFragmentActivity) AlertDialogFragment.this.getActivity()).doPositiveClick(dialogId);
                    }
                };
            }
            // The label is a string resource id, which the builder resolves itself.
            builder.setPositiveButton(ok, this.positiveListener);
        }
        // Same rule for the negative button: it is added only when a cancel label id was given.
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
                        ((CustomFragmentActivity) AlertDialogFragment.this.getActivity()).doNegativeClick(dialogId);
                    }
                };
            }
            builder.setNegativeButton(cancel, this.negativeListener);
        }
        // The neutral button is likewise added only when a neutral label id was given.
        if (neutral != -1)
        {
            if (this.neutralListener == null)
            {
                this.neutralListener = new OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which)
                    {
                        ((CustomFragmentActivity) AlertDialogFragment.this.getActivity()).doNegativeClick(dialogId);
                    }
                };
            }
            builder.setNeutralButton(neutral, this.neutralListener);
        }

        return builder.create();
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
     *         Titulo que se quiere mostrar en el Alert Dialog.
     * @param message
     *         Mensaje que se quiere mostrar en el Alert Dialog.
     * @param ok
     *         Id del recurso string que se quiere mostrar como etiqueta del boton afirmativo. Si es NULL no se mostrará el boton.
     * @param positiveListener
     *         Listener para el boton afirmativo. Si es NULL se avisa a la actividad.
     * @param cancel
     *         Id del recurso string que se quiere mostrar como etiqueta del boton negativo.Si es NULL no se mostrará el boton.
     * @param negativeListener
     *         Listener para el boton negativo. Si es NULL se avisa a la actividad.
     * @param neutralId
     *         Id del recurso string que se quiere mostrar como etiqueta del boton neutral. Si es NULL no se mostrará el boton.
     * @param neutralListener
     *         Listener para el boton neutral. Si es NULL se avisa a la actividad.
     *
     * @return Dialogo construido.
     */
    public static AlertDialogFragment newInstance(
            Context context,
            Integer id,
            Integer icon,
            String title,
            String message,
            Integer ok,
            OnClickListener positiveListener,
            Integer cancel,
            OnClickListener negativeListener,
            Integer neutralId,
            OnClickListener neutralListener)
    {
        // The listeners go to the constructor; every other value goes into the arguments bundle
        // that onCreateDialog reads.
        AlertDialogFragment frag = new AlertDialogFragment(context, positiveListener, negativeListener, neutralListener);
        Bundle args = new Bundle();
        // id is unboxed here, so a null id throws NullPointerException; every other value is
        // optional and is stored only when non-null.
        args.putInt("id", id);
        if (icon != null)
        {
            args.putInt("icon", icon);
        }
        if (title != null)
        {
            args.putString("title", title);
        }
        if (message != null)
        {
            args.putString("message", message);
        }
        if (ok != null)
        {
            args.putInt("ok", ok);
        }
        if (cancel != null)
        {
            args.putInt("cancel", cancel);
        }
        if (neutralId != null)
        {
            args.putInt("neutral", neutralId);
        }
        frag.setArguments(args);
        return frag;
    }

}
