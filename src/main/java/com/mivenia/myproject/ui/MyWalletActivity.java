/*
 * Runs the personal wallet as one activity whose content switches between eight fragment screens
 * under a shared header. onCreate always starts on a new wallet fragment with the MY_WALLET
 * header. updateFragmentByType creates each other fragment on first use, passes optional Bundle
 * values to the withdraw and withdraw-detail screens, shows the fragment and sets the header; the
 * bill list and withdraw list are reloaded on every visit. processBackAction maps the current
 * fragment's class back to a Type to restore the header. The right header button appears only on
 * the wallet screen and opens the bills detail.
 */
package com.mivenia.myproject.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.http.response.SCreateWithdrawAccountInfoByAccountIDRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.myproject.ui.fragments.AddNewAccountFragment;
import com.mivenia.myproject.ui.fragments.MyWalletFragment;
import com.mivenia.myproject.ui.fragments.MyWalletWithdrawFragment;
import com.mivenia.myproject.ui.fragments.WalletDetailFragment;
import com.mivenia.myproject.ui.fragments.WalletWithdrawDetailFragment;
import com.mivenia.myproject.ui.fragments.WalletWithdrawListFragment;
import com.mivenia.myproject.ui.fragments.WithdrawAccountManagmentFragment;
import com.mivenia.myproject.ui.fragments.WithdrawFeedbackFragment;
import com.mivenia.myproject.ui.widget.MButton;

/**
 * Personal wallet page.
 *
 */
