/*
 * Hosts the game. onCreate publishes the activity and its application context through static
 * accessors. It then copies the bundled data files to a storage folder, or reuses the folder kept
 * in the saved state if every file is still there. Next it initializes the native side through JNI
 * with that folder, an optional code taken from a view intent and a device flag, and then shows
 * the game view. Lifecycle callbacks pass pause, restore and back-button events on to JNI.
 * ShowError reaches the activity through the static instance, so it needs onCreate to have run
 * first.
 */
package com.calvevex.simplephysics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MainActivity extends Activity
{
  // ***************************************************************************
  // *** Member Variables ******************************************************
  // ***************************************************************************
  private String  _storageLocation;
  /**
   * Root layout found inside the game view wrapper once it is shown; it stays null if onCreate
   * fails before that step.
   */
  RelativeLayout  _layoutRoot;
  
  // ***************************************************************************
  // *** Context Management ****************************************************
  // ***************************************************************************
  public static Context _applicationContext;
  /**
   * Holds the most recently created activity; ShowError reaches the activity only through
   * Instance().
   */
  public static MainActivity _instance;
  public static Context GetApplicationContext() { return _applicationContext; }
  public static MainActivity Instance() { return _instance; }

  // ***************************************************************************
  // *** Instantiation *********************************************************
  // ***************************************************************************
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The statics are set before the try block, so ShowError in the catch below can reach this
    // activity.
    _applicationContext = getApplicationContext();
    _instance = this;
    
    try
    {
      // Window flags and features must be requested before super.onCreate and before any content
      // is set; requestWindowFeature throws if content was already added.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      super.onCreate(savedInstanceState);
      
      Config.SetDeviceId();
      
      // The saved folder is reused only if every asset that WriteAssetsToStorage would copy still
      // exists there; in any other case all assets are copied again.
      if(savedInstanceState != null && savedInstanceState.containsKey("_storageLocation") && VerifyAssetStorage(savedInstanceState.getString("_storageLocation")))
        _storageLocation = savedInstanceState.getString("_storageLocation");
      else
        _storageLocation = WriteAssetsToStorage();
      
      // Whether a saved state exists is passed to the native side under the key RestoreState
      // before JNI.Initialize runs below.
      if(savedInstanceState != null)
        JNI.SetKeyValue("RestoreState", true);
      else
        JNI.SetKeyValue("RestoreState", false);
      
      ViewManager.Initialize(this);
      
      boolean isKindleFire = false;
      // This is an exact, case-sensitive match on the model string; the flag is passed to
      // JNI.Initialize.
      if(Build.MODEL.equals("Kindle Fire"))
        isKindleFire = true;
      
      Intent intent = getIntent();
      if(Intent.ACTION_VIEW.equals(intent.getAction()))
      {
          Uri uri = intent.getData();
          String bridgeCode = uri.toString().replace("simplephysics://", "");
          JNI.Initialize(bridgeCode, _storageLocation, isKindleFire);
      }
      else
        JNI.Initialize("", _storageLocation, isKindleFire);
      
      // The game view is created only after JNI.Initialize, and layoutRoot is looked up in it once
      // it is shown.
      GameViewWrapper gameViewWrapper = GameViewWrapper.Create();
      ViewManager.ShowView(gameViewWrapper);
      
      _layoutRoot = (RelativeLayout)gameViewWrapper.findViewById(R.id.layoutRoot);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      // Any setup exception shows its message as a fatal error, and the activity finishes when OK
      // is pressed.
      ShowError("A fatal error occurred!\n" + e.getMessage(), true);
    }
  }
  // ***************************************************************************
  // ***************************************************************************
  public void SetAdVisibility(boolean visible)
  {
  }
  
  // ***************************************************************************
  // *** Handle Events *********************************************************
  // ***************************************************************************
  @Override
  protected void onPause()
  {
    // Native state is saved on every pause, before the superclass call.
    JNI.SaveState();
    super.onPause();
  }
  // ***************************************************************************
  // ***************************************************************************
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    // Keeps the asset folder so that the next onCreate can reuse it instead of copying again.
    savedInstanceState.putString("_storageLocation", _storageLocation);
    super.onSaveInstanceState(savedInstanceState);
  }
  // ***************************************************************************
  // ***************************************************************************
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) 
  {
    super.onRestoreInstanceState(savedInstanceState);
    // Android calls this after onCreate and onStart, so JNI.Initialize has already run when the
    // native state is restored.
    JNI.RestoreState();
  }

  // ***************************************************************************
  // *** Show an Error *********************************************************
  // ***************************************************************************
  public static void ShowError(final String errorMessage, final boolean killApp)
  {
    // The dialog is posted to the UI thread, so ShowError can be called from background threads,
    // as SubmitEmailView does from its AsyncTask.
    Instance().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(Instance());
        builder.setMessage(errorMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id)
          {
            // With killApp false, OK only closes the dialog.
            if(killApp)
              Instance().finish();
          }
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
      }
    });
  }
  // ***************************************************************************
  // *** Write Assets to Storage ***********************************************
  // ***************************************************************************
  private String WriteAssetsToStorage()
  {
    boolean success = true;
    File storageLocation = null;
    try
    {
      // The folder is built one level at a time. A failed mkdir shows up as an exception when a
      // file is opened below, and that sends the copy to the internal-storage path.
      storageLocation = new File(Environment.getExternalStorageDirectory(), "Android/data/com.calvevex.simplephysics/");
      storageLocation.mkdir();
      storageLocation = new File(storageLocation, "files");
      storageLocation.mkdir();
      
      // Only top-level files with these four extensions are copied; a name with a folder in it is
      // skipped. VerifyAssetStorage checks the same list, so the two must be kept in step.
      for(String file : getAssets().list(""))
      {
        if(!file.contains("/") && (file.endsWith(".txt") || file.endsWith(".png") || file.endsWith(".ang") || file.endsWith(".fnt")))
        {
          InputStream is = getAssets().open(file);
          File outputFile = new File(storageLocation, file);
          
          FileOutputStream fos = new FileOutputStream(outputFile);
          
          // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
          byte[] data = new byte[8192];
          int bytesRead;
          
          while((bytesRead = is.read(data, 0, data.length)) > 0)
            fos.write(data, 0, bytesRead);
          
          fos.flush();
          fos.close();
          is.close();
        }
      }
    }
    catch(Exception e1)
    {
      e1.printStackTrace();
      success = false;
    }
    
    // Fall back to internal storage when external storage is unavailable
    if(!success)
    {
      // The whole asset list is copied again from the start, this time into the app's private
      // files folder.
      success = true;
      storageLocation = getFilesDir();
      
      try
      {
        storageLocation.mkdir();
        
        for(String file : getAssets().list(""))
        {
          if(!file.contains("/") && (file.endsWith(".txt") || file.endsWith(".png") || file.endsWith(".ang") || file.endsWith(".fnt")))
          {
            InputStream is = getAssets().open(file);
            File outputFile = new File(storageLocation, file);
            
            FileOutputStream fos = new FileOutputStream(outputFile);
            
            byte[] data = new byte[8192];
            int bytesRead;
            
            while((bytesRead = is.read(data, 0, data.length)) > 0)
              fos.write(data, 0, bytesRead);
            
            fos.flush();
            fos.close();
            is.close();
          }
        }
      }
      catch(Exception e1)
      {
        e1.printStackTrace();
        success = false;
      }
    }
    
    String location = "";
    
    // If both copies fail, the user sees a fatal error and the returned location is the text error
    // with a slash appended below.
    if(!success)
    {
      ShowError("Unable to access the internal or external storage.", true);
      location = "error";
    }
    else
      location = storageLocation.toString();
    
    // The returned path always ends in a slash; a path that already ends in one is left as it is.
    if(!location.endsWith("/"))
      location += "/";
    
    return location;
  }
  // ***************************************************************************
  // *** Verify Asset Storage **************************************************
  // ***************************************************************************
  private boolean VerifyAssetStorage(String storageLocation)
  {
    // Returns false at the first listed asset missing from the folder, and also when the asset
    // list cannot be read; an empty asset list gives true.
    try
    {
      for(String fileName : getAssets().list(""))
      {
        if(!fileName.contains("/") && (fileName.endsWith(".txt") || fileName.endsWith(".png") || fileName.endsWith(".ang") || fileName.endsWith(".fnt")))
        {
          File file = new File(storageLocation, fileName);
          if(!file.exists())
            return false;
        }
      }
    }
    catch(Exception e1)
    {
      e1.printStackTrace();
      return false;
    }
    
    return true;
  }
  // ***************************************************************************
  // *** Handle Back Key Press *************************************************
  // ***************************************************************************
  @Override
  public void onBackPressed()
  {
    // The back key is only queued for the native side; the superclass is not called, so back never
    // finishes the activity here.
    JNI.QueueBackButtonEvent();
  }
}
