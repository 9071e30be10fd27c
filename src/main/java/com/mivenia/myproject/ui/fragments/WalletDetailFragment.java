/*
 * Fills in the paged-list base for the balance journal. requestPage asks NetUtil for one page, and
 * pageItems and isFinalPage read the entries and the last-page flag from the
 * SSearchUserBalanceJournalByUserIDRes response. JournalHolder binds each entry to a row.
 * Responses belong to this list through the TAG_SEARCH_BALANCE_LOG code. A tapped entry goes to
 * the hosting MyWalletActivity, which switches to its withdraw detail page.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SSearchUserBalanceJournalByUserIDRes;
import com.mivenia.http.response.UserBalanceJournal;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.ui.MyWalletActivity;

import java.util.List;

/**
 * The bills: the user's balance journal, loaded page by page as the list is scrolled to its end.
 * Tapping an entry opens its detail with the entry as JSON.
 */
public class WalletDetailFragment extends PagedListFragment<UserBalanceJournal> {

    @Override
    public int getContentView() {
        return R.layout.fragment_wallet_detail;
    }

    @Override
    public void initSelfView(View view) {
        initList((ListView) view.findViewById(R.id.wallet_detail_list),
                (TextView) view.findViewById(R.id.wallet_detail_empty));
    }

    @Override
    protected int requestCode() {
        return NetConstants.TAG_SEARCH_BALANCE_LOG;
    }

    @Override
    protected int requestPage(int page, int pageSize) {
        // Returns the id NetUtil gives the request; the answer comes back through this fragment's
        // request listener.
        return NetUtil.getInstance().requestSearchBalanceLog(page, pageSize, getRequestListener());
    }

    @Override
    protected List<UserBalanceJournal> pageItems(BaseResult result) {
        return ((SSearchUserBalanceJournalByUserIDRes) result.getResCommon()).getUserBalanceJournalList();
    }

    @Override
    protected boolean isFinalPage(BaseResult result) {
        // The server marks the last page with isFinal equal to 1; any other value means more pages
        // may follow.
        return ((SSearchUserBalanceJournalByUserIDRes) result.getResCommon()).getIsFinal() == 1;
    }

    @Override
    protected int rowLayout() {
        return R.layout.view_wallet_journal_item;
    }

    @Override
    protected ViewBinder newHolder(View row) {
        return new JournalHolder(row);
    }

    @Override
    protected void onItemClicked(UserBalanceJournal item) {
        Activity activity = getActivity();
        // Outside a MyWalletActivity the tap is ignored.
        if (activity instanceof MyWalletActivity) {
            Bundle bundle = new Bundle();
            // The whole entry is serialized with Gson under the key "info", which is the name the
            // receiving page must read it under.
            bundle.putString("info", new Gson().toJson(item));
            ((MyWalletActivity) activity).updateFragmentByType(
                    MyWalletActivity.Type.WITHDRAW_DETAIL, bundle);
        }
    }

    @Override
    protected String errorText() {
        return "获取账单失败";
    }

    class JournalHolder extends ViewBinder {
        TextView desc;
        TextView time;
        TextView amount;
        TextView balance;

        public JournalHolder(View view) {
            super(view);
            desc = (TextView) view.findViewById(R.id.journal_item_desc);
            time = (TextView) view.findViewById(R.id.journal_item_time);
            amount = (TextView) view.findViewById(R.id.journal_item_amount);
            balance = (TextView) view.findViewById(R.id.journal_item_balance);
        }

        @Override
        public void update(Object data) {
            UserBalanceJournal journal = (UserBalanceJournal) data;
            desc.setText(journal.getJournalDesc());
            time.setText(journal.getCreateDate());
            amount.setText(journal.getJournalAmount());
            // The running balance after this entry is shown as the server sent it, with a label in
            // front and no number formatting.
            balance.setText("余额 " + journal.getJournalBalance());
        }
    }
}
