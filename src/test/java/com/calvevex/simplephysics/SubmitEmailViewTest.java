/*
 * Each test starts a local SignupServer and opens the submit_email form as request 7, then submits
 * an address. A valid address is trimmed and posted with the device ID, and it sets the
 * signup-suppressed flag and shows a toast. An invalid address stops at a dialog and posts
 * nothing. A server that is down or answers with an error status gives a connection-failed dialog
 * and leaves the flag empty. In every case except the invalid address, request 7 completes and the
 * form closes.
 */
package com.calvevex.simplephysics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.calvevex.simplephysics.stubs.ShadowJNI;
import com.calvevex.simplephysics.stubs.SignupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubmitEmailViewTest
{
	private MainActivity _activity;
	private SignupServer _server = new SignupServer();

	@Before
	public void setUp() throws Exception
	{
		ShadowJNI.reset();
		_activity = TestSupport.Launch();
		_server.Start();
		JNI.StartRequest(7, "FormRequest:submit_email", "");
		TestSupport.Idle();
	}

	@After
	public void tearDown()
	{
		// The server-down test stops the server itself and clears the field, so teardown must skip
		// it.
		if (_server != null)
			_server.Stop();
	}

	private void Submit(String address)
	{
		((EditText)_activity.findViewById(R.id.emailAddress)).setText(address);
		((Button)_activity.findViewById(R.id.submitButton)).performClick();
		TestSupport.Idle();
	}

	private String LatestDialogMessage()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void validAddressReachesSignupServer() throws Exception
	{
		Submit("  someone@example.com  ");
		// The post runs on a background thread. The loop idles until request 7 completes.
		TestSupport.IdleUntil(() -> ShadowJNI.completed.containsKey(7));

		assertEquals(1, _server.requests.size());
		SignupServer.Request request = _server.requests.get(0);
		assertEquals("source=sp-android", request.query);
		assertEquals(Config.GetDeviceId(), request.fields.get("device-udid"));
		assertEquals("someone@example.com", request.fields.get("email-address"));
		assertEquals("true", ShadowJNI.signupSuppressedFlag);
		assertEquals("Email Submitted", ShadowToast.getTextOfLatestToast());
		assertNull(_activity.findViewById(R.id.SubmitEmailView));
	}

	@Test
	public void invalidAddressShowsDialogAndPostsNothing()
	{
		// An address with nothing after "@" is rejected before any post, and the form stays open
		// with the request still pending.
		Submit("someone@");

		assertTrue(LatestDialogMessage().startsWith("The e-mail address doesn't appear to be valid."));
		assertTrue(_server.requests.isEmpty());
		assertNotNull(_activity.findViewById(R.id.SubmitEmailView));
		assertTrue(ShadowJNI.completed.isEmpty());
	}

	@Test
	public void serverDownShowsConnectionFailedAndClosesForm() throws Exception
	{
		// With the server stopped the connection fails, yet request 7 still completes and the form
		// closes.
		_server.Stop();
		_server = null;

		Submit("someone@example.com");
		TestSupport.IdleUntil(() -> ShadowJNI.completed.containsKey(7));

		assertTrue(LatestDialogMessage().contains("the connection failed"));
		assertEquals("", ShadowJNI.signupSuppressedFlag);
		assertNull(_activity.findViewById(R.id.SubmitEmailView));
	}

	@Test
	public void errorStatusShowsConnectionFailedAndLeavesSignupFlag() throws Exception
	{
		_server.status = 500;

		Submit("someone@example.com");
		TestSupport.IdleUntil(() -> ShadowJNI.completed.containsKey(7));

		// A status of 500 means the request did reach the server. It is still treated as a
		// failure, so there is no toast and the flag is left empty.
		assertEquals(1, _server.requests.size());
		assertTrue(LatestDialogMessage().contains("the connection failed"));
		assertEquals("", ShadowJNI.signupSuppressedFlag);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
