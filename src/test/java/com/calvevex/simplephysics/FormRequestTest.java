/*
 * Drives the request forms end to end. JNI.StartRequest with "FormRequest:" plus a form name opens
 * a form, the tests work its widgets through the activity, and outcomes are read from ShadowJNI's
 * completed and failed maps and its design list. Each test starts from ShadowJNI.reset and a
 * freshly launched activity. After each action the tests idle the paused main looper, so queued
 * work runs before the next lookup or assertion.
 */
package com.calvevex.simplephysics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.calvevex.simplephysics.stubs.ShadowJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormRequestTest
{
	private MainActivity _activity;

	@Before
	public void setUp()
	{
		// ShadowJNI's state is static and outlives earlier tests. It must be cleared before
		// launching, because launch itself records the Initialize call.
		ShadowJNI.reset();
		_activity = TestSupport.Launch();
	}

	private void Open(int requestId, String formName, String requestData)
	{
		// The request type is "FormRequest:" followed by the form name, and requestData is passed
		// on to the form unchanged.
		JNI.StartRequest(requestId, "FormRequest:" + formName, requestData);
		TestSupport.Idle();
	}

	private void Click(int buttonId)
	{
		((Button)_activity.findViewById(buttonId)).performClick();
		TestSupport.Idle();
	}

	private void Type(int fieldId, String text)
	{
		((EditText)_activity.findViewById(fieldId)).setText(text);
	}

	/** Checks the latest dialog's message and presses one of its buttons. */
	private void AnswerDialog(String message, int button)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checking isShowing makes sure the dialog came from this step, not a stale one left by an
		// earlier step.
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		TestSupport.Idle();
	}

	private boolean IsShown(int viewId)
	{
		// A hidden form is removed from the view tree, so its root ID can no longer be found.
		return _activity.findViewById(viewId) != null;
	}

	@Test
	public void saveBridgeSavesNewNameAndOverwritesOnlyWhenConfirmed()
	{
		// ShadowJNI saves each design as its name paired with currentCode, so this value is what
		// "Tower" gets stored with.
		ShadowJNI.currentCode = "first";
		Open(1, "save_bridge", "");
		Click(R.id.saveButton);
		// An empty name only brings up the dialog. Nothing is saved and nothing is reported.
		AnswerDialog("Please enter a name for the design.", DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowJNI.designs.isEmpty());

		Type(R.id.bridgeName, "Tower");
		Click(R.id.saveButton);
		assertEquals("Design Saved", ShadowToast.getTextOfLatestToast());
		assertFalse(IsShown(R.id.SaveBridgeView));
		// A successful save completes the request with an empty result.
		assertEquals("", ShadowJNI.completed.get(1));

		ShadowJNI.currentCode = "second";
		// The upper-case form name opens the same form, so form names are matched without regard
		// to case.
		Open(2, "SAVE_BRIDGE", "");
		Type(R.id.bridgeName, "Tower");
		Click(R.id.saveButton);
		// Declining the overwrite keeps the form open and leaves the stored code as "first".
		AnswerDialog("This design already exists.\nWould you like to overwrite the design?", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(IsShown(R.id.SaveBridgeView));
		assertEquals("first", ShadowJNI.designs.get(0)[1]);

		Click(R.id.saveButton);
		AnswerDialog("This design already exists.\nWould you like to overwrite the design?", DialogInterface.BUTTON_POSITIVE);
		// Confirming replaces the existing entry in place: there is still one design, and its code
		// is now "second".
		assertEquals(1, ShadowJNI.designs.size());
		assertEquals("second", ShadowJNI.designs.get(0)[1]);
		assertEquals("", ShadowJNI.completed.get(2));
	}

	@Test
	public void loadBridgeListsLoadsAndDeletesDesigns()
	{
		Open(1, "load_bridge", "");
		Spinner names = (Spinner)_activity.findViewById(R.id.bridgeName);
		// With no saved designs the spinner holds a single placeholder item. Load and Delete treat
		// it as no selection and only show dialogs.
		assertEquals(1, names.getCount());
		assertEquals("No saved designs", names.getItemAtPosition(0));
		Click(R.id.loadButton);
		AnswerDialog("Please select a design to load.", DialogInterface.BUTTON_POSITIVE);
		Click(R.id.deleteButton);
		AnswerDialog("Please select a design to delete.", DialogInterface.BUTTON_POSITIVE);
		Click(R.id.cancelButton);
		assertFalse(IsShown(R.id.LoadBridgeView));

		ShadowJNI.designs.add(new String[] { "Arch", "code-arch" });
		ShadowJNI.designs.add(new String[] { "Truss", "code-truss" });
		Open(2, "load_bridge", "");
		names = (Spinner)_activity.findViewById(R.id.bridgeName);
		// The spinner lists designs in the order ShadowJNI holds them, so index 1 is "Truss".
		assertEquals("Arch", names.getItemAtPosition(0));
		assertEquals("Truss", names.getItemAtPosition(1));
		names.setSelection(1);
		Click(R.id.loadButton);
		// Loading index 1 passes "code-truss" to the engine, which becomes ShadowJNI's current
		// code.
		assertEquals("code-truss", ShadowJNI.currentCode);
		assertEquals("Design Loaded", ShadowToast.getTextOfLatestToast());
		assertFalse(IsShown(R.id.LoadBridgeView));
		assertEquals("", ShadowJNI.completed.get(2));

		Open(3, "load_bridge", "");
		// No selection is made, so the first item, "Arch", is the one deleted. Here the negative
		// button is the one that confirms the delete, and request 4 then lists only "Truss".
		Click(R.id.deleteButton);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.Idle();
		assertEquals("Design Deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(IsShown(R.id.LoadBridgeView));
		Open(4, "load_bridge", "");
		names = (Spinner)_activity.findViewById(R.id.bridgeName);
		assertEquals(1, names.getCount());
		assertEquals("Truss", names.getItemAtPosition(0));
	}

	@Test
	public void submitHighscoreSendsNameOnSubmitAndFailsOnCancel()
	{
		Open(1, "submit_highscore", "Player");
		EditText name = (EditText)_activity.findViewById(R.id.highscoreName);
		assertEquals("Player", name.getText().toString());
		Type(R.id.highscoreName, "");
		Click(R.id.submitButton);
		AnswerDialog("Please enter a name.", DialogInterface.BUTTON_POSITIVE);
		// A rejected empty name neither completes nor fails request 1.
		assertTrue(ShadowJNI.completed.isEmpty());

		Type(R.id.highscoreName, "Jos\u00e9");
		Click(R.id.submitButton);
		// The name goes to the engine as UTF-8 bytes and is decoded back, so the accented
		// character must survive the round trip.
		assertEquals("Jos\u00e9", ShadowJNI.completed.get(1));
		assertFalse(IsShown(R.id.SubmitHighscoreView));

		Open(2, "submit_highscore", "");
		Click(R.id.cancelButton);
		// Cancel fails the request and never completes it.
		assertTrue(ShadowJNI.failed.containsKey(2));
		assertFalse(ShadowJNI.completed.containsKey(2));
	}

	@Test
	public void backClosesOpenFormWithoutReachingEngine()
	{
		Open(1, "submit_highscore", "Player");
		// Focus is moved into the name field, so the back key goes to that child first rather than
		// to the form itself.
		_activity.findViewById(R.id.highscoreName).requestFocus();

		_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestSupport.Idle();

		assertFalse(IsShown(R.id.SubmitHighscoreView));
		assertTrue(ShadowJNI.failed.containsKey(1));
		// The back key is used up by the form, so no back event is sent to the engine.
		assertFalse(ShadowJNI.calls.contains("BackButton"));
	}

	@Test
	public void unknownFormShowsAndReportsNothing()
	{
		// Counting the children of the game view wrapper's parent before and after shows whether
		// an unknown form name added any view.
		ViewGroup shownViews = (ViewGroup)_activity.findViewById(R.id.GameViewWrapper).getParent();
		int shownCount = shownViews.getChildCount();

		Open(1, "no_such_form", "");

		assertEquals(shownCount, shownViews.getChildCount());
		assertTrue(ShadowJNI.completed.isEmpty() && ShadowJNI.failed.isEmpty());
	}
}
