package com.calvevex.simplephysics;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Starts the app as Android does and runs the paused main looper for the tests.
 */
final class TestSupport
{
	static MainActivity Launch()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Idle();
		return activity;
	}

	static void Idle()
	{
		// The main looper is paused, so posted tasks run only when it is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Background work (AsyncTask) runs on real threads: idle the main looper until it is done. */
	static void IdleUntil(BooleanSupplier done) throws InterruptedException
	{
		// Gives up after 10 seconds, polling every 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for background work");
			Thread.sleep(10);
			Idle();
		}
	}
}
