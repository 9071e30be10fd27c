/*
 * Draws a horizontal step track for an order: a grey line across the screen, a green line up to
 * the current step, and a marker and a label for each step. updateStatus turns the given course
 * statuses into StatusItem entries marked passed, current or ongoing, computes the track start and
 * the step spacing, and requests a redraw. onDraw reads that list and those positions. The draw
 * helpers share one Paint, setting its colour, text size and stroke width on each call and
 * restoring the stroke width afterwards.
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
import com.mivenia.myproject.ui.datastructure.CourseStatus;

import java.util.ArrayList;

public class OrderProgressView extends View {
	
	/**
	 * Every horizontal position is derived from this screen width, not from the view's own
	 * measured width.
	 */
	private int mScreenWidth = 0;
	
	private int mCompleteCircle = Color.parseColor("#07BF05");
	
	private int mUncompleteCircle = Color.parseColor("#d6d6d6");
	
	private int mUncompleteText = Color.parseColor("#666666");
	
	private int mLableSize = 0;

	private int mTextStartX = 0;
	
	private int mLineStartX = 0;
	
	private int mLineBottom = 0;
	
	private int mTextBottom = 0;
	
	private int mLineHeight = 0;
	
	private int mRadiusLittle = 0;
	
	private float mOriginWidth = 0;
	
	private int mInterval = 0;
	
	private Bitmap mBitmapComplete = null;
	
	/**
	 * Step states switched on by the draw helpers: passed and current draw in green and ongoing in
	 * grey, while only current draws the check bitmap instead of a dot.
	 */
	private static final int passed = -1;
	
	private static final int current = 0;
	
	private static final int ongoing = 1;
	
	private ArrayList<StatusItem> mArrStatus = null;
	
	private Paint mPaint = null;
	
	/**
	 * Index of the current step; the green line ends at mLineStartX + mCurrentIndex * mInterval.
	 */
	private int mCurrentIndex = 0;
	
	class StatusItem {
		int status;
		String title;
	}


	public OrderProgressView(Context context) {
		this(context, null);
	}

	public OrderProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrderProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		this.mRadiusLittle = PhoneUtil.dip2px(context, 4);
		
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_round_checked);
		this.mBitmapComplete = bd.getBitmap();
		
		this.mTextStartX = PhoneUtil.dip2px(context, 21);
		this.mTextBottom = PhoneUtil.dip2px(context, 49);
		this.mLineBottom = PhoneUtil.dip2px(context, 25);
		this.mLineHeight = PhoneUtil.dip2px(context, 2);
		this.mLableSize = PhoneUtil.dip2px(context, 12);
		
		mPaint = new Paint();
		mPaint.setTextSize(this.mLableSize);
		// The track starts under the centre of the first label, measured at label size on a fixed
		// sample label rather than on the real first title.
		mLineStartX = mTextStartX + (int)(mPaint.measureText("待支付") / 2f);
		// Default stroke width, restored after each line or circle so later text is not drawn at
		// the line thickness.
		mOriginWidth = mPaint.getStrokeWidth();
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	/**
	 * If no item matches currentStatus, every step stays ongoing and mCurrentIndex stays 0. If
	 * several match, the last match becomes current and every earlier item, including earlier
	 * matches, is marked passed.
	 */
	public void updateStatus(int currentStatus, CourseStatus... items) {
		mCurrentIndex = 0;
		if (mArrStatus == null) {
			mArrStatus =  new ArrayList<StatusItem>();
		} else {
			mArrStatus.clear();
		}
		
		for (int i = 0; i < items.length; i++) {
			StatusItem item = new StatusItem();
			item.status = ongoing;
			item.title = items[i].toString();
			if (items[i].status() == currentStatus) {
				item.status = current;
				mCurrentIndex = i;
				
				// Items before i are already in the list, so they can be marked passed here; items
				// after i are added later as ongoing.
				for (int j = i - 1; j >= 0; j--) {
					mArrStatus.get(j).status = passed;
				}
			}
			mArrStatus.add(item);
		}
		
		if (items.length > 1) {
			// Spreads the steps evenly between the two track ends. For example, width 1080, start
			// 60 and 4 items give (1080 - 120) / 3 = 320 px. The start is the one init computes,
			// taken again in case a single-item update moved it.
			mLineStartX = mTextStartX + (int)(mPaint.measureText("待支付") / 2f);
			mInterval = (mScreenWidth - mLineStartX * 2) / (items.length - 1);
		} else {
			// A single step sits at the screen centre; a later multi-item update takes the start
			// from the first label again.
			mLineStartX = mScreenWidth / 2;
			mInterval = 0;
		}
		
		// postInvalidate also allows this to be called from a non-UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Nothing is drawn until updateStatus has supplied at least one item.
		int lenArr = (mArrStatus != null ? mArrStatus.size() : 0);
		if (lenArr == 0) {
			return;
		}
		
		int totleLen = mScreenWidth - mLineStartX * 2;
		int currentWidth = mCurrentIndex * mInterval;
		// The grey line covers the whole track, ending at mScreenWidth - mLineStartX, and the
		// green line is drawn over it afterwards. For example, with start 60, interval 320 and
		// current index 2, the green part runs from 60 to 700.
		drawLine(canvas, this.mPaint, ongoing, totleLen + mLineStartX, mLineBottom, mLineStartX);
		drawLine(canvas, this.mPaint, passed, currentWidth + mLineStartX, mLineBottom, mLineStartX);
		
		StatusItem first = mArrStatus.get(0);
		drawCircle(canvas, this.mPaint, first.status, mLineStartX, mLineBottom);
		// The first label is left-aligned at mTextStartX, which puts its centre near mLineStartX.
		drawText(canvas, this.mPaint, first.status, mTextStartX, mTextBottom, first.title);
		
		// i stays in scope after the loop so that the last step is placed at i * mInterval.
		int i = 1;
		for ( ; i < mArrStatus.size() - 1; i++) {
			StatusItem item = mArrStatus.get(i);
			drawCircle(canvas, this.mPaint, item.status, mLineStartX + mInterval * i, mLineBottom);
			// Middle labels are centred on their markers.
			drawText(canvas, this.mPaint, item.status, mLineStartX + mInterval * i, mTextBottom, true, item.title);
		}
		
		// a single status has no separate last item
		if (i < mArrStatus.size()) {
			StatusItem last = mArrStatus.get(i);
			drawCircle(canvas, this.mPaint, last.status, mLineStartX + i * mInterval, mLineBottom);
			// The last label is right-aligned so its right edge sits mTextStartX from the screen
			// edge, mirroring the first label.
			int lastX = mScreenWidth - mTextStartX - (int)mPaint.measureText(last.title);
			drawText(canvas, this.mPaint, last.status, lastX, mTextBottom, last.title);
		}
	}
	
	private void drawText(Canvas canvas, Paint paint, int status, int x, int y, String text) {
		drawText(canvas, paint, status, x, y, false, text);
	}
	
	private void drawText(Canvas canvas, Paint paint, int status, int x, int y, boolean isCenter, String text) {
		switch (status) {
		case passed:
		case current:
			paint.setColor(mCompleteCircle);
			paint.setStrokeWidth(mOriginWidth);
			paint.setTextSize(mLableSize);
			// When centred, x moves left by half the text width, measured after the text size has
			// been set.
			canvas.drawText(text, isCenter ? (x - (int)(paint.measureText(text)/2f)) : x+0, y, paint);
			break;
		case ongoing:
			paint.setColor(mUncompleteCircle);
			paint.setStrokeWidth(mOriginWidth);
			paint.setTextSize(mLableSize);
			canvas.drawText(text, isCenter ? (x - (int)(paint.measureText(text)/2f)) : x+0, y, paint);
			break;
		}
	}
	
	private void drawLine(Canvas canvas, Paint paint, int status, int x, int y, int startX) {
		switch (status) {
		case passed:
		case current:
			mPaint.setColor(mCompleteCircle);
			mPaint.setStrokeWidth(mLineHeight);
			canvas.drawLine(startX, y, x, y, paint);
			break;
		case ongoing:
			mPaint.setColor(mUncompleteCircle);
			mPaint.setStrokeWidth(mLineHeight);
			canvas.drawLine(startX, y, x, y, paint);
			break;
		}
		paint.setStrokeWidth(mOriginWidth);
	}
	
	private void drawCircle(Canvas canvas, Paint paint, int status, int x, int y) {
		switch (status) {
		case passed:
			paint.setColor(mCompleteCircle);
			canvas.drawCircle(x, y, mRadiusLittle, mPaint);
			break;
		case current:
			// The check bitmap is drawn at its own size, centred on (x, y); the paint is not used
			// for it.
			Rect source = new Rect();
			source.left = x - mBitmapComplete.getWidth()/2;
			source.top = y - mBitmapComplete.getHeight()/2;
			source.right = source.left + mBitmapComplete.getWidth();
			source.bottom = source.top + mBitmapComplete.getHeight();
			
			RectF destination = new RectF(source);
			canvas.drawBitmap(mBitmapComplete, null, destination, null);
			break;
		case ongoing:
			paint.setColor(mUncompleteCircle);
			canvas.drawCircle(x, y, mRadiusLittle, mPaint);
			break;
		}
		paint.setStrokeWidth(mOriginWidth);
	}
}
