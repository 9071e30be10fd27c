/*
 * Shows the student's course orders in four tabs. Each tab has its own DataCache holding the
 * merged server pages, the next page number and the id of any request in flight. A tab switch
 * posts a message whose handler binds that tab's adapter, while pull-to-refresh and scrolling near
 * the end call initDataCache, which starts a page request through NetUtil. Replies reach
 * onResponse or onError, which find the owning cache by request id, merge the page or roll the
 * counter back, clear the in-flight id and dismiss both spinners. The adapter reads rows straight
 * from the cache's response list, so each merge is followed by updateData and
 * notifyDataSetChanged.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseV4Fragment;
import com.mivenia.common.utils.MImageUtil;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.CourseOrderInfo;
import com.mivenia.http.response.SSearchCourseOrderInfoByStudentIDRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.ui.OrderDetailActivity;
import com.mivenia.myproject.ui.viewholders.CourseOrderItemViewHolder;
import com.mivenia.myproject.ui.widget.MButton;
import com.mivenia.myproject.ui.widget.MyListView;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.List;

public class HomePaymentFragment extends BaseV4Fragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Marks a DataCache with no request in flight; initDataCache and onScroll start a request only
     * while requestid equals it.
     */
    private static final int INVALID_ID = -1;
    private RadioGroup mRadioGroup = null;
    private MyListView mListView = null;
    private LayoutInflater mLayoutInflater = null;
    private Intent mOrderDetailIntent = null;
    /**
     * One cache per tab, created in initSelfView, so every method that dereferences them needs
     * initSelfView to have run first.
     */
    private DataCache mAllOrdersCache = null;
    private DataCache mWaitingCache = null;
    private DataCache mPaiedCache = null;
    private DataCache mCommentCache = null;
    private SwipeRefreshLayout mSwipeView = null;

    /**
     * arg1 carries the tab index 0..3 posted by onCheckedChanged. The adapter is bound at once
     * with whatever rows the cache already holds, so a tab that has not loaded yet shows an empty
     * list until onResponse fills it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int index = msg.arg1;
            DataCache cache = initDataCache(index);
            if (cache.adapter == null) {
                cache.adapter = new OrderAdapter();
            }

            cache.adapter.updateData(cache.orderStatus);
            mListView.setAdapter(cache.adapter);
            cache.adapter.notifyDataSetChanged();

            mRadioGroup.setClickable(true);
        }

        ;
    };

    @Override
    public int getContentView() {
        return R.layout.fragment_home_tab_course_payment;
    }

    @Override
    public void onAttach(Context dt) {
        super.onAttach(dt);
        // Kept for OrderAdapter.getView, which inflates rows with it; attach precedes view
        // creation, so it is set before any row is built.
        mLayoutInflater = LayoutInflater.from(dt);
    }

    private DataCache initDataCache(int type) {
        return initDataCache(type, false);
    }

    /**
     * Maps a tab index to its server filter, task id and cache, then starts a page request unless
     * one is already in flight. Tab 0 is sent as filter 0 with task suffix all, and tab 3 as
     * filter 4 with suffix 4; an index outside 0..3 returns null and sends nothing. cache.page++
     * sends the current number and leaves the next one: after a refresh, page 1 is sent and page
     * becomes 2, which onResponse treats as a first page.
     */
    private DataCache initDataCache(int type, boolean refresh) {
        int checkType = 2;
        String SCID = Integer.valueOf(NetConstants.TAG_ORDER_LIST)
                .toString();
        String taskID = "";
        DataCache cache = null;
        if (type == 0) {
            checkType = 0;
            taskID = SCID + "_" + "all";
            cache = mAllOrdersCache;
        } else if (1 == type) {
            checkType = 1;
            taskID = SCID + "_" + type;
            cache = mWaitingCache;
        } else if (2 == type) {
            checkType = 2;
            taskID = SCID + "_" + type;
            cache = mPaiedCache;
        } else if (3 == type) {
            checkType = 4;
            taskID = SCID + "_" + 4;
            cache = mCommentCache;
        } else {
            return null;
        }

        // No data yet: fetch the current page, and show the blocking waiting dialog only until the
        // first reply or error has set inited.
        if (cache.response == null) {
            if (INVALID_ID == cache.requestid) {
                cache.requestid = NetUtil
                        .getInstance()
                        .requestOrderList(getRequestListener(), checkType,
                                cache.page++, taskID);
                if (!cache.inited) {
                    WaitingUtil.show(HomePaymentFragment.this);
                }
            }
        } else {
            // Data already loaded and idle: without refresh this asks for the next page, which is
            // how onScroll extends the list; with refresh the count restarts at page 1.
            if (INVALID_ID == cache.requestid) {
                if (refresh) {
                    cache.page = 1;
                }
                cache.requestid = NetUtil
                        .getInstance()
                        .requestOrderList(getRequestListener(), checkType,
                                cache.page++, taskID);
            }
        }

        return cache;
    }

    @Override
    public void initSelfView(View content) {
        View headView = content.findViewById(R.id.view_schedule_header);
        MButton lb = (MButton) headView.findViewById(R.id.header_left);
        lb.setVisibility(View.GONE);
        MButton left = (MButton) headView.findViewById(R.id.header_right);
        left.setVisibility(View.GONE);
        left.setOnClickListener(this);
        TextView tittleTextView = (TextView) headView
                .findViewById(R.id.header_title);
        tittleTextView.setText(R.string.course_order);

        mRadioGroup = (RadioGroup) content
                .findViewById(R.id.view_schedule_tabs);
        // Checked before the listener is attached, so no tab message fires here. The first load
        // comes from initDataCache(0) at the end of this method, and onResponse binds it because
        // tab 00 is the checked one.
        mRadioGroup.check(R.id.view_schedule_tabs_00);
        mRadioGroup.setOnCheckedChangeListener(this);

        mListView = (MyListView) content.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // orderStatus holds the tab index rather than the server filter value, because
        // OrderAdapter.updateData looks the cache up by it.
        mAllOrdersCache = new DataCache();
        mAllOrdersCache.orderStatus = 0;

        mWaitingCache = new DataCache();
        mWaitingCache.orderStatus = 1;

        mPaiedCache = new DataCache();
        mPaiedCache.orderStatus = 2;

        mCommentCache = new DataCache();
        mCommentCache.orderStatus = 3;

        mSwipeView = (SwipeRefreshLayout) content
                .findViewById(R.id.swipe_view);
        mSwipeView.setOnRefreshListener(this);
        mSwipeView.setColorSchemeColors(android.graphics.Color.GRAY,
                android.graphics.Color.GREEN, android.graphics.Color.BLUE,
                android.graphics.Color.RED, android.graphics.Color.CYAN);
        mSwipeView.setDistanceToTriggerSync(20);
        mSwipeView.setSize(SwipeRefreshLayout.DEFAULT);

        initDataCache(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void refreshData() {
        // Passes refresh so a loaded cache restarts at page 1; if a request is already in flight
        // nothing new is sent, and that reply turns the spinner off.
        initDataCache(getCheckedType(), true);
    }

    private int getCheckedType() {
        // Falls back to 1 when no known tab is checked, so the result is always in 0..3.
        int checkType = 1;
        int checkID = mRadioGroup.getCheckedRadioButtonId();
        if (checkID == R.id.view_schedule_tabs_00) {
            checkType = 0;
        } else if (checkID == R.id.view_schedule_tabs_01) {
            checkType = 1;
        } else if (checkID == R.id.view_schedule_tabs_02) {
            checkType = 2;
        } else if (checkID == R.id.view_schedule_tabs_03) {
            checkType = 3;
        }
        return checkType;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // obtainMessage(0, index, 0) puts the tab index in arg1 for mHandler; sending through the
        // queue defers the rebinding until the current event has finished.
        switch (checkedId) {
            case R.id.view_schedule_tabs_00:
                group.setClickable(true);
                mHandler.sendMessage(mHandler.obtainMessage(0, 0, 0));
                break;

            case R.id.view_schedule_tabs_01:
                group.setClickable(true);
                mHandler.sendMessage(mHandler.obtainMessage(0, 1, 0));
                break;

            case R.id.view_schedule_tabs_02:
                group.setClickable(true);
                mHandler.sendMessage(mHandler.obtainMessage(0, 2, 0));
                break;

            case R.id.view_schedule_tabs_03:
                group.setClickable(true);
                mHandler.sendMessage(mHandler.obtainMessage(0, 3, 0));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The intent is built once and reused, with the order id extra set again whenever the
        // clicked row has an item.
        if (mOrderDetailIntent == null) {
            mOrderDetailIntent = new Intent((Context) view.getContext(),
                    OrderDetailActivity.class);
        }

        // Rows come from the checked tab's adapter, so position indexes that tab's merged order
        // list.
        DataCache cache = getCache();
        if (cache != null && cache.adapter != null) {
            CourseOrderInfo item = (CourseOrderInfo) cache.adapter.getItem(position);
            if (item != null) {
                mOrderDetailIntent.putExtra("orderid", item.getOrderID());
            }
            ((Context) view.getContext()).startActivity(mOrderDetailIntent);
        }
    }

    private DataCache getCache() {
        int type = getCheckedType();
        DataCache cache = null;
        if (type == 0) {
            cache = mAllOrdersCache;
        } else if (1 == type) {
            cache = mWaitingCache;
        } else if (2 == type) {
            cache = mPaiedCache;
        } else if (3 == type) {
            cache = mCommentCache;
        }
        return cache;
    }

    /**
     * Finds which tab owns a reply by comparing in-flight ids; a cache whose requestid was reset
     * to INVALID_ID no longer matches, so a reply tracked by no cache gets null.
     */
    private DataCache getCache(int requestId) {
        DataCache cache = null;
        if (mAllOrdersCache.requestid == requestId) {
            cache = mAllOrdersCache;
        } else if (mWaitingCache.requestid == requestId) {
            cache = mWaitingCache;
        } else if (mPaiedCache.requestid == requestId) {
            cache = mPaiedCache;
        } else if (mCommentCache.requestid == requestId) {
            cache = mCommentCache;
        }
        return cache;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_right) {
            Activity context = getActivity();
            if (context != null) {
                Intent mOrderDetailIntent = new Intent(context,
                        OrderDetailActivity.class);
                mOrderDetailIntent.putExtra(getString(R.string.key_type), 1);
                context.startActivity(mOrderDetailIntent);
            }
        }
    }

    @Override
    protected void onResponse(int id, int requestId, BaseResult result) {
        // The result is cast before the cache null check, so every reply delivered here must carry
        // the order-list response type.
        DataCache cache = getCache(requestId);
        SSearchCourseOrderInfoByStudentIDRes order = (SSearchCourseOrderInfoByStudentIDRes) result
                .getResCommon();
        if (cache != null) {
            // page equals 2 only just after page 1 was sent, so a first load or a refresh replaces
            // the stored response and later pages append. For example, after a scroll request for
            // page 2 the counter is 3, and the new rows are added to the existing list.
            if (cache.response == null || cache.page == 2) {
                cache.response = order;
                if (order.getCourseOrderInfoList() != null
                        && order.getCourseOrderInfoList().size() == 0) {

                }
            } else {
                cache.response.getCourseOrderInfoList().addAll(
                        order.getCourseOrderInfoList());
            }
            if (cache.adapter == null) {
                cache.adapter = new OrderAdapter();
            }
            // Re-reads the list because a replaced response holds a new list object; appended rows
            // are already in the shared list.
            cache.adapter.updateData(cache.orderStatus);
            // A tab left while its page was loading keeps its rows to itself.
            if (cache == getCache()) {
                mListView.setAdapter(cache.adapter);
            }
            cache.adapter.notifyDataSetChanged();

            // Clearing the id lets the next scroll or refresh start a request, and inited stops
            // later loads from showing the waiting dialog.
            cache.requestid = INVALID_ID;
            cache.inited = true;
        }

        mSwipeView.setRefreshing(false);

        WaitingUtil.dismiss(HomePaymentFragment.this);
    }

    @Override
    protected void onError(int id, int requestId, int errorCode,
                           String errorMessage) {
        DataCache cache = getCache(requestId);
        if (cache != null) {
            // Undoes the increment made when the request was sent, so the same page is asked for
            // again next time.
            cache.page--;
            cache.inited = true;
            cache.requestid = INVALID_ID;
        }
        mSwipeView.setRefreshing(false);
        WaitingUtil.dismiss(HomePaymentFragment.this);
    }

    @Override
    public void onRefresh() {
        boolean refreshDone = false;

        int checked = getCheckedType();
        // getCheckedType returns only 0..3, so the refresh always starts, and the spinner stays on
        // until onResponse or onError turns it off.
        if (checked >= 0 && checked <= 3) {
            refreshDone = true;
            refreshData();
        }
        mSwipeView.setRefreshing(refreshDone);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The sum is one past the last visible row, so loading starts once the last row or the one
        // before it is on screen. For example, first 5 with 6 visible gives 11, which meets 12 - 1
        // for a 12-row list.
        int currentPage = firstVisibleItem + visibleItemCount;
        if (currentPage >= totalItemCount - 1) {
            DataCache cache = getCache();
            if (cache != null) {
                if (cache.requestid == INVALID_ID) {
                    // Nothing is requested before the first page has arrived, or once the server
                    // flags the current reply as final with 1.
                    if (cache.response != null
                            && 1 != cache.response.getIsFinal()) {// 如果不是最后一页
                        int type = getCheckedType();
                        initDataCache(type);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Per-tab paging state: response accumulates every loaded row, page is the next page to
     * request, requestid is the in-flight request or INVALID_ID, and inited turns true after the
     * first reply or error.
     */
    class DataCache {
        public SSearchCourseOrderInfoByStudentIDRes response;
        public int page = 1;
        public int requestid = INVALID_ID;
        public int orderStatus = 0;
        public boolean inited = false;
        public OrderAdapter adapter = null;
    }

    class OrderAdapter extends BaseAdapter {
        private List<CourseOrderInfo> data;

        public OrderAdapter() {
        }

        /**
         * Points data at the tab's response list instead of copying it, so rows appended in
         * onResponse show after notifyDataSetChanged. With no response yet, the previous data is
         * left as it was.
         */
        public void updateData(int orderStatus) {
            DataCache cache = null;
            if (orderStatus == 0) {
                cache = mAllOrdersCache;
            } else if (1 == orderStatus) {
                cache = mWaitingCache;
            } else if (2 == orderStatus) {
                cache = mPaiedCache;
            } else if (3 == orderStatus) {
                cache = mCommentCache;
            } else {
                return;
            }

            if (cache != null && cache.response != null) {
                data = cache.response.getCourseOrderInfoList();
                notifyDataSetChanged();
            }
        }

        public void appendData() {

        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick resolves clicks by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View res = convertView;
            OrderHolder holder;
            // A new row gets its holder built here, while a recycled row reuses the holder stored
            // as its tag.
            if (convertView == null) {
                res = mLayoutInflater
                        .inflate(R.layout.view_item_course_order, null);
                holder = new OrderHolder(res);
            } else {
                holder = (OrderHolder) res.getTag();
            }
            holder.update(getItem(position));
            return res;
        }
    }

    class OrderHolder extends CourseOrderItemViewHolder {
        private TextView mTimeView = null;
        private ImageView mHeadView = null;
        private TextView mNameView = null;
        private TextView mCourseTimeView = null;
        private TextView mPriceView = null;
        private TextView mCourseDetail = null;

        public OrderHolder(View root) {
            super(root);

            mTimeView = (TextView) root
                    .findViewById(R.id.tv_course_item_detail_time);
            mTimeView.setVisibility(View.VISIBLE);

            mHeadView = (ImageView) root
                    .findViewById(R.id.iv_course_order_head);
            mNameView = (TextView) root
                    .findViewById(R.id.tv_course_item_name);
            mCourseTimeView = (TextView) root
                    .findViewById(R.id.tv_course_item_time);
            mPriceView = (TextView) root
                    .findViewById(R.id.tv_course_item_value);
            mCourseDetail = (TextView) root
                    .findViewById(R.id.tv_course_item_detail);
        }

        /**
         * Fills the row from a CourseOrderInfo: the price is prefixed with the yuan sign, and the
         * teacher name is the second name followed by the first name.
         */
        @Override
        public void update(Object order) {
            super.update(order);
            CourseOrderInfo o = (CourseOrderInfo) order;
            if (mCourseDetail != null) {
                String detail = String.format(
                        getString(R.string.fmt_details_order),
                        o.getProductName(), o.getCourseDuration());
                mCourseDetail.setText(detail);
            }
            if (mPriceView != null) {
                mPriceView.setText(String.format("\u00A5%s",
                        o.getPaymentAmount()));
            }
            if (mHeadView != null) {
                MImageUtil.setImage(mHeadView, o.getTeacherHeadImage(),
                        R.drawable.default_image);
            }
            if (mNameView != null) {
                mNameView.setText(o.getTeacherSecondName()
                        + o.getTeacherFirstName());
            }

            if (mCourseTimeView != null) {
                mCourseTimeView.setText(o.getUpdateDate());
            }

            // The class-time label joins the full start value with only the second space-separated
            // part of the end value, e.g. an end of 'day 10:30' contributes '10:30'. An end value
            // with no space throws ArrayIndexOutOfBoundsException.
            String time = "上课时间：" + o.getCourseHeadDate() + " - "
                    + o.getCourseTailDate().split(" ")[1];
            mTimeView.setText(time);

            setOrderStatus(o.getOrderStatus());
        }
    }
}
