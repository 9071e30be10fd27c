/*
 * Fills one comment row from any of three sources: a CourseOrderComment, a
 * SSearchCourseOrderCommentByOrderIDRes, or a Cursor positioned on a row. Each row shows a student
 * name, head image, time, rating, product name and comment text. The constructor finds the views
 * once and hides the row's option area and the divider above it, so these rows show comments only.
 * hideDivider toggles the rating/description divider, and hide toggles the whole row.
 */
package com.mivenia.myproject.ui.viewholders;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MImageUtil;
import com.mivenia.http.response.CourseOrderComment;
import com.mivenia.http.response.SSearchCourseOrderCommentByOrderIDRes;

public class CommentItemViewHolder extends ViewBinder {
	
	//views
	private TextView mTitleView = null;
	private TextView mTimeView = null;
	private RatingBar mRatingBar = null;
	private TextView mDetailView = null;
	private ImageView mHeadView = null;
	private View mDividerView = null;
	private TextView mDescriptionView = null;

	/**
	 * Root view of the row; hide switches it between GONE and VISIBLE.
	 */
	private View mParent = null;
	
	public CommentItemViewHolder(View v) {
		super(v);

		mParent = v;
		
		mTitleView = (TextView)v.findViewById(R.id.tv_comment_item_name);
		mHeadView = (ImageView)v.findViewById(R.id.iv_comment_person_head);
		mTimeView = (TextView)v.findViewById(R.id.tv_comment_item_time);
		mRatingBar = (RatingBar)v.findViewById(R.id.rb_comment_rating);
		mDetailView = (TextView)v.findViewById(R.id.tv_comment_item_detail);
		mDescriptionView = (TextView)v.findViewById(R.id.lbl_preview_order_description);
		mDividerView = v.findViewById(R.id.divider_between_rate_and_description);

		// The option area and its divider are hidden for every row this holder wraps.
		v.findViewById(R.id.divider_between_des_and_opt).setVisibility(View.GONE);
		v.findViewById(R.id.view_opt).setVisibility(View.GONE);
	}
	
	public void hideDivider(boolean hide){
		// The divider may be absent from a layout, hence the null check.
		if(mDividerView != null){
			mDividerView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public void update(Object obj) {
		
		// A null argument leaves the previous content in place. Objects of any type not handled
		// below are ignored too.
		if(obj == null){
			return;
		}
		
		if(obj instanceof CourseOrderComment){
			CourseOrderComment data = (CourseOrderComment)obj;
			mTitleView.setText(data.getStudentNickname());
			MImageUtil.setImage(mHeadView, data.getStudentHeadImage(), R.drawable.default_image);
			mTimeView.setText(data.getUpdateDate());
			// The comment grade is applied directly as the star rating.
			mRatingBar.setRating(data.getCommentGrade());
			mDetailView.setText(data.getProductName());
			mDescriptionView.setText(data.getCommentContent());
		} else if (obj instanceof SSearchCourseOrderCommentByOrderIDRes){
			
			SSearchCourseOrderCommentByOrderIDRes data = 
					(SSearchCourseOrderCommentByOrderIDRes)obj;
			mTitleView.setText(data.getStudentNickname());
			MImageUtil.setImage(mHeadView, data.getStudentHeadImage(), R.drawable.default_image);
			mTimeView.setText(data.getUpdateDate());
			mRatingBar.setRating(data.getCommentGrade());
			mDetailView.setText(data.getProductName());
			mDescriptionView.setText(data.getCommentContent());

		} else if (obj instanceof Cursor){
			Cursor data = (Cursor)obj;

			updateCursor(data);
		}
		
	}
	
	/**
	 * Reads columns by name at the cursor's current row, so the caller must have moved the cursor
	 * to the wanted row first.
	 */
	private void updateCursor(Cursor data) {
		
		if(data == null){
			return;
		}
		
		// The two name parts are joined with no separator, for example "Li" and "Ming" give
		// "LiMing".
		String name = data.getString(data.getColumnIndex("studentFirstName")) + 
				data.getString(data.getColumnIndex("studentSecondName"));
		mTitleView.setText(name);
		MImageUtil.setImage(mHeadView, data.getString(data.getColumnIndex("studentHeadImage")), R.drawable.default_image);
		mTimeView.setText(data.getString(data.getColumnIndex("updateDate")));
		// The grade column is read as an int before it becomes the rating.
		mRatingBar.setRating(data.getInt(data.getColumnIndex("commentGrade")));
		mDetailView.setText(data.getString(data.getColumnIndex("productName")));
		mDescriptionView.setText(data.getString(data.getColumnIndex("commentContent")));
		
		
	}
	
	public void hide(boolean hide){
		mParent.setVisibility(hide ? View.GONE : View.VISIBLE);
	}
	
	
}
