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

import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the user's records loaded page by page as it is scrolled to its end (the wallet's bills
 * and withdrawals).
 */
public abstract class PagedListFragment<T> extends BaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    /**
     * Rows asked for per page.
     */
    protected static final int PAGE_SIZE = 10;

    private TextView mEmptyView = null;
    private ItemAdapter mAdapter = null;
    private LayoutInflater mLayoutInflater = null;

    private ArrayList<T> mItems = new ArrayList<T>();
    /**
     * The next page to ask for; pages start at 1.
     */
    private int mPage = 1;
    /**
     * True once a reply says it was the last page; scrolling then asks for no more, and an empty
     * list shows the empty text.
     */
    private boolean mFinal = false;
    /**
     * Id of the page request in flight, or -1; replies to any other id are stale and dropped.
     */
    private int mRequestId = -1;

    /** The request code of the page request. */
    protected abstract int requestCode();

    /** Sends the request for one page and returns its id. */
    protected abstract int requestPage(int page, int pageSize);

    /** The items of a page's reply, or null. */
    protected abstract List<T> pageItems(BaseResult result);

    protected abstract boolean isFinalPage(BaseResult result);

    protected abstract int rowLayout();

    protected abstract ViewBinder newHolder(View row);

    protected abstract void onItemClicked(T item);

    protected abstract String errorText();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rows are inflated with the activity's inflater, taken here.
        mLayoutInflater = activity.getLayoutInflater();
    }

    /** Binds the list and its empty text of the content view. */
    protected void initList(ListView listView, TextView emptyView) {
        mEmptyView = emptyView;
        mAdapter = new ItemAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // Before the first reply the empty text stays hidden, since mFinal is still false.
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
        mItems.clear();
        mPage = 1;
        mFinal = false;
        // Forgetting the old id before the new request makes a late reply to it fail the id check
        // and be dropped.
        mRequestId = -1;
        updateViews();
        mRequestId = requestPage(mPage, PAGE_SIZE);
    }

    private void updateViews() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        // The empty text shows only when the last page came back and no item was loaded, never
        // while pages are still expected.
        mEmptyView.setVisibility(mItems.isEmpty() && mFinal ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The next page is asked for when the last row is in view, with no request in flight and
        // no final page seen. An empty list asks for nothing here; its first page comes from
        // reload.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !mFinal && mRequestId < 0) {
            mRequestId = requestPage(mPage, PAGE_SIZE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClicked(mItems.get(position));
    }

    @Override
    protected void onResponse(int code, int requestId, BaseResult result) {
        // Both the request code and the id must match; replies to an abandoned request are
        // dropped.
        if (code == requestCode() && requestId == mRequestId) {
            mRequestId = -1;
            WaitingUtil.dismiss(this);
            List<T> items = pageItems(result);
            if (items != null) {
                mItems.addAll(items);
            }
            mFinal = isFinalPage(result);
            // The page number advances only on a reply; after an error the same page is asked for
            // again.
            mPage++;
            updateViews();
        }
    }

    @Override
    protected void onError(int code, int requestId, int errorCode, String errorMessage) {
        if (code == requestCode() && requestId == mRequestId) {
            // The same page is asked for again on the next scroll to the end.
            mRequestId = -1;
            WaitingUtil.dismiss(this);
            MToast.display(errorText());
        }
    }

    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewBinder holder;
            if (convertView == null) {
                // Rows are inflated without a parent. newHolder must store itself as the row's
                // tag, since reused rows read their holder back with getTag.
                convertView = mLayoutInflater.inflate(rowLayout(), null);
                holder = newHolder(convertView);
            } else {
                holder = (ViewBinder) convertView.getTag();
            }
            holder.update(getItem(position));
            return convertView;
        }
    }
}
