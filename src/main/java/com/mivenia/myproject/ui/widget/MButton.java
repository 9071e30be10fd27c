/*
 * Button subclass that passes each constructor straight to Button and adds no behaviour;
 * onFinishInflate only defers to its parent.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MButton extends Button
{
	public MButton(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public MButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MButton(Context context)
	{
		super(context);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}
}
