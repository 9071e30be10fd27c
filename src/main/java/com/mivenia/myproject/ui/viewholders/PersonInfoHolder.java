/*
 * Binds a profile header layout (head image, name, gender icon, four certification labels, a
 * detail link and call/message buttons) to whichever data object it is given. The constructor
 * looks up every view, wires click handling and starts in DISPLAY mode. When built for the current
 * user, it fills the header from the logged-in user at once. Later, `update` picks a field mapping
 * by the runtime type of its argument. `setMode` only toggles which controls are visible and never
 * touches the displayed data.
 */
package com.mivenia.myproject.ui.viewholders;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MImageUtil;
import com.mivenia.http.response.SSearchCourseOrderInfoByOrderIDRes;
import com.mivenia.http.response.SSearchTeacherInfoByTeacherIDRes;
import com.mivenia.http.response.SUserLoginRes;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.MyPageActivity;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.widget.MButton;
import com.mivenia.myproject.ui.widget.MCircleImageView;

public class PersonInfoHolder extends ViewBinder implements OnClickListener
{
	/**
	 * Selects which header controls `setMode` shows; it does not change how data is bound.
	 */
	public enum Mode
	{
		DISPLAY,		//显示模式
		MODIFICATION,	//修改模式
		OPERATIONS,		//操作模式
		INFO			//信息模式
	};
	private MCircleImageView 	mHeadView 	= null;
	private MButton 			mBtnChangeHeadView = null;
	private View 				mOperationsView = null;
	private ImageView 			mGenderView = null;
	private TextView 			mPersonPage = null;
	private TextView 			mNameView	= null;
	private TextView []			mCertViews  = null;
	private MButton				mBtnDial	= null;
	private MButton				mBtnSendMessage = null;
	/**
	 * Must match the four certification views looked up in the constructor, since
	 * `setCertifications` indexes `mCertViews` up to this bound.
	 */
	private final int			count_cert_views = 4;
	private Mode 				mMode = Mode.DISPLAY;
	private String 				mPhoneNumber = "";
	
	/**
	 * Holds the last non-null object passed to `update`; a null update leaves it unchanged.
	 */
	private Object				mData 		= null;	//辅助更新数据
	
	public void setPhoneNumber(String phoneNumber)
	{
		mPhoneNumber = phoneNumber;
	}
	
	public PersonInfoHolder(View view)
	{
		this(view, true);
	}
	
	/**
	 * When `isCurrentUser` is true, the header is filled from the logged-in user. If there is no
	 * user, or the user has no info, the views keep their layout defaults.
	 */
	public PersonInfoHolder(View view, boolean isCurrentUser)
	{
		super(view);
		mHeadView 	= (MCircleImageView) view.findViewById(R.id.img_me_head);
		mBtnChangeHeadView = (MButton) view.findViewById(R.id.btn_me_head_change);
		mGenderView = (ImageView) view.findViewById(R.id.img_me_head_gender);
		mPersonPage = (TextView) view.findViewById(R.id.tv_me_self_detail);
		mNameView 	= (TextView) view.findViewById(R.id.tv_me_name);
		mOperationsView = view.findViewById(R.id.view_me_operations);
		mBtnDial 	= (MButton) view.findViewById(R.id.btn_me_operations_call);
		mBtnSendMessage = (MButton) view.findViewById(R.id.btn_me_operations_send_message);
		
		mCertViews 	= new TextView[count_cert_views];
		mCertViews[0] = (TextView) view.findViewById(R.id.tv_me_certification_01);
		mCertViews[1] = (TextView) view.findViewById(R.id.tv_me_certification_02);
		mCertViews[2] = (TextView) view.findViewById(R.id.tv_me_certification_03);
		mCertViews[3] = (TextView) view.findViewById(R.id.tv_me_certification_04);
		
		mPersonPage.setOnClickListener(this);
		mBtnDial.setOnClickListener(this);
		mBtnSendMessage.setOnClickListener(this);
		
		// Visibility is set before any data is bound, so a freshly built holder always shows the
		// DISPLAY layout.
		setMode(Mode.DISPLAY);
		
		//数据
		
		if ( isCurrentUser )
		{
			User user = LoginUtil.CurrentUser();
			if ( null != user && null != user.info )
			{
				//更新用户信息
				mNameView.setText(String.format("%s%s", user.info.getUserFirstName(), user.info.getUserSecondName()));
				// A gender value of 1 picks the male icon; any other value, including 0, picks the
				// female icon.
				mGenderView.setImageResource(user.info.getUserGender() == 1 ? R.drawable.ic_male : R.drawable.ic_female);
				// `update` dispatches on the runtime type of `user.info`, so the name and gender
				// set just above may be overwritten.
				update(user.info);
			}
		}
	}
	
	public void setHeader(String url)
	{
		MImageUtil.setImage(mHeadView, url, R.drawable.default_image);
	}
	
	public void setName(String name)
	{
		mNameView.setText(name);
	}
	
	public void setMale(boolean b)
	{
		mGenderView.setImageResource(b ? R.drawable.ic_male : R.drawable.ic_female);
	}

	/**
	 * Fills certification labels in order. With five strings, the first four are written and the
	 * fifth is ignored. With two strings, labels 2 and 3 keep their previous text.
	 */
	public void setCertifications(String ...strings)
	{
		int count = 0;
		for ( String s : strings )
		{
			mCertViews[count++].setText(s);			
			// The check runs after the write, so the loop stops exactly when the fourth slot is
			// filled and never indexes past the array.
			if ( count >= count_cert_views )
				break;
		}
	}
	
