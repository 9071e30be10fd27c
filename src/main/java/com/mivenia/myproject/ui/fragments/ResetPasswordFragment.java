package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.secret.AES;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.LoginActivity;
import com.mivenia.myproject.ui.MyPageActivity;
import com.mivenia.myproject.ui.widget.MRedButton;
import com.mivenia.myproject.ui.widget.WaitingUtil;

/**
 * The new password, typed twice. In LoginActivity it follows ChangePasswordFragment and sends the
 * phone and SMS code verified there (update type 1); in MyPageActivity it sends the signed-in
 * user's phone (update type 2).
 */
public class ResetPasswordFragment extends BaseFragment implements OnClickListener {
	private EditText mEdtPwd = null;
	private EditText mEdtPwdConfirm = null;
	private MRedButton mBtnConfirm = null;
	/**
	 * Set by ChangePasswordFragment once the SMS code has passed; null when opened from
	 * MyPageActivity.
	 */
	private String mPhone = null;
	private String mVerifyCode = null;
	/**
	 * The new password sent from MyPageActivity, stored as the login does once the server takes it.
	 */
	private String mNewPwd = null;

	/**
	 * Must be called before confirming for the SMS path; a phone that passes StringUtil.IsValid
	 * makes the request update type 1 with this code.
	 */
	public void setVerification(String phone, String verifyCode) {
		mPhone = phone;
		mVerifyCode = verifyCode;
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_reset_pwd;
	}

	@Override
	public void initSelfView(View view) {
		mEdtPwd = (EditText) view.findViewById(R.id.edt_reset_pwd_new);
		mEdtPwdConfirm = (EditText) view.findViewById(R.id.edt_reset_pwd_confirm);
		mBtnConfirm = (MRedButton) view.findViewById(R.id.btn_reset_pwd_confirm);
		mBtnConfirm.setOnClickListener(this);
	}

	private void onConfirm() {
		String pwd = mEdtPwd.getText().toString();
		String confirm = mEdtPwdConfirm.getText().toString();
		// Either field failing StringUtil.IsValid stops here, before anything is sent or the
		// button is disabled.
		if (!StringUtil.IsValid(pwd) || !StringUtil.IsValid(confirm)) {
			MToast.display("密码不能为空");
			return;
		}
		if (!StringUtil.IsEqual(pwd, confirm)) {
			MToast.display("两次输入的密码不一致");
			return;
		}
		// The button stays disabled and the waiting shown until onResponse or onError sees
		// TAG_UPDATE_USER_PASSWORD, so repeated taps cannot send a second request meanwhile.
		mBtnConfirm.setEnabled(false);
		WaitingUtil.show(this);
		if (StringUtil.IsValid(mPhone)) {
			NetUtil.getInstance().requestUpdateUserPassword(1, mPhone, "", mVerifyCode, "", pwd,
					getRequestListener());
		} else {
			// Without an SMS code the server wants the current password: the one the login stored.
			String phone = LoginUtil.CurrentUser().info.getUserPhone();
			String stored = AppConfiguration.getSysConfiguration().getConfig(phone, "");
			// With nothing stored, "" is sent as the current password instead of decrypting an
			// empty value.
			String current = StringUtil.IsValid(stored) ? AES.decrypt(stored) : "";
			NetUtil.getInstance().requestUpdateUserPassword(2, phone, "", "", current, pwd,
					getRequestListener());
			// Set only on the type 2 path, so onResponse rewrites the stored password only for a
			// signed-in change.
			mNewPwd = pwd;
		}
	}

	@Override
	protected void onResponse(int tag, int requestId, BaseResult result) {
		// Responses with any other tag are ignored here.
		if (NetConstants.TAG_UPDATE_USER_PASSWORD == tag) {
			WaitingUtil.dismiss(this);
			mBtnConfirm.setEnabled(true);
			// Both fields are emptied only on success; onError leaves them as typed so the user
			// can retry.
			mEdtPwd.setText("");
			mEdtPwdConfirm.setText("");
			MToast.display("密码修改成功");
			if (mNewPwd != null) {
				// The stored password follows the change, for the next change and the chat login.
				AppConfiguration.getSysConfiguration().setConfig(
						LoginUtil.CurrentUser().info.getUserPhone(), AES.encrypt(mNewPwd));
				mNewPwd = null;
			}
			Activity activity = getActivity();
			if (activity instanceof LoginActivity) {
				// Back to the login form, with nothing left to go back to.
				LoginActivity loginActivity = (LoginActivity) activity;
				loginActivity.clearFragments();
				loginActivity.displayNewFragment(LoginActivity.INTERFACE_LOGIN);
			} else if (activity instanceof MyPageActivity) {
				((MyPageActivity) activity).performOnBack();
			}
		}
	}

	@Override
	protected void onError(int tag, int requestId, int errorCode, String errorMessage) {
		// The typed passwords are kept, and only the waiting state and the button are undone.
		if (NetConstants.TAG_UPDATE_USER_PASSWORD == tag) {
			WaitingUtil.dismiss(this);
			mBtnConfirm.setEnabled(true);
			MToast.display(errorMessage);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_pwd_confirm:
			onConfirm();
			break;
		}
	}
}
