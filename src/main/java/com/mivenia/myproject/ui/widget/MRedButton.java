/*
 * MButton subclass with no behaviour of its own; all three constructors and onFinishInflate defer
 * to MButton.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MRedButton extends MButton
{
	public MRedButton(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public MRedButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MRedButton(Context context)
	{
		super(context);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}
}
