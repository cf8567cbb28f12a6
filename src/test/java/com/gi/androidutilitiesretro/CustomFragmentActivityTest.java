/*
 * Exercises the dialog helpers of CustomFragmentActivity under Robolectric, mostly through a small
 * Host subclass that counts custom-dialog requests and records which dialog id reached the
 * positive and negative handlers. Each test drives the activity lifecycle with an
 * ActivityController and asks for a dialog. It then calls shown, which lets the main looper commit
 * the pending fragment transaction and fetches the dialog of the fragment kept under FRAGMENT_TAG.
 * Button presses go through click, which also idles the looper so that work posted by the click
 * has run before the asserts.
 */
package com.gi.androidutilitiesretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gi.androidutilitiesretro.gui.AlertDialogFragment;
import com.gi.androidutilitiesretro.gui.ProgressDialogFragment;
import com.gi.androidutilitiesretro.gui.SpinnerDialogFragment;
import com.gi.androidutilitiesretro.gui.model.ButtonSpec;
import com.gi.androidutilitiesretro.gui.model.DialogCallback;
import com.gi.androidutilitiesretro.gui.model.ImageSpec;
import com.gi.androidutilitiesretro.gui.model.TextSpec;
import com.tb.touchybooksstandalone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CustomFragmentActivityTest
{

    /**
     * Activity under test for every test here except the one that uses a plain FragmentActivity.
     */
    public static class Host extends CustomFragmentActivity
    {
        /**
         * Number of times the base class called showCustomDialog; tests compare it to check that
         * an async request is neither lost nor repeated.
         */
        int customShown;
        /**
         * Ids of the last dialogs whose positive and negative buttons reached the activity; -1
         * means no button yet, and no test uses it as a dialog id.
         */
        int positive = -1;
        int negative = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // The inherited context field is set to the activity itself before any test asks for a
            // dialog.
            this.context = this;
            // A view with a fixed id gives the activity state to save: the EditText's text goes
            // into the saved bundle and comes back when the activity is rebuilt from it.
            EditText text = new EditText(this);
            text.setId(android.R.id.text1);
            this.setContentView(text);
        }

        @Override
        public boolean showCustomDialog(int dialogId)
        {
            // Returning true without building anything lets the tests count how often the base
            // class decided to show the custom dialog.
            this.customShown++;
            return true;
        }

        @Override
        public void doPositiveClick(int dialogId)
        {
            this.positive = dialogId;
            // Calling super keeps the base behaviour, so the dialog is still dismissed after the
            // id is recorded, as the null checks after each click show.
            super.doPositiveClick(dialogId);
        }

        @Override
        public void doNegativeClick(int dialogId)
        {
            this.negative = dialogId;
            super.doNegativeClick(dialogId);
        }
    }

    private static Dialog shown(CustomFragmentActivity activity)
    {
        // Fragment transactions from show are committed on the main looper, so idling runs them
        // before findFragmentByTag looks for the newest fragment; the result is null when no
        // fragment was ever added.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CustomFragmentActivity.FRAGMENT_TAG);
        return fragment == null ? null : fragment.getDialog();
    }

    private static void click(View button)
    {
        // The dismissal and fragment removal that follow a click are posted, so the looper is
        // idled before the caller checks the result.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Host resumed()
    {
        // setup runs create, start, postCreate, resume and visible, giving a resumed activity
        // whose dialogs can be shown at once.
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void asyncDialogWaitsForResumeAndShowsOnce()
    {
        // Created and started but not resumed, so the async request for dialog 7 has to be held
        // back.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).create().start();
        Host host = controller.get();
        host.showCustomAsyncDialog(7);
        assertEquals(0, host.customShown);
        // Resuming delivers the held request exactly once; the later pause, save and resume must
        // not replay it (the count stays 1), while a new request made while resumed shows straight
        // away and brings the count to 2.
        controller.resume();
        assertEquals(1, host.customShown);
        controller.pause().saveInstanceState(new Bundle()).resume();
        assertEquals(1, host.customShown);
        host.showCustomAsyncDialog(7);
        assertEquals(2, host.customShown);
    }

    @Test
    public void savedStateKeepsTheViewsAndDialogsShowAfterIt()
    {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        ((TextView) controller.get().findViewById(android.R.id.text1)).setText("typed");
        // The spinner, replaced by the alert, stays in the back stack.
        controller.get().showBasicDialogFragment(R.string.app_name, R.string.exit_no);
        // Each shown call commits one fragment before the next dialog request replaces it.
        shown(controller.get());
        controller.get().showAlertDialogFragment(1, null, R.string.app_name, R.string.exit_no, R.string.exit_yes, null, null, null);
        shown(controller.get());
        Bundle saved = new Bundle();
        // At the app's target SDK (22) the state is saved after onPause and before onStop.
        controller.pause().saveInstanceState(saved);

        // A second activity built from the saved bundle stands for the rebuilt host: its EditText
        // gets its text back, and a new alert still shows over the restored fragments.
        Host restored = Robolectric.buildActivity(Host.class).setup(saved).get();
        assertEquals("typed", ((TextView) restored.findViewById(android.R.id.text1)).getText().toString());
        restored.showAlertDialogFragment(1, null, R.string.app_name, R.string.exit_no, R.string.exit_yes, null, null, null);
        assertTrue(shown(restored).isShowing());
    }

    @Test
    public void dialogFragmentsComeBackWhenTheSystemRecreatesTheirHost()
    {
        // A plain FragmentActivity, not Host, so nothing in CustomFragmentActivity takes part in
        // bringing the dialogs back.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        AlertDialogFragment.newInstance(host, 1, null, "alert", null, null, null, null, null, null, null)
                .show(host.getSupportFragmentManager(), "alert");
        ProgressDialogFragment.newInstance(host, 2, null, "progress", "", null, null, null, null)
                .show(host.getSupportFragmentManager(), "progress");
        SpinnerDialogFragment.newInstance(host, "spinner", "").show(host.getSupportFragmentManager(), "spinner");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one from its saved state; the fragments
        // come back under their tags and have to rebuild their dialogs with the same titles.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Each fragment was shown under a tag equal to its title, so one string both finds the
        // fragment and checks its dialog.
        for (String title : Arrays.asList("alert", "progress", "spinner"))
        {
            Dialog dialog = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(title)).getDialog();
            assertEquals(title, shadowOf(dialog).getTitle());
            assertTrue(dialog.isShowing());
        }
    }

    @Test
    public void spinnerShowsOnlyWhileResumed()
    {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).create().start();
        controller.get().showBasicDialogFragment(R.string.app_name, R.string.exit_no);
        // Before onResume the request adds no fragment, so shown finds none and returns null.
        assertNull(shown(controller.get()));
        controller.resume();
        controller.get().showBasicDialogFragment(R.string.app_name, R.string.exit_no);
        Dialog spinner = shown(controller.get());
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        // R.string.app_name resolves to "Picture Book", the title the spinner was given.
        assertEquals("Picture Book", shadowOf(spinner).getTitle());
    }

    @Test
    public void alertButtonsWithoutListenersReachTheActivityAndDismiss()
    {
        Host host = resumed();
        // As the asserts below show, the third, fourth, fifth and seventh arguments give the
        // title, message, positive and negative labels; the nulls beside the buttons leave them
        // without listeners.
        host.showAlertDialogFragment(3, null, R.string.app_name, R.string.exit_no, R.string.exit_yes, null, R.string.more_books_close, null);
        AlertDialog alert = (AlertDialog) shown(host);
        assertEquals("Picture Book", shadowOf(alert).getTitle());
        assertEquals("Keep reading", shadowOf(alert).getMessage());
        assertEquals("Exit", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Close", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // No neutral label is passed, so the neutral button is hidden.
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // With no listener, the positive click reaches Host.doPositiveClick with dialog id 3 and
        // the dialog is dismissed.
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(3, host.positive);
        assertNull(shown(host));

        // The null is cast to String to pick the overload that takes literal text instead of
        // resource ids; with no title and no positive label, only the message and the negative
        // button remain.
        host.showAlertDialogFragment(4, null, (String) null, "plain", null, null, R.string.more_books_close, null);
        alert = (AlertDialog) shown(host);
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        click(alert.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(4, host.negative);
        assertNull(shown(host));
    }

    @Test
    public void progressDialogHasBothButtons()
    {
        Host host = resumed();
        // Same argument order as the alert: title from app_name, no message, "Exit" on the
        // positive button and "Keep reading" on the negative one.
        host.showProgressDialogFragment(5, null, R.string.app_name, null, R.string.exit_yes, null, R.string.exit_no, null);
        ProgressDialog progress = (ProgressDialog) shown(host);
        assertEquals("Picture Book", shadowOf(progress).getTitle());
        assertEquals("Exit", progress.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Keep reading", progress.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        click(progress.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(5, host.negative);
    }

    @Test
    public void customDialogFromLayoutAppliesItsSpecs()
    {
        Host host = resumed();
        // One-element arrays let the anonymous classes record results, because they can capture
        // only effectively final locals.
        final boolean[] clicked = { false };
        final Dialog[] created = { null };
        // Each ButtonSpec attaches a listener to a view id, and a null listener hides that view,
        // which is why more_books_close ends up GONE; TextSpecs set text from a resource or a
        // literal, and ImageSpecs set an image or a visibility.
        host.showCustomDialogFragment(android.R.style.Theme_Translucent_NoTitleBar, Arrays.asList(
                new ButtonSpec(R.id.more_books_link, new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        clicked[0] = true;
                    }
                }), new ButtonSpec(R.id.more_books_close, null)),
                Arrays.asList(new TextSpec(R.id.more_books_link, R.string.exit_no), new TextSpec(R.id.more_books_close, "literal")),
                Arrays.asList(new ImageSpec(R.id.more_books_title, ImageSpec.Type.SRC, R.drawable.splash),
                        new ImageSpec(R.id.more_books_foot, ImageSpec.Type.INVISIBLE, 0)),
                R.layout.dialog_more_touchy_books, false);
        Dialog dialog = shown(host);
        TextView link = (TextView) dialog.findViewById(R.id.more_books_link);
        link.performClick();
        assertTrue(clicked[0]);
        // The TextSpec replaced the link's layout text with R.string.exit_no, which resolves to
        // "Keep reading".
        assertEquals("Keep reading", link.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.more_books_close).getVisibility());
        assertEquals("literal", ((TextView) dialog.findViewById(R.id.more_books_close)).getText().toString());
        // SRC fills the image from the resource, checked here through the id the drawable was
        // created from; INVISIBLE hides the foot image but keeps its space.
        assertEquals(R.drawable.splash, shadowOf(((ImageView) dialog.findViewById(R.id.more_books_title)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.more_books_foot).getVisibility());

        // This overload takes a theme, button specs, a layout and a callback; the callback gets
        // the new dialog, which must be the one now held under FRAGMENT_TAG.
        host.showCustomDialogFragment(0, null, R.layout.dialog_exit, new DialogCallback() {
            @Override
            public void onDialogCreated(Dialog dialog)
            {
                created[0] = dialog;
            }
        });
        assertSame(shown(host), created[0]);
        // The new custom dialog replaced the earlier one, which is no longer showing.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customDialogFromViewAndReplacement()
    {
        Host host = resumed();
        TextView view = new TextView(host);
        view.setId(42);
        // The caller's own view becomes the dialog content, and the ButtonSpec without a listener
        // hides it, as its GONE visibility shows.
        host.showCustomDialogFragment(0, Collections.singletonList(new ButtonSpec(42, null)), view);
        Dialog first = shown(host);
        assertSame(view, first.findViewById(42));
        assertEquals(View.GONE, view.getVisibility());

        host.showCustomDialogFragment(0, null, new TextView(host));
        Dialog second = shown(host);
        // A second request builds a new dialog and dismisses the first, so the two are never shown
        // at once.
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

}
