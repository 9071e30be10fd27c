/*
 * Drives a comment section made of one embedded CommentItemViewHolder and a "more comments" label
 * that also serves as the empty-state text. When there is a comment, the item is shown and the
 * label becomes a centered, clickable link whose tag holds the student ID for the shared click
 * listener. When there is none, the item is hidden and the label shows mNonTitle or a built-in
 * default, left-aligned and not clickable. The same listener also receives clicks on the
 * go-comment view.
 */
package com.mivenia.myproject.ui.viewholders;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.http.response.CourseOrderComment;
import com.mivenia.http.response.SSearchCourseOrderCommentByOrderIDRes;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;

import java.util.List;

public class CommentViewHolder extends ViewBinder {
	
	private CommentItemViewHolder mItemViewHolder = null;
	private TextView mMoreCommentsView = null;
	private TextView mGoCommentView = null;
	private View mView = null;
	/**
	 * Empty-state label text; it is used only when StringUtil.IsValid accepts it.
	 */
	private String mNonTitle = null;

	public CommentViewHolder(View v,View.OnClickListener listener) {
		super(v);

		mView = v;
		mMoreCommentsView = (TextView)v.findViewById(R.id.tv_comment_items_more);
		mMoreCommentsView.setOnClickListener(listener);
		mGoCommentView = (TextView)v.findViewById(R.id.go_comment);
		mGoCommentView.setOnClickListener(listener);
		mItemViewHolder = new CommentItemViewHolder(v.findViewById(R.id.v_comment_person_info));
	}
	public void setGoCommentVisibility(int vis){
		this.mGoCommentView.setVisibility(vis);
	}
	public void setNonCommentTitle(String str){
		this.mNonTitle = str;
	}
	
	public void hide(boolean hide){
		mView.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	@Override
	public void update(Object obj) {
		// Only this response type is handled; any other object leaves the section unchanged.
		if(obj instanceof SSearchCourseOrderCommentByOrderIDRes){
			
			SSearchCourseOrderCommentByOrderIDRes data = (SSearchCourseOrderCommentByOrderIDRes)obj;
			mItemViewHolder.update(data);
			mItemViewHolder.hide(false);
			mMoreCommentsView.setText(String.format(AppUtil.GetString(R.string.check_more_comments)));
			mMoreCommentsView.setClickable(true);
			// The student ID goes into the tag so the click listener can tell which student's
			// comments to open.
			mMoreCommentsView.setTag(data.getStudentID());
			mMoreCommentsView.setGravity(Gravity.CENTER);
			
		}
		
	}
	
	public void update(List<CourseOrderComment> obj) {
		
		// Only the first comment in the list is displayed.
		if(obj != null && obj.size() > 0){
			mItemViewHolder.update(obj.get(0));
			mItemViewHolder.hide(false);
			mMoreCommentsView.setText(String.format(AppUtil.GetString(R.string.check_more_comments)));
			mMoreCommentsView.setClickable(true);
			mMoreCommentsView.setTag(obj.get(0).getStudentID());
			mMoreCommentsView.setGravity(Gravity.CENTER);
			
		}else {
			mItemViewHolder.hide(true);
			mMoreCommentsView.setClickable(false);
			// Falls back to a built-in text when no valid custom title has been set.
			mMoreCommentsView.setText(StringUtil.IsValid(this.mNonTitle) ? this.mNonTitle : "暂无评价");
			mMoreCommentsView.setGravity(Gravity.LEFT|Gravity.CENTER);
			
		}
		
	}

}
