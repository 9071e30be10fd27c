/*
 * LinearLayout subclass that adds no behaviour; each of its three constructors hands its arguments
 * straight to LinearLayout.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MContentView extends LinearLayout
{
	public MContentView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public MContentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MContentView(Context context)
	{
		super(context);
	}
}
