/*
 * Builds a themed platform Dialog whose content is either an inflated layout id or a given View,
 * then applies lists of specs that wire click listeners, set texts, set images or visibility, and
 * start one animation, all located by view id. Both public constructors go through the private
 * one, which marks the layout id unset with -1 before the public constructor supplies the layout
 * or the view. Failures in text and image specs are swallowed one entry at a time, and the
 * callback runs last, after every spec has been applied.
 */
package com.gi.androidutilitiesretro.gui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.gi.androidutilitiesretro.gui.model.ButtonSpec;
import com.gi.androidutilitiesretro.gui.model.DialogCallback;
import com.gi.androidutilitiesretro.gui.model.ImageSpec;
import com.gi.androidutilitiesretro.gui.model.TextSpec;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment") public class CustomDialogFragment
        extends DialogFragment
{

    private Context context;
    private List<ButtonSpec> buttons;
    private List<TextSpec> texts;
    private List<ImageSpec> images;
    private int animationViewId;
    private Animation animation;
    private View customView;
    private int contentLayoutId;
    private int theme;
    /**
     * Called with the built dialog after all specs are applied; null means nothing is called.
     */
    private DialogCallback callback;

    /**
     * Constructor que inicializa la view personalizada para el dialog.
     *
     * @param context
     *         Contexto de la aplicación.
     * @param theme
     *         ID del estilo del dialogo que se quiere mostrar.
     * @param animationViewId
     *         ID del view al que queremos aplicar la animación parámetro.
     * @param animation
     *         Animación a aplicar al view indicado.
     * @param buttons
     *         Lista de Spec de botones.
     * @param callback
     *         Callback que recibe el dialog creado para inicializaciones tardías.
     * @param customView
     *         {@link android.view.View} con contenido del dialog.
     */
    public CustomDialogFragment(
            Context context,
            int theme,
            int animationViewId,
            Animation animation,
            List<ButtonSpec> buttons,
            DialogCallback callback,
            View customView)
    {
        // Passes empty text and image lists, and contentLayoutId keeps the -1 from the private
        // constructor, so onCreateDialog falls back to customView.
        this(context, theme, animationViewId, animation, buttons, new ArrayList<TextSpec>(), new ArrayList<ImageSpec>());
        this.customView = customView;
        // Set after delegating, because the private constructor resets callback to null.
        this.callback = callback;
    }

    /**
     * Constructor que inicializa el layout a inflar para el dialog.
     *
     * @param context
     *         Contexto de la aplicación.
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
     */
    public CustomDialogFragment(
            Context context,
            int theme,
            int animationViewId,
            Animation animation,
            List<ButtonSpec> buttons,
            List<TextSpec> texts,
            List<ImageSpec> images,
            DialogCallback callback,
            int contentLayoutId)
    {
        this(context, theme, animationViewId, animation, buttons, texts, images);
        // Replaces the -1 set by the private constructor, so this layout is inflated; passing -1
        // here, with no customView, leaves the dialog without content.
        this.contentLayoutId = contentLayoutId;
        this.callback = callback;
    }

    /**
     * Constructor privado para el Fragment.
     *
     * @param context
     *         Contexto de la aplicación.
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
     */
    @SuppressLint("ValidFragment") private CustomDialogFragment(
            Context context,
            int theme,
            int animationViewId,
            Animation animation,
            List<ButtonSpec> buttons,
            List<TextSpec> texts,
            List<ImageSpec> images)
    {
        super();
        this.context = context;
        this.theme = theme;
        this.animationViewId = animationViewId;
        this.animation = animation;
        this.buttons = buttons;
        this.texts = texts;
        this.images = images;
        // -1 means no layout; onCreateDialog checks it before falling back to customView.
        this.contentLayoutId = -1;
        this.callback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(this.context, this.theme);
        // The layout id takes priority over customView; with neither, the dialog has no content
        // view and every spec lookup below finds nothing.
        if (this.contentLayoutId != -1)
        {
            dialog.setContentView(this.contentLayoutId);
        } else if (this.customView != null)
        {
            dialog.setContentView(this.customView);
        }

        if (this.buttons != null)
        {
            for (int i = 0; i < this.buttons.size(); i++)
            {
                ButtonSpec button = this.buttons.get(i);
                // A button spec whose view is not in the content is skipped.
                View view = dialog.findViewById(button.getViewId());
                if (view != null)
                {
                    View.OnClickListener listener = button.getListener();
                    // A spec with a null listener hides its view instead, so one layout can serve
                    // dialogs with fewer buttons; example: a cancel spec with no listener makes
                    // that button GONE.
                    if (listener != null)
                    {
                        view.setOnClickListener(listener);
                    } else
                    {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (this.texts != null)
        {
            for (int i = 0; i < this.texts.size(); i++)
            {
                // Each entry has its own try, so a missing view or one that is not a TextView
                // skips only that entry and the rest are still applied.
                try
                {
                    TextSpec text = this.texts.get(i);
                    TextView view = (TextView) dialog.findViewById(text.getViewId());
                    // A non-zero textId is a string resource and takes priority; 0 means the
                    // literal text is used.
                    if (text.getTextId() != 0)
                    {
                        view.setText(text.getTextId());
                    } else
                    {
                        view.setText(text.getText());
                    }
                } catch (Exception e)
                {

                }
            }
        }

        if (this.images != null)
        {
            for (int i = 0; i < this.images.size(); i++)
            {
                try
                {
                    ImageSpec image = this.images.get(i);
                    View view = dialog.findViewById(image.getViewId());
                    // SRC applies only when the view is an ImageView, while the other types act on
                    // any view; a missing view throws inside the try and skips just that entry.
                    switch (image.getType())
                    {
                        case SRC:
                            if (view instanceof ImageView)
                            {
                                ((ImageView) view).setImageResource(image.getResourceId());
                            }
                            break;
                        case BACKGROUND:
                            view.setBackgroundResource(image.getResourceId());
                            break;
                        case INVISIBLE:
                            view.setVisibility(View.INVISIBLE);
                            break;
                        case GONE:
                            view.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception e)
                {
                }
            }
        }

        // Runs only when both are set, so the 0 id or null animation passed by the simpler
        // overloads skips it; this lookup is outside any try, so the view must exist in the
        // content.
        if (this.animation != null && this.animationViewId != 0)
        {
            dialog.findViewById(this.animationViewId).startAnimation(this.animation);
        }

        if (this.callback != null)
        {
            // Runs last so the callback sees the dialog with its content, listeners, texts and
            // images already applied.
            this.callback.onDialogCreated(dialog);
        }

        return dialog;
    }
}