public class MyWalletActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * There is no INVALID value; processBackAction falls back to MY_WALLET instead.
     */
    public enum Type {
        MY_WALLET, WITHDRAW, ADD_ACCOUNT, ACCOUNT_MANAGEMENT, WALLET_DETAIL, WITHDRAW_DETAIL
        , WITHDRAW_LIST, WITHDRAW_FEEDBACK
    }
    /**
     * The wallet fragment is built directly in onCreate; every other fragment field stays null
     * until its type is first requested.
     */
    private MyWalletFragment mWalletFragment = null;
    private MyWalletWithdrawFragment mWithdrawFragment = null;
    private AddNewAccountFragment mAddAccountFragment = null;
    private WithdrawAccountManagmentFragment mAccoutManFragment = null;
    private WalletDetailFragment mDetailFragment = null;
    private WalletWithdrawDetailFragment mWithdrawDetailFragment = null;
    private WalletWithdrawListFragment mWithdrawListFragment = null;
    private WithdrawFeedbackFragment mWithdrawFeedbackFragment = null;

    private TextView mHeaderTitleView = null;
    private MButton mBtnHeaderRight = null;

    /**
     * Forwards the change only if the account-management fragment already exists; otherwise the
     * update is dropped.
     */
    public void updateAccountList(boolean added, SCreateWithdrawAccountInfoByAccountIDRes data) {
        if (mAccoutManFragment != null) {
            mAccoutManFragment.updateAccountList(added, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestCustomConfig((byte) 3);
        super.onCreate(savedInstanceState);
        mWalletFragment = new MyWalletFragment();
        setContentFragment(mWalletFragment);
        mHeaderTitleView = (TextView) getHeaderView().findViewById(R.id.header_title);
        mBtnHeaderRight = (MButton) getHeaderView().findViewById(R.id.header_right);
        // The left header view is not kept in a field; only its click listener is attached.
        getHeaderView().findViewById(R.id.header_left).setOnClickListener(this);
        mBtnHeaderRight.setOnClickListener(this);

        // The header is set explicitly because setContentFragment here is not followed by any
        // header update of its own.
        updateHeader(Type.MY_WALLET);
    }

    @Override
    protected void onResponse(int reqCode, int from, BaseResult results) {
    }

    @Override
    protected void onError(int reqCode, int from, int code, String msg) {
    }

    @Override
    public void processBackAction() {
        // A null or unrecognised current fragment fails every instanceof check and leaves the
        // MY_WALLET default.
        Fragment currFrag = currentFragment();
        Type type = Type.MY_WALLET;
        if (currFrag instanceof MyWalletFragment) {
            type = Type.MY_WALLET;
        } else if (currFrag instanceof MyWalletWithdrawFragment) {
            type = Type.WITHDRAW;
        } else if (currFrag instanceof AddNewAccountFragment) {
            type = Type.ADD_ACCOUNT;
        } else if (currFrag instanceof WithdrawAccountManagmentFragment) {
            type = Type.ACCOUNT_MANAGEMENT;
        } else if (currFrag instanceof WalletDetailFragment) {
            type = Type.WALLET_DETAIL;
        } else if (currFrag instanceof WalletWithdrawDetailFragment) {
            type = Type.WITHDRAW_DETAIL;
        } else if (currFrag instanceof WalletWithdrawListFragment) {
            type = Type.WITHDRAW_LIST;
        } else if (currFrag instanceof WithdrawFeedbackFragment) {
            type = Type.WITHDRAW_FEEDBACK;
        }

        updateHeader(type);
    }

    public void updateFragmentByType(Type type) {
        // Passes a null bundle, so WITHDRAW skips setBalance and WITHDRAW_DETAIL skips the journal
        // info and current balance.
        updateFragmentByType(type, null);
    }

    /**
     * MY_WALLET has no case here, so requesting it changes neither content nor header; the wallet
     * screen is reached through back navigation instead.
     */
    public void updateFragmentByType(Type type, Bundle data) {
        switch (type) {
            case WITHDRAW: {
                if (mWithdrawFragment == null) {
                    mWithdrawFragment = new MyWalletWithdrawFragment();
                }
                setContentFragment(mWithdrawFragment);
                if (data != null) {
                    // The balance is handed over after the fragment is set as content; getString
                    // yields null if the key is absent.
                    String balance = data.getString("balance");
                    mWithdrawFragment.setBalance(balance);
                }
                updateHeader(Type.WITHDRAW);
                break;
            }
            case ADD_ACCOUNT: {
                if (mAddAccountFragment == null) {
                    mAddAccountFragment = new AddNewAccountFragment();
                }
                setContentFragment(mAddAccountFragment);
                updateHeader(Type.ADD_ACCOUNT);
                break;
            }
            case ACCOUNT_MANAGEMENT: {
                if (mAccoutManFragment == null) {
                    mAccoutManFragment = new WithdrawAccountManagmentFragment();
                }
                setContentFragment(mAccoutManFragment);
                updateHeader(Type.ACCOUNT_MANAGEMENT);
                break;
            }
            case WALLET_DETAIL: {
                if (mDetailFragment == null) {
                    mDetailFragment = new WalletDetailFragment();
                }
                setContentFragment(mDetailFragment);
                updateHeader(Type.WALLET_DETAIL);
                // reload runs on every visit, after the fragment is shown and the header set.
                mDetailFragment.reload();
                break;
            }
            case WITHDRAW_DETAIL: {
                if (mWithdrawDetailFragment == null) {
                    mWithdrawDetailFragment = new WalletWithdrawDetailFragment();
                }
                // Unlike WITHDRAW, the detail values are set before the fragment is shown. The
                // current balance comes from the wallet fragment and is skipped if that fragment
                // is null.
                if (data != null) {
                    String detailInfo = data.getString("info");
                    mWithdrawDetailFragment.setJournalInfo(detailInfo);
                    if (mWalletFragment != null) {
                        mWithdrawDetailFragment.setCurrentBalance(mWalletFragment.getBalance());
                    }
                }
                setContentFragment(mWithdrawDetailFragment);
                updateHeader(Type.WITHDRAW_DETAIL);
                break;
            }
            case WITHDRAW_LIST: {
                if (mWithdrawListFragment == null) {
                    mWithdrawListFragment = new WalletWithdrawListFragment();
                }
                setContentFragment(mWithdrawListFragment);
                updateHeader(Type.WITHDRAW_LIST);
                // The withdraw list is also reloaded on every visit.
                mWithdrawListFragment.reload();
                break;
            }
            case WITHDRAW_FEEDBACK: {
                if (mWithdrawFeedbackFragment == null) {
                    mWithdrawFeedbackFragment = new WithdrawFeedbackFragment();
                }
                setContentFragment(mWithdrawFeedbackFragment);
                updateHeader(Type.WITHDRAW_FEEDBACK);
                break;
            }
        }
    }

    /**
     * Only MY_WALLET shows the right button, labelled with the bills string; every other type
     * hides it.
     */
    private void updateHeader(Type type) {
        switch (type) {
            case WITHDRAW: {
                mHeaderTitleView.setText(R.string.withdraw);
                mBtnHeaderRight.setVisibility(View.GONE);
                break;
            }
            case ADD_ACCOUNT: {
                mHeaderTitleView.setText(R.string.add_account);
                mBtnHeaderRight.setVisibility(View.GONE);
                break;
            }
            case ACCOUNT_MANAGEMENT: {
                mHeaderTitleView.setText(R.string.account_management);
                mBtnHeaderRight.setVisibility(View.GONE);
                break;
            }
            case WALLET_DETAIL: {
                mHeaderTitleView.setText(R.string.bills);
                mBtnHeaderRight.setVisibility(View.GONE);
                break;
            }
            case WITHDRAW_DETAIL: {
                mHeaderTitleView.setText("账单详情");
                mBtnHeaderRight.setVisibility(View.GONE);
                break;
            }
            case WITHDRAW_LIST: {
                mHeaderTitleView.setText("提现列表");
                mBtnHeaderRight.setVisibility(View.GONE);
                break;
            }
            case WITHDRAW_FEEDBACK: {
                mHeaderTitleView.setText("提现详情");
                mBtnHeaderRight.setVisibility(View.GONE);
                break;
            }
            case MY_WALLET: {
                mHeaderTitleView.setText(R.string.text_person_my_wallet);
                mBtnHeaderRight.setText(R.string.bills);
                mBtnHeaderRight.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Creates or returns the same instance that WITHDRAW_FEEDBACK later shows, so data set through
     * this getter beforehand reaches the displayed fragment.
     */
    public WithdrawFeedbackFragment getFeedbackDetailFragment() {
        if (mWithdrawFeedbackFragment == null) {
            mWithdrawFeedbackFragment = new WithdrawFeedbackFragment();
        }
        return mWithdrawFeedbackFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left: {
                onBack();
                break;
            }
            case R.id.header_right: {
                // The right button only acts on the wallet screen, where it opens WALLET_DETAIL.
                if (currentFragment() instanceof MyWalletFragment) {
                    updateFragmentByType(Type.WALLET_DETAIL);
                }
                break;
            }
        }
    }
}
