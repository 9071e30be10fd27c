/*
 * Shows the signed-in student's course orders as a list that loads page by page and can be
 * refreshed with a pull-down swipe. The first page is requested when the view is built, and
 * onRefresh requests it again. onScroll asks for further pages as the list nears its end.
 * onResponse either replaces mData (first page) or appends to it, then redraws through
 * OrdersAdapter, which reads mData directly. mPage and mRequestId are shared by all three request
 * paths, so only one order-list request runs at a time.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.MImageUtil;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.CourseOrderInfo;
import com.mivenia.http.response.SSearchCourseOrderInfoByStudentIDRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.app.OrderUtil;
import com.mivenia.myproject.ui.OrderDetailActivity;
import com.mivenia.myproject.ui.viewholders.CourseOrderItemViewHolder;
import com.mivenia.myproject.ui.widget.MyListView;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.List;

/**
 * Course Order list.
 */
public class AllOrdersFragment extends BaseFragment implements
		OnRefreshListener, OnScrollListener, OnItemClickListener {
	private MyListView mListOrders = null;
	private LayoutInflater mLayoutInflater = null;
	private OrdersAdapter mAdapter = null;
	private SwipeRefreshLayout mSwipeView = null;
	private SSearchCourseOrderInfoByStudentIDRes mData = null;
	/**
	 * Page number for the next request. Each request passes the current value and then increments
	 * it, so right after page 1 is requested it holds 2.
	 */
	private int mPage = 1;
	/**
	 * Id of the order-list request in flight, or -1 when none is pending. New requests start only
	 * when it is zero or below, and both the response and the error path reset it.
	 */
	private int mRequestId = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for OrdersAdapter.getView, which inflates rows with it, so the fragment must be
		// attached before the list draws.
		mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_all_orders;
	}

	@Override
	public void initSelfView(View view) {
		mListOrders = (MyListView) view.findViewById(android.R.id.list);
		mAdapter = new OrdersAdapter();
		mListOrders.setAdapter(mAdapter);
		mListOrders.setOnItemClickListener(this);
		mListOrders.setOnScrollListener(this);

		mSwipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe_view);
		mSwipeView.setOnRefreshListener(this);
		mSwipeView.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE,
				Color.RED, Color.CYAN);
		mSwipeView.setDistanceToTriggerSync(20);
		mSwipeView.setSize(SwipeRefreshLayout.DEFAULT);// LARGE also can be used

		// 309 is the course order list request id
		String tag = NetConstants.TAG_ORDER_LIST + "_"
				+ "all";
		// Requests page 1 (mPage becomes 2). The tagged form is also used by onRefresh, while
		// pagination passes a null tag.
		mRequestId = NetUtil.getInstance().requestOrderList(
				getRequestListener(), 0, mPage++, tag);
		WaitingUtil.show(this);
	}

	@Override
	protected void onResponse(int id, int seq, BaseResult res) {
		switch (id) {
		case NetConstants.TAG_ORDER_LIST:
			mRequestId = -1;
			// Because mPage is 2 only after page 1 was requested, this branch replaces the whole
			// list on the first load and after a refresh. Later pages fall to the else branch and
			// are appended.
			if (mData == null || 2 == mPage) {
				mData = (SSearchCourseOrderInfoByStudentIDRes) res
						.getResCommon();
				List<CourseOrderInfo> list = mData.getCourseOrderInfoList();
				if (list == null || list.size() == 0) {
					MToast.display("暂无数据");
				}
			} else {
				SSearchCourseOrderInfoByStudentIDRes r = (SSearchCourseOrderInfoByStudentIDRes) res
						.getResCommon();
				// Copies the last-page flag from each new page, so onScroll stops asking once it
				// reads 1.
				mData.setIsFinal(r.getIsFinal());
				mData.getCourseOrderInfoList().addAll(
						r.getCourseOrderInfoList());
			}
			// Runs for both first and appended pages. The waiting dialog and the refresh spinner
			// are cleared here whichever path started the request.
			mAdapter.notifyDataSetChanged();
			WaitingUtil.dismiss(this);
			mSwipeView.setRefreshing(false);
			break;
		}
	}

	@Override
	protected void onError(int id, int seq, int err, String msg) {
		switch (id) {
		case NetConstants.TAG_ORDER_LIST:
			mRequestId = -1;
			// Steps the page counter back so the next scroll or refresh asks for the page that
			// failed, rather than skipping it.
			mPage--;
			WaitingUtil.dismiss(this);
			mSwipeView.setRefreshing(false);
			break;
		}
	}

	class OrderViewHolder extends CourseOrderItemViewHolder {
		private TextView mTimeView = null;
		private ImageView mHeadView = null;
		private TextView mNameView = null;
		private TextView mCourseTimeView = null;
		private TextView mPriceView = null;
		private TextView mCourseDetail = null;

		public OrderViewHolder(View view) {
			super(view);
			mTimeView = (TextView) view
					.findViewById(R.id.tv_course_item_detail_time);
			mTimeView.setVisibility(View.VISIBLE);
			mHeadView = (ImageView) view.findViewById(R.id.iv_course_order_head);
			mNameView = (TextView) view.findViewById(R.id.tv_course_item_name);
			mCourseTimeView = (TextView) view
					.findViewById(R.id.tv_course_item_time);
			mPriceView = (TextView) view.findViewById(R.id.tv_course_item_value);
			mCourseDetail = (TextView) view
					.findViewById(R.id.tv_course_item_detail);
		}

		@Override
		public void update(Object data) {
			super.update(data);
			CourseOrderInfo info = (CourseOrderInfo) data;

			if (mCourseDetail != null) {
				String tags = String.format(
						getString(R.string.fmt_details_order),
						info.getProductName(), info.getCourseDuration());
				mCourseDetail.setText(tags);
			}
			if (mPriceView != null) {
				mPriceView.setText(String.format("¥%s", info.getPaymentAmount()));
			}
			if (mHeadView != null) {
				MImageUtil.setImage(mHeadView, info.getTeacherHeadImage(),
						R.drawable.ic_launcher);
			}
			if (mNameView != null) {
				mNameView.setText(info.getTeacherSecondName()
						+ info.getTeacherFirstName());
			}
			if (mCourseTimeView != null) {
				mCourseTimeView.setText(info.getUpdateDate());
			}
			// Splits the end date on spaces and keeps the second token. For a tail value of the
			// form "day 11:00" the line reads the full start date, " - ", then only "11:00". An
			// end date with no space leaves no second token.
			String end = info.getCourseTailDate();
			String[] strs = end.split(" ");
			String content = "上课时间：" + info.getCourseHeadDate() + " - " + strs[1];
			mTimeView.setText(content);
			// The integer status from the server is turned into the order-status value that the
			// base holder displays.
			setOrderStatus(OrderUtil.transferIntegerToOrderStatus(info
					.getOrderStatus()));
		}
	}

	class OrdersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads mData live, so a notifyDataSetChanged after mData is replaced or appended is
			// enough to show the new rows.
			return mData == null || mData.getCourseOrderInfoList() == null ? 0
					: mData.getCourseOrderInfoList().size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null || mData.getCourseOrderInfoList() == null ? null
					: mData.getCourseOrderInfoList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderViewHolder holder = null;
			// A fresh row gets a new holder. A recycled row is expected to carry its
			// OrderViewHolder as its tag, or the cast fails.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.view_item_course_order, null);
				holder = new OrderViewHolder(convertView);
			} else {
				holder = (OrderViewHolder) convertView.getTag();
			}
			holder.update(getItem(position));
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OrderDetailActivity activity = (OrderDetailActivity) getActivity();
		CourseOrderInfo info = (CourseOrderInfo) mAdapter.getItem(position);

		// Opens the detail screen only when the position maps to a loaded order and the fragment
		// is still attached.
		if (activity != null && info != null) {
			activity.startOrderDetail(info.getOrderID());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads the next page once the last visible row reaches the second-to-last item. For
		// example, with 20 items, first 0 and 19 visible, 19 >= 19 fires. It also needs no request
		// pending, a first page already loaded, and the last page not yet reached.
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 1
				&& mRequestId <= 0 && mData != null && mData.getIsFinal() != 1) {
			mRequestId = NetUtil.getInstance().requestOrderList(
					getRequestListener(), 0, mPage++, null);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh is ignored while another request is pending, and the spinner is switched off
		// at once. Otherwise mPage is reset to 1, so the response replaces the list instead of
		// appending to it.
		if (mRequestId <= 0) {
			mSwipeView.setRefreshing(true);
			mPage = 1;
			String tag = NetConstants.TAG_ORDER_LIST
					+ "_" + "all";
			mRequestId = NetUtil.getInstance().requestOrderList(
					getRequestListener(), 0, mPage++, tag);
		} else {
			mSwipeView.setRefreshing(false);
		}
	}
}
