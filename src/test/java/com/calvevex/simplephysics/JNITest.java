/*
 * Plays the engine's side by calling JNI's static entry points directly. It covers web requests
 * against a local HTTP server, key-value settings, the device ID and UUIDs, website and email
 * intents, quitting, and request types that report nothing. Outcomes are read from ShadowJNI's
 * maps and from Robolectric shadows of the activity and its dialogs. Web requests finish on
 * background threads, so that test waits with IdleUntil.
 */
package com.calvevex.simplephysics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calvevex.simplephysics.stubs.ShadowJNI;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The engine's part is played by calling JNI's static methods, as the native module does.
 */
@RunWith(RobolectricTestRunner.class)
public class JNITest
{
	private MainActivity _activity;

	@Before
	public void setUp()
	{
		ShadowJNI.reset();
		_activity = TestSupport.Launch();
	}

	@Test
	public void webRequestDeliversBodyOrFails() throws Exception
	{
		// The accented character makes the UTF-8 byte count differ from the character count, so
		// the test checks that the bytes and their length arrive intact.
		final byte[] body = "bridge d\u00e9sign".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system choose a free port, and it is read back when the base URL is
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ok", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/missing", exchange -> {
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		int closedPort;
		// Binding and then closing a socket gives a port that has nothing listening, so a request
		// to it fails to connect.
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try
		{
			JNI.StartRequest(1, "WebRequest", base + "/ok");
			JNI.StartRequest(2, "WebRequest", base + "/missing");
			JNI.StartRequest(3, "WebRequest", "http://127.0.0.1:" + closedPort + "/");
			// WebRequest reports on the UI thread only after its background fetch ends. The loop
			// idles until all three requests have either completed or failed.
			TestSupport.IdleUntil(() -> ShadowJNI.completed.size() + ShadowJNI.failed.size() == 3);
		}
		finally
		{
			// Stopped in finally, so a timeout still shuts the server down.
			server.stop(0);
		}

		assertEquals("bridge d\u00e9sign", ShadowJNI.completed.get(1));
		// Only status 200 completes a request, so the 404 is reported as a failure. Request 3
		// fails through the connection error.
		assertTrue(ShadowJNI.failed.containsKey(2));
		assertTrue(ShadowJNI.failed.containsKey(3));
	}

	@Test
	public void settingsRoundTripAndUnsetKeysReadAsDefaults()
	{
		JNI.SetKeyValue("name", "Tower");
		JNI.SetKeyValue("level", 7);
		JNI.SetKeyValue("sound", true);

		assertEquals("Tower", JNI.GetKeyValueString("name"));
		assertEquals(7, JNI.GetKeyValueInt("level"));
		assertTrue(JNI.GetKeyValueBool("sound"));
		// Keys that were never set read as null, 0 and false.
		assertNull(JNI.GetKeyValueString("never"));
		assertEquals(0, JNI.GetKeyValueInt("never"));
		assertFalse(JNI.GetKeyValueBool("never"));
	}

	@Test
	public void deviceIdIsKeptUntilRemoveAllAndUuidsAreNew()
	{
		String deviceId = Config.GetDeviceId();
		Config.SetDeviceId();
		// SetDeviceId keeps an ID that already exists. Only after RemoveAll clears it to "" does
		// it create a new one.
		assertEquals(deviceId, Config.GetDeviceId());

		Config.RemoveAll();
		assertEquals("", Config.GetDeviceId());
		Config.SetDeviceId();
		assertNotEquals(deviceId, Config.GetDeviceId());

		String uuid = JNI.NewUUID();
		// Parsing and formatting again gives back the same text only if the UUID is in its
		// standard form.
		assertEquals(uuid, UUID.fromString(uuid).toString());
		assertNotEquals(uuid, JNI.NewUUID());
	}

	@Test
	public void openWebsiteStartsViewIntent()
	{
		JNI.OpenWebsite(Constants.WebsiteAddress);

		Intent intent = shadowOf(_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Constants.WebsiteAddress, intent.getDataString());
	}

	@Test
	public void sendEmailStartsMailtoIntentOrShowsNoAppsDialog()
	{
		JNI.SendEmail("", "", "Hello", "My design");

		Intent intent = shadowOf(_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		// The space in the body is encoded as %20 in the mailto URI.
		assertEquals("mailto:?subject=Hello&body=My%20design", intent.getDataString());

		// With checkActivities on, Robolectric throws when no activity can handle an intent. That
		// makes the second send take the no-email-app path, which shows a dialog.
		shadowOf(_activity.getApplication()).checkActivities(true);
		JNI.SendEmail("", "", "Hello", "My design");
		TestSupport.Idle();
		assertEquals("No email apps were found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void quitAppFinishesActivity()
	{
		JNI.QuitApp();

		assertTrue(_activity.isFinishing());
	}

	@Test
	public void manageAdAndUnknownRequestTypesReportNothing()
	{
		JNI.StartRequest(1, "ManageAd", "Show");
		JNI.StartRequest(2, "ManageAd", "Hide");
		JNI.StartRequest(3, "NoSuchRequest", "data");
		TestSupport.Idle();

		// ManageAd show and hide and an unknown request type report nothing, show no dialog and do
		// not finish the activity.
		assertTrue(ShadowJNI.completed.isEmpty() && ShadowJNI.failed.isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(_activity.isFinishing());
	}
}
