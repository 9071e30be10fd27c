/*
 * Shows a teacher's profile and fetches its data in a chain of network calls. Once both a user id
 * is set and the views are built, it requests the teacher info. That response fills the property
 * rows, holders and comments, clears the picture store, and starts two paged picture downloads
 * (types 4 and 5). When a download's last page arrives, the handler reloads the matching holder
 * from the picture database. mReqCache counts requests still in flight, and the waiting indicator
 * closes when that count reaches zero. Clicks lead to chat, course purchase (which needs a
 * nickname and head image), the timetable, all orders or all comments.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SSearchCourseOrderCommentByTeacherIDReq;
import com.mivenia.http.response.SSearchCourseOrderCommentByTeacherIDRes;
import com.mivenia.http.response.SSearchTeacherInfoByTeacherIDRes;
import com.mivenia.http.response.SSearchTeacherPictureInfoByTeacherIDReq;
import com.mivenia.http.response.SSearchTeacherPictureInfoByTeacherIDRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.app.RequestCache;
import com.mivenia.myproject.ui.ChatActivity;
import com.mivenia.myproject.ui.MyPageActivity;
import com.mivenia.myproject.ui.TeachersActivity;
import com.mivenia.myproject.ui.datastructure.CommentsDatabaseHelper;
import com.mivenia.myproject.ui.datastructure.PicturesDatabaseHelper;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.viewholders.CommentViewHolder;
import com.mivenia.myproject.ui.viewholders.CourseOrderHolder;
import com.mivenia.myproject.ui.viewholders.InfoCertViewHolder;
import com.mivenia.myproject.ui.viewholders.PersonBasicInfoHolder;
import com.mivenia.myproject.ui.viewholders.PersonInfoHolder;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.HashMap;

public class PersonInfoFragment extends BaseFragment implements View.OnClickListener
{
	public static enum Type
	{
		MAIN, MY_PAGE;
	};

	/**
	 * Holders are created in initSelfView, so they stay null until the view exists.
	 */
	private PersonInfoHolder mInfoHolder = null;
	private InfoCertViewHolder mHonourCertHolder = null;
	private InfoCertViewHolder mPhotosCertHolder = null;
	private PersonBasicInfoHolder mBaseInfoHolder = null;
	private CourseOrderHolder mCourseOrderHolder = null;
	private CommentViewHolder mCommentHolder = null;

	private TextView mCheckTimeView = null;
	private AlertDialog mInfoFillingDialog = null;

	private View mOptionSendMsg = null;
	private View mOptionBuyCourse = null;

	private TextView mIntroView = null;

	private TextView mPropTeachTime = null;
	private TextView mPropStudent = null;
	private TextView mPropCommnet = null;
	private TextView mPropQuit = null;

	private CallBack mCallBack = null;
	/**
	 * Hide flags are remembered so that hide calls made before initSelfView still apply when the
	 * holders are built.
	 */
	private boolean mCommentHided = false;
	private boolean mCourseOrderHided = false;

	private String mUserID = null;
	/**
	 * Id of the pending teacher-info request, or -1 when none is in flight; a value of 0 or more
	 * blocks a new request.
	 */
	private int mReqID = -1;

	private RequestCache mReqCache = RequestCache.Instance();

	/**
	 * Index 0 pages through picture type 4 (honours) and index 1 through type 5 (photos); each
	 * entry is reused so its page number can advance.
	 */
	private SSearchTeacherPictureInfoByTeacherIDReq[] mTypesRequest = null;
	private SSearchCourseOrderCommentByTeacherIDReq mCommentsReq = null;
	/**
	 * Maps each picture request id to its picture type, so a final page can be routed to the right
	 * holder.
	 */
	private HashMap<Integer, Integer> mTypeCache = null;

	private SSearchTeacherInfoByTeacherIDRes mData = null;

	private boolean mInited = false;

	public SSearchTeacherInfoByTeacherIDRes getData()
	{
		return mData;
	}

	public static interface CallBack
	{
		void onHonoursDetailClicked(int type, Cursor cursor);

		void onPhotosDetailClicked(int type, Cursor cursor);
	}

	/**
	 * Message 0 reloads honours (update(1)), message 1 reloads photos (update(2)), message 2 opens
	 * MyPageActivity, and message 3 does nothing.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				// update honours data
				update(1);
			} else if (msg.what == 1)
			{
				// update photos data
				update(2);
			} else if (msg.what == 2)
			{
				Activity ac = getActivity();
				// getActivity() is null once the fragment is detached, so the start is skipped
				// then.
				if (ac != null)
					ac.startActivity(new Intent(ac, MyPageActivity.class));
			} else if (msg.what == 3)
			{
				// do nothing
			}
		}
	};

	public PersonInfoFragment()
	{
		// Both sections start hidden until a caller shows them.
		mCommentHided = true;
		mCourseOrderHided = true;
	}

	private void showInfoFillingDialog()
	{
		// A previous dialog is dismissed first, so repeated clicks do not stack dialogs.
		if (mInfoFillingDialog != null)
			mInfoFillingDialog.dismiss();

		mInfoFillingDialog = new AlertDialog.Builder(getActivity())
			.create();
		mInfoFillingDialog
			.setMessage("完善个人信息（头像，称呼）后，才可以购买课程。");
		mInfoFillingDialog.setTitle("提示");
		// AlertDialog sends the given Message when its button is pressed, so the choice is handled
		// in mHandler: the negative button sends 3 (no action) and the positive sends 2 (open the
		// profile page).
		mInfoFillingDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "算了",
			mHandler.obtainMessage(3));
		mInfoFillingDialog.setButton(AlertDialog.BUTTON_POSITIVE, "现在就去完善",
			mHandler.obtainMessage(2));
		mInfoFillingDialog.show();
	}

	public void setUserID(String id)
	{
		// Setting the id can start the request at once, but only when the views already exist;
		// otherwise initSelfView starts it.
		mUserID = id;
		processUserDetail();
	}

	private void processUserDetail()
	{
		// All three conditions are needed: a valid id, no request already pending, and built
		// views, because onResponse writes into the views.
		if (StringUtil.IsValid(mUserID) && mReqID < 0 && mInited)
		{
			WaitingUtil.show(this);
			// request detailed information
			mReqID = NetUtil.getInstance().searchTeacherInfoById(mUserID,
				getRequestListener());
			// Each request sent pushes one entry, and each response or error pops one, so the
			// count tracks outstanding calls.
			mReqCache.pushRequestID();

			if (mTypesRequest == null)
			{
				mTypesRequest = new SSearchTeacherPictureInfoByTeacherIDReq[2];
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void initSelfView(View view)
	{
		View infoPanel = view.findViewById(R.id.view_pi_person_info);
		{
			View tv = infoPanel
				.findViewById(R.id.tv_me_certification_03);
			// This certification marker is always made visible in the info panel.
			tv.setVisibility(View.VISIBLE);
		}
		mInfoHolder = new PersonInfoHolder(infoPanel, false);
		mInfoHolder.setMode(PersonInfoHolder.Mode.INFO);

		mCheckTimeView = (TextView) view.findViewById(R.id.checktime);
		mCheckTimeView.setOnClickListener(this);
		mCheckTimeView.setGravity(Gravity.CENTER_VERTICAL);

		mHonourCertHolder = new InfoCertViewHolder(
			view.findViewById(R.id.view_mod_info_honour_certification));

		mPhotosCertHolder = new InfoCertViewHolder(
			view.findViewById(R.id.view_mod_info_photos_certification));

		mHonourCertHolder.setRunMode(InfoCertViewHolder.RunMode.HONOUR);
		mPhotosCertHolder.setRunMode(InfoCertViewHolder.RunMode.PHOTOS);
		mHonourCertHolder.setTitle(getString(R.string.self_honour_certification));
		mPhotosCertHolder.setTitle(getString(R.string.life_photos_prompt));

		mOptionSendMsg = view.findViewById(R.id.option_01);
		mOptionBuyCourse = view.findViewById(R.id.option_02);

		mOptionBuyCourse.setOnClickListener(this);
		mOptionSendMsg.setOnClickListener(this);

		mPropTeachTime = (TextView) view.findViewById(R.id.tv_me_propertity_01);
		mPropStudent = (TextView) view.findViewById(R.id.tv_me_propertity_02);
		mPropCommnet = (TextView) view.findViewById(R.id.tv_me_propertity_03);
		mPropQuit = (TextView) view.findViewById(R.id.tv_me_propertity_04);

		mIntroView = (TextView) view.findViewById(R.id.id_info_self_introduction);

		// A callback set before the view existed is passed on here; setCallBack handles the case
		// after.
		if (mCallBack != null)
		{
			mHonourCertHolder.setCallBack(mCallBack);
			mPhotosCertHolder.setCallBack(mCallBack);
		}

		mBaseInfoHolder = new PersonBasicInfoHolder(
			view.findViewById(R.id.view_pi_person_info_basic));

		View courseOrderPanel = view
			.findViewById(R.id.view_mod_info_previous_course_orders);
		mCourseOrderHolder = new CourseOrderHolder(courseOrderPanel, this);

		View commentsPanel = view
			.findViewById(R.id.view_mod_info_previous_comments);
		mCommentHolder = new CommentViewHolder(commentsPanel,this);

		mCommentHolder.hide(mCommentHided);
		mCourseOrderHolder.hide(mCourseOrderHided);

		mInited = true;
		// Covers the case where setUserID was called before the view existed.
		processUserDetail();
	}

	public void hideCourseOrders(boolean hide)
	{
		if (mCourseOrderHolder != null)
		{
			mCourseOrderHolder.hide(hide);
		}

		// The flag is stored even without a holder, so initSelfView applies it later.
		mCourseOrderHided = hide;
	}

	public void hideComments(boolean hide)
	{
		if (mCommentHolder != null)
		{
			mCommentHolder.hide(hide);
		}
		mCommentHided = hide;
	}

	@Override
	protected void onResponse(int id, int req, BaseResult result)
	{
		if (id == NetConstants.TAG_SEARCH_TEACHER_INFO)
		{
			// Kept in mData; update(), the click handlers and getData() all depend on it.
			mData = (SSearchTeacherInfoByTeacherIDRes) result.getResCommon();

			// Each property row formats a label and a value through the same resource template and
			// renders the result as HTML.
			String rawProp = getString(R.string.fmt_self_propertity);

			String ins = String.format(rawProp, getString(R.string.teaching_time),
				Long.valueOf(mData.getDurationTotal()).toString());
			mPropTeachTime.setText(Html.fromHtml(ins));
			ins = String.format(rawProp, getString(R.string.student),
				Long.valueOf(mData.getStudentTotal()).toString());
			mPropStudent.setText(Html.fromHtml(ins));
			ins = String.format(rawProp, getString(R.string.comment_rate),
				mData.getPraiseRatio());
			mPropCommnet.setText(Html.fromHtml(ins));
			ins = String.format(rawProp, getString(R.string.quit_rate),
				mData.getCourseRatio());
			mPropQuit.setText(Html.fromHtml(ins));

			mIntroView.setText(mData.getTeacherIntro());
			mInfoHolder.update(mData);

			mBaseInfoHolder.setEditable(false);

			mBaseInfoHolder.update(mData);
			mCommentHolder.update(mData.getCourseOrderCommentList());

			// Clearing the id lets a later setUserID fetch the profile again.
			mReqID = -1;

			User user = LoginUtil.CurrentUser();
			// Stored pictures for this viewer and teacher are cleared, so the pages fetched below
			// replace any old rows.
			PicturesDatabaseHelper.instance().reset(user.info.getUserID(), mUserID);

			// Two requests go out, one per type: i = 0 asks for type 4 and i = 1 for type 5, each
			// starting at page 1 with 10 items per page.
			for (int i = 0; i < 2; i++)
			{
				if (mTypesRequest[i] == null)
				{
					mTypesRequest[i] = new SSearchTeacherPictureInfoByTeacherIDReq();
				}
				mTypesRequest[i].setUserID(user.info.getUserID());
				mTypesRequest[i].setUserToken(user.info.getUserToken());
				mTypesRequest[i].setTeacherID(mUserID);
				mTypesRequest[i].setPictureType(i == 0 ? 4 : 5);
				mTypesRequest[i].setPageID(1);
				mTypesRequest[i].setPageSize(10);

				int req_id = NetUtil.getInstance().requestSearchImageList(
					mTypesRequest[i], getRequestListener());
				if (mTypeCache == null)
					mTypeCache = new HashMap<Integer, Integer>();
				// The id returned for each request is mapped to its type, so the final page can
				// tell which holder to refresh.
				mTypeCache.put(req_id, mTypesRequest[i].getPictureType());
				mReqCache.pushRequestID();
			}

			// Comment pages of this teacher, all grades, ten per page; the 305 branch asks for each
			// further page with it.
			if (mCommentsReq == null)
			{
				mCommentsReq = new SSearchCourseOrderCommentByTeacherIDReq();
			}
			mCommentsReq.setTeacherID(mUserID);
			mCommentsReq.setGradeHead(1);
			mCommentsReq.setGradeTail(5);
			mCommentsReq.setPageID(1);
			mCommentsReq.setPageSize(10);

		} else if (id == NetConstants.TAG_SEARCH_IMAGE_LIST)
		{
			// insert the pictures into database, and use dispatching logic
			SSearchTeacherPictureInfoByTeacherIDRes res = (SSearchTeacherPictureInfoByTeacherIDRes) result
				.getResCommon();

			MLog.Info(MLog.MIdentification.DEBUG, "lsh", "insert pictures >> ", res
				.getTeacherPictureInfoList().size());

			PicturesDatabaseHelper.instance().insertPictures(
				res.getTeacherPictureInfoList());

			// Pages are fetched one after another until the server flags the last page. The page's
			// type is read from its first picture: type 4 advances request 0 and any other type
			// advances request 1.
			if (1 != res.getIsFinal())
			{
				int type = res.getTeacherPictureInfoList()
					.get(0).getPictureType();
				SSearchTeacherPictureInfoByTeacherIDReq request = mTypesRequest[type == 4 ? 0
					: 1];
				request.setPageID(request.getPageID() + 1);
				int req_id = NetUtil.getInstance().requestSearchImageList(request,
					getRequestListener());
				if (mTypeCache == null)
					mTypeCache = new HashMap<Integer, Integer>();
				mTypeCache.put(req_id, request.getPictureType());
				mReqCache.pushRequestID();
			} else
			{
				// With no request cache both holders are refreshed; otherwise only the holder for
				// this chain's type is refreshed, looked up by req in mTypeCache.
				if (mReqCache == null)
				{
					mHandler.sendEmptyMessage(0);
					mHandler.sendEmptyMessage(1);
				} else
				{
					int type = mTypeCache.get(req);

					// Type 4 maps to message 0 (honours) and type 5 to message 1 (photos); the
					// handler then reads the pictures back from the database.
					if (4 == type)
					{
						mHandler.sendEmptyMessage(0);

					} else if (5 == type)
					{
						mHandler.sendEmptyMessage(1);
					}
				}
			}

		} else if (NetConstants.TAG_SEARCH_COMMENT_LIST == id)
		{
			// deal the comments
			SSearchCourseOrderCommentByTeacherIDRes res = (SSearchCourseOrderCommentByTeacherIDRes) result
				.getResCommon();
			// Every page is stored; only the last page is shown in the comment holder, replacing
			// what was shown from the teacher info.
			CommentsDatabaseHelper.instance().insertComments(
				res.getCourseOrderCommentList());
			if (1 != res.getIsFinal())
			{
				// request more data
				User user = LoginUtil.CurrentUser();

				mCommentsReq.setUserID(user.info.getUserID());
				mCommentsReq.setUserToken(user.info.getUserToken());
				// The request keeps its teacher and grade range 1–5, and only the page number
				// advances here.
				mCommentsReq.setPageID(mCommentsReq.getPageID() + 1);

				NetUtil.getInstance().requestCommentList(mCommentsReq,
					getRequestListener());
				mReqCache.pushRequestID();
			} else
			{
				mCommentHolder.update(res.getCourseOrderCommentList());
			}
		}

		// Pops this response's own entry. For example, if the teacher-info request was the only
		// one pending (count 1), its response pushes two picture requests and pops itself, leaving
		// 2, so the indicator stays up until both picture chains finish.
		mReqCache.popRequestID();
		if (mReqCache.countRequestID() == 0)
			WaitingUtil.dismiss(this);
	}

	public void updateByType(Type type)
	{
	}

	@Override
	protected void onError(int id, int req, int errorCode, String errorMsg)
	{
		if (id == NetConstants.TAG_SEARCH_TEACHER_INFO)
		{
			// Only a failed teacher-info request clears the pending id, so the profile can be
			// requested again.
			mReqID = -1;
		}
		mReqCache.popRequestID();
		if (mReqCache.countRequestID() == 0)
			WaitingUtil.dismiss(this);
	}

	public void save()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.checktime:
			{
				Activity ac = getActivity();
				// The timetable reads the teacher from mData, so it waits for the teacher info too.
				if(null!=ac && null!=mData)
				{
					// The activity is cast without a type check, so this screen assumes it is
					// hosted by TeachersActivity.
					TeachersActivity activity = (TeachersActivity)ac;
					Bundle bundle = new Bundle();
					// The timetable opens read-only.
					bundle.putBoolean("editable", false);
					activity.setFragmentByType(TeachersActivity.Type.TIME_SELECTION,bundle);
				}
				break;
			}
			case R.id.option_01:
			{
				// Until the teacher-info response has arrived there is no teacher to message.
				if (mData == null)
					break;
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// The chat "userId" extra is the teacher's phone, the same value as
				// "teacherPhone"; the name is the second name followed by the first name.
				intent.putExtra("userId", mData.getTeacherPhone());
				intent.putExtra("teacherID", mData.getUserID());
				intent.putExtra("teacherAvatarURL", mData.getUserHeadImage());
				intent.putExtra("teacherName",
					mData.getUserSecondName() + mData.getUserFirstName());
				intent.putExtra("teacherPhone", mData.getTeacherPhone());

				User user = LoginUtil.CurrentUser();
				intent.putExtra("studentID", user.info.getUserID());
				intent.putExtra("studentAvatarURL", user.info.getUserHeadImage());
				intent.putExtra("studentName", user.info.getUserNickname());
				intent.putExtra("studentPhone", user.info.getUserPhone());
				startActivity(intent);
				break;
			}
			case R.id.option_02:
			{
				// 购买课程,检查必要用户信息后
				User u = LoginUtil.CurrentUser();
				// Buying needs both a valid nickname and a non-empty head image; otherwise the
				// dialog offers to open the profile page.
				if (LoginUtil.isNickNameValid()
					&& StringUtil.IsValid(u.info.getUserHeadImage()))
				{
					goBuyCourse();
				} else
				{
					showInfoFillingDialog();
				}
				break;
			}
			// These ids come from the order and comment panels, whose holders were given this
			// fragment when they were built.
			case R.id.tv_course_items_more:
			{
				BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
				if (activity != null && activity instanceof TeachersActivity)
				{
					TeachersActivity ty = (TeachersActivity) activity;

					TeachersActivity.Type type = TeachersActivity.Type.ALL_ORDERS;
					ty.setFragmentByType(type);
				}
				break;
			}
			
			case R.id.tv_comment_items_more:
			{
				BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
				if (activity != null && activity instanceof TeachersActivity)
				{
					TeachersActivity ty = (TeachersActivity) activity;

					TeachersActivity.Type type = TeachersActivity.Type.ALL_COMMENT;
					Bundle bundle = new Bundle();
					// The comment list is opened for the teacher whose id was set on this
					// fragment.
					bundle.putString("uid", mUserID);
					ty.setFragmentByType(type,bundle);
				}
				break;
			}
			default:
				break;
		}
	}

	private void goBuyCourse()
	{
		Activity ac = getActivity();
		if (ac != null && ac instanceof TeachersActivity)
		{
			TeachersActivity activity = (TeachersActivity) ac;
			activity.setFragmentByType(TeachersActivity.Type.COURSE_BUY);
		}
	}

	@Override
	public int getContentView()
	{
		return R.layout.activity_person_infomation_new;
	}

	public void setCallBack(CallBack callBack)
	{
		if (mHonourCertHolder != null)
		{
			mHonourCertHolder.setCallBack(callBack);
		}

		if (mPhotosCertHolder != null)
		{
			mPhotosCertHolder.setCallBack(callBack);
		}
		// Stored so that initSelfView can pass it to holders created later.
		mCallBack = callBack;
	}

	/**
	 * Position 1 loads type-4 pictures into the honours holder and position 2 loads type-5
	 * pictures into the photos holder; other values do nothing. The query is keyed by the current
	 * user's id and the teacher's id from mData, so it returns early until the teacher info has
	 * arrived.
	 */
	public void update(int position)
	{
		User user = LoginUtil.CurrentUser();
		if (mData == null || user == null)
			return;

		if (1 == position)
		{
			if (mHonourCertHolder != null)
			{
				Cursor honoursCursor = PicturesDatabaseHelper.instance()
					.getAllPictures(4, user.info.getUserID(), mData.getUserID());
				mHonourCertHolder.setCursor(honoursCursor);
				mHonourCertHolder.setType(4);
			}
		}

		if (2 == position)
		{
			if (mPhotosCertHolder != null)
			{
				Cursor photosCursor = PicturesDatabaseHelper.instance()
					.getAllPictures(5, user.info.getUserID(), mData.getUserID());
				mPhotosCertHolder.setCursor(photosCursor);
				mPhotosCertHolder.setType(5);
			}
		}
	}
}
