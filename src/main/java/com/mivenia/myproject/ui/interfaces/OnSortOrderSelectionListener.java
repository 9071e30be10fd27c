/*
 * Callback that reports a sort-order choice, whether ordering is on, and an extra data object.
 */
package com.mivenia.myproject.ui.interfaces;

import com.mivenia.myproject.ui.widget.SortOrderWindow;

public interface OnSortOrderSelectionListener{
	
	public void onSortOrderSelected(boolean orderOn, SortOrderWindow.SortOrder selection, Object data);

}
