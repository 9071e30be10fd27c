/*
 * Binds one comment row: the constructor looks up the row's views once, update fills them from an
 * SSearchCourseOrderCommentByOrderIDRes, and setGoListener wires the go_comment view. hideGo and
 * hideComment both set the shared divider, so the later call decides it; for example, hideGo(true)
 * followed by hideComment(false) leaves the divider visible.
 */
package com.mivenia.myproject.ui.datastructure;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MImageUtil;
import com.mivenia.http.response.SSearchCourseOrderCommentByOrderIDRes;

public class CommentHolder extends ViewBinder
{
    private ImageView mHeadView = null;
    private TextView  mNameView = null;
    private TextView  mDateView = null;
    private RatingBar mRatingView = null;
    private TextView  mCourseView = null;
    private TextView  mCommentView = null;
    private TextView  mGoCommentView = null;
    private View        mDivider = null;
    private TextView    mMoreView = null;
    private View        mViewComment = null;
    private View        mViewOpt = null;
    
    public CommentHolder(View view)
    {
        super(view);
        mHeadView = (ImageView)view.findViewById(R.id.iv_comment_person_head);
        mNameView = (TextView)view.findViewById(R.id.tv_comment_item_name);
        mDateView = (TextView)view.findViewById(R.id.tv_comment_item_time);
        mRatingView = (RatingBar)view.findViewById(R.id.rb_comment_rating);
        mCourseView = (TextView)view.findViewById(R.id.tv_comment_item_detail);
        mCommentView = (TextView)view.findViewById(R.id.lbl_preview_order_description);
        mGoCommentView = (TextView)view.findViewById(R.id.go_comment);
        mDivider = view.findViewById(R.id.divider_between_des_and_opt);
        mMoreView = (TextView)view.findViewById(R.id.more_comment);
        mViewOpt = view.findViewById(R.id.view_opt);
        mViewComment = view.findViewById(R.id.view_comment);
    }
    
    /**
     * Hides or shows the view_opt section together with the divider; GONE also removes its space
     * from the layout.
     */
    public void hideGo(boolean hide)
    {
        mDivider.setVisibility(hide ? View.GONE : View.VISIBLE);
        mViewOpt.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
    
    public void hideComment(boolean hide)
    {
        mDivider.setVisibility(hide ? View.GONE : View.VISIBLE);
        mViewComment.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Only the go_comment view gets the listener; the rest of the row is not made clickable here.
     */
    public void setGoListener(View.OnClickListener l){
        mGoCommentView.setOnClickListener(l);
    }
    
    @Override
    public void update(Object object)
    {
        // Any other object, null included, leaves the views as they were, so a reused row keeps
        // its previous content.
        if(object instanceof SSearchCourseOrderCommentByOrderIDRes)
        {
            SSearchCourseOrderCommentByOrderIDRes data = (SSearchCourseOrderCommentByOrderIDRes)object;
            mNameView.setText(data.getStudentNickname());
            
            MImageUtil.setImage(mHeadView, data.getStudentHeadImage(), R.drawable.default_image);
            mDateView.setText(data.getUpdateDate());
            mRatingView.setRating(data.getCommentGrade());
            mCourseView.setText(data.getProductName());
            mCommentView.setText(data.getCommentContent());
        }
    }

}
