/*
 * Key listener for child widgets that moves focus to a given view and replays on it a first,
 * non-repeated back press; other keys pass through unhandled.
 */
package com.calvevex.simplephysics;

import android.view.KeyEvent;
import android.view.View;

public class OnBackKeyRedirector implements View.OnKeyListener
{
  private View _redirectView;
  
  public OnBackKeyRedirector(View redirectView)
  {
    _redirectView = redirectView;
  }
  
  @Override
  public boolean onKey(View v, int keyCode, KeyEvent ke)
  {
    if((keyCode == KeyEvent.KEYCODE_BACK) && (ke.getRepeatCount() == 0))
    {
      v.clearFocus();
      _redirectView.requestFocus();
      return _redirectView.dispatchKeyEvent(ke);
    }
    
    return false;
  }
}
