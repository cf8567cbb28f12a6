/*
 * Checks the CustomFragmentActivity in the remoteconfig package, using a Host that reads the base
 * class's dialogFragment field instead of searching by tag. One test shows an alert, a progress
 * dialog, the spinner and a custom layout dialog in turn, and checks that the default button
 * handlers dismiss them. The other test checks that recreating the activity keeps a view's text.
 */
package com.gi.remoteconfig.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gi.androidutilitiesretro.gui.model.ButtonSpec;
import com.gi.androidutilitiesretro.gui.model.TextSpec;
import com.tb.touchybooksstandalone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CustomFragmentActivityTest {

	public static class Host extends CustomFragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The inherited context field is set to the activity before any dialog is requested.
			context = this;
			EditText text = new EditText(this);
			text.setId(android.R.id.text1);
			setContentView(text);
		}

		@Override
		public boolean showCustomDialog(int id) {
			// Returns true without building a dialog.
			return true;
		}

		Dialog shown() {
			// Idling commits the fragment transaction so the dialog exists before it is read from
			// the field.
			shadowOf(Looper.getMainLooper()).idle();
			return dialogFragment.getDialog();
		}
	}

	@Test
	public void dialogsShowAndDefaultButtonsDismiss() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();

		host.showAlertDialogFragment(1, null, R.string.app_name, R.string.exit_no, R.string.exit_yes, null, null, null);
		AlertDialog alert = (AlertDialog) host.shown();
		assertEquals("Picture Book", shadowOf(alert).getTitle());
		assertEquals("Keep reading", shadowOf(alert).getMessage());
		// No listener is given, so the default positive handler dismisses the alert once the
		// posted work runs.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());

		host.showProgressDialogFragment(2, null, R.string.app_name, R.string.exit_no, null, null, R.string.exit_no, null);
		ProgressDialog progress = (ProgressDialog) host.shown();
		assertEquals("Picture Book", shadowOf(progress).getTitle());
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());

		host.showBasicDialogFragment(R.string.app_name, R.string.exit_no);
		assertTrue(host.shown() instanceof ProgressDialog);

		// The ButtonSpec without a listener hides exit_dialog_no, and the TextSpec writes literal
		// text into exit_dialog_yes.
		host.showCustomDialogFragment(0, Collections.singletonList(new ButtonSpec(R.id.exit_dialog_no, null)),
				Collections.singletonList(new TextSpec(R.id.exit_dialog_yes, "literal")), R.layout.dialog_exit);
		Dialog custom = host.shown();
		assertEquals("literal", ((TextView) custom.findViewById(R.id.exit_dialog_yes)).getText().toString());
		assertEquals(View.GONE, custom.findViewById(R.id.exit_dialog_no).getVisibility());
		// Calling the negative handler directly dismisses the current custom dialog.
		host.doNegativeClick(0);
		assertFalse(custom.isShowing());
	}

	@Test
	public void savedStateKeepsTheViews() {
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		((TextView) controller.get().findViewById(android.R.id.text1)).setText("typed");
		// recreate saves state, destroys the activity and builds a new one from that state.
		controller.recreate();
		assertEquals("typed", ((TextView) controller.get().findViewById(android.R.id.text1)).getText().toString());
	}
}
