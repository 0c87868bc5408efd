/*
 * Bridges the native module and Java in both directions. Native methods carry input, rendering,
 * lifecycle and request results into the library loaded below. The static Java methods give access
 * to settings, UUIDs, web pages, email, requests and quitting. StartRequest routes a request id by
 * type to a web fetch, a form or the ad toggle. Form outcomes return through RequestComplete or
 * RequestFail under that same id.
 */
package com.calvevex.simplephysics;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.UUID;

public class JNI
{
	public static native void QueueTouchDownEvent(float x, float y);
	public static native void QueueTouchUpEvent(float x, float y);
	public static native void QueueTouchMoveEvent(float x, float y);
	public static native void QueueMultiTouchBeginEvent(float x1, float y1, float x2, float y2);
	public static native void QueueMultiTouchEndEvent(float x1, float y1, float x2, float y2);
	public static native void QueueMultiTouchMoveEvent(float x1, float y1, float x2, float y2);
	public static native void QueueBackButtonEvent();
	public static native void DrawFrame();
	public static native void SurfaceChanged(int width, int height);
	public static native void SurfaceCreated();
	public static native void SaveState();
	public static native void RestoreState();
	public static native void Initialize(String bridgeCode, String resourceDirectory, boolean isKindleFire);
	public static native String InvokeOperation(String operation, String arg1, String arg2, String arg3);
	public static native void RequestComplete(int requestId, byte[] data, int length);
	public static native void RequestFail(int requestId, String message);

	static
	{
		// Runs once when the class is first used, so the library is loaded before any native
		// method is called. UnsatisfiedLinkError is thrown if the library cannot be found.
		System.loadLibrary("SimplePhysicsModule");
	}

	public static String NewUUID()
	{
		return UUID.randomUUID().toString();
	}

	public static String GetKeyValueString(String key)
	{
		return Config.GetKeyValueString(key);
	}
	public static int GetKeyValueInt(String key)
	{
		return Config.GetKeyValueInt(key);
	}
	public static boolean GetKeyValueBool(String key)
	{
		return Config.GetKeyValueBool(key);
	}
	public static void SetKeyValue(String key, String value)
	{
		Config.SetKeyValue(key, value);
	}
	public static void SetKeyValue(String key, int value)
	{
		Config.SetKeyValue(key, value);
	}
	public static void SetKeyValue(String key, boolean value)
	{
		Config.SetKeyValue(key, value);
	}

	public static void OpenWebsite(String website)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(website));
		MainActivity.Instance().startActivity(i);
	}

	public static void SendEmail(String to, String cc, String subject, String content)
	{
		Log.i(Constants.LogTag, "SendEmail: " + subject + " - " + content);
		try
		{
			Intent email = new Intent(Intent.ACTION_SENDTO);
			// Subject and body are percent-escaped, so spaces or an ampersand in them cannot break
			// the mailto query.
			String message = "mailto:?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(content);
			email.setData(Uri.parse(message));
			MainActivity.Instance().startActivity(email);
		}
		catch (Exception e)
		{
			// startActivity throws ActivityNotFoundException when no app handles mailto, and that
			// lands here.
			MainActivity.ShowError("No email apps were found.", false);
		}
	}

	public static void StartRequest(int requestId, String requestType, String requestData)
	{
		if (requestType.equals("WebRequest"))
		{
			WebRequest webRequest = new WebRequest();
			webRequest.GetContentsOfUrl(requestId, requestData);
		}
		else if (requestType.startsWith("FormRequest:"))
		{
			// For example, FormRequest:save_bridge yields the form name save_bridge.
			String formName = requestType.substring("FormRequest:".length());
			FormRequest.ShowForm(formName, requestId, requestData);
		}
		else if (requestType.equals("ManageAd"))
		{
			// Any data other than exactly Show hides the ad.
			if (requestData.equals("Show"))
				MainActivity.Instance().SetAdVisibility(true);
			else
				MainActivity.Instance().SetAdVisibility(false);
		}
	}

	public static void QuitApp()
	{
		MainActivity.Instance().finish();
	}
}
