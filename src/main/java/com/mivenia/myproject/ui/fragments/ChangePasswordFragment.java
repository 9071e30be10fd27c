/*
 * Checks a phone number by SMS code before the user resets a password. The user asks for a code,
 * which starts a 60-second countdown on the request button, and then submits phone and code to the
 * SMS SDK. The SDK's answers arrive through eventHandler, which passes them to mHandler. On a
 * confirmed submit, the handler opens the reset-password screen in LoginActivity and passes it the
 * phone and code. The SDK is set up and the handler registered in onAttach, and unregistered in
 * onDetach.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.ui.LoginActivity;
import com.mivenia.myproject.ui.widget.MRedButton;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import org.json.JSONObject;

/**
 * 修改密码的时候，验证手机
 */
public class ChangePasswordFragment extends BaseFragment implements
		OnClickListener, OnKeyListener {
	private EditText mEdtPhone = null;
	private EditText mEdtVerifyCode = null;
	private MRedButton mBtnGoNext = null;
	private MRedButton mBtnGetVerifyCode = null;
	private Activity mActivity;
	/**
	 * Seconds left in the request-code countdown. Zero ends the countdown on the next tick.
	 */
	private int mTime = 60;

	@Override
	public int getContentView() {
		return R.layout.fragment_forget_pwd;
	}

	@Override
	public void initSelfView(View view) {
		mEdtPhone = (EditText) view.findViewById(R.id.edt_chg_pwd_phone);
		mEdtVerifyCode = (EditText) view
				.findViewById(R.id.edt_chg_pwd_verify_code);
		mBtnGoNext = (MRedButton) view.findViewById(R.id.btn_chg_pwd_go_next);
		mBtnGetVerifyCode = (MRedButton) view
				.findViewById(R.id.btn_chg_pwd_req_verify_code);

		mBtnGetVerifyCode.setOnClickListener(this);
		mBtnGoNext.setOnClickListener(this);
		mEdtVerifyCode.setOnKeyListener(this);
	}

	/**
	 * Turns touch focus on and takes focus, or turns focus off.
	 */
	private void setEditable(EditText text, boolean editable) {
		if (text != null) {
			if (editable) {
				text.setFocusableInTouchMode(true);
				text.setFocusable(true);
				text.requestFocus();
			} else {
				text.setFocusable(false);
				text.setFocusableInTouchMode(false);
			}
		}
	}

	/**
	 * Public entry point that runs the same checks and submit as the Next button. It passes the
	 * code field as the view to disable.
	 */
	public void onGoNext() {
		onGoNext(mEdtVerifyCode);
	}

	private void onGoNext(View btn) {
		// The button stays disabled until a check fails or the SMS answer arrives, so the code
		// cannot be submitted twice.
		btn.setEnabled(false);

		String phone = mEdtPhone.getText().toString().trim();
		String vc = mEdtVerifyCode.getText().toString().trim();

		// Only an 11-character phone number is accepted. It is sent with country code 86.
		if (StringUtil.IsValid(phone) && phone.length() == 11) {

		} else {
			MToast.display("电话号码错误");
			btn.setEnabled(true);
			return;
		}
		if (!StringUtil.IsValid(vc)) {
			MToast.display("验证码不能为空");
			btn.setEnabled(true);
			return;
		} else {
			WaitingUtil.show(this);
			// Sends the code for checking. The result arrives asynchronously in mHandler as
			// EVENT_SUBMIT_VERIFICATION_CODE.
			SMSSDK.submitVerificationCode("86", phone, vc);
			
		}


	}

	private void jumpToChangePassword() {
		// displayNewFragment must run first, because the phone and code are handed to whichever
		// fragment is current after the switch.
		LoginActivity activity = (LoginActivity) mActivity;
		if (activity != null) {
			activity.displayNewFragment(LoginActivity.INTERFACE_RESET_PWD);
			// The reset screen sends the phone and the code verified here.
			((ResetPasswordFragment) activity.currentFragment()).setVerification(
					mEdtPhone.getText().toString().trim(), mEdtVerifyCode.getText().toString().trim());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		SMSSDK.initSDK(getActivity(), "YOUR_APP_KEY",
				"YOUR_APP_SECRET", true);
		SMSSDK.registerEventHandler(eventHandler);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		SMSSDK.unregisterEventHandler(eventHandler);

	}

	@Override
	protected void onResponse(int id, int seq, BaseResult res) {

	}

	@Override
	protected void onError(int id, int seq, int err, String msg) {

	}

	/**
	 * Passes each SDK callback on as a Message, with event in arg1, result in arg2 and payload in
	 * obj, so that mHandler handles it on the thread the fragment was created on.
	 */
	EventHandler eventHandler = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {
			Message msg = new Message();
			msg.arg1 = event;
			msg.arg2 = result;
			msg.obj = data;
			mHandler.sendMessage(msg);
		}
	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			if (result == SMSSDK.RESULT_COMPLETE) {

				System.out.println("--------result" + event);

				// A confirmed submit ends the countdown and opens the reset screen. Other
				// completed events, such as a code being sent, change nothing here.
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					WaitingUtil.dismiss(ChangePasswordFragment.this);
					resetTime();
					jumpToChangePassword();
				}

			} else {

				// A failed submit enables Next again. A failure of any other event enables the
				// request-code button.
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					WaitingUtil.dismiss(ChangePasswordFragment.this);
					mBtnGoNext.setEnabled(true);
					resetTime();
				} else {
					mBtnGetVerifyCode.setEnabled(true);

				}

				// Treats the payload as a Throwable whose message is JSON, and shows its "detail"
				// text when present. A cast or parse failure is only logged.
				try {
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;

					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("detail");
					object.optInt("status");
					if (!TextUtils.isEmpty(des)) {
						MToast.display(des);
						return;
					}

				} catch (Exception e) {
					SMSLog.getInstance().w(e);

				}

			}

		}
	};

	/**
	 * The countdown stops on its next tick, which restores the button label and enables the
	 * button.
	 */
	public void resetTime() {
		mTime = 0;

	}

	private void onGetVerifyCode(View btn) {
		String phone = mEdtPhone.getText().toString().trim();

		if (phone.length() == 11) {
			btn.setEnabled(false);
			SMSSDK.getVerificationCode("86", phone);
			mTime = 60;
			// Shows "60 秒", leaves mTime at 59, and schedules the first tick one second later.
			mBtnGetVerifyCode.setText(String.format("%2d 秒", mTime--));
			mBtnGetVerifyCode.postDelayed(mTimeRunnable, 1000);
		} else {
			MToast.display("输入手机号有误");
		}
	}

	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Each tick shows the current count and decrements it, so the label runs from 60 down
			// to 1. On the tick that finds 0, the counter is reset to 60, the label is restored
			// and the button is enabled.
			if (mTime > 0) {
				mBtnGetVerifyCode.setText(String.format("%2d 秒", mTime--));
				mBtnGetVerifyCode.postDelayed(mTimeRunnable, 1000);
			} else {
				mTime = 60;
				mBtnGetVerifyCode.setText("获取验证码");
				mBtnGetVerifyCode.setEnabled(true);
			}
		}
	};

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (v.getId() == R.id.edt_chg_pwd_verify_code
				&& KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_UP) {
			onGoNext(mBtnGoNext);
		}
		// One Enter press submits once, on its key up. Returning false lets the Enter key go on
		// to its default handling after submitting.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chg_pwd_req_verify_code:
			onGetVerifyCode(mBtnGetVerifyCode);
			break;
		case R.id.btn_chg_pwd_go_next:
			onGoNext(mBtnGoNext);
			break;
		}
	}

}
