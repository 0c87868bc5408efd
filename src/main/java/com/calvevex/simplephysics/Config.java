/*
 * Stores and reads app settings as key-value pairs in one private SharedPreferences file, named in
 * Constants. The file is opened anew on every call through the application context that
 * MainActivity supplies. Getters fall back to defaults when a key is missing, and setters commit
 * each change synchronously. A device identifier is kept under its own key.
 */
package com.calvevex.simplephysics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.UUID;

public class Config
{
	static public String GetKeyValueString(String key)
	{
		SharedPreferences settings = GetSharedPreferences();
		// A missing key yields null here, so callers must handle that case.
		return settings.getString(key, null);
	}

	static public int GetKeyValueInt(String key)
	{
		SharedPreferences settings = GetSharedPreferences();
		return settings.getInt(key, 0);
	}

	static public boolean GetKeyValueBool(String key)
	{
		SharedPreferences settings = GetSharedPreferences();
		return settings.getBoolean(key, false);
	}

	static public void SetKeyValue(String key, String value)
	{
		SharedPreferences settings = GetSharedPreferences();
		Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	static public void SetKeyValue(String key, int value)
	{
		SharedPreferences settings = GetSharedPreferences();
		Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	static public void SetKeyValue(String key, boolean value)
	{
		SharedPreferences settings = GetSharedPreferences();
		Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Generates a random UUID only when no identifier is stored, so repeated calls keep the first
	 * one. After RemoveAll, the next call creates a new one.
	 */
	static public void SetDeviceId()
	{
		SharedPreferences settings = GetSharedPreferences();
		if (!settings.contains(_DeviceIdKey))
		{
			Editor editor = settings.edit();
			editor.putString(_DeviceIdKey, UUID.randomUUID().toString());
			editor.commit();
		}
	}

	static public String GetDeviceId()
	{
		SharedPreferences settings = GetSharedPreferences();
		// Returns the empty string until SetDeviceId has run.
		return settings.getString(_DeviceIdKey, "");
	}

	/**
	 * Clears every key in the file, the device identifier included.
	 */
	static public void RemoveAll()
	{
		SharedPreferences settings = GetSharedPreferences();
		Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	private static SharedPreferences GetSharedPreferences()
	{
		Context context = MainActivity.GetApplicationContext();
		SharedPreferences settings = context.getSharedPreferences(Constants.SharedPreferencesFile, Context.MODE_PRIVATE);
		return settings;
	}

	private static final String _DeviceIdKey = "DeviceID";
}
