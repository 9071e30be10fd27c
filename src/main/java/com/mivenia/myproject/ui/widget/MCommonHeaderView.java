/*
 * Concrete MHeaderView whose hooks are empty: clicks routed to onProcessClick are ignored and
 * onInflated does nothing.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MCommonHeaderView extends MHeaderView
{
	public MCommonHeaderView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public MCommonHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MCommonHeaderView(Context context)
	{
		super(context);
	}

	@Override
	public void onProcessClick(int id)
	{
	}

	@Override
	public void onInflated()
	{
	}
}
