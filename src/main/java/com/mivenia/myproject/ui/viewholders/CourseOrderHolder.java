/*
 * Holds a previous-orders block: two order item holders for two fixed slots, plus a "more orders"
 * view wired to the given click listener. update changes nothing, and hide switches the whole
 * block between GONE and VISIBLE.
 */
package com.mivenia.myproject.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;

public class CourseOrderHolder extends ViewBinder {
	
	private TextView mMoreOrdersView = null;
	private View mView = null;
	private CourseOrderItemViewHolder[] mItemHolder = null;

	public CourseOrderHolder(View v, android.view.View.OnClickListener listener) {
		super(v);
		
		mView = v;
		mMoreOrdersView = (TextView)v.findViewById(R.id.tv_course_items_more);
		
		// The array size of two matches the two item views looked up below.
		mItemHolder = new CourseOrderItemViewHolder[2];
		
		mItemHolder[0] = new CourseOrderItemViewHolder(v.findViewById(R.id.v_previous_item_01));
		mItemHolder[1] = new CourseOrderItemViewHolder(v.findViewById(R.id.v_previous_item_02));
		mMoreOrdersView.setOnClickListener(listener);
	}
	
	public void hide(boolean hide){
		mView.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	@Override
	public void update(Object obj) {
		
	}

}
