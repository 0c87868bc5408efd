/*
 * Hosts the OpenGL surface and acts as its own renderer, forwarding surface creation, resize and
 * each frame draw to native code. It also translates touch input into native touch events. Touch
 * handling tracks up to two pointer ids, a primary and a secondary. Before each event it repairs
 * them if a tracked pointer is gone, then queues single-touch events or multi-touch begin, move
 * and end events. One static instance is kept, set by Create or the layout constructor, and each
 * view takes an id from ViewManager.
 */
package com.calvevex.simplephysics;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer, IViewManagerView
{
	public static GameView Create(Context context)
	{
		// Replaces any earlier instance, so Instance returns whichever GameView was created last.
		_instance = new GameView(context);
		return _instance;
	}

	public static GameView Instance()
	{
		return _instance;
	}

	@Override
	public int GetViewId()
	{
		return _viewId;
	}

	public View GetView()
	{
		return this;
	}
	@Override
	public void OnShow()
	{}
	@Override
	public void OnHide()
	{}

	/**
	 * Called on the GL rendering thread that GLSurfaceView starts, not on the UI thread.
	 */
	public void onDrawFrame(GL10 gl)
	{
		JNI.DrawFrame();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		JNI.SurfaceChanged(width, height);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		JNI.SurfaceCreated();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// Some events expect to have exactly one primary pointer.  This validates that assumption.
		do
		{
			// A tracked pointer missing from this event has lifted. For example, with primary 0
			// and secondary 1 and only pointer 1 left, no other id can be promoted. The secondary
			// then moves up: primary becomes 1 and the secondary becomes invalid.
			if (_primaryPointerId != INVALID_POINTER_ID && e.findPointerIndex(_primaryPointerId) == -1)
			{
				// Primary pointer has left the screen.
				_primaryPointerId = INVALID_POINTER_ID;

				// Any other pointers down?
				for (int i = 0; i < e.getPointerCount(); i++)
				{
					if (e.getPointerId(i) != _secondaryPointerId)
					{
						// Promote this pointer to primary.
						_primaryPointerId = e.getPointerId(i);
						break;
					}
				}
				if (_primaryPointerId == INVALID_POINTER_ID && _secondaryPointerId != INVALID_POINTER_ID)
				{
					// Only the secondary pointer remains, so it becomes the primary.
					_primaryPointerId = _secondaryPointerId;
					_secondaryPointerId = INVALID_POINTER_ID;
				}
			}
			// Runs after the primary repair, and its loop skips the primary id, so it never takes
			// the pointer just promoted to primary.
			if (_secondaryPointerId != INVALID_POINTER_ID && e.findPointerIndex(_secondaryPointerId) == -1)
			{
				// Secondary pointer has left the screen.
				_secondaryPointerId = INVALID_POINTER_ID;

				// Any other pointers down?
				for (int i = 0; i < e.getPointerCount(); i++)
				{
					if (e.getPointerId(i) != _primaryPointerId)
					{
						// Promote this pointer to secondary.
						_secondaryPointerId = e.getPointerId(i);
						break;
					}
				}
			}
		} while(false);

		// ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
		// whichever finger caused them.
		switch (e.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			// The first finger down becomes primary; getX and getY without an index read pointer
			// 0.
			_primaryPointerId = e.getPointerId(0);
			JNI.QueueTouchDownEvent(e.getX(), e.getY());
			break;
		case MotionEvent.ACTION_UP:
			JNI.QueueTouchUpEvent(e.getX(), e.getY());
			_primaryPointerId = INVALID_POINTER_ID;
			_secondaryPointerId = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_CANCEL:
			_primaryPointerId = INVALID_POINTER_ID;
			_secondaryPointerId = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positions are looked up by id because a pointer's index can shift between events
			// while its id stays fixed.
			if (_primaryPointerId != INVALID_POINTER_ID && _secondaryPointerId != INVALID_POINTER_ID)
			{
				int index1 = e.findPointerIndex(_primaryPointerId);
				int index2 = e.findPointerIndex(_secondaryPointerId);
				JNI.QueueMultiTouchMoveEvent(e.getX(index1), e.getY(index1), e.getX(index2), e.getY(index2));
			}
			else
			{
				// Otherwise only the primary finger's position is sent.
				int index1 = e.findPointerIndex(_primaryPointerId);
				JNI.QueueTouchMoveEvent(e.getX(index1), e.getY(index1));
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts multi-touch; a third or later finger is not tracked.
			// The secondary is whichever of the two ids is not the primary.
			if (e.getPointerCount() == 2)
			{
				// 2 fingers are being dragged.
				if (e.getPointerId(1) == _primaryPointerId)
					_secondaryPointerId = e.getPointerId(0);
				else
					_secondaryPointerId = e.getPointerId(1);
				int index1 = e.findPointerIndex(_primaryPointerId);
				int index2 = e.findPointerIndex(_secondaryPointerId);
				JNI.QueueMultiTouchBeginEvent(e.getX(index1), e.getY(index1), e.getX(index2), e.getY(index2));
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// A count of 2 means the pair is breaking up. This event still holds the lifting
			// finger, so both positions are sent once; the next event's repair then drops that
			// finger.
			if (e.getPointerCount() == 2)
			{
				int index1 = e.findPointerIndex(_primaryPointerId);
				int index2 = e.findPointerIndex(_secondaryPointerId);
				JNI.QueueMultiTouchEndEvent(e.getX(index1), e.getY(index1), e.getX(index2), e.getY(index2));
			}
			break;
		}
		// Returning true consumes every touch, so the rest of the gesture keeps arriving here.
		return true;
	}

	private GameView(Context context)
	{
		super(context);
		setRenderer(this);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		_viewId = ViewManager.GenerateUniqueViewId();
	}

	public GameView(Context context, AttributeSet attribs)
	{
		super(context, attribs);
		setRenderer(this);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		_viewId = ViewManager.GenerateUniqueViewId();
		_instance = this;
	}

	private static GameView _instance = null;
	private int _viewId;

	/**
	 * Android pointer ids are never negative, so -1 marks an untracked slot.
	 */
	private static final int INVALID_POINTER_ID = -1;
	private int _primaryPointerId = INVALID_POINTER_ID;
	private int _secondaryPointerId = INVALID_POINTER_ID;
}
