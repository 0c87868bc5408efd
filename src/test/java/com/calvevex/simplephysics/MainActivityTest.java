package com.calvevex.simplephysics;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.calvevex.simplephysics.stubs.ShadowJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Before
	public void setUp()
	{
		ShadowJNI.reset();
	}

	@Test
	public void launchInitializesEngineWithStorageAndShowsGameView()
	{
		TestSupport.Launch();

		assertEquals(1, ShadowJNI.calls.size());
		String init = ShadowJNI.calls.get(0);
		// The log format is "Initialize", code, directory and flag joined by spaces. An empty code
		// therefore gives two spaces before the directory, which starts with "/". The entry ends
		// with "/ false": a directory ending in a slash, and false for the Kindle Fire flag.
		assertTrue(init, init.startsWith("Initialize  /") && init.endsWith("/ false"));
		assertFalse(init, init.contains("error/"));
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(Config.GetDeviceId().isEmpty());
		assertTrue(GameView.Instance().isShown());
		// A cold launch leaves the RestoreState setting false.
		assertFalse(Config.GetKeyValueBool("RestoreState"));
	}

	@Test
	public void linkStartsAppWithItsCode()
	{
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("simplephysics://abc123"));
		Robolectric.buildActivity(MainActivity.class, link).setup();

		// The link's host part, "abc123", becomes the bridge code.
		assertTrue(ShadowJNI.calls.get(0), ShadowJNI.calls.get(0).startsWith("Initialize abc123 /"));
	}

	@Test
	public void backWithNoFormGoesToEngine()
	{
		MainActivity activity = TestSupport.Launch();

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		assertEquals("BackButton", ShadowJNI.calls.get(ShadowJNI.calls.size() - 1));
		// The engine gets the back key, and the activity does not finish.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pauseSavesStateAndRecreatedActivityRestoresIt()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		String firstInit = ShadowJNI.calls.get(0);
		controller.pause();
		assertEquals("SaveState", ShadowJNI.calls.get(1));

		// The log is cleared after the first pause, so indexOf finds the SaveState logged when the
		// activity is recreated.
		ShadowJNI.calls.clear();
		controller.resume();
		controller.recreate();

		// The recreated activity calls Initialize with the same arguments right after saving. It
		// also calls RestoreState and sets the RestoreState setting true.
		assertEquals(firstInit, ShadowJNI.calls.get(ShadowJNI.calls.indexOf("SaveState") + 1));
		assertTrue(ShadowJNI.calls.contains("RestoreState"));
		assertTrue(Config.GetKeyValueBool("RestoreState"));
	}
}
