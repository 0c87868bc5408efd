/*
 * Shared string constants: the project website, the log tag and the preferences file name.
 */
package com.calvevex.simplephysics;

public class Constants
{
	public final static String WebsiteAddress = "http://physicsapp.example/iphone/simplephysics";
	public final static String LogTag = "SimplePhysics";
	public final static String SharedPreferencesFile = "SimplePhysicsPreferences";
}
