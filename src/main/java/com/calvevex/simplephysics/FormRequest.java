/*
 * Shows a form asked for by native code on the UI thread, and reports the outcome back under the
 * same request id. The form name, compared case-insensitively, picks one of four views. The
 * request data and a callback that sends the result or error through JNI are set before the view
 * is shown. Unknown names show nothing, and no reply is sent.
 */
package com.calvevex.simplephysics;

public class FormRequest
{
	public static void ShowForm(final String formName, final int requestId, final String requestData)
	{
		ViewManager.RunOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				_ShowForm(formName, requestId, requestData);
			}
		});
	}

	private static void _ShowForm(String formName, final int requestId, String requestData)
	{
		final IRequestForm form = GetForm(formName);
		if (form != null)
		{
			form.SetRequestData(requestData);
			form.SetRequestCallback(new Runnable() {
				@Override
				public void run()
				{
					if (form.IsSuccess())
					{
						// The result is sent as bytes in the platform default charset, with their count.
						byte[] result = form.GetRequestResult().getBytes();
						JNI.RequestComplete(requestId, result, result.length);
					}
					else
						JNI.RequestFail(requestId, form.GetRequestError());
				}
			});
			// Data and callback are already set here, so the form has both before the user can act
			// on it.
			ViewManager.ShowView((IViewManagerView)form);
		}
	}

	private static IRequestForm GetForm(String formName)
	{
		IRequestForm form = null;
		if (formName.toLowerCase().equals("save_bridge"))
			form = SaveBridgeView.Create();
		else if (formName.toLowerCase().equals("load_bridge"))
			form = LoadBridgeView.Create();
		else if (formName.toLowerCase().equals("submit_email"))
			form = SubmitEmailView.Create();
		else if (formName.toLowerCase().equals("submit_highscore"))
			form = SubmitHighscoreView.Create();
		return form;
	}
}
