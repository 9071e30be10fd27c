package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.response.SSearchUserBalanceJournalByUserIDRes;
import com.mivenia.http.response.UserBalanceJournal;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.ui.MyWalletActivity;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.ArrayList;

/**
 * The bills: the user's balance journal, loaded page by page as the list is scrolled to its end.
 * Tapping an entry opens its detail with the entry as JSON.
 */
public class WalletDetailFragment extends BaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    private static final int PAGE_SIZE = 10;

    private ListView mListView = null;
    private TextView mEmptyView = null;
    private JournalAdapter mAdapter = null;
    private LayoutInflater mLayoutInflater = null;

    private ArrayList<UserBalanceJournal> mJournals = new ArrayList<UserBalanceJournal>();
    /**
     * The next page to ask for; pages start at 1.
     */
    private int mPage = 1;
    private boolean mFinal = false;
    /**
     * Id of the page request in flight, or -1; replies to any other id are stale and dropped.
     */
    private int mRequestId = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLayoutInflater = activity.getLayoutInflater();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_wallet_detail;
    }

    @Override
    public void initSelfView(View view) {
        mListView = (ListView) view.findViewById(R.id.wallet_detail_list);
        mEmptyView = (TextView) view.findViewById(R.id.wallet_detail_empty);
        mAdapter = new JournalAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        updateViews();
    }

    /**
     * Starts again from the first page; a page still on its way is ignored when it comes.
     */
    public void reload() {
        // A request already on its way has its waiting dialog up, if it has one.
        if (mRequestId < 0) {
            WaitingUtil.show(this);
        }
        mJournals.clear();
        mPage = 1;
        mFinal = false;
        mRequestId = -1;
        updateViews();
        requestPage();
    }

    private void requestPage() {
        mRequestId = NetUtil.getInstance().requestSearchBalanceLog(mPage, PAGE_SIZE,
                getRequestListener());
    }

    private void updateViews() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mJournals.isEmpty() && mFinal ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !mFinal && mRequestId < 0) {
            requestPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = mAdapter.getItem(position);
        Activity activity = getActivity();
        if (item instanceof UserBalanceJournal && activity instanceof MyWalletActivity) {
            Bundle bundle = new Bundle();
            bundle.putString("info", new Gson().toJson(item));
            ((MyWalletActivity) activity).updateFragmentByType(
                    MyWalletActivity.Type.WITHDRAW_DETAIL, bundle);
        }
    }

    @Override
    protected void onResponse(int code, int requestId, BaseResult result) {
        if (code == 202 && requestId == mRequestId) {
            mRequestId = -1;
            WaitingUtil.dismiss(this);
            SSearchUserBalanceJournalByUserIDRes res = (SSearchUserBalanceJournalByUserIDRes) result
                    .getResCommon();
            if (res.getUserBalanceJournalList() != null) {
                mJournals.addAll(res.getUserBalanceJournalList());
            }
            mFinal = res.getIsFinal() == 1;
            mPage++;
            updateViews();
        }
    }

    @Override
    protected void onError(int code, int requestId, int errorCode, String errorMessage) {
        if (code == 202 && requestId == mRequestId) {
            // The same page is asked for again on the next scroll to the end.
            mRequestId = -1;
            WaitingUtil.dismiss(this);
            MToast.display("获取账单失败");
        }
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
            if (!(data instanceof UserBalanceJournal)) {
                return;
            }
            UserBalanceJournal journal = (UserBalanceJournal) data;
            desc.setText(journal.getJournalDesc());
            time.setText(journal.getCreateDate());
            amount.setText(journal.getJournalAmount());
            balance.setText("余额 " + journal.getJournalBalance());
        }
    }

    class JournalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mJournals.size();
        }

        @Override
        public Object getItem(int position) {
            return mJournals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JournalHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.view_wallet_journal_item, null);
                holder = new JournalHolder(convertView);
            } else {
                holder = (JournalHolder) convertView.getTag();
            }
            holder.update(getItem(position));
            return convertView;
        }
    }
}
