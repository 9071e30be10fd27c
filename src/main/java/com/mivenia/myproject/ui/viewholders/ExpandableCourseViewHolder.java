/*
 * Manages a list of teachable-course rows inside an ExpandableLinearHolder. addNewCourse takes a
 * view from get() when it returns one, otherwise inflates a row, then sets its text and tracks it
 * in mViewContainer. Clicking a row or its cancel button deletes that row: mDeleteListener is
 * first told the row's index, then the row is removed from both the layout and the list.
 * setDeletable changes clickability and cancel-button visibility for rows already added and for
 * rows added later.
 */
package com.mivenia.myproject.ui.viewholders;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;

import java.util.ArrayList;

public class ExpandableCourseViewHolder extends ExpandableLinearHolder implements View.OnClickListener {
	
	public interface OnDeleteListener{
		public void onDelete(int index, Object... params);
	}
	
	private ArrayList<View> mViewContainer = null;
	private OnDeleteListener mDeleteListener = null;
	/**
	 * Starts as true, so new rows are clickable and show their cancel button until
	 * setDeletable(false) is called.
	 */
	private boolean deletable = true;
	
	public ExpandableCourseViewHolder(View view) {
		super(view);
		
		mViewContainer = new ArrayList<View>();
		setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
	}
	
	public void setOnDeleteListener(OnDeleteListener listener){
		mDeleteListener = listener;
	}
	
	public void setDeletable(boolean deletable){
		this.deletable = deletable;
		if (mViewContainer != null) {
			for(View item : mViewContainer){
				item.setClickable(deletable);
				item.findViewById(R.id.btn_cancel_course).setVisibility(deletable ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	public void addNewCourse(String name, String price) {
		
		View view = get();
		if(view == null){
			view = this.getLayoutInflater().inflate(R.layout.view_item_teachable_course, null);
		}
		TextView courseName = (TextView)view.findViewById(R.id.tv_course_name);
		courseName.setText(String.format("%s \u00a5%s/小时", name, price));
		
		View cancel = view.findViewById(R.id.btn_cancel_course);
		// The cancel button's tag holds its row, so onClick can find which row to delete.
		cancel.setTag(view);
		view.setOnClickListener(this);
		view.setClickable(deletable);
		cancel.setVisibility(deletable ? View.VISIBLE : View.INVISIBLE);
		
		addView(view);
		// The list keeps add order, and a row's position in it is the index passed to the delete
		// listener.
		mViewContainer.add(view);
	}
	
	public void addNewCourse(String name) {
		
		View view = get();
		if(view == null){
			view = this.getLayoutInflater().inflate(R.layout.view_item_teachable_course, null);
		}
		TextView courseName = (TextView)view.findViewById(R.id.tv_course_name);
		courseName.setText(String.format("%s", name));
		
		View cancel = view.findViewById(R.id.btn_cancel_course);
		cancel.setTag(view);
		view.setOnClickListener(this);
		view.setClickable(deletable);
		cancel.setVisibility(deletable ? View.VISIBLE : View.INVISIBLE);

		addView(view);
		mViewContainer.add(view);
	}
	
	public void deleteLastCourse(){
		
		// Nothing happens when no row is tracked.
		if(mViewContainer == null || mViewContainer.size() == 0){
			return;
		}
		
		deleteView(mViewContainer.get(mViewContainer.size() - 1));
	}
	
	/**
	 * Only empties the tracking list. Rows already added stay in the layout and no delete callback
	 * fires.
	 */
	public void removeViews(){
		
		if(mViewContainer != null){
			mViewContainer.clear();
		}
		
	}
	
	private void deleteView(View view){
		
		if(mDeleteListener != null){
			// The index is taken before removal, so deleting the second of three rows reports 1.
			int index = mViewContainer.indexOf(view);
			mDeleteListener.onDelete(index, (Object[])null);
		}
		
		removeView(view);
		mViewContainer.remove(view);
	}

	@Override
	public void onClick(View view) {
		
		switch(view.getId()){
		
		case R.id.btn_cancel_course:
			// A cancel-button click deletes the row stored in the button's tag.
			deleteView((View)view.getTag());
			break;
		default:
			// Any other clicked view is a row itself, because each row gets this class as its
			// click listener.
			deleteView(view);
			break;
		}
		
	}
	

}
