/*
 * Shows the signed-in user's balance and sends taps on to other wallet screens hosted by
 * MyWalletActivity. Creating the view shows a waiting indicator and sends a balance request.
 * onResponse stores the result, prints the amount and enables the withdraw button. onError leaves
 * mBalanceData as it was and turns the same button into a retry. onClick reads mBalanceData to
 * choose between asking for the balance again and opening the withdraw screen with the balance
 * string in a bundle.
 */
package com.mivenia.myproject.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SSearchUserBalanceInfoByUserIDRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.ui.MyWalletActivity;
import com.mivenia.myproject.ui.widget.MButton;
import com.mivenia.myproject.ui.widget.WaitingUtil;

public class MyWalletFragment extends BaseFragment implements View.OnClickListener {
    private TextView mBalanceView = null;
    private MButton mWithdrawBtn = null;

    /**
     * Last balance response. It stays null until a request succeeds, and onClick treats null as
     * "fetch again".
     */
    SSearchUserBalanceInfoByUserIDRes mBalanceData = null;

    @Override
    public int getContentView() {
        return R.layout.fragment_my_wallet;
    }

    /**
     * Returns 0 when no response has arrived or the balance string fails StringUtil.IsValid, and
     * the parsed value otherwise; for example "12.50" gives 12.5f.
     */
    public float getBalance(){
        float balance = 0.0f;
        if(mBalanceData != null){
            String balanceStr = mBalanceData.getUserBalance();
            if(StringUtil.IsValid(balanceStr)){
                balance = Float.valueOf(balanceStr);
            }
        }
        return balance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        WaitingUtil.show(this);
        // Sent on every view creation, so coming back to this screen refreshes the balance. The
        // waiting indicator is dismissed in onResponse or onError.
        NetUtil.getInstance().requestUserBalance(getRequestListener());
        return view;
    }

    @Override
    public void initSelfView(View rootView) {
        View textDetail = rootView.findViewById(R.id.tv_my_wallet_detail);
        textDetail.setVisibility(View.GONE);
        mWithdrawBtn = (MButton) rootView.findViewById(R.id.btn_my_wallet_withdraw);
        mWithdrawBtn.setOnClickListener(this);
        // Kept disabled so it cannot be tapped before the first balance request has answered with
        // a response or an error.
        mWithdrawBtn.setEnabled(false);
        rootView.findViewById(R.id.btn_my_wallet_withdraw_account_management).setOnClickListener(this);
        mBalanceView = (TextView) rootView.findViewById(R.id.tv_my_wallet_balance);
        mBalanceView.setText("¥ 0.00");
    }

    @Override
    protected void onResponse(int requestType, int requestId, BaseResult result) {
        if(requestType == NetConstants.TAG_SEARCH_USER_BALLANCE){
            mBalanceData = (SSearchUserBalanceInfoByUserIDRes)result.getResCommon();
            String balanceStr = mBalanceData.getUserBalance();
            float balance = 0;
            // An empty or invalid balance string shows as 0 in the fmt_my_balance format.
            if(StringUtil.IsValid(balanceStr)) balance = Float.valueOf(balanceStr);
            mBalanceView.setText(String.format(getString(R.string.fmt_my_balance), balance));
            mWithdrawBtn.setEnabled(true);
            mWithdrawBtn.setText("提现");
            WaitingUtil.dismiss(this);
        }
    }

    @Override
    protected void onError(int requestType, int requestId, int statusCode, String message) {
        if(requestType == NetConstants.TAG_SEARCH_USER_BALLANCE){
            MToast.display("获取余额失败");
            // The button text switches to a retry label. mBalanceData is not set here, so the next
            // tap takes the re-request path in onClick.
            mWithdrawBtn.setText("重新获取");
            mWithdrawBtn.setEnabled(true);
            WaitingUtil.dismiss(this);
        }
    }

    @Override
    public void onClick(View view) {
        MyWalletActivity parent = (MyWalletActivity)getActivity();
        switch (view.getId()){
            case R.id.tv_my_wallet_detail:
                if (parent != null) parent.updateFragmentByType(MyWalletActivity.Type.WALLET_DETAIL);
                break;
            case R.id.btn_my_wallet_withdraw:
                // Null means no balance has been received yet. The button stays disabled until the
                // new request answers, and this retry shows no waiting indicator.
                if(mBalanceData == null){
                    //获取用户余额失败，重新获取
                    mWithdrawBtn.setEnabled(false);
                    NetUtil.getInstance().requestUserBalance(getRequestListener());
                }else {
                    if (parent != null){
                        Bundle bundle = new Bundle();
                        // The raw balance string is passed under the key "balance" for the
                        // withdraw screen to read.
                        bundle.putString("balance", mBalanceData.getUserBalance());
                        parent.updateFragmentByType(MyWalletActivity.Type.WITHDRAW, bundle);
                    }
                }
                break;
            case R.id.btn_my_wallet_withdraw_account_management:
                if (parent != null) parent.updateFragmentByType(MyWalletActivity.Type.WITHDRAW_LIST);
                break;
        }
    }
}
