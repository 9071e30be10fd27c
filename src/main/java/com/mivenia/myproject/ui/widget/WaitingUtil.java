/*
 * Forwards show and dismiss to the given object's startWaiting and stopWaiting calls.
 */
package com.mivenia.myproject.ui.widget;

import com.mivenia.myproject.ui.interfaces.IWaitingInterface;

public class WaitingUtil {

	public static void show(IWaitingInterface wainting) {
		wainting.startWaiting();
	}
	
	public static void dismiss(IWaitingInterface wainting) {
		wainting.stopWaiting();
	}
}
