/*
 * Registers a new account in a chain of asynchronous steps. onGetVerifyCode asks for an SMS code
 * and runs a 60-second countdown on its button through mTimeRunnable and mTime. onGoNext checks
 * the fields and submits the code. The SMS SDK's result goes through eventHandler into mHandler,
 * which calls onRegister when the code passes. The register reply then leads to onLogin, and the
 * login reply stores the user and opens MainActivity. Each failure path ends in onFailed or in
 * re-enabling the code button.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MLog;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.DcError;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SUserLoginReq;
import com.mivenia.http.response.SUserLoginRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.secret.AES;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.app.Constants;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.MainActivity;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.widget.MRedButton;
import com.mivenia.myproject.ui.widget.MShowablePassword;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import org.json.JSONObject;

/**
 * New account by phone: the SMS code is checked first, then the phone and password are registered
 * [102] and the new user is signed in [103] as LoginFragment does it.
 */
public class RegisterFragment extends BaseFragment implements OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private EditText mEdtPhone = null;
	private EditText mEdtVerifyCode = null;
	private MShowablePassword mEdtPwd = null;
	private MRedButton mBtnGoNext = null;
	private MRedButton mBtnGetVerifyCode = null;
	private Activity mActivity;
	/**
	 * Countdown seconds shared by onGetVerifyCode, mTimeRunnable and resetTime; setting it to 0
	 * stops the countdown on its next tick.
	 */
	private int mTime = 60;
	/**
	 * The phone and password checked by the last onGoNext, sent once the SMS code passes.
	 */
	private String mPhone = null;
	private String mPwd = null;

	@Override
	public int getContentView() {
		return R.layout.fragment_register;
	}

	@Override
	public void initSelfView(View view) {
		mEdtPhone = (EditText) view.findViewById(R.id.edt_register_phone);
		mEdtVerifyCode = (EditText) view.findViewById(R.id.edt_register_verify_code);
		mEdtPwd = (MShowablePassword) view.findViewById(R.id.edt_register_pwd);
		mBtnGoNext = (MRedButton) view.findViewById(R.id.btn_register_go_next);
		mBtnGetVerifyCode = (MRedButton) view.findViewById(R.id.btn_register_req_verify_code);

		mBtnGetVerifyCode.setOnClickListener(this);
		mBtnGoNext.setOnClickListener(this);
		view.findViewById(R.id.txt_register_service_terms).setOnClickListener(this);
		((CompoundButton) view.findViewById(R.id.cb_register_show_pwd)).setOnCheckedChangeListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered here and removed in onDetach, as ChangePasswordFragment does.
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

	public void onGoNext() {
		onGoNext(mBtnGoNext);
	}

	/**
	 * Checks the fields; only when all are filled is the SMS code submitted. The button stays
	 * disabled until the register and sign-in replies (or a failure) come back.
	 */
	private void onGoNext(View btn) {
		String phone = mEdtPhone.getText().toString().trim();
		String vc = mEdtVerifyCode.getText().toString().trim();
		String pwd = mEdtPwd.getText().toString();

		// The phone must be exactly 11 characters after trimming; whether they are digits is not
		// checked here.
		if (!StringUtil.IsValid(phone) || phone.length() != 11) {
			MToast.display("电话号码错误");
			return;
		}
		if (!StringUtil.IsValid(vc)) {
			MToast.display("验证码不能为空");
			return;
		}
		if (!StringUtil.IsValid(pwd)) {
			MToast.display("密码不能为空");
			return;
		}
		// Only onFailed re-enables this button; on success the activity is finished instead.
		btn.setEnabled(false);
		// Saved so the later register and sign-in steps use the values that passed these checks,
		// even if the fields are edited meanwhile.
		mPhone = phone;
		mPwd = pwd;
		WaitingUtil.show(this);
		// The result arrives later through eventHandler, not as a return value.
		SMSSDK.submitVerificationCode("86", phone, vc);
	}

	private void onRegister() {
		// The reply is handled in onResponse, which goes on to onLogin.
		NetUtil.getInstance().requestUserRegister(1, mPhone, "", mPwd, getRequestListener());
	}

	/**
	 * Signs in with the registered phone and password, storing the password as LoginFragment does.
	 */
	private void onLogin() {
		SUserLoginReq req = new SUserLoginReq();
		req.setUserEmail("");
		req.setUserPhone(mPhone);
		req.setUserPassword(mPwd);
		req.setLoginType(1);
		// The password is stored encrypted, with the phone as its key.
		AppConfiguration.getSysConfiguration().setConfig(mPhone, AES.encrypt(mPwd));
		NetUtil.getInstance().requestLogin(req, getRequestListener());
	}

	private void onFailed() {
		WaitingUtil.dismiss(this);
		mBtnGoNext.setEnabled(true);
	}

	@Override
	protected void onResponse(int tag, int requestId, BaseResult result) {
		if (NetConstants.TAG_USER_REGISTER == tag) {
			// The waiting dialog stays up from the register reply through to the login reply.
			onLogin();
		} else if (NetConstants.TAG_LOGIN == tag) {
			WaitingUtil.dismiss(this);
			User currUser = LoginUtil.CurrentUser();
			User loginUser = new User();
			loginUser.info = (SUserLoginRes) (result.getResCommon());
			// The data cache is cleared only when a different user was signed in before; with no
			// previous user or the same id it is kept.
			if (currUser != null && currUser.info != null
					&& !StringUtil.IsEqual(loginUser.info.getUserID(), currUser.info.getUserID())) {
				AppUtil.clearDataCache();
			}
			LoginUtil.login(loginUser);

			//登陆环信IM服务器
			if (Constants.ENABLE_HUANXIN) {
				// The chat login uses the phone as the chat name and runs on its own; MainActivity
				// opens without waiting for it.
				EMChatManager.getInstance().login(loginUser.info.getUserPhone(), "000000", new EMCallBack() {
					@Override
					public void onSuccess() {
						// Posted as a Runnable, so it runs on mHandler's thread without passing
						// through handleMessage.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								User user = LoginUtil.CurrentUser();
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();
								// The nickname is the second name followed by the first name, with
								// nothing between them.
								EMChatManager.getInstance().updateCurrentUserNick(user.info.getUserSecondName() + user.info.getUserFirstName());
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						// A failed chat login is only logged; registration and sign-in still count
						// as done.
						MLog.Info(MLog.MIdentification.DEBUG, "vvv", "登陆聊天服务器失败！");
					}
				});
			}

			Activity activity = getActivity();
			if (activity != null) {
				activity.startActivity(new Intent(activity, MainActivity.class));
				activity.finish();
			}
		}
	}

	@Override
	protected void onError(int tag, int requestId, int errorCode, String errorMessage) {
		if (NetConstants.TAG_USER_REGISTER == tag || NetConstants.TAG_LOGIN == tag) {
			onFailed();
			// Only a register error with the already-registered code gets its own text; every
			// other error shows the server message.
			if (NetConstants.TAG_USER_REGISTER == tag && errorCode == DcError.DC_Registered_User) {
				MToast.display("该手机号已注册");
			} else {
				MToast.display(errorMessage);
			}
		}
	}

	EventHandler eventHandler = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {
			// Copies the event, the result and the data into a message, so that mHandler, not the
			// SDK's calling thread, handles them.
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
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// Ends the running countdown, so its next tick restores and enables the code
					// button, then registers.
					resetTime();
					onRegister();
				}
			} else {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// A failed code submission re-enables go-next; a failed code request
					// re-enables the get-code button instead.
					onFailed();
					resetTime();
				} else {
					mBtnGetVerifyCode.setEnabled(true);
				}

				String des = null;
				try {
					// A data value that is not a Throwable, or a message that is not JSON, falls
					// into the catch and leaves des null.
					Throwable throwable = (Throwable) data;
					// The error message is parsed as JSON for its detail text; parse failures are
					// only logged.
					JSONObject object = new JSONObject(throwable.getMessage());
					des = object.optString("detail");
				} catch (Exception e) {
					SMSLog.getInstance().w(e);
				}
				// The SDK's detail text comes first; failing that, only a rejected code gets a
				// generic toast, and other failures show nothing.
				if (!TextUtils.isEmpty(des)) {
					MToast.display(des);
				} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					MToast.display("验证码错误");
				}
			}
		}
	};

	public void resetTime() {
		// Takes effect only through a running countdown; with none running, mTime stays 0 until
		// onGetVerifyCode sets it to 60 again.
		mTime = 0;
	}

	private void onGetVerifyCode(View btn) {
		String phone = mEdtPhone.getText().toString().trim();

		if (phone.length() == 11) {
			btn.setEnabled(false);
			SMSSDK.getVerificationCode("86", phone);
			mTime = 60;
			// The post-decrement shows 60 and leaves 59, so the label counts 60 down to 1, one
			// step per second, before the runnable resets the button.
			mBtnGetVerifyCode.setText(String.format("%2d 秒", mTime--));
			mBtnGetVerifyCode.postDelayed(mTimeRunnable, 1000);
		} else {
			MToast.display("输入手机号有误");
		}
	}

	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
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
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mEdtPwd.hide(!isChecked);
		// Moves the cursor to the end after switching between hidden and shown text.
		mEdtPwd.setSelection(mEdtPwd.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_req_verify_code:
			onGetVerifyCode(mBtnGetVerifyCode);
			break;
		case R.id.btn_register_go_next:
			onGoNext(mBtnGoNext);
			break;
		case R.id.txt_register_service_terms:
			AppUtil.displayServiceTerms(v.getContext());
			break;
		}
	}

}
