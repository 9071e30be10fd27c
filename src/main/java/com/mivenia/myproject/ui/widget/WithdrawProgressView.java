/*
 * Draws a three-step withdrawal track, laid out across the screen width and measured up from the
 * canvas bottom: a time and a label under each step, two line segments, and a marker for each
 * step. updateTimes fills the shared mTimes and mCompletes arrays and onDraw reads them, so
 * updateTimes must run before the first draw, while both arrays still hold nulls. The text size is
 * set before each measureText because the shared Paint measures at its current size.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.solteza.student.R;
import com.mivenia.http.utils.PhoneUtil;

public class WithdrawProgressView extends View {
	
	/**
	 * WAITING draws a grey dot, COMPLETED a green dot, and COMPLETE the check bitmap on the last
	 * step reached.
	 */
	enum Status {
		WAITING,
		COMPLETED,
		COMPLETE,
	}
	
	private int mScreenWidth = 0;
	
	private int mCompleteCircle = Color.parseColor("#53d769");
	
	private int mUncompleteCircle = Color.parseColor("#d6d6d6");
	
	private int mUncompleteText = Color.parseColor("#666666");
	
	private int mTimeLable = Color.parseColor("#cccccc");
	
	private int mTimeSize = 0;
	
	private int mLableSize = 0;

	private int mStartX = 0;
	
	/**
	 * Vertical offsets up from the canvas bottom: times sit at mStartBottom, labels at
	 * m2ndStartBottom and the track at m3rdStartBottom.
	 */
	private int mStartBottom = 0;
	
	private int m2ndStartBottom = 0;
	
	private int m3rdStartBottom = 0;
	
	private int mLineHeight = 0;
	
	private int mRadiusLittle = 0;
	
	private float mOriginWidth = 0;
	
	private Bitmap mBitmapComplete = null;
	
	private String[] mTimes = null;
	
	private Status[] mCompletes = null;
	
	private Paint mPaint = null;

	public WithdrawProgressView(Context context) {
		this(context, null);
	}

	public WithdrawProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WithdrawProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	private void init(Context context) {
		this.mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		this.mRadiusLittle = PhoneUtil.dip2px(context, 4);
		
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_round_checked);
		this.mBitmapComplete = bd.getBitmap();
		
		this.mStartX = PhoneUtil.dip2px(context, 23);
		this.mStartBottom = PhoneUtil.dip2px(context, 15);
		this.m2ndStartBottom = PhoneUtil.dip2px(context, 31);
		this.m3rdStartBottom = PhoneUtil.dip2px(context, 56);
		this.mLineHeight = PhoneUtil.dip2px(context, 2);
		this.mTimeSize = PhoneUtil.dip2px(context, 10);
		this.mLableSize = PhoneUtil.dip2px(context, 12);
		
		mPaint = new Paint();
		
		mTimes = new String[3];
		mCompletes = new Status[3];
		
		mOriginWidth = mPaint.getStrokeWidth();
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	/**
	 * With n times given, the first n - 1 steps become COMPLETED, step n becomes COMPLETE and the
	 * rest become WAITING; two times give [COMPLETED, COMPLETE, WAITING]. Only the first three
	 * times are kept, and a call with no times throws on mCompletes[-1]. Times from an earlier
	 * call stay in mTimes for the waiting steps.
	 */
	public void updateTimes(String... times) {
		int index = 0;
		for (String s : times) {
			mCompletes[index] = Status.COMPLETED;
			mTimes[index++] = s;
			if (index >= 3) {
				break;
			}
		}
		
		mCompletes[index - 1] = Status.COMPLETE;//completes this job.
		for (int i = index; i < mCompletes.length; i++) {//reset the rest element.
			mCompletes[i] = Status.WAITING;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int y = canvas.getHeight() - mStartBottom;
		int x = mStartX;
		mPaint.setTextSize(mTimeSize);
		mPaint.setColor(mTimeLable);
		String firstTime = mTimes[0];
		canvas.drawText(firstTime, x, y, mPaint);
		// firstX is the centre of the first time's text, and the first label and first marker are
		// centred on it.
		int firstX = x + (int)(mPaint.measureText(firstTime)/2f);
		String submitted = getContext().getString(R.string.lable_applicaiton_submitted);
		mPaint.setTextSize(mLableSize);
		mPaint.setColor(mCompleteCircle);
		// The submitted label is always green, whatever the states are.
		canvas.drawText(submitted, (int)(firstX - mPaint.measureText(submitted)/2f), canvas.getHeight() - m2ndStartBottom, mPaint);
		
		String secondTime = mTimes[1];
		boolean approved;
		// The second step is centred on the screen; its time is drawn only once the step is no
		// longer waiting.
		if (Status.WAITING == mCompletes[1]) {
			approved = false;
		} else {
			mPaint.setTextSize(mTimeSize);
			mPaint.setColor(mTimeLable);
			canvas.drawText(secondTime, (int)(mScreenWidth/2f - mPaint.measureText(secondTime)/2f), y, mPaint);
			approved = true;
		}
		String approvedLabel;
		if (approved) {
			approvedLabel = getContext().getString(R.string.lable_applicaiton_approved);
		} else {
			approvedLabel = getContext().getString(R.string.lable_applicaiton_waiting);
		}
		mPaint.setTextSize(mLableSize);
		mPaint.setColor(approved ? mCompleteCircle : mUncompleteText);
		canvas.drawText(approvedLabel, (int)(mScreenWidth/2f - mPaint.measureText(approvedLabel)/2f), canvas.getHeight() - m2ndStartBottom, mPaint);
		
		String thirdTime = mTimes[2];
		boolean completed = true;
		// The time size is set before the branch so that lastX below is measured at time size in
		// both cases.
		mPaint.setTextSize(mTimeSize);
		mPaint.setColor(mTimeLable);
		if (Status.WAITING == mCompletes[2]) {
			completed = false;
			// no third time yet: place the last step using the first time's width
			thirdTime = mTimes[0];
		} else {
			// The third time is right-aligned with the same mStartX margin used on the left side.
			canvas.drawText(thirdTime, (int)(mScreenWidth - mPaint.measureText(thirdTime) - mStartX), y, mPaint);
		}
		// lastX is the centre of the third time, so the last label and marker line up under it.
		int lastX = (int)(mScreenWidth - mPaint.measureText(thirdTime)/2f - mStartX);
		String completeLabel;
		if (completed) {
			completeLabel = getContext().getString(R.string.lable_applicaiton_complete);
		} else {
			completeLabel = getContext().getString(R.string.lable_applicaiton_complete_waiting);
		}
		mPaint.setTextSize(mLableSize);
		mPaint.setColor(completed ? mCompleteCircle : mUncompleteText);
		canvas.drawText(completeLabel, (int)(lastX - mPaint.measureText(completeLabel)/2f), canvas.getHeight() - m2ndStartBottom, mPaint);
		
		y = canvas.getHeight() - m3rdStartBottom;
		// The first segment takes the second step's state and the second segment the third step's,
		// so a segment turns green once the step it leads to is reached. Lines are drawn before
		// circles so the markers sit on top.
		drawLine(canvas, mPaint, mCompletes[1], mScreenWidth/2, y, firstX);
		drawLine(canvas, mPaint, mCompletes[2], lastX, y, mScreenWidth/2);
		
		drawCircle(canvas, mPaint, mCompletes[0], firstX, y);
		drawCircle(canvas, mPaint, mCompletes[1], mScreenWidth/2, y);
		drawCircle(canvas, mPaint, mCompletes[2], lastX, y);
	}
	
	private void drawLine(Canvas canvas, Paint paint, Status complete, int x, int y, int startX) {
		switch (complete) {
		case WAITING:
			mPaint.setColor(mUncompleteCircle);
			mPaint.setStrokeWidth(mLineHeight);
			canvas.drawLine(startX, y, x, y, paint);
			break;
		case COMPLETED:
		case COMPLETE:
			mPaint.setColor(mCompleteCircle);
			mPaint.setStrokeWidth(mLineHeight);
			canvas.drawLine(startX, y, x, y, paint);
			break;
		}
		paint.setStrokeWidth(mOriginWidth);
	}
	
	private void drawCircle(Canvas canvas, Paint paint, Status complete, int x, int y) {
		switch (complete) {
		case WAITING:
			paint.setColor(mUncompleteCircle);
			canvas.drawCircle(x, y, mRadiusLittle, mPaint);
			break;
		case COMPLETED:
			paint.setColor(mCompleteCircle);
			canvas.drawCircle(x, y, mRadiusLittle, mPaint);
			break;
		case COMPLETE:
			// The bitmap is drawn at its own size, centred on (x, y).
			Rect source = new Rect();
			source.left = x - mBitmapComplete.getWidth()/2;
			source.top = y - mBitmapComplete.getHeight()/2;
			source.right = source.left + mBitmapComplete.getWidth();
			source.bottom = source.top + mBitmapComplete.getHeight();
			
			RectF destination = new RectF(source);
			canvas.drawBitmap(mBitmapComplete, null, destination, null);
			break;
		}
		paint.setStrokeWidth(mOriginWidth);
	}
}
