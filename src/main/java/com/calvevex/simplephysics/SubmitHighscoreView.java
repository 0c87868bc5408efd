/*
 * Shows a form with a name field and Submit and Cancel buttons for a highscore request.
 * ViewBase.Create inflates the layout and runs OnCreate, which looks up the widgets, so
 * SetRequestData can only be called after that. Submit with a non-empty name sets _submitted and
 * closes the form. Cancel or the back key close it with the flag still false. ViewBase.CloseForm
 * hides the view and runs the request callback, and the callback can then read IsSuccess and
 * GetRequestResult.
 */
package com.calvevex.simplephysics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Form for entering the name that goes with a highscore. The request data is the starting name;
 * Submit completes the request with the entered name, while Back and Cancel fail it.
 */
public class SubmitHighscoreView extends ViewBase implements View.OnClickListener
{
  // ***************************************************************************
  // *** Member Variables ******************************************************
  // ***************************************************************************
  private Button    _submitButton;
  private Button    _cancelButton;
  private EditText  _highscoreName;
  /**
   * Set only on a successful submit. It stays false when the form is closed by Cancel or back, so
   * IsSuccess reports failure for those paths.
   */
  private boolean   _submitted = false;
  
  // ***************************************************************************
  // *** Instantiation *********************************************************
  // ***************************************************************************
  public SubmitHighscoreView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  // ***************************************************************************
  // ***************************************************************************
  public static SubmitHighscoreView Create()
  {
    // The cast holds only because the root element of submit_highscore is a SubmitHighscoreView.
    // ViewBase.Create has already run OnCreate on it.
    return (SubmitHighscoreView)ViewBase.Create(R.layout.submit_highscore);
  }
  // ***************************************************************************
  // ***************************************************************************
  @Override
  protected void OnCreate()
  {
    // Key events go to the focused widget before this view's onKeyDown. Because of that, each
    // focusable child (both buttons and the name field) gets an OnBackKeyRedirector bound to this
    // form.
    _submitButton = (Button)findViewById(R.id.submitButton);
    _submitButton.setOnClickListener(this);
    _submitButton.setOnKeyListener(new OnBackKeyRedirector(this));
    _cancelButton = (Button)findViewById(R.id.cancelButton);
    _cancelButton.setOnClickListener(this);
    _cancelButton.setOnKeyListener(new OnBackKeyRedirector(this));
    _highscoreName = (EditText)findViewById(R.id.highscoreName);
    _highscoreName.setOnKeyListener(new OnBackKeyRedirector(this));
  }

  // ***************************************************************************
  // *** Request Data and Result ***********************************************
  // ***************************************************************************
  @Override
  public void SetRequestData(String requestData)
  {
    // The request data becomes the starting text of the field, so "Player" shows up prefilled.
    // This needs OnCreate to have run first, or _highscoreName is still null.
    _highscoreName.setText(requestData);
  }
  // ***************************************************************************
  // ***************************************************************************
  @Override
  public boolean IsSuccess()
  {
    return _submitted;
  }
  // ***************************************************************************
  // ***************************************************************************
  @Override
  public String GetRequestResult()
  {
    // Reads the field when it is called, not when Submit was pressed. The text is not trimmed, so
    // a name of two spaces is returned as it is.
    return _highscoreName.getText().toString();
  }

  // ***************************************************************************
  // *** Handle Button Clicks **************************************************
  // ***************************************************************************
  @Override
  public void onClick(View v)
  {
    // The views are compared by identity. Clicks from any other view are ignored.
    if(v == _submitButton)
      SubmitButtonClicked();
    else if(v == _cancelButton)
      CloseForm();
  }
  // ***************************************************************************
  // ***************************************************************************
  private void SubmitButtonClicked()
  {
    // Only an empty field is rejected. A single space has length 1, so it passes.
    if(_highscoreName.length() < 1)
    {
      // The dialog leaves the form shown, leaves _submitted false and does not run the callback,
      // so the request stays open.
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setMessage("Please enter a name.")
             .setPositiveButton("OK", new DialogInterface.OnClickListener()
             {
               @Override
               public void onClick(DialogInterface dialog, int id)
               {
                 dialog.cancel();
               }
             });
      AlertDialog alert = builder.create();
      alert.show();
    }
    else
    {
      // The flag must be set before CloseForm. CloseForm runs the callback straight away, and the
      // callback may read IsSuccess.
      _submitted = true;
      CloseForm();
    }
  }

  // ***************************************************************************
  // *** Handle Key Press ******************************************************
  // ***************************************************************************
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Only the first key-down is handled, so a held key's auto-repeats cause no further CloseForm
    // calls. Returning true marks the key as handled.
    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
    {
      CloseForm();
      return true;
    }
    else
      return super.onKeyDown(keyCode, event);
  }
}
