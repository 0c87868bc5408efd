/*
 * Views that expose an id and are notified when shown or hidden.
 */
package com.calvevex.simplephysics;

public interface IViewManagerView
{
	int GetViewId();
	void OnShow();
	void OnHide();
}
