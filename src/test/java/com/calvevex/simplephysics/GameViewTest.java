/*
 * Sends synthetic MotionEvents to GameView and checks which engine touch calls it makes, using
 * ShadowJNI's ordered call log. One pointer produces the single-touch calls. A second pointer
 * switches to the multi-touch calls, which carry both pointers' coordinates. Lifting either
 * pointer ends multi-touch, and the remaining pointer continues as a single touch. Renderer
 * callbacks are checked to reach the engine in the order they are called.
 */
package com.calvevex.simplephysics;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.calvevex.simplephysics.stubs.ShadowJNI;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest
{
	private GameView _gameView;

	@Before
	public void setUp()
	{
		ShadowJNI.reset();
		TestSupport.Launch();
		_gameView = GameView.Instance();
		// The log is cleared after launch so the launch's Initialize call does not come first in
		// the expected lists.
		ShadowJNI.calls.clear();
	}

	/** Sends a touch event for the given pointer IDs, with x and y for each in turn. */
	private void Touch(int action, int[] ids, float... xy)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; ++i)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			// xy holds x then y for each pointer in turn. For ids {0, 1} and values 10, 20, 30,
			// 40, pointer 0 is at (10, 20) and pointer 1 is at (30, 40).
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are all zero, and the
		// x and y precisions are 1.
		MotionEvent event = MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		// Asserts that GameView consumed each event.
		assertTrue(_gameView.dispatchTouchEvent(event));
		event.recycle();
	}

	private static int PointerAction(int action, int index)
	{
		// Puts the pointer index into the action's index bits. ACTION_POINTER_DOWN is 5 and the
		// shift is 8, so index 1 gives 5 | 256 = 261.
		return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	}

	@Test
	public void oneFingerGivesTouchEvents()
	{
		Touch(MotionEvent.ACTION_DOWN, new int[] { 0 }, 10, 20);
		Touch(MotionEvent.ACTION_MOVE, new int[] { 0 }, 15, 25);
		Touch(MotionEvent.ACTION_UP, new int[] { 0 }, 16, 26);

		// Coordinates are logged as floats, so 10 appears as "10.0".
		assertEquals(Arrays.asList("TouchDown 10.0 20.0", "TouchMove 15.0 25.0", "TouchUp 16.0 26.0"), ShadowJNI.calls);
	}

	@Test
	public void twoFingersGiveMultiTouchEvents()
	{
		Touch(MotionEvent.ACTION_DOWN, new int[] { 0 }, 10, 20);
		Touch(PointerAction(MotionEvent.ACTION_POINTER_DOWN, 1), new int[] { 0, 1 }, 10, 20, 30, 40);
		Touch(MotionEvent.ACTION_MOVE, new int[] { 0, 1 }, 11, 21, 31, 41);
		Touch(PointerAction(MotionEvent.ACTION_POINTER_UP, 1), new int[] { 0, 1 }, 11, 21, 31, 41);
		Touch(MotionEvent.ACTION_MOVE, new int[] { 0 }, 12, 22);

		assertEquals(Arrays.asList("TouchDown 10.0 20.0", "MultiTouchBegin 10.0 20.0 30.0 40.0",
			"MultiTouchMove 11.0 21.0 31.0 41.0", "MultiTouchEnd 11.0 21.0 31.0 41.0", "TouchMove 12.0 22.0"), ShadowJNI.calls);
	}

	@Test
	public void firstFingerLiftedHandsOverToSecond()
	{
		Touch(MotionEvent.ACTION_DOWN, new int[] { 0 }, 10, 20);
		Touch(PointerAction(MotionEvent.ACTION_POINTER_DOWN, 1), new int[] { 0, 1 }, 10, 20, 30, 40);
		// Here the first finger (index 0) lifts. The move that follows carries only pointer 1, and
		// it must come out as a single-touch move at (33, 44).
		Touch(PointerAction(MotionEvent.ACTION_POINTER_UP, 0), new int[] { 0, 1 }, 10, 20, 30, 40);
		Touch(MotionEvent.ACTION_MOVE, new int[] { 1 }, 33, 44);

		assertEquals("MultiTouchEnd 10.0 20.0 30.0 40.0", ShadowJNI.calls.get(2));
		assertEquals("TouchMove 33.0 44.0", ShadowJNI.calls.get(3));
	}

	@Test
	public void rendererCallbacksReachEngine()
	{
		// The renderer callbacks are called directly with null GL objects and made-up sizes, with
		// no real surface behind them.
		_gameView.onSurfaceCreated(null, null);
		_gameView.onSurfaceChanged(null, 480, 800);
		_gameView.onDrawFrame(null);

		assertEquals(Arrays.asList("SurfaceCreated", "SurfaceChanged 480 800", "DrawFrame"), ShadowJNI.calls);
	}
}
