package com.mivenia.myproject.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mivenia.http.utils.StringUtil;

public class AppUiHelper
{
	public static String getCourseDescription(String specsecondary,
			String secondary, String order)
	{
		StringBuilder builder = new StringBuilder();
		// The secondary argument is never appended.
		if (specsecondary!=null)
		{
			builder.append(specsecondary);
		}
		if (order!=null)
		{
			builder.append(order);
		}
		return  builder.toString();
	}
	public static String getDistrictDescription(String province,
			String city, String district)
	{
		StringBuilder builder = new StringBuilder();
		if (province!=null)
		{
			builder.append(province);
		}
		// A city equal to the province is skipped, so "X","X","Y" gives "X-Y".
		if (!StringUtil.IsEqual(province, city)&&
				city!=null)
		{
			builder.append("-");
			builder.append(city);
		}
		if (district!=null)
		{
			// With a null province and city, the result starts with a dash, as in "-Y".
			builder.append("-");
			builder.append(district);
		}
		return  builder.toString();
	}
	
	public static AlertDialog createAlertDialog(
			Context context,
			String title, 
			String message, 
			String btnPositiveTitle, 
			String btnNegativeTitle, 
			DialogInterface.OnClickListener clickListenerPositive, 
			DialogInterface.OnClickListener clickListenerNegative)
	{
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(btnPositiveTitle, clickListenerPositive)
		.setNegativeButton(btnNegativeTitle, clickListenerNegative)
		.create();
		
		return dialog;
	}
	
	public static void setEditable(EditText editText, boolean editable){
		if (editText!=null) {
			// Both focus flags must be set for an EditText to take focus by touch. requestFocus()
			// moves the focus to it right away.
			if (editable) {
				editText.setFocusableInTouchMode(true);
				editText.setFocusable(true);
				editText.requestFocus();
			}else{
				editText.setFocusable(false);
				editText.setFocusableInTouchMode(false);
			}
		}
	}
	
}
