/*
 * Lets the user rate a teacher in whole stars and write a comment, then posts both for the order
 * named by the "orderid" extra. The rating bar's listener rounds any value up to a whole star via
 * transfer and stores it in mRated. Publishing checks the text, shows a waiting indicator and
 * sends the request with getRequestListener(). onResponse or onError then hides the indicator and
 * sets the activity result.
 */
package com.mivenia.myproject.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseActivity;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.ui.widget.MButton;
import com.mivenia.myproject.ui.widget.WaitingUtil;

public class GoCommentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Starts at 1 while the bar shows 0, so a comment sent without touching the bar carries rating
	 * 1.
	 */
	private int mRated = 1;
	private RatingBar mCommentRating;
	private EditText mCommentWriter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestCustomConfig((byte) 3);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getViewId() {
		return R.layout.activity_go_comment;
	}

	@Override
	protected int getHeaderId() {
		return R.layout.view_common_header;
	}

	@Override
	protected void initSelfView(View v) {
		mCommentRating = (RatingBar) v.findViewById(R.id.rate);
		mCommentWriter = (EditText) v.findViewById(R.id.comment);
		// The rating is reset before the listener is attached, so this reset does not change
		// mRated.
		mCommentRating.setRating(0);
		mCommentRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				int newrate = transfer(rating);
				mRated = newrate;
				// Writes the rounded value back so the bar always shows the same whole number that
				// will be sent.
				ratingBar.setRating(newrate);
			}
		});
	}

	@Override
	protected void initSelfHeader(View v) {
		v.findViewById(R.id.header_left).setOnClickListener(this);
		((TextView) v.findViewById(R.id.header_title)).setText("老师评价");
		MButton button = (MButton) v.findViewById(R.id.header_right);
		button.setText("发布");
		button.setOnClickListener(this);
	}

	@Override
	protected void onResponse(int requestId, int code, BaseResult result) {
		WaitingUtil.dismiss(this);
		MToast.display("评论已添加");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onError(int requestId, int errorCode, int httpCode, String exception) {
		// On failure the result is set to RESULT_CANCELED but the activity is not finished, so the
		// user remains on this screen.
		WaitingUtil.dismiss(this);
		MToast.display("添加评论失败");
		setResult(RESULT_CANCELED);
	}

	/**
	 * transfer float to [1,2,3,4,5]
	 */
	private int transfer(float rate) {
		int tenths = (int) (rate * 10);
		int integ = tenths / 10;
		int modu = tenths % 10;
		int stars = integ + (modu == 0 ? 0 : 1);
		if (stars > 5) {
			stars = 5;
		}
		if (stars < 1) {
			stars = 1;
		}
		return stars;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_left) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v.getId() == R.id.header_right) {
			String comment = mCommentWriter.getText().toString();
			// An invalid comment stops the send before the waiting indicator is shown, so nothing
			// needs dismissing.
			if (!StringUtil.IsValid(comment)) {
				MToast.display("请填写评论内容");
				return;
			}
			WaitingUtil.show(this);
			// A missing extra gives null here, and that null is passed on to the request.
			String orderid = getIntent().getStringExtra("orderid");
			NetUtil.getInstance().createOrderComment(orderid, mRated, comment, getRequestListener());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = super.onKeyDown(keyCode, event);
		// The back key is first handled by super. The result is then set to RESULT_CANCELED, and
		// the key's handled flag is still returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
		}
		return ret;
	}
}
