/*
 * Lets the user pick a saved bridge design from a spinner and either load or delete it. Every data
 * operation goes through JNI.InvokeOperation string commands. OnCreate fills the spinner by asking
 * native code for the count and then for each name by index, falling back to one placeholder entry
 * when there are none. Load and delete pass the selected spinner position back as the index, so
 * positions must match native indexes. Each successful path closes the form, and the Back key
 * closes it too.
 */
package com.calvevex.simplephysics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class LoadBridgeView extends ViewBase implements View.OnClickListener
{
	private static final String NoSavedBridgesMessage = "No saved designs";

	public LoadBridgeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public static LoadBridgeView Create()
	{
		return (LoadBridgeView)ViewBase.Create(R.layout.load_bridge);
	}

	protected void OnCreate()
	{
		_loadButton = (Button)findViewById(R.id.loadButton);
		_loadButton.setOnClickListener(this);
		_loadButton.setOnKeyListener(new OnBackKeyRedirector(this));

		_deleteButton = (Button)findViewById(R.id.deleteButton);
		_deleteButton.setOnClickListener(this);
		_deleteButton.setOnKeyListener(new OnBackKeyRedirector(this));

		_cancelButton = (Button)findViewById(R.id.cancelButton);
		_cancelButton.setOnClickListener(this);
		_cancelButton.setOnKeyListener(new OnBackKeyRedirector(this));

		_bridgeName = (Spinner)findViewById(R.id.bridgeName);
		_bridgeName.setOnKeyListener(new OnBackKeyRedirector(this));

		String[] bridgeCodeNames;
		// Integer.parseInt throws NumberFormatException if the reply is not a decimal number, and
		// that would abort OnCreate.
		int numBridgeCodes = Integer.parseInt(JNI.InvokeOperation("UserSettings->NumBridgeCodes", "", "", ""));
		if (numBridgeCodes > 0)
		{
			bridgeCodeNames = new String[numBridgeCodes];
			for (int i = 0; i < numBridgeCodes; ++i)
			{
				// Names are fetched for positions 0 to count-1, so spinner position i matches
				// native index i, which the load and delete commands rely on.
				bridgeCodeNames[i] = JNI.InvokeOperation("UserSettings->GetBridgeCodeName", Integer.toString(i), "", "");
			}
		}
		else
		{
			// Used when the count is zero or negative; choosing this entry counts as having
			// nothing selected.
			bridgeCodeNames = new String[] { NoSavedBridgesMessage };
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.load_bridge_spinner_row, bridgeCodeNames);
		_bridgeName.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		// Buttons are told apart by reference against the fields set in OnCreate.
		if (v == _loadButton)
			LoadButtonClicked();
		else if (v == _cancelButton)
			CancelButtonClicked();
		else if (v == _deleteButton)
			DeleteButtonClicked();
	}

	private void LoadButtonClicked()
	{
		int index = _bridgeName.getSelectedItemPosition();
		// The placeholder is this same constant String object, so an identity comparison tells it
		// apart from real names. INVALID_POSITION means nothing is selected.
		if (index != AdapterView.INVALID_POSITION && _bridgeName.getSelectedItem() != NoSavedBridgesMessage)
		{
			// The stored code is fetched by index and then passed as text to be loaded into the
			// running application.
			String bridgeCode = JNI.InvokeOperation("UserSettings->GetBridgeCode", Integer.toString(index), "", "");
			JNI.InvokeOperation("BridgeApplication->LoadBridgeCode", bridgeCode, "", "");

			Toast toastMessage = Toast.makeText(getContext(), "Design Loaded", Toast.LENGTH_SHORT);
			toastMessage.setGravity(Gravity.BOTTOM, 0, 100);
			toastMessage.show();

			CloseForm();
		}
		else
		{
			// Without a real selection, a dialog asks for one and the form stays open.
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage("Please select a design to load.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private void DeleteButtonClicked()
	{
		// The index is captured now and used later by the Delete callback, so the design deleted
		// is the one selected when the button was pressed.
		int index = _bridgeName.getSelectedItemPosition();
		if (index != AdapterView.INVALID_POSITION && _bridgeName.getSelectedItem() != NoSavedBridgesMessage)
		{
			TextView confirmMessage = new TextView(getContext());
			confirmMessage.setText("Are you sure you want to delete this design:\n" + _bridgeName.getSelectedItem());
			confirmMessage.setGravity(Gravity.CENTER_HORIZONTAL);

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			// Delete is bound to the negative button and Cancel to the positive one; Cancel only
			// closes the dialog and leaves the form open.
			builder.setView(confirmMessage)
				.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						// The dialog is dismissed before the native delete runs, and the form
						// closes after the toast is shown.
						dialog.dismiss();
						JNI.InvokeOperation("UserSettings->DeleteBridgeCode", Integer.toString(index), "", "");

						Toast toastMessage = Toast.makeText(getContext(), "Design Deleted", Toast.LENGTH_SHORT);
						toastMessage.setGravity(Gravity.BOTTOM, 0, 100);
						toastMessage.show();

						CloseForm();
					}
				})
				.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage("Please select a design to delete.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private void CancelButtonClicked()
	{
		CloseForm();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consumed;
		// Only the first press closes the form; auto-repeat events from holding Back go to the
		// superclass instead.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			CloseForm();
			consumed = true;
		}
		else
			consumed = super.onKeyDown(keyCode, event);
		return consumed;
	}

	private Button _loadButton;
	private Button _deleteButton;
	private Button _cancelButton;
	private Spinner _bridgeName;
}
