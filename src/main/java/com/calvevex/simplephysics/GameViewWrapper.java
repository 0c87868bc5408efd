/*
 * Inflates the game_view_wrapper layout through ViewBase.Create; its OnCreate hook is empty, so
 * nothing else runs after inflation.
 */
package com.calvevex.simplephysics;

import android.content.Context;
import android.util.AttributeSet;

public class GameViewWrapper extends ViewBase
{
	public static GameViewWrapper Create()
	{
		return (GameViewWrapper)ViewBase.Create(R.layout.game_view_wrapper);
	}

	public GameViewWrapper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	protected void OnCreate()
	{
	}
}
