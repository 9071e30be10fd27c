/*
 * Hosts a single feedback fragment under the shared header. The header gets its title, the right
 * button is hidden, and the left button is wired to onBack() through onClick. A new
 * FeedbackFragment is created on each onCreate and set as the content. The network callbacks are
 * empty.
 */
package com.mivenia.myproject.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.myproject.ui.fragments.FeedbackFragment;

public class FeedbackActivity extends BaseFragmentActivity implements View.OnClickListener {

	private FeedbackFragment mFeedbackFragment = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestCustomConfig((byte) 3);
		super.onCreate(savedInstanceState);
		((TextView) getHeaderView().findViewById(R.id.header_title)).setText(R.string.feedback);
		getHeaderView().findViewById(R.id.header_right).setVisibility(View.GONE);
		getHeaderView().findViewById(R.id.header_left).setOnClickListener(this);
		mFeedbackFragment = new FeedbackFragment();
		setContentFragment(mFeedbackFragment);
	}

	@Override
	protected void onResponse(int requestId, int code, BaseResult result) {
	}

	@Override
	protected void onError(int requestId, int errorCode, int httpCode,
			String exception) {
	}

	/**
	 * Only the header's left button registers this listener, so any click here means going back.
	 */
	@Override
	public void onClick(View view) {
		onBack();
	}

}
