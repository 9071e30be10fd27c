package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.response.TSearchWithdrawDemandInfoByUserIDRes;
import com.mivenia.http.response.WithdrawDemandInfo;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.app.WithdrawStatus;
import com.mivenia.myproject.ui.MyWalletActivity;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.ArrayList;

/**
 * The user's withdrawals, loaded page by page as the list is scrolled to its end. Tapping one
 * shows it on the withdraw feedback page.
 */
public class WalletWithdrawListFragment extends BaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    private static final int PAGE_SIZE = 10;

    private ListView mListView = null;
    private TextView mEmptyView = null;
    private DemandAdapter mAdapter = null;
    private LayoutInflater mLayoutInflater = null;

    private ArrayList<WithdrawDemandInfo> mDemands = new ArrayList<WithdrawDemandInfo>();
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
        return R.layout.fragment_withdraw_list;
    }

    @Override
    public void initSelfView(View view) {
        mListView = (ListView) view.findViewById(R.id.withdraw_list);
        mEmptyView = (TextView) view.findViewById(R.id.withdraw_list_empty);
        mAdapter = new DemandAdapter();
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
        mDemands.clear();
        mPage = 1;
        mFinal = false;
        mRequestId = -1;
        updateViews();
        requestPage();
    }

    private void requestPage() {
        mRequestId = NetUtil.getInstance().requestSearchWithdrawRequestList(mPage, PAGE_SIZE,
                getRequestListener());
    }

    private void updateViews() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mDemands.isEmpty() && mFinal ? View.VISIBLE : View.GONE);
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
        if (item instanceof WithdrawDemandInfo && activity instanceof MyWalletActivity) {
            MyWalletActivity wallet = (MyWalletActivity) activity;
            wallet.getFeedbackDetailFragment().setInfo(item);
            wallet.updateFragmentByType(MyWalletActivity.Type.WITHDRAW_FEEDBACK);
        }
    }

    @Override
    protected void onResponse(int code, int requestId, BaseResult result) {
        if (code == 210 && requestId == mRequestId) {
            mRequestId = -1;
            WaitingUtil.dismiss(this);
            TSearchWithdrawDemandInfoByUserIDRes res = (TSearchWithdrawDemandInfoByUserIDRes) result
                    .getResCommon();
            if (res.getWithdrawDemandInfoList() != null) {
                mDemands.addAll(res.getWithdrawDemandInfoList());
            }
            mFinal = res.getIsFinal() == 1;
            mPage++;
            updateViews();
        }
    }

    @Override
    protected void onError(int code, int requestId, int errorCode, String errorMessage) {
        if (code == 210 && requestId == mRequestId) {
            // The same page is asked for again on the next scroll to the end.
            mRequestId = -1;
            WaitingUtil.dismiss(this);
            MToast.display("获取提现记录失败");
        }
    }

    class DemandHolder extends ViewBinder {
        TextView amount;
        TextView time;
        TextView status;

        public DemandHolder(View view) {
            super(view);
            amount = (TextView) view.findViewById(R.id.withdraw_item_amount);
            time = (TextView) view.findViewById(R.id.withdraw_item_time);
            status = (TextView) view.findViewById(R.id.withdraw_item_status);
        }

        @Override
        public void update(Object data) {
            if (!(data instanceof WithdrawDemandInfo)) {
                return;
            }
            WithdrawDemandInfo info = (WithdrawDemandInfo) data;
            amount.setText("¥" + info.getDemandAmount());
            time.setText(info.getCreateDate());
            status.setText(WithdrawStatus.getString(info.getDemandStatus()));
        }
    }

    class DemandAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDemands.size();
        }

        @Override
        public Object getItem(int position) {
            return mDemands.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DemandHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.view_withdraw_list_item, null);
                holder = new DemandHolder(convertView);
            } else {
                holder = (DemandHolder) convertView.getTag();
            }
            holder.update(getItem(position));
            return convertView;
        }
    }
}
