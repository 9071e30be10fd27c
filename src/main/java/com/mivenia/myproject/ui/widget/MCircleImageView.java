/*
 * Clips each draw of the image to a circle whose radius is half the view's smaller side, so a
 * non-square view still shows a round image centred in it.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round head image: draws its picture clipped to the largest circle centred in the view.
 */
public class MCircleImageView extends ImageView
{
	private final Path mClipPath = new Path();

	public MCircleImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public MCircleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MCircleImageView(Context context)
	{
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The path is reused across draws but rebuilt each time, so a change in the view's size
		// takes effect on the next draw.
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		int saved = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
