/*
 * Form for saving the current design under a name the user types. OnCreate wires both buttons and
 * the name field, and redirects their back presses to the form so that onKeyDown closes it. Save
 * rejects an empty name, asks the native side whether the name is taken, and asks before
 * overwriting. It then has JNI save the design under that name, shows a short notice and closes
 * the form. Cancel and back close the form without saving.
 */
package com.calvevex.simplephysics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SaveBridgeView extends ViewBase implements View.OnClickListener
{
  // ***************************************************************************
  // *** Member Variables ******************************************************
  // ***************************************************************************
  private Button    _saveButton;
  private Button    _cancelButton;
  private EditText  _bridgeName;
  
  // ***************************************************************************
  // *** Instantiation *********************************************************
  // ***************************************************************************
  public SaveBridgeView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  // ***************************************************************************
  // ***************************************************************************
  public static SaveBridgeView Create()
  {
    // Inflation goes through ViewBase.Create with this layout; the cast requires the layout's root
    // to be a SaveBridgeView.
    return (SaveBridgeView)ViewBase.Create(R.layout.save_bridge);
  }
  // ***************************************************************************
  // ***************************************************************************
  @Override
  protected void OnCreate()
  {
    _saveButton = (Button)findViewById(R.id.saveButton);
    _saveButton.setOnClickListener(this);
    // Without the redirector, a back press while a button or the text field has focus would go to
    // that widget instead of to this form's onKeyDown.
    _saveButton.setOnKeyListener(new OnBackKeyRedirector(this));
    _cancelButton = (Button)findViewById(R.id.cancelButton);
    _cancelButton.setOnClickListener(this);
    _cancelButton.setOnKeyListener(new OnBackKeyRedirector(this));
    _bridgeName = (EditText)findViewById(R.id.bridgeName);
    _bridgeName.setOnKeyListener(new OnBackKeyRedirector(this));
  }

  // ***************************************************************************
  // *** Handle Button Clicks **************************************************
  // ***************************************************************************
  @Override
  public void onClick(View v)
  {
    // Clicks are told apart by identity against the stored widgets; any other view is ignored.
    if(v == _saveButton)
      SaveButtonClicked();
    else if(v == _cancelButton)
      CancelButtonClicked();
  }
  // ***************************************************************************
  // ***************************************************************************
  private void SaveButtonClicked()
  {
    boolean isNameUsed = true;
    
    // An empty field shows a notice and saves nothing; the form stays open.
    if(_bridgeName.length() < 1)
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setMessage("Please enter a name for the design.")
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
      // The native call returns text; any answer other than true, in any letter case, counts as a
      // free name and saves at once.
      isNameUsed = JNI.InvokeOperation("UserSettings->IsNameUsed", _bridgeName.getText().toString(), "", "").equalsIgnoreCase("true");
      if(isNameUsed)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Yes saves under the name as it reads when tapped; No only closes the dialog and leaves
        // the form open for another name.
        builder.setMessage("This design already exists.\nWould you like to overwrite the design?")
               .setPositiveButton("Yes", new DialogInterface.OnClickListener()
               {
                 @Override
                 public void onClick(DialogInterface dialog, int id)
                 {
                   dialog.dismiss();
                   SaveBridge();
                 }
               })
               .setNegativeButton("No", new DialogInterface.OnClickListener()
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
        SaveBridge();
    }
  }
  // ***************************************************************************
  // ***************************************************************************
  private void CancelButtonClicked()
  {
    CloseForm();
  }

  // ***************************************************************************
  // *** Handle Key Press ******************************************************
  // ***************************************************************************
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Only the first back press closes the form; held-key repeats fall through to the superclass.
    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
    {
      CloseForm();
      return true;
    }
    else
      return super.onKeyDown(keyCode, event);
  }
  
  // ***************************************************************************
  // *** Save Bridge ***********************************************************
  // ***************************************************************************
  private void SaveBridge()
  {
    // The notice is shown and the form closed once this call returns, whatever it returns.
    JNI.InvokeOperation("UserSettings->SaveBridgeCode", _bridgeName.getText().toString(), "", "");
    
    Toast toastMessage = Toast.makeText(getContext(), "Design Saved", Toast.LENGTH_SHORT);
    // The toast sits 100 pixels above the bottom edge.
    toastMessage.setGravity(Gravity.BOTTOM, 0, 100);
    toastMessage.show();
    CloseForm();
  }
}
