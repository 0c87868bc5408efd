/*
 * Forms that take request data, report a result or an error, and signal completion through a
 * callback.
 */
package com.calvevex.simplephysics;

public interface IRequestForm
{
	public void SetRequestCallback(Runnable callback);
	public void SetRequestData(String requestData);
	public boolean IsSuccess();
	public String GetRequestResult();
	public String GetRequestError();
}
