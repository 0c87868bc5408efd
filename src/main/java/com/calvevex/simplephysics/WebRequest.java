package com.calvevex.simplephysics;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Fetches a URL for the native side. The fetch runs on a background thread and the outcome is
 * reported on the UI thread: RequestComplete with the body for status 200, else RequestFail.
 */
public class WebRequest
{
	public void GetContentsOfUrl(final int requestId, final String url)
	{
		new AsyncTask<Void, Void, Void>()
		{
			private byte[] _body;
			private String _error;

			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
					// Any status but 200, other 2xx codes included, fails with the status line as
					// the message.
					if (response.getStatusLine().getStatusCode() == 200)
						_body = EntityUtils.toByteArray(response.getEntity());
					else
						_error = response.getStatusLine().toString();
				}
				catch (Exception e)
				{
					// Connection errors, such as a refused port, fail with the exception's text.
					_error = e.toString();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				// Runs on the UI thread, so JNI is only called from there.
				if (_body != null)
					JNI.RequestComplete(requestId, _body, _body.length);
				else
					JNI.RequestFail(requestId, _error);
			}
		}.execute((Void[])null);
	}
}
