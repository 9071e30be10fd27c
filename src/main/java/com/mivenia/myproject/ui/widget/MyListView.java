/*
 * ListView subclass with no added behaviour; FiltingWindowList finds it in its layout and uses it
 * as a plain list.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView
{
	public MyListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public MyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyListView(Context context)
	{
		super(context);
	}
}
