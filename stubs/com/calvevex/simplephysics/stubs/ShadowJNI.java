package com.calvevex.simplephysics.stubs;

import com.calvevex.simplephysics.JNI;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the native engine module SimplePhysicsModule, which is not part of this project and
 * is not rebuilt. A Robolectric shadow of JNI that answers its native methods only: it logs input
 * and lifecycle calls in order, keeps saved designs for the UserSettings operations, and keeps what
 * RequestComplete and RequestFail deliver. There is no library to load.
 */
@Implements(JNI.class)
public class ShadowJNI
{
	/** Input and lifecycle calls, in order, each with its arguments. */
	public static final List<String> calls = new ArrayList<String>();
	/** Saved designs as name and code pairs, in the order the engine lists them. */
	public static final List<String[]> designs = new ArrayList<String[]>();
	public static final Map<Integer, String> completed = new HashMap<Integer, String>();
	public static final Map<Integer, String> failed = new HashMap<Integer, String>();
	/** The current design: the code Initialize got, or the last one loaded. */
	public static String currentCode = "";
	public static String signupSuppressedFlag = "";

	/** The static state outlives a test: each test class calls this before each test. */
	public static void reset()
	{
		calls.clear();
		designs.clear();
		completed.clear();
		failed.clear();
		currentCode = "";
		signupSuppressedFlag = "";
	}

	@Implementation
	protected static void __staticInitializer__()
	{
	}

	@Implementation
	protected static void QueueTouchDownEvent(float x, float y) { calls.add("TouchDown " + x + " " + y); }
	@Implementation
	protected static void QueueTouchUpEvent(float x, float y) { calls.add("TouchUp " + x + " " + y); }
	@Implementation
	protected static void QueueTouchMoveEvent(float x, float y) { calls.add("TouchMove " + x + " " + y); }
	@Implementation
	protected static void QueueMultiTouchBeginEvent(float x1, float y1, float x2, float y2) { calls.add("MultiTouchBegin " + x1 + " " + y1 + " " + x2 + " " + y2); }
	@Implementation
	protected static void QueueMultiTouchEndEvent(float x1, float y1, float x2, float y2) { calls.add("MultiTouchEnd " + x1 + " " + y1 + " " + x2 + " " + y2); }
	@Implementation
	protected static void QueueMultiTouchMoveEvent(float x1, float y1, float x2, float y2) { calls.add("MultiTouchMove " + x1 + " " + y1 + " " + x2 + " " + y2); }
	@Implementation
	protected static void QueueBackButtonEvent() { calls.add("BackButton"); }
	@Implementation
	protected static void DrawFrame() { calls.add("DrawFrame"); }
	@Implementation
	protected static void SurfaceChanged(int width, int height) { calls.add("SurfaceChanged " + width + " " + height); }
	@Implementation
	protected static void SurfaceCreated() { calls.add("SurfaceCreated"); }
	@Implementation
	protected static void SaveState() { calls.add("SaveState"); }
	@Implementation
	protected static void RestoreState() { calls.add("RestoreState"); }

	@Implementation
	protected static void Initialize(String bridgeCode, String resourceDirectory, boolean isKindleFire)
	{
		calls.add("Initialize " + bridgeCode + " " + resourceDirectory + " " + isKindleFire);
		currentCode = bridgeCode;
	}

	@Implementation
	protected static String InvokeOperation(String operation, String arg1, String arg2, String arg3)
	{
		if (operation.equals("UserSettings->NumBridgeCodes"))
			return Integer.toString(designs.size());
		if (operation.equals("UserSettings->GetBridgeCodeName"))
			return designs.get(Integer.parseInt(arg1))[0];
		if (operation.equals("UserSettings->GetBridgeCode"))
			return designs.get(Integer.parseInt(arg1))[1];
		if (operation.equals("UserSettings->DeleteBridgeCode"))
			designs.remove(Integer.parseInt(arg1));
		else if (operation.equals("UserSettings->IsNameUsed"))
			return Boolean.toString(IndexOfName(arg1) != -1);
		else if (operation.equals("UserSettings->SaveBridgeCode"))
		{
			int index = IndexOfName(arg1);
			if (index != -1)
				designs.remove(index);
			designs.add(index != -1 ? index : designs.size(), new String[] { arg1, currentCode });
		}
		else if (operation.equals("BridgeApplication->LoadBridgeCode"))
			currentCode = arg1;
		else if (operation.equals("BridgeApplication->SetSignupSuppressedFlag"))
			signupSuppressedFlag = arg1;
		return "";
	}

	@Implementation
	protected static void RequestComplete(int requestId, byte[] data, int length)
	{
		completed.put(requestId, new String(data, 0, length, StandardCharsets.UTF_8));
	}

	@Implementation
	protected static void RequestFail(int requestId, String message)
	{
		failed.put(requestId, message);
	}

	private static int IndexOfName(String name)
	{
		for (int i = 0; i < designs.size(); ++i)
			if (designs.get(i)[0].equals(name))
				return i;
		return -1;
	}
}
