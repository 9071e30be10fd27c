/*
 * Shows a full-screen, dimmed popup with four sort options held as check boxes and reports the
 * chosen SortOrder to a listener. getIndex and getOrder map between the enum and the check box
 * positions 0 to 3, and setSelection keeps exactly one box checked. A click on an option reports
 * whether the order changed, and the popup closes only when it did.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.solteza.student.R;
import com.mivenia.myproject.ui.interfaces.OnSortOrderSelectionListener;

public class SortOrderWindow extends PopupWindow implements View.OnClickListener {
	
	public enum SortOrder {
		COMMON,
		DISTANCE,
		LOW_PRICE,
		HIGH_PRICE;
	}
	
	private LayoutInflater mInflater = null;
	
	private CheckBox[] mSelections = null;
	
	private OnSortOrderSelectionListener mListener = null;
	
	private SortOrder  mSelOrder = SortOrder.COMMON;
	
	public SortOrderWindow(Context context) {
		super(context);
		
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		ColorDrawable bg = new ColorDrawable(Color.parseColor("#99000000"));
		setBackgroundDrawable(bg);
		setOutsideTouchable(true);
		setFocusable(true);
		
		mInflater = LayoutInflater.from(context);
		
		View view = mInflater.inflate(R.layout.view_sort_order_window, null);
		setContentView(view);
		
		// Clicks that reach the root content view close the popup without a selection.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mSelections = new CheckBox[4];
		mSelections[0] = (CheckBox) view.findViewById(R.id.item_01);
		mSelections[1] = (CheckBox) view.findViewById(R.id.item_02);
		mSelections[2] = (CheckBox) view.findViewById(R.id.item_03);
		mSelections[3] = (CheckBox) view.findViewById(R.id.item_04);
		
		for (CheckBox cb : mSelections) {
			cb.setOnClickListener(this);
		}
	}
	
	public void setOnSortOrderSelectionListener(OnSortOrderSelectionListener listener) {
		mListener = listener;
	}
	
	public void setSelection(SortOrder order) {
		int index = getIndex(order);
		mSelOrder = order;
		for (CheckBox cb : mSelections) {
			cb.setChecked(false);
		}
		mSelections[index].setChecked(true);
	}
	
	/**
	 * COMMON, and any other value including null, maps to index 0.
	 */
	public int getIndex(SortOrder order) {
		int index = 0;
		if (SortOrder.DISTANCE == order) {
			index = 1;
		} else if (SortOrder.HIGH_PRICE == order) {
			index = 3;
		} else if (SortOrder.LOW_PRICE == order) {
			index = 2;
		}
		return index;
	}
	
	/**
	 * The inverse of getIndex, so getOrder(getIndex(LOW_PRICE)) returns LOW_PRICE.
	 */
	public SortOrder getOrder(int index) {
		SortOrder order = SortOrder.COMMON;
		if (1 == index) {
			order = SortOrder.DISTANCE;
		} else if (2 == index) {
			order = SortOrder.LOW_PRICE;
		} else if (3 == index) {
			order = SortOrder.HIGH_PRICE;
		}
		return order;
	}

	@Override
	public void onClick(View v) {
		// A click from a view with none of the four ids leaves COMMON.
		SortOrder newOrder = SortOrder.COMMON;
		switch (v.getId()) {
		case R.id.item_01:
			newOrder = SortOrder.COMMON;
			break;
		case R.id.item_02:
			newOrder = SortOrder.DISTANCE;
			break;
		case R.id.item_03:
			newOrder = SortOrder.LOW_PRICE;
			break;
		case R.id.item_04:
			newOrder = SortOrder.HIGH_PRICE;
			break;
		}
		
		// This comparison has to come before setSelection, which overwrites mSelOrder.
		boolean isSameOrder = (newOrder == mSelOrder);
		// Re-checks the clicked box even on a repeat click, where the check box's own toggle would
		// have unchecked it.
		setSelection(newOrder);
		if (mListener != null) {
			// The listener is called before dismiss and also for a repeat selection, with the
			// check box's text as the label.
			mListener.onSortOrderSelected(isSameOrder, newOrder, ((CheckBox) v).getText().toString());
		}
		if (!isSameOrder) {
			dismiss();
		}
	}
}
