package com.calvevex.simplephysics;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Owns the activity's content view. Shown views are stacked in it, the newest on top, and are
 * identified by their view IDs.
 */
public class ViewManager
{
	/**
	 * Starts over on the given activity; views shown on an earlier activity are forgotten.
	 */
	public static void Initialize(Activity activity)
	{
		_activity = activity;
		_root = new FrameLayout(activity);
		// Views on an earlier activity's root are dropped from the list only, not removed from
		// that root.
		_shownViews.clear();
		activity.setContentView(_root);
	}

	public static void RunOnUiThread(Runnable runnable)
	{
		_activity.runOnUiThread(runnable);
	}

	/**
	 * Every IViewManagerView is also a View; it is put over what is shown.
	 */
	public static void ShowView(IViewManagerView view)
	{
		// Added last, so it is drawn over earlier views in the FrameLayout.
		_root.addView((View)view);
		_shownViews.add(view);
		view.OnShow();
	}

	public static void HideView(int viewId)
	{
		for (IViewManagerView view : _shownViews)
		{
			if (view.GetViewId() == viewId)
			{
				// Removing inside the loop works only because the method returns at once;
				// iterating on would throw ConcurrentModificationException.
				_shownViews.remove(view);
				_root.removeView((View)view);
				view.OnHide();
				return;
			}
		}
	}

	public static int GenerateUniqueViewId()
	{
		// The first ID is 1, and Initialize does not reset the counter.
		return ++_lastViewId;
	}

	private static Activity _activity;
	private static FrameLayout _root;
	private static final ArrayList<IViewManagerView> _shownViews = new ArrayList<IViewManagerView>();
	private static int _lastViewId = 0;
}
