/*
 * Base activity that shows every dialog as a support DialogFragment under one shared tag, so each
 * new dialog first removes the one already showing. A resumed flag, set in onResume and cleared in
 * onSaveInstanceState, decides whether the async methods show a dialog now or store its id to
 * replay in the next onResume. The many show overloads fill in defaults and funnel into a few full
 * methods. Those methods build an AlertDialogFragment, ProgressDialogFragment,
 * SpinnerDialogFragment or CustomDialogFragment, keep it in dialogFragment and show it. The
 * positive and negative click hooks dismiss that dialog unless an override does more.
 */
package com.gi.androidutilitiesretro;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;

import com.gi.androidutilitiesretro.gui.AlertDialogFragment;
import com.gi.androidutilitiesretro.gui.CustomDialogFragment;
import com.gi.androidutilitiesretro.gui.ProgressDialogFragment;
import com.gi.androidutilitiesretro.gui.SpinnerDialogFragment;
import com.gi.androidutilitiesretro.gui.model.ButtonSpec;
import com.gi.androidutilitiesretro.gui.model.DialogCallback;
import com.gi.androidutilitiesretro.gui.model.ImageSpec;
import com.gi.androidutilitiesretro.gui.model.TextSpec;

import java.util.List;

public abstract class CustomFragmentActivity
        extends FragmentActivity
{

    /**
     * Single tag shared by every dialog shown here; findFragmentByTag on it finds the previous
     * dialog, which each show method removes before adding the new one, so a new dialog replaces
     * the old.
     */
    public static final String FRAGMENT_TAG = "dialog";
    /**
     * Last fragment created by any show method; dismissCustomDialogs dismisses it, and nothing
     * here clears it afterwards, so it keeps pointing at the last dialog.
     */
    protected DialogFragment dialogFragment;
    /**
     * Read by every show method for string resources and dialog construction but never assigned in
     * this class, so a subclass must set it before any dialog is shown or those calls fail.
     */
    protected Context context;
    /**
     * Dialog id stored by showAsyncDialog while the activity is not resumed; a second call before
     * onResume overwrites it, so only the newest pending id is replayed.
     */
    private Integer asyncDialog;
    /**
     * Same as asyncDialog but for showCustomAsyncDialog, and it is replayed through
     * showCustomDialog.
     */
    private Integer customAsyncDialog;
    /**
     * True from onResume until onSaveInstanceState; while false, the async methods queue their id
     * and showBasicDialogFragment does nothing at all.
     */
    private boolean resumed;

    /**
     * Transaction for the dialog being shown; every show method overwrites it with a fresh
     * transaction from the support fragment manager, so it never carries over between calls.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onResume()
    {
        // Set before the replay below so that showCustomAsyncDialog sees the activity as resumed
        // and shows the dialog instead of queuing it again.
        this.resumed = true;
        super.onResume();
        if (this.asyncDialog != null)
        {
            // Replays the queued id through the platform Activity.showDialog, not through a
            // fragment, and clears it right after so it is shown only once.
            this.showDialog(this.asyncDialog);
            this.asyncDialog = null;
        }
        if (this.customAsyncDialog != null)
        {
            // Goes through showCustomAsyncDialog, which now calls the abstract showCustomDialog
            // because resumed is already true; the pending id is then cleared.
            this.showCustomAsyncDialog(this.customAsyncDialog);
            this.customAsyncDialog = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Dismisses the current dialog and then marks the activity as not resumed, so any dialog
        // requested after this point is queued until the next onResume instead of being shown.
        this.dismissCustomDialogs();
        this.resumed = false;
        // Saves the views and the rest of the activity's state but not the fragments: replaced
        // dialogs stay in the back stack, and support-v4 r7 restores a state whose fragments are
        // all removed with no list of added ones, so the next findFragmentByTag would throw.
        super.onSaveInstanceState(outState);
        outState.remove("android:support:fragments");
    }

    /**
     * Show custom dialog using a dialog id.
     *
     * @param dialogId
     *         ID declarado en la actividad de android.
     *
     * @return TRUE si el dialogo ha sido mostrado como debe.
     */
    public abstract boolean showCustomDialog(int dialogId);

    /**
     * Show regular alert dialog using a message id. Si la actividad no está en primer plano, se muestra en el
     * siguiente onResume().
     *
     * @param dialogId
     *         ID de tipo de dialogo que quiera ser mostrado.
     */
    public void showAsyncDialog(int dialogId)
    {
        // Example: a call from a background callback after onSaveInstanceState finds resumed
        // false, so the id is stored in asyncDialog and the dialog appears in the next onResume.
        if (this.resumed)
        {
            // Platform Activity.showDialog, which builds the dialog through the activity's own
            // dialog callbacks rather than through a fragment.
            this.showDialog(dialogId);
        } else
        {
            this.asyncDialog = dialogId;
        }
    }

    /**
     * Show custom alert dialog using a message id. Si la actividad no está en primer plano, se muestra en el
     * siguiente onResume().
     *
     * @param dialogId
     *         ID de tipo de dialogo que quiera ser mostrado.
     */
    public void showCustomAsyncDialog(int dialogId)
    {
        if (this.resumed)
        {
            // The boolean that showCustomDialog returns is not used here.
            this.showCustomDialog(dialogId);
        } else
        {
            this.customAsyncDialog = dialogId;
        }
    }

    /**
     * Show a spinner ProgressDialog infered on id-strings, only while the activity is resumed.
     *
     * @param titleId
     *         ID del recurso string que se quiere mostrar como titulo.
     * @param messageId
     *         Id del mensaje que quiere mostrarse.
     */
    public void showBasicDialogFragment(Integer titleId, Integer messageId)
    {
        // Unlike the async methods, nothing is stored when the activity is not resumed, so a
        // spinner requested then is dropped rather than shown later.
        if (this.resumed)
        {
            this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            Fragment prev = this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (prev != null)
            {
                // The previous dialog is removed in its own committed transaction, and a fresh
                // transaction is started for the new dialog so the removal does not wait on the
                // show.
                this.fragmentTransaction.remove(prev);
                this.fragmentTransaction.commit();
                this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            }
            // The show transaction goes on the back stack with no name.
            this.fragmentTransaction.addToBackStack(null);

            // A null id leaves an empty string, so the spinner always gets a non-null title and
            // message.
            String title = "";
            if (titleId != null)
            {
                // Resolved through the context field, not the activity, which is another reason
                // context must be set first.
                title = this.context.getResources().getString(titleId);
            }
            String message = "";
            if (messageId != null)
            {
                message = this.context.getResources().getString(messageId);
            }
            this.dialogFragment = SpinnerDialogFragment.newInstance(this.context, title, message);
            // Not cancelable, so a back press or outside touch cannot close the spinner; it stays
            // until dismissCustomDialogs or a new dialog replaces it.
            this.dialogFragment.setCancelable(false);
            // Showing commits the transaction under FRAGMENT_TAG, so the next show call finds this
            // fragment and removes it.
            this.dialogFragment.show(this.fragmentTransaction, FRAGMENT_TAG);
        }
    }

    /**
     * Show standard AlertDialog infered on id-strings.
     *
     * @param dialogId
     *         ID del tipo de dialogo que se desea cargar.
     * @param iconId
     *         ID del recurso que se quiere mostrar como icono.
     * @param titleId
     *         ID del recurso string que se quiere mostrar como titulo.
     * @param messageId
     *         ID del recurso string que se quiere mostrar como mensaje.
     * @param okId
     *         ID del recurso string que se quiere mostrar como etiqueta del boton afirmativo.
     * @param positiveListener
     *         Listener para el boton afirmativo.
     * @param cancelId
     *         ID del recurso string que se quiere mostrar como etiqueta del boton negativo.
     * @param negativeListener
     *         Listener para el boton negativo.
     */
    public void showAlertDialogFragment(
            Integer dialogId,
            Integer iconId,
            Integer titleId,
            Integer messageId,
            Integer okId,
            DialogInterface.OnClickListener positiveListener,
            Integer cancelId,
            DialogInterface.OnClickListener negativeListener)

    {
        // Delegates with a null neutral label and listener, so no neutral button is added.
        this.showAlertDialogFragment(dialogId, iconId, titleId, messageId, okId, positiveListener, cancelId,
                negativeListener, null, null);
    }

    /**
     * Show standard AlertDialog infered on id-strings.
     *
     * @param dialogId
     *         ID del tipo de dialogo que se desea cargar.
     * @param iconId
     *         ID del recurso que se quiere mostrar como icono.
     * @param titleId
     *         ID del recurso string que se quiere mostrar como titulo.
     * @param messageId
     *         ID del recurso string que se quiere mostrar como mensaje.
     * @param okId
     *         ID del recurso string que se quiere mostrar como etiqueta del boton afirmativo.
     * @param positiveListener
     *         Listener para el boton afirmativo.
     * @param cancelId
     *         ID del recurso string que se quiere mostrar como etiqueta del boton negativo.
     * @param negativeListener
     *         Listener para el boton negativo.
     * @param neutralId
     *         ID del recurso string que se quiere mostrar como etiqueta del boton neutral.
     * @param neutralListener
     *         Listener para el boton neutral.
     */
    public void showAlertDialogFragment(
            Integer dialogId,
            Integer iconId,
            Integer titleId,
            Integer messageId,
            Integer okId,
            DialogInterface.OnClickListener positiveListener,
            Integer cancelId,
            DialogInterface.OnClickListener negativeListener,
            Integer neutralId,
            DialogInterface.OnClickListener neutralListener)

    {
        // Resolves the title and message resources here; a null id becomes a null string, which
        // AlertDialogFragment leaves out of the dialog rather than showing as empty text.
        this.showAlertDialogFragment(dialogId, iconId, titleId != null ? this.context.getResources().getString(titleId)
                : null, messageId != null ? this.context.getResources().getString(messageId) : null, okId,
                positiveListener, cancelId,
                negativeListener, neutralId, neutralListener);
    }

    /**
     * Show standard DialogFragment on given contents.
     *
     * @param dialogId
     *         ID del tipo de dialogo que se desea cargar.
     * @param iconId
     *         ID del recurso que se quiere mostrar como icono.
     * @param title
     *         Titulo que se quiere mostrar en el Alert Dialog.
     * @param message
     *         Mensaje que se quiere mostrar en el Alert Dialog.
     * @param okId
     *         ID del recurso string que se quiere mostrar como etiqueta del boton afirmativo.
     * @param positiveListener
     *         Listener para el boton afirmativo.
     * @param cancelId
     *         ID del recurso string que se quiere mostrar como etiqueta del boton negativo.
     * @param negativeListener
     *         Listener para el boton negativo.
     */
    public void showAlertDialogFragment(
            Integer dialogId,
            Integer iconId,
            String title,
            String message,
            Integer okId,
            DialogInterface.OnClickListener positiveListener,
            Integer cancelId,
            DialogInterface.OnClickListener negativeListener)
    {
        // Null neutral label and listener, so only positive and negative buttons can appear.
        this.showAlertDialogFragment(dialogId, iconId, title, message, okId, positiveListener, cancelId,
                negativeListener, null, null);
    }

    /**
     * Show standard DialogFragment on given contents.
     *
     * @param dialogId
     *         ID del tipo de dialogo que se desea cargar.
     * @param iconId
     *         ID del recurso que se quiere mostrar como icono.
     * @param title
     *         Titulo que se quiere mostrar en el Alert Dialog.
     * @param message
     *         Mensaje que se quiere mostrar en el Alert Dialog.
     * @param okId
     *         ID del recurso string que se quiere mostrar como etiqueta del boton afirmativo.
     * @param positiveListener
     *         Listener para el boton afirmativo.
     * @param cancelId
     *         ID del recurso string que se quiere mostrar como etiqueta del boton negativo.
     * @param negativeListener
     *         Listener para el boton negativo.
     * @param neutralId
     *         ID del recurso string que se quiere mostrar como etiqueta del boton neutral.
     * @param neutralListener
     *         Listener para el boton neutral.
     */
    public void showAlertDialogFragment(
            Integer dialogId,
            Integer iconId,
            String title,
            String message,
            Integer okId,
            DialogInterface.OnClickListener positiveListener,
            Integer cancelId,
            DialogInterface.OnClickListener negativeListener,
            Integer neutralId,
            DialogInterface.OnClickListener neutralListener)
    {
        // Unlike showBasicDialogFragment, this runs whatever the resumed flag is, using the same
        // remove-then-add sequence on the shared tag.
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        Fragment prev = this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (prev != null)
        {
            this.fragmentTransaction.remove(prev);
            this.fragmentTransaction.commit();
            this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        }
        // The new dialog's transaction goes on the back stack with no name.
        this.fragmentTransaction.addToBackStack(null);

        // Button labels stay as resource ids and are resolved inside AlertDialogFragment; a null
        // label id means no button of that kind, and a null positive or negative listener makes
        // the fragment call doPositiveClick or doNegativeClick on this activity with dialogId.
        this.dialogFragment = AlertDialogFragment
                .newInstance(this.context, dialogId, iconId, title, message, okId, positiveListener, cancelId, negativeListener,
                        neutralId, neutralListener);
        // Not cancelable by back press or outside touch; AlertDialogFragment also builds the
        // AlertDialog itself as non-cancelable.
        this.dialogFragment.setCancelable(false);
        // Shown under FRAGMENT_TAG so the next show call, or a lookup by tag, finds this dialog.
        this.dialogFragment.show(this.fragmentTransaction, FRAGMENT_TAG);
    }

    /**
     * Show standard ProgressDialog infered on id-strings.
     *
     * @param dialogId
     *         ID del tipo de dialogo que se desea cargar.
     * @param iconId
     *         ID del recurso que se quiere mostrar como icono.
     * @param titleId
     *         ID del recurso string que se quiere mostrar como titulo.
     * @param messageId
     *         ID del recurso string que se quiere mostrar como mensaje.
     * @param okId
     *         ID del recurso string que se quiere mostrar como etiqueta del boton afirmativo.
     * @param positiveListener
     *         Listener para el boton afirmativo.
     * @param cancelId
     *         ID del recurso string que se quiere mostrar como etiqueta del boton negativo.
     * @param negativeListener
     *         Listener para el boton negativo.
     */
    public void showProgressDialogFragment(
            Integer dialogId,
            Integer iconId,
            Integer titleId,
            Integer messageId,
            Integer okId,
            DialogInterface.OnClickListener positiveListener,
            Integer cancelId,
            DialogInterface.OnClickListener negativeListener)
    {
        // Runs whatever the resumed flag is, with the same sequence: remove any dialog under the
        // shared tag in its own commit, then add the new one on the back stack.
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        Fragment prev = this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (prev != null)
        {
            this.fragmentTransaction.remove(prev);
            this.fragmentTransaction.commit();
            this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        }
        this.fragmentTransaction.addToBackStack(null);

        // Null ids become empty strings, so ProgressDialogFragment always sets a title and
        // message, unlike the alert path where a null id means no title.
        String title = "";
        if (titleId != null)
        {
            title = this.context.getResources().getString(titleId);
        }
        String message = "";
        if (messageId != null)
        {
            message = this.context.getResources().getString(messageId);
        }
        // okId and cancelId stay as resource ids and are resolved inside the fragment; this dialog
        // has no neutral button, and null listeners fall back to the activity's click hooks.
        this.dialogFragment = ProgressDialogFragment
                .newInstance(this.context, dialogId, iconId, title, message, okId, positiveListener, cancelId, negativeListener);
        // Not cancelable, so the progress dialog stays until a button or code closes it.
        this.dialogFragment.setCancelable(false);
        this.dialogFragment.show(this.fragmentTransaction, FRAGMENT_TAG);

    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param buttons
     *         Lista de Spec de botones.
     * @param contentLayoutId
     *         ID inflable del xml que contiene el contenido del dialog.
     */
    public void showCustomDialogFragment(int theme, List<ButtonSpec> buttons, int contentLayoutId)
    {
        // These convenience overloads pass 0 and null for the animation, null for any spec list or
        // callback they lack, and false for cancelable unless given; CustomDialogFragment skips
        // null lists and starts no animation unless both the animation and its view id are set.
        this.showCustomDialogFragment(theme, 0, null, buttons, null, null, contentLayoutId, null, false);
    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param buttons
     *         Lista de Spec de botones.
     * @param texts
     *         Lista de Spec de textos.
     * @param contentLayoutId
     *         ID inflable del xml que contiene el contenido del dialog.
     */
    public void showCustomDialogFragment(int theme, List<ButtonSpec> buttons, List<TextSpec> texts, int contentLayoutId)
    {
        this.showCustomDialogFragment(theme, 0, null, buttons, texts, null, contentLayoutId, null, false);
    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param buttons
     *         Lista de Spec de botones.
     * @param texts
     *         Lista de Spec de textos.
     * @param contentLayoutId
     *         ID inflable del xml que contiene el contenido del dialog.
     * @param cancelable
     *         ¿El dialog puede cerrarse con botón físico?
     */
    public void showCustomDialogFragment(int theme, List<ButtonSpec> buttons, List<TextSpec> texts, int contentLayoutId, boolean cancelable)
    {
        this.showCustomDialogFragment(theme, 0, null, buttons, texts, null, contentLayoutId, null, cancelable);
    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param buttons
     *         Lista de Spec de botones.
     * @param texts
     *         Lista de Spec de textos.
     * @param contentLayoutId
     *         ID inflable del xml que contiene el contenido del dialog.
     * @param cancelable
     *         ¿El dialog puede cerrarse con botón físico?
     */
    public void showCustomDialogFragment(int theme, List<ButtonSpec> buttons, List<TextSpec> texts, List<ImageSpec> images,
            int contentLayoutId, boolean cancelable)
    {
        this.showCustomDialogFragment(theme, 0, null, buttons, texts, images, contentLayoutId, null, cancelable);
    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param buttons
     *         Lista de Spec de botones.
     * @param texts
     *         Lista de Spec de textos.
     * @param contentLayoutId
     *         ID inflable del xml que contiene el contenido del dialog.
     */
    public void showCustomDialogFragment(int theme, List<ButtonSpec> buttons, List<TextSpec> texts, List<ImageSpec> images,
            int contentLayoutId)
    {
        this.showCustomDialogFragment(theme, 0, null, buttons, texts, images, contentLayoutId, null, false);
    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param buttons
     *         Lista de Spec de botones.
     * @param contentLayoutId
     *         ID inflable del xml que contiene el contenido del dialog.
     * @param callback
     *         Callback que recibe el dialog creado para inicializaciones tardías.
     */
    public void showCustomDialogFragment(int theme, List<ButtonSpec> buttons, int contentLayoutId, DialogCallback callback)
    {
        this.showCustomDialogFragment(theme, 0, null, buttons, null, null, contentLayoutId, callback, false);
    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param animationViewId
     *         ID del view al que queremos aplicar la animación parámetro.
     * @param animation
     *         Animación a aplicar al view indicado.
     * @param buttons
     *         Lista de Spec de botones.
     * @param contentLayoutId
     *         ID inflable del xml que contiene el contenido del dialog.
     */
    public void showCustomDialogFragment(int theme, int animationViewId, Animation animation, List<ButtonSpec> buttons,
            int contentLayoutId)
    {
        this.showCustomDialogFragment(theme, animationViewId, animation, buttons, null, null, contentLayoutId, null, false);
    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param animationViewId
     *         ID del view al que queremos aplicar la animación parámetro.
     * @param animation
     *         Animación a aplicar al view indicado.
     * @param buttons
     *         Lista de Spec de botones.
     * @param texts
     *         Lista de Spec de textos.
     * @param contentLayoutId
     *         ID inflable del xml que contiene el contenido del dialog.
     */
    public void showCustomDialogFragment(int theme, int animationViewId, Animation animation, List<ButtonSpec> buttons,
            List<TextSpec> texts, int contentLayoutId)
    {
        this.showCustomDialogFragment(theme, animationViewId, animation, buttons, texts, null, contentLayoutId, null, false);
    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param animationViewId
     *         ID del view al que queremos aplicar la animación parámetro.
     * @param animation
     *         Animación a aplicar al view indicado.
     * @param buttons
     *         Lista de Spec de botones.
     * @param contentLayoutId
     *         ID inflable del xml que contiene el contenido del dialog.
     * @param callback
     *         Callback que recibe el dialog creado para inicializaciones tardías.
     */
    public void showCustomDialogFragment(int theme, int animationViewId, Animation animation, List<ButtonSpec> buttons,
            int contentLayoutId, DialogCallback callback)
    {
        this.showCustomDialogFragment(theme, animationViewId, animation, buttons, null, null, contentLayoutId, callback, false);
    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param animationViewId
     *         ID del view al que queremos aplicar la animación parámetro.
     * @param animation
     *         Animación a aplicar al view indicado.
     * @param buttons
     *         Lista de Spec de botones.
     * @param texts
     *         Lista de Spec de textos.
     * @param contentLayoutId
     *         ID inflable del xml que contiene el contenido del dialog.
     * @param callback
     *         Callback que recibe el dialog creado para inicializaciones tardías.
     * @param cancelable
     *         ¿El dialog puede cerrarse con botón físico?
     */
    public void showCustomDialogFragment(int theme, int animationViewId, Animation animation, List<ButtonSpec> buttons,
            List<TextSpec> texts, List<ImageSpec> images, int contentLayoutId, DialogCallback callback, boolean cancelable)
    {
        // Replaces any dialog under the shared tag in its own commit, then prepares a new
        // back-stack transaction for the custom dialog.
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        Fragment prev = this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (prev != null)
        {
            this.fragmentTransaction.remove(prev);
            this.fragmentTransaction.commit();
            this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        }
        this.fragmentTransaction.addToBackStack(null);

        // Create and show the dialog.
        this.dialogFragment = new CustomDialogFragment(this.context, theme, animationViewId, animation, buttons, texts, images,
                callback,
                contentLayoutId);
        // Only this layout-based path lets the caller choose cancelable; the View-based path below
        // is always non-cancelable.
        this.dialogFragment.setCancelable(cancelable);
        // Any exception from show is printed and swallowed, so the caller gets no signal;
        // dialogFragment still refers to the new fragment even when it was never shown.
        try
        {
            this.dialogFragment.show(this.fragmentTransaction, FRAGMENT_TAG);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param buttons
     *         Lista de Spec de botones.
     * @param customView
     *         {@link android.view.View} con contenido del dialog.
     */
    public void showCustomDialogFragment(int theme, List<ButtonSpec> buttons, View customView)
    {
        // Same as the animated View form with no animation: view id 0 and a null animation.
        this.showCustomDialogFragment(theme, 0, null, buttons, customView);
    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param buttons
     *         Lista de Spec de botones.
     * @param customView
     *         {@link android.view.View} con contenido del dialog.
     */
    public void showCustomDialogFragment(int theme, List<ButtonSpec> buttons, View customView, DialogCallback callback)
    {
        // Keeps the callback and passes no animation.
        this.showCustomDialogFragment(theme, 0, null, buttons, customView, callback);
    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param animationViewId
     *         ID del view al que queremos aplicar la animación parámetro.
     * @param animation
     *         Animación a aplicar al view indicado.
     * @param buttons
     *         Lista de Spec de botones.
     * @param customView
     *         {@link android.view.View} con contenido del dialog.
     */
    public void showCustomDialogFragment(int theme, int animationViewId, Animation animation, List<ButtonSpec> buttons,
            View customView)
    {
        // Passes no callback, so nothing runs after the dialog is built.
        this.showCustomDialogFragment(theme, animationViewId, animation, buttons, customView, null);
    }

    /**
     * Ver código de {@link CustomDialogFragment}
     *
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param animationViewId
     *         ID del view al que queremos aplicar la animación parámetro.
     * @param animation
     *         Animación a aplicar al view indicado.
     * @param buttons
     *         Lista de Spec de botones.
     * @param customView
     *         {@link android.view.View} con contenido del dialog.
     */
    public void showCustomDialogFragment(int theme, int animationViewId, Animation animation, List<ButtonSpec> buttons,
            View customView, DialogCallback callback)
    {
        // Same replace sequence as the layout form; here show is not wrapped in a try, so an
        // exception from it reaches the caller.
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        Fragment prev = this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (prev != null)
        {
            this.fragmentTransaction.remove(prev);
            this.fragmentTransaction.commit();
            this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        }
        this.fragmentTransaction.addToBackStack(null);

        // Create and show the dialog.
        this.dialogFragment = new CustomDialogFragment(this.context, theme, animationViewId, animation, buttons, callback,
                customView);
        // Always non-cancelable in this View-based form.
        this.dialogFragment.setCancelable(false);
        this.dialogFragment.show(this.fragmentTransaction, FRAGMENT_TAG);
    }

    /**
     * Si hay algún {@link DialogFragment} activo en este momento, lo cierra.
     */
    public void dismissCustomDialogs()
    {
        // Does nothing when no dialog has been created yet; a NullPointerException thrown while
        // dismissing is caught and ignored.
        try
        {
            if (this.dialogFragment != null)
            {
                this.dialogFragment.dismiss();
            }
        } catch (NullPointerException npe)
        {
        }
    }

    /**
     * Listener para botón positivo tanto para {@link android.app.AlertDialog} como para {@link android.app.ProgressDialog}
     *
     * @param dialogId
     *         ID del evento de dialogo.
     */
    public void doPositiveClick(int dialogId)
    {
        // Default hook that the fragments call for a positive button with no listener; it only
        // dismisses, so an override can switch on dialogId and must still dismiss, for example by
        // calling this.
        this.dismissCustomDialogs();
    };

    /**
     * Listener para botón negativo tanto para {@link android.app.AlertDialog} como para {@link android.app.ProgressDialog}
     *
     * @param dialogId
     *         ID del evento de dialogo.
     */
    public void doNegativeClick(int dialogId)
    {
        // Default hook for a negative button with no listener; like the positive hook it only
        // dismisses the current dialog.
        this.dismissCustomDialogs();
    };

}