	/**
	 * For each mode, the head-change button is shown only in MODIFICATION, and the operations bar
	 * only in OPERATIONS. The detail link is shown only in DISPLAY, and the gender icon is hidden
	 * only in MODIFICATION.
	 */
	public void setMode(Mode mode)
	{
		mMode = mode;
		
		switch ( mMode )
		{
		case DISPLAY:
		{
			mBtnChangeHeadView.setVisibility(View.GONE);
			mGenderView.setVisibility(View.VISIBLE);
			mPersonPage.setVisibility(View.VISIBLE);
			mOperationsView.setVisibility(View.GONE);
			break;
		}
		case INFO:
		{
			mBtnChangeHeadView.setVisibility(View.GONE);
			mGenderView.setVisibility(View.VISIBLE);
			mPersonPage.setVisibility(View.GONE);
			mOperationsView.setVisibility(View.GONE);
			break;
		}
		case MODIFICATION:
		{
			mBtnChangeHeadView.setVisibility(View.VISIBLE);
			mGenderView.setVisibility(View.GONE);
			mPersonPage.setVisibility(View.GONE);
			mOperationsView.setVisibility(View.GONE);
			break;
		}
		case OPERATIONS:
		{
			mBtnChangeHeadView.setVisibility(View.GONE);
			mGenderView.setVisibility(View.VISIBLE);
			mPersonPage.setVisibility(View.GONE);
			mOperationsView.setVisibility(View.VISIBLE);
			break;
		}
		default:
			break;
		}
	}
	
	public View getOperationsView()
	{
		return mOperationsView;
	}
	
	@Override
	public void update(Object data)
	{
		// A null clears only the name and head image; gender and certification icons keep their
		// last state.
		if ( null == data )
		{
			mNameView.setText("");
			mHeadView.setImageResource(R.drawable.default_image);
			return;
		}
		
		mData = data;
		
		if ( data instanceof SSearchCourseOrderInfoByOrderIDRes )
		{
			SSearchCourseOrderInfoByOrderIDRes info = (SSearchCourseOrderInfoByOrderIDRes) data;
			mNameView.setText(String.format("%s%s", info.getTeacherSecondName(), info.getTeacherFirstName()));
			mGenderView.setImageResource(info.getTeacherGender() == 1 ? R.drawable.ic_male : R.drawable.ic_female);
			setHeader(info.getTeacherHeadImage());
			
			// `setCompoundDrawables` draws a drawable using its own bounds, so without `setBounds`
			// the icon would have zero size.
			Drawable drawable = AppUtil.ApplicationContext().getResources().getDrawable(R.drawable.ic_certifcated);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			
			// Index 1 is the phone slot and index 0 the real-name slot. The badge is added only
			// when the value equals 3, and nothing here removes a badge set by an earlier update.
			if ( info.getTeacherPhoneAuth() == 3 )
				mCertViews[1].setCompoundDrawables(drawable, null, null, null);
			if ( info.getTeacherRealNameAuth() == 3 )
				mCertViews[0].setCompoundDrawables(drawable, null, null, null);
		}
		else if ( data instanceof SUserLoginRes )
		{
			updateUserInfo((SUserLoginRes) data);
		}
		else if ( data instanceof SSearchTeacherInfoByTeacherIDRes )
		{
			SSearchTeacherInfoByTeacherIDRes res = (SSearchTeacherInfoByTeacherIDRes) data;
			mNameView.setText(String.format("%s%s", res.getUserSecondName(), res.getUserFirstName()));
			mGenderView.setImageResource(res.getUserGender() == 1 ? R.drawable.ic_male : R.drawable.ic_female);
			setHeader(res.getUserHeadImage());
			
			Drawable drawable = AppUtil.ApplicationContext().getResources().getDrawable(R.drawable.ic_certifcated);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			
			// Same slot mapping as above, plus index 2 for the teacher check, which the
			// course-order branch does not set.
			if ( res.getPhoneAuth() == 3 )
				mCertViews[1].setCompoundDrawables(drawable, null, null, null);
			if ( res.getRealNameAuth() == 3 )
				mCertViews[0].setCompoundDrawables(drawable, null, null, null);
			if ( res.getTeacherAuth() == 3 )
				mCertViews[2].setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * Same badge and header mapping as the teacher branch of `update`, but it takes resources from
	 * the name view's context instead of the application context.
	 */
	public void updateUserInfo(SUserLoginRes res)
	{
		Drawable drawable = mNameView.getContext().getResources().getDrawable(R.drawable.ic_certifcated);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		
		if ( res.getPhoneAuth() == 3 )
			mCertViews[1].setCompoundDrawables(drawable, null, null, null);
		if ( res.getRealNameAuth() == 3 )
			mCertViews[0].setCompoundDrawables(drawable, null, null, null);
		if ( res.getTeacherAuth() == 3 )
			mCertViews[2].setCompoundDrawables(drawable, null, null, null);
		
		mNameView.setText(String.format("%s%s", res.getUserSecondName(), res.getUserFirstName()));
		mGenderView.setImageResource(res.getUserGender() == 1 ? R.drawable.ic_male : R.drawable.ic_female);
		setHeader(res.getUserHeadImage());
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the detail link is handled, and it opens `MyPageActivity`. Dial and message clicks
		// reach this listener but fall through to default and do nothing here.
		switch (v.getId())
		{
			case R.id.tv_me_self_detail:
			{
				Intent intent = new Intent(v.getContext(), MyPageActivity.class);
				v.getContext().startActivity(intent);
			}
				break;
			
			default:
				break;
		}
	}
}
