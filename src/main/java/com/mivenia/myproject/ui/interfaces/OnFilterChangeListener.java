/*
 * Callbacks a filter control uses to report a sex, tag text, or province and city change.
 */
package com.mivenia.myproject.ui.interfaces;

public interface OnFilterChangeListener {
	
	public void onChange(boolean isMale, String tagtext);
	
	public void onSexChange(boolean isMale);
	
	public void onDistrictChange(String province, String city);

}
