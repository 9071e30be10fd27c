/*
 * Binds one course order row's views and sets the text and color of its status label from either
 * an OrderUtil.OrderStatus or an int status. Each one-argument setOrderStatus passes isSim as
 * true, which selects the short text. update changes nothing.
 */
package com.mivenia.myproject.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.myproject.app.OrderUtil;
import com.mivenia.myproject.app.OrderUtil.OrderStatus;

public class CourseOrderItemViewHolder extends ViewBinder {
	
	private TextView mTitleView = null;
	private TextView mTimeView = null;
	private TextView mDetailView = null;
	private TextView mBalanceView = null;
	private TextView mStatusView = null;
	
	private OrderStatus mStatus = OrderStatus.index_invalid;

	public CourseOrderItemViewHolder(View v) {
		super(v);
		
		mTitleView = (TextView)v.findViewById(R.id.tv_course_item_name);
		mTimeView = (TextView)v.findViewById(R.id.tv_course_item_time);
		mDetailView = (TextView)v.findViewById(R.id.tv_course_item_detail);
		mBalanceView = (TextView)v.findViewById(R.id.tv_course_item_value);
		mStatusView = (TextView)v.findViewById(R.id.tv_course_item_status);
	}

	@Override
	public void update(Object obj) {
		
		
	}
	
	public void setOrderStatus(OrderStatus orderStatus){

		setOrderStatus(orderStatus, true);
	}

	/**
	 * isSim picks the short status text; otherwise the full text is taken from OrderUtil.status at
	 * the enum ordinal (the status code minus 1).
	 */
	public void setOrderStatus(OrderStatus orderStatus, boolean isSim){
		// The status view may be absent from a layout, so both overloads check for null.
		if (mStatusView != null) {
			mStatusView.setTextColor(OrderUtil.getColor(orderStatus));
			mStatusView.setText(isSim ? OrderUtil.getSimpleText(orderStatus) : OrderUtil.status[orderStatus.ordinal()]);
		}
	}

	public void setOrderStatus(int orderStatus){

		setOrderStatus(orderStatus, true);

	}


	/**
	 * The full text indexes OrderUtil.status with the int itself, not with an enum ordinal, so the
	 * int must be a valid index into that array; for example, 2 reads status[2].
	 */
	public void setOrderStatus(int orderStatus, boolean isSim){
		if (mStatusView != null) {
			mStatusView.setTextColor(OrderUtil.getColor(orderStatus));
			mStatusView.setText(isSim ? OrderUtil.getSimpleText(orderStatus) : OrderUtil.status[orderStatus]);
		}

	}
}
