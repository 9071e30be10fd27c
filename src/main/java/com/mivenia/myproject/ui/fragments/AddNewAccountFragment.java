/*
 * Lets the user pick one of two account types, type an account number twice and submit it to
 * create a withdraw account. Both the submit button and an Enter key-up in the confirm field call
 * onSubmit. onSubmit checks the input and sends the request, and the reply arrives in onResponse
 * or onError. On success the form is reset and the new account's id, type and name are stored in
 * the app configuration under keys ending in the current user's id. When the host is a
 * MyWalletActivity, it is then given the new account and asked to go back.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SCreateWithdrawAccountInfoByAccountIDRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.MyWalletActivity;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.widget.MRedButton;

public class AddNewAccountFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
    
    @Override
    public int getContentView() {
        return R.layout.fragment_add_account;
    }

    private RadioGroup mAccountTypes = null;
    private EditText mEditAccount = null;
    private EditText mEditAccountAgain = null;
    private MRedButton mBtnSubmit = null;
    
    /**
     * Host activity captured in onAttach; onResponse talks back to it only when it is a
     * MyWalletActivity.
     */
    private Activity mActivity = null;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void initSelfView(View v) {
        
        mAccountTypes = (RadioGroup)v.findViewById(R.id.group_add_account_type);
        // The first type is checked up front so a type is already chosen when the form opens;
        // onResponse restores this same choice after a success.
        mAccountTypes.check(R.id.rb_add_account_type_01);
        
        mEditAccount = (EditText)v.findViewById(R.id.edt_add_account_input_number);
        mEditAccountAgain = (EditText)v.findViewById(R.id.edt_add_account_input_number_again);
        mBtnSubmit = (MRedButton)v.findViewById(R.id.btn_add_account_complete);
        
        // Only the confirm field gets the key listener, so Enter in the first field does not
        // submit.
        mEditAccountAgain.setOnKeyListener(this);
        mBtnSubmit.setOnClickListener(this);
        
        TextView title = (TextView)v.findViewById(R.id.lbl_add_account_input_number);
        title.setText("输入账号");
        title = (TextView)v.findViewById(R.id.lbl_add_account_input_number_again);
        title.setText("确认账号");
    }

    @Override
    protected void onResponse(int reqId, int msgId, BaseResult data) {
        // 203: create withdraw account
        if ( reqId == NetConstants.TAG_CREATE_WITHDRAW_ACCOUNT ) {
            MToast.display("账号创建成功");
            mAccountTypes.check(R.id.rb_add_account_type_01);
            mEditAccount.setText("");
            mEditAccountAgain.setText("");
            // The reply's id, type and name are saved per user: for user id 42 the keys are
            // current_account_id_42, current_account_type_42 and current_account_name_42, with the
            // type stored as decimal text such as "2".
            SCreateWithdrawAccountInfoByAccountIDRes res = (SCreateWithdrawAccountInfoByAccountIDRes)data.getResCommon();
            User user = LoginUtil.CurrentUser();
            AppConfiguration.getSysConfiguration().setConfig("current_account_id_" + user.info.getUserID(), res.getAccountID());
            AppConfiguration.getSysConfiguration().setConfig("current_account_type_" + user.info.getUserID(), Integer.valueOf(res.getAccountType()).toString());
            AppConfiguration.getSysConfiguration().setConfig("current_account_name_" + user.info.getUserID(), res.getAccountName());
            // Only a MyWalletActivity host is handed the new account and asked to go back; in any
            // other host the cleared form stays on screen.
            if ( null != mActivity && mActivity instanceof MyWalletActivity ) {
                ((MyWalletActivity)mActivity).updateAccountList(true, res);
                ((MyWalletActivity)mActivity).performBack();
            }
        }
    }

    @Override
    protected void onError(int reqId, int msgId, int errId, String errMsg) {
        // Only failures of the create request are reported, with a fixed message; the error id and
        // text are not shown.
        if ( reqId == NetConstants.TAG_CREATE_WITHDRAW_ACCOUNT ) {
            MToast.display("账号创建失败");
        }        
    }
    
    private void onSubmit() {
        // The first radio button maps to type 1; any other checked id, including the second
        // button, maps to type 2.
        int acct_type = mAccountTypes.getCheckedRadioButtonId() == R.id.rb_add_account_type_01
                ? 1 : 2;
        String account = mEditAccount.getText().toString();
        String account_again = mEditAccountAgain.getText().toString();
        
        // Checks stop at the first problem: an account that StringUtil.IsValid rejects is reported
        // before the two entries are compared, and the request is sent only when both checks pass.
        if ( !StringUtil.IsValid(account) ) {
            MToast.display("账号不能为空");
        } else if ( !StringUtil.IsEqual(account, account_again) ) {
            MToast.display("两次账号输入不同");
        } else {
            NetUtil.getInstance().requestCreateWithdrawAccount(acct_type, account, getRequestListener());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v.getId() == mEditAccountAgain.getId()) {
            // Returning false lets the key event go on to the view as usual. One Enter press
            // submits once, on its key up.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                onSubmit();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id, so only the submit button reaches onSubmit.
        if (v.getId() == mBtnSubmit.getId()) {
            onSubmit();
        }
    }

}
