/*
 * Static helpers for screens: joining course and location fields into display text, reading the
 * whole part of a price, building a two-button dialog and switching an EditText's focusability.
 * They share no state and need no call order.
 */
package com.mivenia.myproject.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mivenia.http.utils.StringUtil;

public class AppUiHelper
{
	/**
	 * Appends specsecondary then order with no separator, skipping nulls; secondary is never used.
	 * Example: ("A", "x", "B") gives "AB", and all nulls give "".
	 */
	public static String getCourseDescription(String specsecondary,
			String secondary, String order)
	{
		StringBuilder builder = new StringBuilder();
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
	/**
	 * The whole part of a course price: the digits before any decimal point, other characters
	 * dropped, so "120.50" reads as 120 and "¥80" as 80. A null price throws.
	 */
	public static int getWholePrice(String price)
	{
		int number = 0;
		for (int i = 0; i < price.length(); i++)
		{
			char c = price.charAt(i);
			if ('0' <= c && c <= '9')
			{
				number = number * 10 + (c - '0');
			}
			else if ('.' == c)
			{
				break;
			}
		}
		return number;
	}
	/**
	 * City is written only when StringUtil.IsEqual says it differs from province, so ("P", "P",
	 * "D") gives "P-D". A null province still keeps the dash before district, so (null, null, "D")
	 * gives "-D".
	 */
	public static String getDistrictDescription(String province,
			String city, String district)
	{
		StringBuilder builder = new StringBuilder();
		if (province!=null)
		{
			builder.append(province);
		}
		if (!StringUtil.IsEqual(province, city)&&
				city!=null)
		{
			builder.append("-");
			builder.append(city);
		}
		if (district!=null)
		{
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
	
	/**
	 * Both focus flags are set before requestFocus, because a view that cannot take focus ignores
	 * the request. A null editText is skipped.
	 */
	public static void setEditable(EditText editText, boolean editable){
		if (editText!=null) {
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
