/*
 * Shows the user's messages in a paged, pull-to-refresh list and lets rows be opened, marked read
 * or deleted through server requests. initSelfView requests page 1 with 10 items. onResponse
 * either adopts the first result or appends later pages to it, and after each response mMsgList
 * points at that accumulated list, which the adapter reads. mRequestId holds the pending search
 * request id and is reset to -1 by onResponse and onError, so scrolling and refresh start a new
 * request only when none is pending. mPage is post-incremented on each request and decremented on
 * error, so a failed page is asked for again.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MLog;
import com.mivenia.common.utils.MTimeUtil;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.MessageInfo;
import com.mivenia.http.response.TSearchMessageInfoByUserIDRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.ui.OrderDetailActivity;
import com.mivenia.myproject.ui.datastructure.OrderNotiData;
import com.mivenia.myproject.ui.widget.MyListView;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh, scroll and item-click listener; the host activity must implement
 * AdapterView.OnItemLongClickListener because initSelfView casts it to one.
 */
public class OrderNotificationFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private MyListView mOrdersList = null;
    private OrdersAdapter mOrdersAdapter = null;
    private LayoutInflater mLayoutInflater = null;

    private SwipeRefreshLayout mSwipeView = null;
    private ArrayList<OrderNotiData> mDataList = null;

    /**
     * Next page number to request; it is read and then incremented on each search request, e.g.
     * the first call asks for page 1 and leaves 2.
     */
    private int mPage = 1;
    /**
     * Accumulated search result: null until the first response and again after a refresh, which
     * makes the next response replace rather than extend it. Its isFinal flag stops further
     * paging.
     */
    private TSearchMessageInfoByUserIDRes mData = null;
    /**
     * -1 while no message search is in flight; otherwise the id returned by
     * requestSearchMessageList.
     */
    private int mRequestId = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLayoutInflater = LayoutInflater.from(activity);

        // Registers the context menu again when the fragment is reattached after its list was
        // built; on first attach the list does not exist yet and initSelfView registers it.
        if (mOrdersList != null)
            activity.registerForContextMenu(mOrdersList);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterForContextMenu(mOrdersList);
    }

    /**
     * Removes the row locally and redraws before asking the server to set status 3 for that
     * message; a null list and out-of-range positions are ignored. Because mMsgList is the same
     * list object as mData's, the row also leaves the accumulated result.
     */
    public void deleteItemByPosition(int position) {
        if (mMsgList != null && position >= 0 && position < mMsgList.size()) {
            MessageInfo remove = mMsgList.remove(position);
            mOrdersAdapter.notifyDataSetChanged();

            NetUtil.getInstance().requestUpdateMessageInfo(remove.getMessageID(), 3, getRequestListener());
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_orders_notification;
    }

    @Override
    public void initSelfView(View view) {
        mOrdersList = (MyListView) view.findViewById(android.R.id.list);

        mOrdersAdapter = new OrdersAdapter();
        mOrdersList.setAdapter(mOrdersAdapter);

        getActivity().registerForContextMenu(mOrdersList);

        // Long clicks go to the host activity; if it does not implement OnItemLongClickListener
        // this cast throws ClassCastException.
        mOrdersList.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) getActivity());

        mOrdersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount >= mOrdersAdapter.getCount()) {
                    if (mData != null && mData.getIsFinal() != 1) {
                        if (mRequestId < 0)
                            mRequestId = NetUtil.getInstance().requestSearchMessageList(mPage++, 10, getRequestListener());
                    }
                }
            }
        });

        mOrdersList.setOnItemClickListener(this);
        mOrdersList.setOnScrollListener(this);

        mSwipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe_view);
        mSwipeView.setOnRefreshListener(this);
        mSwipeView.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        mSwipeView.setDistanceToTriggerSync(20);
        mSwipeView.setSize(SwipeRefreshLayout.DEFAULT);

        mTimeUtil = new MTimeUtil();

        // Initial load of page 1 with 10 items; the waiting indicator shown next is dismissed by
        // onResponse or onError.
        mRequestId = NetUtil.getInstance().requestSearchMessageList(mPage++, 10, getRequestListener());

        WaitingUtil.show(this);
    }

    /**
     * The list is detached before the server calls so the adapter shows no rows at once, and the
     * accumulated response starts a fresh list, so a later page does not bring the deleted back;
     * each message is then sent status 3 with no listener, so replies are not handled.
     */
    public void deleteAll() {
        if (mMsgList != null) {
            List<MessageInfo> list = mMsgList;
            mMsgList = null;
            if (mData != null)
                mData.setMessageInfoList(new ArrayList<MessageInfo>());
            mOrdersAdapter.notifyDataSetChanged();

            if (list != null)
                for (MessageInfo data : list) {
                    NetUtil.getInstance().requestUpdateMessageInfo(data.getMessageID(), 3, null);
                }
        }
    }

    class OrdersAdapter extends BaseAdapter {
        public OrdersAdapter() {
        }

        @Override
        public int getCount() {
            // No rows while mMsgList is null, e.g. before the first response or right after
            // deleteAll.
            return mMsgList == null ? 0 : mMsgList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMsgList == null ? null : mMsgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.view_item_order_notification, null);
                holder = new ViewHolder(convertView);
            } else {
                // Reused rows carry their ViewHolder in the view tag; this relies on the holder
                // being stored there when it is created.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.update(getItem(position));

            return convertView;
        }
    }

    private ArrayList<MessageInfo> mMsgList = null;
    private MTimeUtil mTimeUtil = null;

    @Override
    protected void onResponse(int req, int requestId, BaseResult result) {
        // Only message-search replies are handled here; replies to status updates fall through
        // unhandled.
        if (NetConstants.TAG_SEARCH_MESSAGE_LIST == req) {
            TSearchMessageInfoByUserIDRes resCommon = (TSearchMessageInfoByUserIDRes) result.getResCommon();
            // On the first page, or the first page after a refresh, the response object itself
            // becomes the accumulator. Later pages append their messages and take the newest
            // isFinal value, e.g. 10 rows plus a second page of 4 give 14 rows.
            if (mData == null) {
                mData = resCommon;
            } else {
                mData.getMessageInfoList().addAll(resCommon.getMessageInfoList());
                mData.setIsFinal(resCommon.getIsFinal());
            }
            // Reassigned on every response because deleteAll sets mMsgList to null and the adapter
            // reads only this field.
            mMsgList = (ArrayList<MessageInfo>) mData.getMessageInfoList();

            mOrdersAdapter.notifyDataSetChanged();
            // Clearing the pending id lets onScroll and onRefresh start the next request.
            mRequestId = -1;

            WaitingUtil.dismiss(this);

            mSwipeView.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the visible rows from the current message objects when the fragment returns; the
        // adapter is null until initSelfView has run.
        if (mOrdersAdapter != null)
            mOrdersAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onError(int req, int requestId, int errorCode, String err) {
        if (NetConstants.TAG_SEARCH_MESSAGE_LIST == req) {
            // Undoes the post-increment so the failed page is requested again, e.g. a failed page
            // 3 leaves mPage at 3 instead of 4.
            mPage--;
            mRequestId = -1;

            WaitingUtil.dismiss(this);

            mSwipeView.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageInfo order = (MessageInfo) mOrdersAdapter.getItem(position);

        if (order != null) {
            // tag current message as read
            MLog.Info(MLog.MIdentification.DEBUG, "UUU", "status: ", order.getMessageStatus(), " >> content: ", order.getUpdateDate());
            NetUtil.getInstance().requestUpdateMessageInfo(order.getMessageID(), 2, getRequestListener());

            // Only type 3 messages are marked read locally, counted down and opened; every clicked
            // message still gets the status 2 request above.
            if (3 == order.getMessageType()) {
                if (order.getMessageStatus() == 1) { // update unread sum count
                    // The unread total is stored as a string setting and is decremented only when
                    // it parses to a positive value, e.g. "4" becomes "3" while "0" stays
                    // unchanged.
                    String value = AppConfiguration.getSysConfiguration().getConfig("unread_message_count", "");
                    if (StringUtil.IsValid(value)) {
                        int count = Integer.valueOf(value);
                        if (count > 0) {
                            count -= 1;
                            AppConfiguration.getSysConfiguration().setConfig("unread_message_count", "" + count);
                        }
                    }

                    // Marks the object read and redraws the clicked row at once, so it switches to
                    // the read colour without a full adapter refresh.
                    order.setMessageStatus(2);
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (holder != null)
                        ((ViewHolder) view.getTag()).update(order);

                    NetUtil.getInstance().requestUpdateMessageInfo(order.getMessageID(), 2, getRequestListener());
                    MLog.Info(MLog.MIdentification.DEBUG, "UUU", "status: ", order.getMessageStatus(), " >> content: ", order.getUpdateDate());
                }

                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // The message's redirect address is passed to the detail screen under the key
                // "orderid".
                intent.putExtra("orderid", order.getRedirectAddress());
                getActivity().startActivity(intent);

            }
        }
    }

    @Override
    public void onRefresh() {
        // Starts over only when no search is pending: it clears the accumulator so the next
        // response replaces the list, and resets paging so page 1 is requested and mPage becomes
        // 2. Otherwise the spinner is stopped at once.
        if (mRequestId <= 0) {
            mData = null;

            mSwipeView.setRefreshing(true);

            mPage = 1;
            mRequestId = NetUtil.getInstance().requestSearchMessageList(mPage++, 10, getRequestListener());
        } else {
            mSwipeView.setRefreshing(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requests the next page once the last or second-to-last item is visible, e.g. first 5
        // plus visible 6 gives 11, which is at least 12 - 1. It also needs the first response to
        // have arrived, a non-final result and no pending request.
        if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1) && mRequestId <= 0) {
            if (mData != null && mData.getIsFinal() != 1) {
                mRequestId = NetUtil.getInstance().requestSearchMessageList(mPage++, 10, getRequestListener());
            }
        }
    }

    /**
     * Binds one message row; the read and unread text colours are resolved once per holder.
     */
    class ViewHolder extends ViewBinder {

        private ImageView icon = null;
        private TextView user = null;
        private TextView time = null;
        private TextView detail = null;
        private TextView order = null;

        private int colorRead = 0;
        private int colorUnread = 0;

        private MessageInfo data = null;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            user = (TextView) view.findViewById(R.id.user);
            time = (TextView) view.findViewById(R.id.time);
            detail = (TextView) view.findViewById(R.id.detail);
            order = (TextView) view.findViewById(R.id.order);

            user.setSingleLine(false);
            user.setMaxLines(2);

            // The order field is hidden, and update also clears it and the time, so only content,
            // update date and read state are shown.
            order.setVisibility(View.GONE);

            colorRead = view.getResources().getColor(R.color.text_input_gray_label_color);
            colorUnread = view.getResources().getColor(R.color.text_input_label_color);
        }

        @Override
        public void update(Object object) {
            // The row is redrawn on every update, so that onItemClick's update after marking it
            // read shows the read colour.
            if (object != null) {
                data = (MessageInfo) object;

                time.setText("");

                user.setText(data.getMessageContent());
                detail.setText(data.getUpdateDate());

                order.setText("");

                MLog.Info(MLog.MIdentification.DEBUG, "UUU", "status: ", data.getMessageStatus(), " >> content: ", data.getUpdateDate());
                // Status 1 means unread: unread colour with the icon shown. Any other status uses
                // the read colour and INVISIBLE, which keeps the icon's space so the text does not
                // shift.
                if (data.getMessageStatus() == 1) {
                    user.setTextColor(colorUnread);
                    icon.setVisibility(View.VISIBLE);
                } else {
                    user.setTextColor(colorRead);
                    icon.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Maps a notification type to a string resource; a type not listed returns 0.
         */
        private int getTypeText(OrderNotiData.Type type) {
            int textId = 0;
            switch (type) {
                case BOUGHT:
                    textId = R.string.order_bought;
                    break;

                case CANCELLED:
                    textId = R.string.order_cancelled;
                    break;

                case CONFIRMED:
                    textId = R.string.order_confirmed;
                    break;

                case COMMENTED:
                    textId = R.string.order_commented;
                    break;
            }
            return textId;
        }

        private int getIcon(OrderNotiData.Type type) {
            int resId = 0;
            switch (type) {
                case BOUGHT:
                    resId = R.drawable.ic_order_bought;
                    break;

                case CANCELLED:
                    resId = R.drawable.ic_order_cancelled;
                    break;

                case CONFIRMED:
                    resId = R.drawable.ic_order_confirmed;
                    break;

                case COMMENTED:
                    resId = R.drawable.ic_order_commented;
                    break;
            }
            return resId;
        }
    }

}
