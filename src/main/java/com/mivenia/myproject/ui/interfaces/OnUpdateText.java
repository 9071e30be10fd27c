/*
 * Callback that passes a changed text value together with its key.
 */
package com.mivenia.myproject.ui.interfaces;

public interface OnUpdateText {

	public void onUpdateText(String key, String value);

}
