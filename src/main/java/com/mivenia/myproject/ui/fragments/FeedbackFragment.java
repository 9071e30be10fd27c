/*
 * Collects free-text feedback and submits it. The submit button sends the text with its first five
 * characters as the title. A response toasts success and closes the host activity, while an error
 * shows the error reason and turns the button back on.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.ui.widget.MRedButton;
import com.mivenia.myproject.ui.widget.WaitingUtil;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {
	private EditText mFeedbackInput = null;
	private MRedButton mFeedbackSubmit = null;
	/**
	 * Kept from onAttach so onResponse can close the screen.
	 */
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_feedback;
	}

	@Override
	public void initSelfView(View view) {
		mFeedbackInput = (EditText) view
				.findViewById(R.id.et_feedback_input);
		mFeedbackSubmit = (MRedButton) view
				.findViewById(R.id.btn_feedback_submit);
		mFeedbackSubmit.setOnClickListener(this);
	}

	/**
	 * 接口请求成功
	 */
	@Override
	protected void onResponse(int requestID, int resultCode, BaseResult entity) {
		// Every response counts as success because requestID is not checked; onSubmit is the only
		// request this fragment sends.
		MToast.display("提交成功");
		WaitingUtil.dismiss(FeedbackFragment.this);
		if (null != mActivity) {
			mActivity.finish();
		}
	}

	/**
	 * 接口请求异常
	 */
	@Override
	protected void onError(int requestID, int errorID, int iReason,
			String errorReason) {
		MToast.display(errorReason);
		mFeedbackSubmit.setEnabled(true);
		WaitingUtil.dismiss(FeedbackFragment.this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_feedback_submit) {
			onSubmit();
		}
	}

	private void onSubmit() {

		String msg = mFeedbackInput.getText().toString();

		if (StringUtil.IsValid(msg)) {
			// The button stays disabled while the request runs, and onError turns it back on.
			mFeedbackSubmit.setEnabled(false);
			WaitingUtil.show(FeedbackFragment.this);
			// A 12-character message is titled with its first 5 characters, while one of 5 or
			// fewer is sent whole as its own title.
			String title = (msg.length() <= 5) ? msg : msg.substring(0, 5);
			NetUtil.getInstance().requestCreateUserFeedback(1, title, msg,
					getRequestListener());				
		} else {
			MToast.display("请输入反馈内容");
		}
	}
}
