/*
 * Loads the signed-in user's profile from the server and counts the requests still outstanding.
 * When the count reaches zero, it tells the registered listener that initialisation is done and
 * marks data initialised in AppUtil. Clients bind through DataBinder, register an
 * OnInitializationListener and call initialization. When the service is started instead of bound,
 * it runs initialization itself if a user is signed in. Success replies copy their fields into the
 * current User and persist them through LoginUtil.updateUserInfo.
 */
package com.mivenia.myproject.app;

import static com.mivenia.common.utils.MLog.MIdentification.DEBUG;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mivenia.common.utils.MLog;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SSearchUserInfoByUserIDRes;
import com.mivenia.http.response.SUpdateUserInfoByUserGenderRes;
import com.mivenia.http.response.SUpdateUserInfoByUserRealNameRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.ui.datastructure.User;

public class InitializationService extends Service implements NetUtil.IRequestListener {
	
	public class DataBinder extends Binder {
		
		public InitializationService getService() {
			return InitializationService.this;
		}
	}
	
	private final IBinder mBinder = new DataBinder();
	private OnInitializationListener mListener = null;
	/**
	 * Used only as the monitor that guards mCount.
	 */
	private Byte[] mLock = new Byte[0];
	/**
	 * Requests sent but not yet answered; reset at the start of each initialization.
	 */
	private int mCount = 0;
	
	public static interface OnInitializationListener {
		public void onPreInitialization();
		public void onInitialization();
		public void onPostInitialization();
		public void onInitializationError(int errorCode);
	}
	
	public void register(OnInitializationListener listener) {
		mListener = listener;
	}
	
	public void unregister() {
		mListener = null;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Started (by AppReceiver once the network is back): initialise for the signed-in user, as
		// MainActivity does through the binder. The system recreates the service after it is killed.
		if (LoginUtil.loggedIn()) {
			initialization();
		}
		return START_STICKY;
	}
	
	/**
	 * The id is not read; only the count changes.
	 */
	private void pushRequestID(int id) {
		synchronized(mLock) {
			++mCount;
		}
	}
	
	private void popRequestID(int id) {
		synchronized(mLock) {
			--mCount;
		}
	}

	private void resetRequestCache() {
		synchronized (mLock) {
			mCount = 0;
		}
	}
	
	private int countRequestID() {
		synchronized(mLock) {
			return mCount;
		}
	}
	
	public void initialization() {
		if( mListener != null) {
			mListener.onPreInitialization();
		}
		
		resetRequestCache();
		
		// Expects a signed-in user, since the result is used without a null check.
		User user = LoginUtil.CurrentUser();
		MLog.Info(DEBUG, "lsh", "user token: ", user.info.getUserToken());
		NetUtil.getInstance().searchUserInfo(this);
		// One request is outstanding, so its reply brings the count back to zero.
		pushRequestID(0);
	}

	@Override
	public void onRequestSuccess(BaseResult baseResult) {
		
		
		// The tag arrives as a string; a non-numeric tag throws NumberFormatException.
		int tag = Integer.valueOf(baseResult.getTag());
		
		MLog.Info(DEBUG, "data", "success >> tag >>", tag);
		
		popRequestID(baseResult.getRequestID());
		
		MLog.Info(DEBUG, "data", "size remaining >> ", countRequestID());
		
		// initialization only issues the search; the real-name and gender branches handle replies
		// carrying those update tags.
		if(NetConstants.TAG_SEARCH_USER_INFO == tag) { // user info search

			SSearchUserInfoByUserIDRes result = (SSearchUserInfoByUserIDRes) baseResult.getResCommon();
			User user = LoginUtil.CurrentUser();
			user.info.setUserPhone(result.getUserPhone());
			user.info.setUserEmail(result.getUserEmail());
			user.info.setUserNickname(result.getUserNickname());
			user.info.setUserGender(result.getUserGender());
			user.info.setUserFirstName(result.getUserFirstName());
			user.info.setUserSecondName(result.getUserSecondName());
			user.info.setUserIdentityType(result.getUserIdentityType());
			user.info.setUserIdentityNum(result.getUserIdentityNum());
			user.info.setUserIntro(result.getUserIntro());
			user.info.setUserHeadImage(result.getUserHeadImage());
			user.info.setPhoneAuth(result.getPhoneAuth());
			user.info.setRealNameAuth(result.getRealNameAuth());
			user.info.setUserStatus(result.getUserStatus());
			user.info.setTeacherGrade(result.getTeacherGrade());
			user.info.setTeacherPhone(result.getTeacherPhone());
			user.info.setTeacherUniversity(result.getTeacherUniversity());
			user.info.setTeacherMajor(result.getTeacherMajor());
			user.info.setTeacherIntro(result.getTeacherIntro());
			user.info.setTeacherAuth(result.getTeacherAuth());

			LoginUtil.updateUserInfo();
		}
		else if(NetConstants.TAG_UPDATE_USER_REAL_NAME ==tag){ // real name update
			User user = LoginUtil.CurrentUser();
			SUpdateUserInfoByUserRealNameRes result = (SUpdateUserInfoByUserRealNameRes)baseResult.getResCommon();
			user.info.setUserFirstName(result.getUserFirstName());
			user.info.setUserSecondName(result.getUserSecondName());
			LoginUtil.updateUserInfo();
		}
		else if(NetConstants.TAG_UPDATE_USER_GENDER ==tag){ // gender update
			User user = LoginUtil.CurrentUser();
			SUpdateUserInfoByUserGenderRes result =(SUpdateUserInfoByUserGenderRes) baseResult.getResCommon();
			user.info.setUserGender(result.getUserGender());
            LoginUtil.updateUserInfo();
		}
		
		// Both the completion callback and the initialised flag depend on a listener being
		// registered.
		if( countRequestID() == 0 &&  mListener != null) {
			
			mListener.onPostInitialization();
			
			//通知数据已经获取完毕
			AppUtil.setDataInitialized(true);

		}
	}

	@Override
	public void onRequestError(int errCode, int tag, int errLevel, String msg) {
		
		MLog.Info(DEBUG, "data", "success >> tag >>", errCode, " >> msg >>", msg);
		
		// Here the tag, not a request id, is passed; either way the count drops by one.
		popRequestID(tag);
		
		MLog.Info(DEBUG, "data", "size remaining >> ", countRequestID());
		
		// At this error level the listener gets the error, completion is not reported, and the
		// data stays marked uninitialised.
		if(errLevel == 1004) { //非业务级重连错误
			if(mListener != null) {
				mListener.onInitializationError(errLevel);
			}
		}
		else {
			// Other errors count the request as answered, so completion follows the same path as
			// after a success.
			if(countRequestID() == 0) {
				if( mListener != null ) {
					mListener.onPostInitialization();
					//通知数据已经获取完毕，虽然出问题了，但是要用缓存数据将就着
					AppUtil.setDataInitialized(true);
				}
			}
		}
	}
}
