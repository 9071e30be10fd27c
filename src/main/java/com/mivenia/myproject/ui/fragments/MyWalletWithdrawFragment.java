/*
 * Collects a withdrawal amount, checks it against the available balance and sends a withdrawal
 * request to the account the user last chose. Each time the view is created, the account type,
 * name and ID are read from configuration keys tied to the user. The type code and name build the
 * label that replaces the add-account button. setBalance may be called before or after the view
 * exists, because onCreateView copies mBalance into the balance field. A successful request clears
 * the input and steps back in the host activity; a failure shows a toast with the server message.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.MyWalletActivity;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.widget.MRedButton;
import com.mivenia.myproject.ui.widget.WaitingUtil;

public class MyWalletWithdrawFragment extends BaseFragment implements View.OnClickListener {

    private EditText mTextMaxBalance = null;
    private EditText mInputBalance = null;
    private TextView mShowAllAccount = null;
    private MRedButton mBtnSubmit = null;
    private ImageButton mBtnAddAccount = null;

    /**
     * Available balance as text. It stays "0.00" unless setBalance receives a valid string, and it
     * is the upper bound in the submit check.
     */
    private String mBalance = "0.00";
    /**
     * These account fields come from configuration and may be null. Submit sends no request unless
     * type and name are both valid.
     */
    private String mAccountType = null;
    private String mAccountName = null;
    private String mAccountID = null;

    @Override
    public int getContentView() {
        return R.layout.fragment_my_wallet_withdraw;
    }

    private void setWalletEmpty(boolean isEmpty){
        if(isEmpty){
            mBtnAddAccount.setVisibility(View.VISIBLE);
            mShowAllAccount.setVisibility(View.GONE);
        }else{
            mBtnAddAccount.setVisibility(View.GONE);
            mShowAllAccount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Invalid strings are ignored, so the previous balance stays. The view is only updated if
     * initSelfView has already bound it.
     */
    public void setBalance(String balance){
        if(StringUtil.IsValid(balance)) {
            mBalance = balance;
            if(mTextMaxBalance != null) mTextMaxBalance.setText(String.format("¥%s", balance));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        User user = LoginUtil.CurrentUser();
        // Keys end with the user ID, for example "current_account_type_42", so each user's account
        // choice is stored separately.
        String accountType = AppConfiguration.getSysConfiguration()
                .getConfig("current_account_type_"+user.info.getUserID() , null);
        String accountName = AppConfiguration.getSysConfiguration()
                .getConfig("current_account_name_"+user.info.getUserID(), null);
        String label = "";
        mAccountType = accountType;
        mAccountName = accountName;
        mAccountID = AppConfiguration.getSysConfiguration()
                .getConfig("current_account_id_"+user.info.getUserID(), null);
        // Types "1" and "2" each add a fixed prefix and any other type adds nothing. A name on its
        // own still gives a label, with a leading space.
        if(StringUtil.IsValid(accountType)) {
            if (StringUtil.IsEqual("1", accountType))
                label += "支付宝";
            else if (StringUtil.IsEqual("2", accountType))
                label += "微信";
        }
        if(StringUtil.IsValid(accountName)) label += " "+accountName;

        // Overwrites the placeholder from initSelfView with the raw balance, without the currency
        // sign that setBalance adds.
        if(mTextMaxBalance != null) mTextMaxBalance.setText(mBalance);

        // Runs after super.onCreateView and replaces the empty state that initSelfView set, so the
        // views must already be bound by this point.
        if(StringUtil.IsValid(label)) {
            mBtnAddAccount.setVisibility(View.GONE);
            mShowAllAccount.setVisibility(View.VISIBLE);
            mShowAllAccount.setText(label + " >");
        }else{
            mBtnAddAccount.setVisibility(View.VISIBLE);
            mShowAllAccount.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void initSelfView(View rootView) {
        mTextMaxBalance = (EditText) rootView.findViewById(R.id.edt_my_wallet_withdraw_available_balance);
        // Placeholder text, replaced once onCreateView or setBalance writes the real balance.
        mTextMaxBalance.setText(String.format(getString(R.string.fmt_withdraw_max_balance), 8888.0f));
        mInputBalance = (EditText) rootView.findViewById(R.id.edt_my_wallet_withdraw_balance);

        mBtnAddAccount = (ImageButton) rootView.findViewById(R.id.btn_my_wallet_to_add_account);
        mBtnAddAccount.setOnClickListener(this);
        mShowAllAccount = (TextView) rootView.findViewById(R.id.lbl_my_wallet_withdraw_account_more);
        mShowAllAccount.setOnClickListener(this);

        mBtnSubmit = (MRedButton) rootView.findViewById(R.id.btn_my_wallet_withdraw_submit);
        mBtnSubmit.setOnClickListener(this);

        setWalletEmpty(true);
    }

    @Override
    protected void onResponse(int requestType, int requestId, BaseResult result) {
        if(requestType == NetConstants.TAG_CREATE_WITHDRAW_REQUEST){
            MToast.display("提现请求成功");
            mInputBalance.setText("");
            WaitingUtil.dismiss(this);
            //提现成功，返回上一个界面
            Activity context = getActivity();
            // performBack is only called on a host that is still alive and is a
            // BaseFragmentActivity; otherwise the screen stays, with the input cleared.
            if(context != null && !context.isFinishing() && (context instanceof BaseFragmentActivity)){
                ((BaseFragmentActivity)context).performBack();
            }
        }
    }

    @Override
    protected void onError(int requestType, int requestId, int statusCode, String message) {
        if(requestType == NetConstants.TAG_CREATE_WITHDRAW_REQUEST){
            // Unlike the success path, this leaves the entered amount in place so it can be
            // submitted again.
            MToast.display("提现请求失败： "+message);
            WaitingUtil.dismiss(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_my_wallet_to_add_account:
            case R.id.lbl_my_wallet_withdraw_account_more:
                MyWalletActivity p = (MyWalletActivity)getActivity();
                if(p != null) p.updateFragmentByType(MyWalletActivity.Type.ACCOUNT_MANAGEMENT);
                break;
            case R.id.btn_my_wallet_withdraw_submit:
                String amount = mInputBalance.getText().toString().trim();
                if(StringUtil.IsValid(amount)){
                    // Digits past the second decimal are cut, not rounded. For "12.345" the dot is
                    // at 2, so last is 5 and the text becomes "12.34"; "12.3" is shorter than 5
                    // characters and stays as it is.
                    int dotIDX = amount.indexOf(".");
                    if(dotIDX >= 0){
                        int last = dotIDX + 3;
                        if(last < amount.length()){
                            amount = amount.substring(0, last);
                        }
                    }
                    // isValid set to true marks a rejection whose toast has already been shown.
                    // The request goes out only while it stays false.
                    boolean isValid = false;
                    try {
                        float fAm = Float.valueOf(amount);
                        // Both sides are compared in whole cents. Input "5" with balance "3.00"
                        // gives 500 against 300 and is rejected. "0.001" is cut to "0.00", gives 0
                        // and fails the lower bound.
                        int iAm = (int)(fAm*100);
                        int iAv = (int)(100*Float.valueOf(mBalance));
                        if(iAm-iAv > 0) {
                            isValid = true;
                            MToast.display("提现金额大于余额");
                        }else if(iAm <= 0) {
                            isValid = true;
                            MToast.display("输入的金额不能小于0.01");
                        }
                    }catch (Exception e){
                        // an unparsable value fails the local checks
                        isValid = true;
                        MToast.display("输入的金额有误");
                    }
                    if(!isValid){
                        if(StringUtil.IsValid(mAccountType) && StringUtil.IsValid(mAccountName)) {
                            WaitingUtil.show(this);
                            // Sends the truncated amount text, the account type parsed as an
                            // integer, the account name and a constant 1. The waiting indicator
                            // shown above is dismissed in onResponse or onError.
                            NetUtil.getInstance().requestCreateWithdrawRequest(amount,
                                    Integer.valueOf(mAccountType), mAccountName, 1, getRequestListener());
                        }else{
                            MToast.display("账户信息有误");
                        }
                    }
                }else{
                    MToast.display("请输入金额");
                }
                break;
        }
    }
}
