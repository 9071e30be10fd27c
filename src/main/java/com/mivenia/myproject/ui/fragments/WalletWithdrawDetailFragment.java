/*
 * Shows one balance journal entry, the current wallet balance and, for a withdrawal entry, the
 * withdraw demand behind it. setJournalInfo and setCurrentBalance store their values and call
 * updateViews. updateViews does nothing until initSelfView has found the views and set mInited,
 * and initSelfView then calls updateViews itself, so values given earlier still appear. For a
 * withdrawal, setJournalInfo starts a demand lookup and keeps its request id. onResponse accepts
 * only the answer to that request, stores the demand and redraws.
 */
package com.mivenia.myproject.ui.fragments;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SSearchWithdrawDemandInfoByDemandIDRes;
import com.mivenia.http.response.UserBalanceJournal;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.WithdrawStatus;
import com.mivenia.myproject.ui.widget.WithdrawProgressView;

/**
 * One bill: a balance journal entry with the current balance. For a withdrawal the demand it
 * came from is fetched and its progress shown. The entry and the balance may be given before or
 * after the view is built.
 */
public class WalletWithdrawDetailFragment extends BaseFragment {

    /**
     * Journal type of a withdrawal; its sourceID is the withdraw demand's ID.
     */
    public static final int JOURNAL_TYPE_WITHDRAW = 2;

    private TextView mAmountView = null;
    private TextView mDescView = null;
    private TextView mTimeView = null;
    private TextView mJournalBalanceView = null;
    private TextView mBalanceView = null;
    private View mWithdrawView = null;
    private TextView mStatusView = null;
    private TextView mAccountView = null;
    private TextView mFeedbackView = null;
    private WithdrawProgressView mProgressView = null;

    private UserBalanceJournal mJournal = null;
    private float mBalance = 0f;
    private SSearchWithdrawDemandInfoByDemandIDRes mDemand = null;
    /**
     * Id of the pending demand lookup, or -1 when there is none; answers carrying another id are
     * ignored.
     */
    private int mRequestId = -1;
    private boolean mInited = false;

    @Override
    public int getContentView() {
        return R.layout.fragment_withdraw_detail;
    }

    @Override
    public void initSelfView(View view) {
        mAmountView = (TextView) view.findViewById(R.id.withdraw_detail_amount);
        mDescView = (TextView) view.findViewById(R.id.withdraw_detail_desc);
        mTimeView = (TextView) view.findViewById(R.id.withdraw_detail_time);
        mJournalBalanceView = (TextView) view.findViewById(R.id.withdraw_detail_journal_balance);
        mBalanceView = (TextView) view.findViewById(R.id.withdraw_detail_balance);
        mWithdrawView = view.findViewById(R.id.withdraw_detail_demand);
        mStatusView = (TextView) view.findViewById(R.id.withdraw_detail_status);
        mAccountView = (TextView) view.findViewById(R.id.withdraw_detail_account);
        mFeedbackView = (TextView) view.findViewById(R.id.withdraw_detail_feedback);
        mProgressView = (WithdrawProgressView) view.findViewById(R.id.withdraw_detail_progress);
        mInited = true;
        updateViews();
    }

    /**
     * Takes the entry as JSON; for a withdrawal its demand is asked for at once.
     */
    public void setJournalInfo(String info) {
        mJournal = StringUtil.IsValid(info) ? new Gson().fromJson(info, UserBalanceJournal.class)
                : null;
        // The old demand and request id are cleared first, so a reply to an earlier entry's lookup
        // no longer matches and is dropped.
        mDemand = null;
        mRequestId = -1;
        if (isWithdrawal()) {
            // mJournal is non-null here because isWithdrawal checks it. The lookup may start
            // before the view exists; its answer is kept in mDemand until updateViews can show it.
            mRequestId = NetUtil.getInstance().requestSearchWithdrawRequest(
                    String.valueOf(mJournal.getSourceID()), getRequestListener());
        }
        updateViews();
    }

    public void setCurrentBalance(float balance) {
        mBalance = balance;
        updateViews();
    }

    private boolean isWithdrawal() {
        return mJournal != null && mJournal.getJournalType() == JOURNAL_TYPE_WITHDRAW;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private void updateViews() {
        // The setters may run before initSelfView, while every view field is still null.
        if (!mInited) {
            return;
        }
        // The balance is always shown with two decimals: for example, 12.5 gives "¥ 12.50" in a
        // locale that uses a dot for decimals.
        mBalanceView.setText(String.format("¥ %.2f", mBalance));
        if (mJournal == null) {
            mAmountView.setText("");
            mDescView.setText("");
            mTimeView.setText("");
            mJournalBalanceView.setText("");
            mWithdrawView.setVisibility(View.GONE);
            return;
        }
        // text() turns missing fields into empty strings, so a partial entry shows blanks instead
        // of the word "null".
        mAmountView.setText("¥" + text(mJournal.getJournalAmount()));
        mDescView.setText(text(mJournal.getJournalDesc()));
        mTimeView.setText(text(mJournal.getCreateDate()));
        mJournalBalanceView.setText("¥" + text(mJournal.getJournalBalance()));

        // The demand block stays hidden for a non-withdrawal entry, and for a withdrawal while the
        // lookup is pending or after it failed.
        if (!isWithdrawal() || mDemand == null) {
            mWithdrawView.setVisibility(View.GONE);
            return;
        }
        mWithdrawView.setVisibility(View.VISIBLE);
        mStatusView.setText(WithdrawStatus.getString(mDemand.getDemandStatus()));
        // Account type 1 shows as Alipay; every other value shows as WeChat.
        mAccountView.setText((mDemand.getAccountType() == 1 ? "支付宝" : "微信") + " "
                + text(mDemand.getAccountName()));
        mFeedbackView.setText(text(mDemand.getDemandFeedback()));

        // The submitted step is the entry's time; a finished demand last changed the entry, so
        // its update time marks the later steps. A refused demand shows no progress.
        String submitted = text(mJournal.getCreateDate());
        String updated = StringUtil.IsValid(mJournal.getUpdateDate())
                ? mJournal.getUpdateDate() : submitted;
        // For example, an ongoing demand gets only its submitted time. A completed one gets the
        // submitted time and the update time twice, or the submitted time three times if the entry
        // has no update date.
        switch (mDemand.getDemandStatus()) {
            case WithdrawStatus.ongoing:
                mProgressView.updateTimes(submitted);
                mProgressView.setVisibility(View.VISIBLE);
                break;
            case WithdrawStatus.completed:
                mProgressView.updateTimes(submitted, updated, updated);
                mProgressView.setVisibility(View.VISIBLE);
                break;
            default:
                mProgressView.setVisibility(View.GONE);
                break;
        }
        // Asks the progress view to redraw with the new times.
        mProgressView.invalidate();
    }

    @Override
    protected void onResponse(int code, int requestId, BaseResult result) {
        // Matching requestId as well as the tag ignores answers that belong to entries shown
        // earlier.
        if (code == NetConstants.TAG_SEARCH_WITHDRAW_REQUEST && requestId == mRequestId) {
            mRequestId = -1;
            mDemand = (SSearchWithdrawDemandInfoByDemandIDRes) result.getResCommon();
            updateViews();
        }
    }

    @Override
    protected void onError(int code, int requestId, int errorCode, String errorMessage) {
        if (code == NetConstants.TAG_SEARCH_WITHDRAW_REQUEST && requestId == mRequestId) {
            // After a failure mDemand stays null, so the demand block stays hidden.
            mRequestId = -1;
            MToast.display("获取提现详情失败");
        }
    }
}
