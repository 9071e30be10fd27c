/*
 * Drives the account screens through the AppTestBase helpers: registering with an SMS code, the
 * register form's error toasts and terms page, a wrong then right login followed by logout, a
 * forgotten-password reset, and the settings push switch and password change. Each test takes its
 * own number from newPhone. Each then checks the resulting activity, the fragment shown, the
 * latest toast, the chat client's current user and the server's records. serverLogin asks the
 * server directly and bypasses the screens.
 */
package com.mivenia.myproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushManager;
import com.easemob.chat.EMChatManager;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.http.response.SUserLoginReq;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.LocationSelectionActivity;
import com.mivenia.myproject.ui.LoginActivity;
import com.mivenia.myproject.ui.MyPageActivity;
import com.mivenia.myproject.ui.ServiceTermsActivity;
import com.mivenia.myproject.ui.fragments.LoginFragment;
import com.mivenia.myproject.ui.fragments.RegisterFragment;
import com.mivenia.myproject.ui.fragments.ResetPasswordFragment;
import com.mivenia.myproject.ui.fragments.SettingsMainFragment;
import com.solteza.student.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.smssdk.SMSSDK;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /** A city chosen, so that a login lands on the home screen. */
    private Object fragment() {
        // The cast throws ClassCastException when the top activity is not a BaseFragmentActivity.
        return ((BaseFragmentActivity) top()).currentFragment();
    }

    /** Fills the register form (asking for the SMS code) and presses next. */
    private Activity registerOnForm(String phone, String code, String password) {
        type(R.id.edt_register_phone, phone);
        click(R.id.btn_register_req_verify_code);
        // Null enters the code SMSSDK.codeFor gives for this phone; any other string is typed as
        // is, to try an empty or wrong code.
        type(R.id.edt_register_verify_code, code == null ? SMSSDK.codeFor(phone) : code);
        type(R.id.edt_register_pwd, password);
        return click(R.id.btn_register_go_next);
    }

    /** The server's answer to a login [103] with these: 1000 or its error code. */
    private int serverLogin(String phone, String password) {
        // A one-element array lets the anonymous listener hand back its result; it stays 0 if
        // neither callback has run.
        final int[] code = new int[1];
        SUserLoginReq req = new SUserLoginReq();
        req.setUserEmail("");
        req.setUserPhone(phone);
        req.setUserPassword(password);
        req.setLoginType(1);
        NetUtil.getInstance().requestLogin(req, new NetUtil.IRequestListener() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                // Success is given as 1000, in the same int as the error codes.
                code[0] = 1000;
            }

            @Override
            public void onRequestError(int tag, int requestId, int errorCode, String message) {
                code[0] = errorCode;
            }
        });
        // code[0] is read only after host.settle, which is when the listener is expected to have
        // been called.
        host.settle();
        return code[0];
    }

    @Test
    public void registerANewPhoneAndSignIn() {
        String phone = newPhone();
        host.start();
        click(R.id.txt_login_user_register);
        assertTrue(fragment() instanceof RegisterFragment);

        // Reaching the city screen shows the form went through; the next checks confirm the
        // account on the server, in LoginUtil and in the chat client.
        assertTrue(registerOnForm(phone, null, "secret1") instanceof LocationSelectionActivity);
        assertNotNull(server().user(phone));
        assertEquals(phone, LoginUtil.CurrentUser().info.getUserPhone());
        assertEquals(phone, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void registerFormRules() {
        String taken = newPhone();
        // This number is registered straight on the server, without going through the form.
        register(taken, "secret1");
        String phone = newPhone();
        host.start();
        click(R.id.txt_login_user_register);

        // For a number already in use, the form stays open with next enabled, so it can be sent
        // again with other fields.
        registerOnForm(taken, null, "other1");
        assertEquals("该手机号已注册", toast());
        assertTrue(fragment() instanceof RegisterFragment);
        assertTrue(view(R.id.btn_register_go_next).isEnabled());

        // The same form is reused: the empty code is refused first, then a new phone with a wrong
        // code, and the server must hold no user for that phone.
        type(R.id.edt_register_verify_code, "");
        click(R.id.btn_register_go_next);
        assertEquals("验证码不能为空", toast());
        type(R.id.edt_register_phone, phone);
        type(R.id.edt_register_verify_code, "9999x");
        click(R.id.btn_register_go_next);
        assertEquals("验证码错误", toast());
        assertTrue(fragment() instanceof RegisterFragment);
        assertNull(server().user(phone));

        assertTrue(click(R.id.txt_register_service_terms) instanceof ServiceTermsActivity);
        // The terms page is loaded into the WebView as data; Robolectric's shadow keeps the last
        // loadDataWithBaseURL call for inspection.
        String page = shadowOf((WebView) view(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("服务条款"));
        assertTrue(click(R.id.header_left) instanceof LoginActivity);
    }

    @Test
    public void logInWrongPasswordThenLogOutAndStartAgain() {
        String phone = newPhone();
        register(phone, "secret1");
        // The city is stored first, so a right password leads to HomeActivity rather than to the
        // city screen.
        chooseCity();

        // After a wrong password the form stays with its button enabled, so only the password
        // needs retyping.
        assertTrue(logIn(phone, "wrong1") instanceof LoginActivity);
        assertEquals("无效密码", toast());
        assertTrue(fragment() instanceof LoginFragment);
        assertTrue(view(R.id.btn_login).isEnabled());

        type(R.id.et_login_pwd, "secret1");
        assertTrue(click(R.id.btn_login) instanceof HomeActivity);
        assertEquals(phone, EMChatManager.getInstance().getCurrentUser());

        click(R.id.tab_home_me);
        click(R.id.btn_me_log_out);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout dialog's confirm button was pressed just above; settling then lands on the
        // login form with no chat user.
        assertTrue(host.settle() instanceof LoginActivity);
        assertTrue(fragment() instanceof LoginFragment);
        assertNull(EMChatManager.getInstance().getCurrentUser());

        // A fresh AppHost started after logout opens the login screen again.
        assertTrue(new AppHost().start() instanceof LoginActivity);
    }

    @Test
    public void forgottenPasswordThenLogInWithTheNewOne() {
        String phone = newPhone();
        register(phone, "secret1");
        chooseCity();
        host.start();
        click(R.id.txt_login_forget_pwd);
        type(R.id.edt_chg_pwd_phone, phone);
        click(R.id.btn_chg_pwd_req_verify_code);
        click(R.id.btn_chg_pwd_go_next);
        assertEquals("验证码不能为空", toast());
        type(R.id.edt_chg_pwd_verify_code, SMSSDK.codeFor(phone));
        // Enter in the code field submits it once: one check, one waiting indicator.
        View code = view(R.id.edt_chg_pwd_verify_code);
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        host.settle();
        assertTrue(fragment() instanceof ResetPasswordFragment);
        // Every dialog shown so far, the waiting indicator among them, must be closed once the
        // check has settled.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // The two entries differ by one character, so the mismatch toast shows and the screen
        // stays until they match.
        type(R.id.edt_reset_pwd_new, "fresh22");
        type(R.id.edt_reset_pwd_confirm, "fresh2");
        click(R.id.btn_reset_pwd_confirm);
        assertEquals("两次输入的密码不一致", toast());
        type(R.id.edt_reset_pwd_confirm, "fresh22");
        click(R.id.btn_reset_pwd_confirm);
        assertTrue(fragment() instanceof LoginFragment);

        type(R.id.et_login_name, phone);
        type(R.id.et_login_pwd, "fresh22");
        assertTrue(click(R.id.btn_login) instanceof HomeActivity);
    }

    @Test
    public void settingsTurnPushOffAndChangeThePassword() {
        String phone = newPhone();
        chooseCity();
        // With the city stored before the login, newUser ends on HomeActivity, where push is
        // expected to be running.
        newUser(phone);
        assertTrue(PushManager.isWorking(top()));
        click(R.id.tab_home_me);
        assertTrue(click(R.id.tv_me_settings) instanceof MyPageActivity);
        assertTrue(fragment() instanceof SettingsMainFragment);

        click(R.id.sw_settings_push);
        assertFalse(PushManager.isWorking(top()));

        click(R.id.tv_settings_change_pwd);
        assertTrue(fragment() instanceof ResetPasswordFragment);
        type(R.id.edt_reset_pwd_new, "fresh33");
        type(R.id.edt_reset_pwd_confirm, "fresh33");
        click(R.id.btn_reset_pwd_confirm);
        assertTrue(fragment() instanceof SettingsMainFragment);
        // The new password is checked against the server directly, not through the form.
        assertEquals(1000, serverLogin(phone, "fresh33"));

        // A new process and a new AppHost show that the login and the push setting both survive a
        // restart.
        AppHost.newProcess();
        assertTrue(new AppHost().start() instanceof HomeActivity);
        assertFalse(PushManager.isWorking(top()));
    }
}
