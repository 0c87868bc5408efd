package com.calvevex.simplephysics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of each layout that ViewManager shows: the game view's wrapper and the request forms.
 * A form reports success with an empty result unless a subclass says otherwise.
 */
public abstract class ViewBase extends LinearLayout implements IViewManagerView, IRequestForm
{
	/**
	 * Inflates the layout with the activity, so its root element must be a ViewBase subclass.
	 */
	public static ViewBase Create(int layoutId)
	{
		// Inflated without a parent; ShowView adds it to the manager's root later.
		ViewBase view = (ViewBase)MainActivity.Instance().getLayoutInflater().inflate(layoutId, null);
		view.OnCreate();
		return view;
	}

	public ViewBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// A shown view takes focus, so the back key reaches its onKeyDown.
		setFocusable(true);
		setFocusableInTouchMode(true);
		// One counter for all views, so each view gets a new ID: 1, 2, 3, and so on.
		_viewId = ViewManager.GenerateUniqueViewId();
	}

	protected abstract void OnCreate();

	/**
	 * Hides the view, then reports the outcome through the request callback, if one is set.
	 */
	protected void CloseForm()
	{
		// The callback is cleared before it runs, so a second CloseForm, such as Cancel followed
		// by back, reports nothing.
		ViewManager.HideView(_viewId);
		Runnable callback = _requestCallback;
		_requestCallback = null;
		if (callback != null)
			callback.run();
	}

	@Override
	public int GetViewId()
	{
		return _viewId;
	}

	@Override
	public void OnShow()
	{
		requestFocus();
	}

	@Override
	public void OnHide()
	{}

	@Override
	public void SetRequestCallback(Runnable callback)
	{
		_requestCallback = callback;
	}

	@Override
	public void SetRequestData(String requestData)
	{
		// Forms that take no data from the request ignore it.
	}

	@Override
	public boolean IsSuccess()
	{
		return true;
	}

	@Override
	public String GetRequestResult()
	{
		return "";
	}

	@Override
	public String GetRequestError()
	{
		return "";
	}

	private Runnable _requestCallback;
	private int _viewId;
}
