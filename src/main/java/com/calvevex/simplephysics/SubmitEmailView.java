/*
 * Form that collects an e-mail address and posts it, with the device id, to a signup service.
 * Submit trims the field in place and checks it against an address pattern; it then either shows a
 * notice or starts the upload. The upload runs in an AsyncTask behind a progress dialog that
 * cannot be cancelled. On a successful response it tells the native side to set its
 * signup-suppressed flag and records success in _success. onPostExecute reads that flag to decide
 * on a notice and then closes the form either way.
 */
package com.calvevex.simplephysics;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SubmitEmailView extends ViewBase implements View.OnClickListener
{
  // ***************************************************************************
  // *** Member Variables ******************************************************
  // ***************************************************************************
  private Button    _submitButton;
  private Button    _cancelButton;
  private EditText  _emailAddress;
  /**
   * Starts false and is set only on the background thread after a successful post; onPostExecute
   * reads it afterwards.
   */
  private boolean   _success = false;
  
  // ***************************************************************************
  // *** Instantiation *********************************************************
  // ***************************************************************************
  public SubmitEmailView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  // ***************************************************************************
  // ***************************************************************************
  public static SubmitEmailView Create()
  {
    return (SubmitEmailView)ViewBase.Create(R.layout.submit_email);
  }
  // ***************************************************************************
  // ***************************************************************************
  @Override
  protected void OnCreate()
  {
    _submitButton = (Button)findViewById(R.id.submitButton);
    _submitButton.setOnClickListener(this);
    _submitButton.setOnKeyListener(new OnBackKeyRedirector(this));

    _cancelButton = (Button)findViewById(R.id.cancelButton);
    _cancelButton.setOnClickListener(this);
    _cancelButton.setOnKeyListener(new OnBackKeyRedirector(this));
    
    _emailAddress = (EditText)findViewById(R.id.emailAddress);
    _emailAddress.setOnKeyListener(new OnBackKeyRedirector(this));
  }

  // ***************************************************************************
  // *** Handle Button Clicks **************************************************
  // ***************************************************************************
  @Override
  public void onClick(View v)
  {
    if(v == _submitButton)
      SubmitButtonClicked();
    else if(v == _cancelButton)
      CancelButtonClicked();
  }
  // ***************************************************************************
  // ***************************************************************************
  private void SubmitButtonClicked()
  {
    _emailAddress.setText(_emailAddress.getText().toString().trim());
    Pattern emailPattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    Matcher emailPatternMatcher = emailPattern.matcher(_emailAddress.getText().toString());
    if(!emailPatternMatcher.matches())
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setMessage("The e-mail address doesn't appear to be valid.\nPlease, double-check it and try again.")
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
      SubmitEmail();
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
    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
    {
      CloseForm();
      return true;
    }
    else
      return super.onKeyDown(keyCode, event);
  }
  
  // ***************************************************************************
  // *** Submit E-mail *********************************************************
  // ***************************************************************************
  private void SubmitEmail()
  {
    // The dialog cannot be cancelled, so back does not dismiss it while the request runs; only
    // onPostExecute dismisses it.
    final ProgressDialog busyIndicator = new ProgressDialog(getContext());
    busyIndicator.setCancelable(false);
    busyIndicator.setMessage("Submitting Email...");
    busyIndicator.show();
    
    // doInBackground runs off the UI thread, so errors go through MainActivity.ShowError, which
    // posts to the UI thread; onPostExecute runs back on the UI thread.
    new AsyncTask<Void, Void, Void>()
    {
      @Override
      protected Void doInBackground(Void... params)
      {
        HttpClient httpClient = new DefaultHttpClient();
        try
        {
          HttpPost httpPost = new HttpPost("https://signup.example/iphone/bridgebasher/SubmitEmail.ashx?source=sp-android");
          // The form body carries two fields: the device id from Config and the address read from
          // the field, URL-encoded by UrlEncodedFormEntity.
          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
          nameValuePairs.add(new BasicNameValuePair("device-udid", Config.GetDeviceId()));
          nameValuePairs.add(new BasicNameValuePair("email-address", _emailAddress.getText().toString()));
          httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
          // BasicResponseHandler throws HttpResponseException for a status of 300 or above, so the
          // signup flag and _success are set only when the service answers with a 2xx status. A
          // connection error or an error status skips both lines.
          httpClient.execute(httpPost, new BasicResponseHandler());
          JNI.InvokeOperation("BridgeApplication->SetSignupSuppressedFlag", "true", "", "");
          _success = true;
        }
        catch(ClientProtocolException ex)
        {
          // ClientProtocolException, which includes an error status from BasicResponseHandler,
          // gets the same non-fatal message as other IOExceptions; the form still closes
          // afterwards.
          MainActivity.ShowError("I'm terribly sorry, but the connection failed.\nPlease try again later.", false);
        }
        catch(IOException e)
        {
          MainActivity.ShowError("I'm terribly sorry, but the connection failed.\nPlease try again later.", false);
        }
        finally
        {
          // The connection manager is shut down on every path, success or failure.
          httpClient.getConnectionManager().shutdown();
        }
        
        return null;
      }
      
      @Override
      protected void onPostExecute(Void result)
      {
        busyIndicator.dismiss();
        if(_success)
        {
          Toast toastMessage = Toast.makeText(getContext(), "Email Submitted", Toast.LENGTH_SHORT);
          toastMessage.setGravity(Gravity.BOTTOM, 0, 100);
          toastMessage.show();
        }
        // The form closes whether or not the post succeeded; only the toast depends on _success.
        CloseForm();
      }
    }.execute((Void[])null);
  }
}
