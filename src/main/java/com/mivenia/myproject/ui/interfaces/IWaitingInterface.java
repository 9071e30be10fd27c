/*
 * Callback pair for starting and stopping a waiting state on an implementer.
 */
package com.mivenia.myproject.ui.interfaces;

public interface IWaitingInterface {
	public void startWaiting();
	public void stopWaiting();
}
