/*
 * Lets a user sign in with a phone number and password. The login button disables itself and sends
 * a request through NetUtil, and the shared request listener routes the outcome to onResponse or
 * onError. On success the returned profile becomes the current user, and cached data is cleared if
 * a different user ID signs in. If a stored password exists for the returned phone, the chat SDK
 * login starts and MainActivity opens. On failure the error is shown and the button re-enabled.
 * The attached activity must be a LoginActivity for the register and forgot-password links to
 * work.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MLog;
import com.mivenia.common.utils.MToast;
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
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.LoginActivity;
import com.mivenia.myproject.ui.MainActivity;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.widget.MButton;

public class LoginFragment extends BaseFragment implements  View.OnClickListener {
	private static String tag = "LoginFragment";
	private MButton mBtnLogin = null;
    private EditText mEdtUserName = null;
    private EditText mEdtPwd = null;
    private Activity mActivity = null;

    /**
     * Built with no Looper argument, so it runs messages on the thread that creates the fragment.
     * A message with what 0 opens HomeActivity and finishes the activity; the chat success
     * callback also posts its follow-up work here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Intent i = new Intent(mActivity, HomeActivity.class);
                mActivity.startActivity(i);
                mActivity.finish();
            }
        }
    };

	/**
	 * Undoes the disabling done in onLoginClicked so the user can try again; only onError calls
	 * it.
	 */
	public  void reset() {
		mBtnLogin.setEnabled(true);
	}
	
	@Override
	public int getContentView() {
		return R.layout.fragment_login;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // Kept for mHandler and for the register and forgot-password handlers, which cast it to
        // LoginActivity.
        mActivity = activity;
	}

    @Override
	public void initSelfView(View view) {
        mBtnLogin = (MButton) view.findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        view.findViewById(R.id.txt_login_forget_pwd).setOnClickListener(this);
        view.findViewById(R.id.txt_login_user_register).setOnClickListener(this);

        mEdtUserName = (EditText) view.findViewById(R.id.et_login_name);
        mEdtPwd = (EditText) view.findViewById(R.id.et_login_pwd);
	}

    public void onLoginClicked(View v) {
        MLog.Info(MLog.MIdentification.DEBUG, "data", "Process of logging in is ongoing...");
        // Disabling the clicked button blocks duplicate requests while one is pending; only the
        // error path enables it again.
        v.setEnabled(false);

        SUserLoginReq req = new SUserLoginReq();
        String name = mEdtUserName.getText().toString();
        String pwd = mEdtPwd.getText().toString();
        MLog.Info(MLog.MIdentification.DEBUG, "data", "login >> name: ", name, " | pwd: ", "******");

        MLog.Info(MLog.MIdentification.DEBUG, "vvv", "login >> name: ", name, " | pwd: ", "******");

        // The typed name is always sent as the phone, with an empty email and login type 1.
        req.setUserEmail("");
        req.setUserPhone(name);
        req.setUserPassword(pwd);
        req.setLoginType(1);
        // The password is stored encrypted under the typed name before the request. onResponse
        // reads it back under the phone the server returns, so that lookup finds it only when the
        // two strings match.
        AppConfiguration.getSysConfiguration().setConfig(name, AES.encrypt(pwd));
		NetUtil.getInstance().requestLogin(req, getRequestListener());
    }

    public void onUserRegisterClicked(View v) {
        ((LoginActivity) mActivity).displayNewFragment(LoginActivity.INTERFACE_REGISTER);
    }

    public void onForgetPasswordClicked(View v) {
        ((LoginActivity) mActivity).displayNewFragment(LoginActivity.INTERFACE_FORGET_PWD);
    }

	@Override
	public void onClick(View v) {
		// Dispatches by view id; clicks from any other view fall to default and do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.btn_login:
            onLoginClicked(v);
			break;
		case R.id.txt_login_user_register:
            onUserRegisterClicked(v);
			break;
		case R.id.txt_login_forget_pwd:
            onForgetPasswordClicked(v);
			break;
		default:
			break;
		}
	}

	@Override
    protected void onResponse(int tag, int requestId, BaseResult result) {
        // Only login responses are handled; results with any other tag are ignored.
        if (NetConstants.TAG_LOGIN == tag) {
            User currUser = LoginUtil.CurrentUser();
            User loginUser = new User();
            loginUser.info = (SUserLoginRes)(result.getResCommon());
            // The cache is cleared only when a previous user with info exists and its ID differs.
            // This must run before LoginUtil.login replaces the current user, or the comparison
            // would be against the new user.
            if (currUser != null  &&  currUser.info != null) {
                if (!StringUtil.IsEqual(loginUser.info.getUserID(), currUser.info.getUserID())) {
                    AppUtil.clearDataCache();
                }
            }
		    LoginUtil.login(loginUser);

            //登陆环信IM服务器
            String user = loginUser.info.getUserPhone();
            // Looks up under the returned phone with "" as default. The chat login and the move to
            // MainActivity both run only when StringUtil.IsValid accepts the stored value;
            // otherwise the login screen stays open.
            String cyPwd = AppConfiguration.getSysConfiguration().getConfig(user, "");
            MLog.Info(MLog.MIdentification.DEBUG, "vvv", "登陆<", "user: ", user, ", password: ", "******", ">");
            if (StringUtil.IsValid(cyPwd)) {
                String pwd = AES.decrypt(cyPwd);
                if (Constants.ENABLE_HUANXIN) {
                    EMChatManager.getInstance().login(user, "000000", new EMCallBack() {//回调
                        @Override
                        public void onSuccess() {
                            // Loading groups and conversations and setting the nickname are posted
                            // to mHandler's thread. The nickname is the second name followed by
                            // the first with no separator, so "Li" and "Ming" give "LiMing".
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    User user = LoginUtil.CurrentUser();
                                    EMGroupManager.getInstance().loadAllGroups();
                                    EMChatManager.getInstance().loadAllConversations();
                                    EMChatManager.getInstance().updateCurrentUserNick(user.info.getUserSecondName() + user.info.getUserFirstName());

                                    MLog.Info(MLog.MIdentification.DEBUG, "vvv", "登陆聊天服务器成功！");
                                }
                            });
                        }
                        @Override
                        public void onProgress(int progress, String status) {
                        }
                        @Override
                        public void onError(int code, String message) {
                            MLog.Info(MLog.MIdentification.DEBUG, "vvv", "登陆聊天服务器失败！");
                        }
                    });
                }

                // Runs right after the chat login is started, not when it finishes, so
                // MainActivity opens whether that login later succeeds or fails.
                Activity activity = getActivity();
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
	}

	@Override
    protected void onError(int tag, int requestId, int errorCode, String errorMessage) {
        if (NetConstants.TAG_LOGIN == tag) {
            // Shows the server's message and re-enables the login button, letting the user retry.
            MToast.display(errorMessage);
            reset();
        }
	}


}
