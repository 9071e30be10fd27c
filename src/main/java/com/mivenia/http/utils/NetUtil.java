/*
 * Wraps each server API call of the app behind one method per operation. Most methods fill a
 * request object and call sendRequest, which serializes it to JSON with Gson, joins SERVER_URL
 * with a path suffix and hands the URL, tag and body to the IHttpInterface obtained from
 * NetManager, passing this object as the INetListener. The transport returns an id, and the
 * caller's IRequestListener is stored in mObservers under that id. When the transport later calls
 * onNetResponse or onNetResponseErr, the listener is looked up by the same id, given the result or
 * error, and then dropped. Callers reach the shared object through getInstance and can keep the
 * returned id to call cancelRequestById.
 */
package com.mivenia.http.utils;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.http.client.IHttpInterface;
import com.mivenia.http.client.INetListener;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.client.NetManager;
import com.mivenia.http.response.SearchCourseCategoryReq;
import com.mivenia.http.response.SearchCourseModeReq;
import com.mivenia.http.response.SearchUserAddressListReq;
import com.mivenia.http.response.SearchUserBalanceReq;
import com.mivenia.http.response.SearchUserInfoReq;
import com.mivenia.http.response.SearchWithdrawAccountListReq;
import com.mivenia.http.response.SCreateCourseOrderCommentByOrderIDReq;
import com.mivenia.http.response.SCreateCourseOrderInfoByOrderIDReq;
import com.mivenia.http.response.SCreateFeedbackInfoByFeedbackIDReq;
import com.mivenia.http.response.SCreateUserAddressByAddressIDReq;
import com.mivenia.http.response.SCreateWithdrawAccountInfoByAccountIDReq;
import com.mivenia.http.response.SCreateWithdrawDemandInfoByDemandIDReq;
import com.mivenia.http.response.SDeleteUserAddressByAddressIDReq;
import com.mivenia.http.response.SSearchAvailableTeacherInfoByFilterReq;
import com.mivenia.http.response.SSearchCourseOrderCommentByOrderIDReq;
import com.mivenia.http.response.SSearchCourseOrderCommentByTeacherIDReq;
import com.mivenia.http.response.SSearchCourseOrderInfoByOrderIDReq;
import com.mivenia.http.response.SSearchCourseOrderInfoByStudentIDReq;
import com.mivenia.http.response.SSearchPaymentInfoByPingxxReq;
import com.mivenia.http.response.SSearchRecommendTeacherInfoByCityReq;
import com.mivenia.http.response.SSearchTeacherInfoByTeacherIDReq;
import com.mivenia.http.response.SSearchTeacherPictureInfoByTeacherIDReq;
import com.mivenia.http.response.SSearchUserBalanceJournalByUserIDReq;
import com.mivenia.http.response.SSearchWithdrawDemandInfoByDemandIDReq;
import com.mivenia.http.response.SUpdateDeviceInfoReq;
import com.mivenia.http.response.SUpdateUserInfoByUserGenderReq;
import com.mivenia.http.response.SUpdateUserInfoByUserHeadImageReq;
import com.mivenia.http.response.SUpdateUserInfoByUserNicknameReq;
import com.mivenia.http.response.SUpdateUserInfoByUserPasswordReq;
import com.mivenia.http.response.SUpdateUserInfoByUserRealNameReq;
import com.mivenia.http.response.SUserLoginReq;
import com.mivenia.http.response.SUserRegisterReq;
import com.mivenia.http.response.TSearchMessageInfoByMessageIDReq;
import com.mivenia.http.response.TSearchMessageInfoByUserIDReq;
import com.mivenia.http.response.TSearchTeacherScheduleInfoByDateIntervalReq;
import com.mivenia.http.response.TSearchWithdrawDemandInfoByUserIDReq;
import com.mivenia.http.response.TUpdateCourseOrderInfoByOrderStatusReq;
import com.mivenia.http.response.TUpdateMessageInfoByMessageIDReq;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.response.base.ReqCommon;
import com.mivenia.myproject.app.LoginUtil;

/**
 * The transport calls back into this class through INetListener, and the class then routes each
 * answer to the listener registered under its request id.
 */
public class NetUtil implements INetListener {
	/**
	 * Base url of every request; the system property "student.server.url" replaces it (read once,
	 * when this class loads).
	 */
	public static final String SERVER_URL = System.getProperty("student.server.url",
			"https://api.tutor.example/service");

	/**
	 * Holds the single shared instance, which getInstance creates on first use.
	 */
	private static NetUtil mInstance = null; 
	
	/**
	 * Maps a request id to the caller's listener. Each send adds an entry, and either response
	 * callback removes it, so an entry lasts only until its request is answered. SparseArray keys
	 * on int ids without boxing them.
	 */
	private SparseArray<IRequestListener> mObservers = 
			new SparseArray<NetUtil.IRequestListener>(); 
	
	/**
	 * The transport is fetched once in the constructor, and every send and cancel goes through it.
	 */
	private IHttpInterface mHttpIml; 
	
	/**
	 * Each send overwrites this with the id it just got before registering and returning it, so
	 * the value only describes the most recent send.
	 */
	private int mCurrentRequestId; 
	
	/**
	 * The constructor is private, so instances come only from getInstance.
	 */
	private NetUtil() {
		mHttpIml = NetManager.getHttpConnect();
	}

	/**
	 * Pages through withdraw demands using pageID and pageSize. No user id is set on the request
	 * here.
	 */
	public int requestSearchWithdrawRequestList(int pageID, 
			int pageSize, IRequestListener listener) {
		TSearchWithdrawDemandInfoByUserIDReq req = 
				new TSearchWithdrawDemandInfoByUserIDReq(); 
		req.setPageID(pageID);
		req.setPageSize(pageSize);
		return sendRequest(NetConstants.TAG_SEARCH_REQUEST_LIST, 
				"pay/sSearchWithdrawDemandInfoByUserID", req, listener);
	}

	public int searchOrderCommentByOrderID(String orderID, 
			IRequestListener listener) {
		SSearchCourseOrderCommentByOrderIDReq req = 
				new SSearchCourseOrderCommentByOrderIDReq(); 
		req.setOrderID(orderID);
		return sendRequest(NetConstants.TAG_SEARCH_ORDER_COMMENT, 
				"xuer/sSearchCourseOrderCommentByOrderID", req, listener);
	}

	/**
	 * Sends the grade and text as a new comment on orderID. The grade is passed through without
	 * any range check.
	 */
	public int createOrderComment(String orderID, int grade, 
			String content, IRequestListener listener) {
		SCreateCourseOrderCommentByOrderIDReq req = 
				new SCreateCourseOrderCommentByOrderIDReq();
		req.setOrderID(orderID);
		req.setCommentGrade(grade);
		req.setCommentContent(content);
		return sendRequest(NetConstants.TAG_CREATE_COMMENT, 
				"xuer/sCreateCourseOrderCommentByOrderID", req, listener);
	}

	/**
	 * Sets messageStatus on the message as given, with no validation in this class.
	 */
	public int requestUpdateMessageInfo(String messageID, 
			int messageStatus, IRequestListener listener) {
		TUpdateMessageInfoByMessageIDReq req = 
				new TUpdateMessageInfoByMessageIDReq(); 
		req.setMessageID(messageID);
		req.setMessageStatus(messageStatus);
		return sendRequest(NetConstants.TAG_UPDATE_MESSAGE_INFO, 
				"xuer/sUpdateMessageInfoByMessageID", req, listener);
	}

	public int requestSearchMessageInfo(String messageID, 
			IRequestListener listener) {
		TSearchMessageInfoByMessageIDReq req = 
				new TSearchMessageInfoByMessageIDReq(); 
		req.setMessageID(messageID);
		return sendRequest(NetConstants.TAG_SEARCH_MESSAGE_INFO, 
				"xuer/sSearchMessageInfoByMessageID", req, listener);
	}

	/**
	 * pageID and pageSize are forwarded unchanged to page the message list.
	 */
	public int requestSearchMessageList(int pageID, int pageSize, 
			IRequestListener listener) {
		TSearchMessageInfoByUserIDReq req = 
				new TSearchMessageInfoByUserIDReq(); 
		req.setPageID(pageID);
		req.setPageSize(pageSize);
		return sendRequest(NetConstants.TAG_SEARCH_MESSAGE_LIST, 
				"xuer/sSearchMessageInfoByUserID", req, listener);
	}

	/**
	 * Writes orderStatus onto orderID as given; the allowed status values are not checked here.
	 */
	public int requestUpdateOrderStatus(String orderID, int orderStatus, 
			IRequestListener listener) {
		TUpdateCourseOrderInfoByOrderStatusReq req = 
				new TUpdateCourseOrderInfoByOrderStatusReq(); 
		req.setOrderID(orderID);
		req.setOrderStatus(orderStatus);
		return sendRequest(NetConstants.TAG_UPDATE_ORDER_STATUS, 
				"xuer/sUpdateCourseOrderInfoByOrderStatus", req, listener);
	}

	public int searchPaymentInfoByPingxx(String orderID, 
			IRequestListener listener) {
		SSearchPaymentInfoByPingxxReq req = 
				new SSearchPaymentInfoByPingxxReq();
		req.setOrderID(orderID);
		return sendRequest(NetConstants.TAG_SEARCH_PAYMENT_INFO, 
				"xuer/sSearchPaymentInfoByPingxx", req, listener);
	}

	/**
	 * headDate and tailDate are sent as unparsed strings, so this method does no date-format or
	 * ordering check.
	 */
	public int requestSearchCalenderList(String teacherID, String headDate, 
			String tailDate, IRequestListener listener) {
		TSearchTeacherScheduleInfoByDateIntervalReq req = 
				new TSearchTeacherScheduleInfoByDateIntervalReq();
		req.setTeacherID(teacherID); 
		req.setIntervalHeadDate(headDate);
		req.setIntervalTailDate(tailDate);
		return sendRequest(NetConstants.TAG_SEARCH_CALENDER_LIST, 
				"xuer/sSearchTeacherScheduleInfoByDateInterval", req, listener);
	}

	/**
	 * Request course category data<br> 
	 * @param listener
	 */
	public int requestQueryCourseCategory(IRequestListener listener) {
		// Uses the caching overload with a key made by concatenating the int tag with "", which
		// turns it into its decimal text. The key does not depend on the logged-in user.
		return sendRequest(NetConstants.TAG_SEARCH_COURSE_CATEGORY, 
				"xuer/sSearchCourseCategoryInfoByAllCategory", 
				new SearchCourseCategoryReq(), listener, true,
				NetConstants.TAG_SEARCH_COURSE_CATEGORY + "");
	}

	/**
	 * Request course model data
	 * @param listener
	 */
	public int queryCourseModel(IRequestListener listener) {
		// Follows the same pattern as the category query, with a fixed key built from the tag.
		return sendRequest(NetConstants.TAG_SEARCH_COURSE_MODEL, 
				"xuer/sSearchCourseModeInfoByAllMode", 
				new SearchCourseModeReq(), listener, true,
				NetConstants.TAG_SEARCH_COURSE_MODEL + "");
	}

	/**
	 * Request comment by teacher ID
	 * @param listener
	 */
	public int requestCommentList(String teacherID, int gradeHead, 
			int gradeTail, int pageID, int pageSize, IRequestListener listener) {
		SSearchCourseOrderCommentByTeacherIDReq req = 
				new SSearchCourseOrderCommentByTeacherIDReq();
		req.setTeacherID(teacherID);
		req.setGradeHead(gradeHead);
		req.setGradeTail(gradeTail);
		req.setPageID(pageID);
		req.setPageSize(pageSize);
		
		return sendRequest(NetConstants.TAG_SEARCH_COMMENT_LIST, 
				"xuer/sSearchCourseOrderCommentByTeacherID", 
				req, listener);
	}
	
	/**
	 * Request comment by teacher ID
	 * @param listener
	 */
	public int requestCommentList(SSearchCourseOrderCommentByTeacherIDReq req, 
			IRequestListener listener) {
		return sendRequest(NetConstants.TAG_SEARCH_COMMENT_LIST, 
				"xuer/sSearchCourseOrderCommentByTeacherID", 
				req, listener);
	}
	
	/**
	 * Forwards a prebuilt picture query. The field-based overload below fills the same request
	 * type for the same endpoint.
	 */
	public int requestSearchImageList(SSearchTeacherPictureInfoByTeacherIDReq 
			req, IRequestListener listener) {
		return sendRequest(NetConstants.TAG_SEARCH_IMAGE_LIST, 
				"xuer/sSearchTeacherPictureInfoByTeacherID", 
				req, listener);
	}
	
	/**
	 * pictureType, pageID and pageSize are copied onto a new request unchanged.
	 */
	public int requestSearchImageList(String teacherID, int pictureType, 
			int pageID, int pageSize, IRequestListener listener) {
		SSearchTeacherPictureInfoByTeacherIDReq req = new 
				SSearchTeacherPictureInfoByTeacherIDReq();
		req.setTeacherID(teacherID);
		req.setPictureType(pictureType);
		req.setPageID(pageID);
		req.setPageSize(pageSize);
		return sendRequest(NetConstants.TAG_SEARCH_IMAGE_LIST, 
				"xuer/sSearchTeacherPictureInfoByTeacherID", 
				req, listener);
	}

	public int searchTeacherInfoById(String teacherID, 
			IRequestListener listener) {
		SSearchTeacherInfoByTeacherIDReq req = 
				new SSearchTeacherInfoByTeacherIDReq();
		req.setTeacherID(teacherID);
		return sendRequest(NetConstants.TAG_SEARCH_TEACHER_INFO, 
				"xuer/sSearchTeacherInfoByTeacherID", req, listener);
	}

	/**
	 * 按照过滤条件查找老师信息，并附带当前经纬度<br> 
	 * @param listener
	 */
	public int searchAvailableTeachers(SSearchAvailableTeacherInfoByFilterReq 
			req, IRequestListener listener) {
		// Reads the coordinates from app configuration under "longitude" and "latitude",
		// defaulting to empty strings when they are unset. It then writes them onto the caller's
		// req, so the object passed in is modified.
		String longitude = AppConfiguration.getSysConfiguration().getConfig("longitude", "");
		String latitude = AppConfiguration.getSysConfiguration().getConfig("latitude", "");
		req.setLongitude(longitude);
		req.setLatitude(latitude);
		return sendRequest(NetConstants.TAG_SEARCH_AVAILABLE_TEACHERS, 
				"xuer/sSearchAvailableTeacherInfoByFilter", 
				req, listener);
	}

	public int requestSearchWithdrawRequest(String demandID, 
			IRequestListener listener) {
		SSearchWithdrawDemandInfoByDemandIDReq req = 
				new SSearchWithdrawDemandInfoByDemandIDReq();
		req.setDemandID(demandID);
		return sendRequest(NetConstants.TAG_SEARCH_WITHDRAW_REQUEST, 
				"pay/tSearchWithdrawDemandInfoByDemandID", req, listener);
	}

	/**
	 * Send request to retrieve the account list from server; cached per user, as the address list<br> 
	 * @param listener
	 */
	public int requestSearchAccountList(IRequestListener listener) {
		// The cache key is the tag concatenated with the current user's ID, so each user has a
		// separate entry. LoginUtil.CurrentUser() must hold a user with info when this is called,
		// or the key cannot be built.
		return sendRequest(NetConstants.TAG_SEARCH_ACCOUNT_LIST, 
				"pay/sSearchWithdrawAccountInfoByUserID", 
				new SearchWithdrawAccountListReq(), listener, true,
				NetConstants.TAG_SEARCH_ACCOUNT_LIST + LoginUtil.CurrentUser().info.getUserID());
	}

	/**
	 * pageID and pageSize page the balance journal. Nothing is cached, unlike the account and
	 * address lists.
	 */
	public int requestSearchBalanceLog(int pageID, int pageSize, 
			IRequestListener listener) {
		SSearchUserBalanceJournalByUserIDReq req = 
				new SSearchUserBalanceJournalByUserIDReq();
		req.setPageID(pageID);
		req.setPageSize(pageSize);
		return sendRequest(NetConstants.TAG_SEARCH_BALANCE_LOG, 
				"pay/sSearchUserBalanceJournalByUserID", req, listener);
	}

	/**
	 * requestId is the request ID and errorCode carries the error code from the error callback.
	 */
	public static interface IRequestListener {
		void onRequestSuccess(BaseResult result); 
		void onRequestError(int tag, int requestId, int errorCode, 
				String message);
	}
	
	/**
	 * Builds the instance, and with it the transport, on the first call; later calls return the
	 * same object.
	 */
	public static NetUtil getInstance() {
		if (null == mInstance) {
			mInstance = new NetUtil(); 
		}
		
		return mInstance; 
	}
	
	/**
	 * put replaces any listener already stored under the same id.
	 */
	private void addObserver(int id , IRequestListener listener) {
		mObservers.put(id, listener);
	}
	
	/**
	 * Called by both response callbacks after dispatch, whether or not a listener was found.
	 */
	private void removeObserver(int id) {
		mObservers.remove(id);
	}
	
	public void removeObserver(IRequestListener listener) {
		if(null == mObservers || mObservers.size() <= 0) return; 
		synchronized (mObservers) {
			
		}
	}
	
	/**
	 * Passes a send's id straight to the transport. The listener entry in mObservers is not
	 * removed here.
	 */
	public void cancelRequestById(int requestCode) {
		mHttpIml.cancelRequestById(requestCode); 
	}
	
	public int sendRequest(int reqCode, String urlSuffix, 
			ReqCommon reqBody, IRequestListener listener) {
		Gson gson = new Gson();
		String strUrl = String.format("%s/%s", SERVER_URL, 
				urlSuffix);
		String paramStr = gson.toJson(reqBody);
		mCurrentRequestId = mHttpIml.sendRequest(strUrl, reqCode, 
				paramStr, this);
		addObserver(mCurrentRequestId, listener);
		return mCurrentRequestId; 
	}
	
	/**
	 * Does the same as the four-argument form but also forwards isNeedCache and cacheKey to the
	 * transport.
	 */
	public int sendRequest(int reqCode, String urlSuffix, ReqCommon reqBody, 
			IRequestListener listener, boolean isNeedCache, String cacheKey) {
		Gson gson = new Gson();
		String strUrl = String.format("%s/%s", SERVER_URL, 
				urlSuffix);
		String paramStr = gson.toJson(reqBody);
		mCurrentRequestId = mHttpIml.sendRequest(strUrl, reqCode, paramStr, 
				this, isNeedCache, cacheKey);
		addObserver(mCurrentRequestId, listener);
		return mCurrentRequestId; 
	}
	
	/**
	 * demandAmount is sent as a string without numeric conversion, alongside the account type,
	 * name and status.
	 */
	public int requestCreateWithdrawRequest(String demandAmount, 
			int accountType, String accountName, int demandStatus, 
			IRequestListener listener) {
		SCreateWithdrawDemandInfoByDemandIDReq req = 
				new SCreateWithdrawDemandInfoByDemandIDReq();			
		req.setDemandAmount(demandAmount);
		req.setAccountType(accountType);
		req.setAccountName(accountName);
		req.setDemandStatus(demandStatus);
		return sendRequest(NetConstants.TAG_CREATE_WITHDRAW_REQUEST, 
				"pay/sCreateWithdrawDemandInfoByDemandID", 
				req, listener); 
	}
	
	/**
	 * Sends an empty SearchUserBalanceReq; no user field is set in this class.
	 */
	public int requestUserBalance(IRequestListener listener) {
		return sendRequest(NetConstants.TAG_SEARCH_USER_BALLANCE, 
				"pay/sSearchUserBalanceInfoByUserID", new SearchUserBalanceReq(), 
				listener); 
	}
	
	public int requestCreateWithdrawAccount(int accountType, String accountName, 
			IRequestListener listener) {
		SCreateWithdrawAccountInfoByAccountIDReq req = 
				new SCreateWithdrawAccountInfoByAccountIDReq(); 
		req.setAccountType(accountType);
		req.setAccountName(accountName);
		return sendRequest(NetConstants.TAG_CREATE_WITHDRAW_ACCOUNT, 
				"pay/sCreateWithdrawAccountInfoByAccountID", 
				req, listener); 
	}
	
	public int deleteUserAddress(String addressID, IRequestListener listener) {
		SDeleteUserAddressByAddressIDReq req = 
				new SDeleteUserAddressByAddressIDReq(); 
		req.setAddressID(addressID);
		return sendRequest(NetConstants.TAG_DELETE_USER_ADDRESS, 
				"user/sDeleteUserAddressByAddressID", req, listener); 
	}
	
	/**
	 * Forwards a caller-built address request unchanged.
	 */
	public int createUserAddress(SCreateUserAddressByAddressIDReq req, 
			IRequestListener listener) {
		return sendRequest(NetConstants.TAG_CREATE_USER_ADDRESS, 
				"user/sCreateUserAddressByAddressID", req, listener); 
	}
	
	/**
	 * The key is a fixed prefix followed by the current user's ID, so the cached address list is
	 * separate per user. A logged-in user is needed when this is called.
	 */
	public int searchUserAddressList( 
			IRequestListener listener) {
		return sendRequest(NetConstants.TAG_SEARCH_USER_ADDRESSES, 
				"user/sSearchUserAddressByUserID", new SearchUserAddressListReq(),
				listener, true, 
				"311" + LoginUtil.CurrentUser().info.getUserID()); 
	}
	
	public int requestCreateUserFeedback(int feedbackType, String feedbackTitle, 
			String feedbackContent, IRequestListener listener) {
		SCreateFeedbackInfoByFeedbackIDReq req = 
				new SCreateFeedbackInfoByFeedbackIDReq();
		req.setFeedbackType(feedbackType);
		req.setFeedbackTitle(feedbackTitle);
		req.setFeedbackContent(feedbackContent);
		return sendRequest(NetConstants.TAG_CREATE_USER_FEEDBACK, 
				"xuer/sCreateFeedbackInfoByFeedbackID", req, listener);
	}
	
	/**
	 * Call http interface to update user head image<br> 
	 * @param imageBuf
	 * @param imageSuffixName
	 * @param listener
	 */
	public int updateUserHead(String imageBuf, String imageSuffixName, 
			IRequestListener listener) {
		SUpdateUserInfoByUserHeadImageReq req = 
				new SUpdateUserInfoByUserHeadImageReq(); 
		req.setImageBase64Str(imageBuf);
		req.setImageSuffixName(imageSuffixName);
		
		return sendRequest(NetConstants.TAG_UPDATE_USER_HEAD, 
				"user/sUpdateUserInfoByUserHeadImage", req, listener); 
	}
	
	public int updateUserGender(int gender, IRequestListener listener) {
		SUpdateUserInfoByUserGenderReq req = 
				new SUpdateUserInfoByUserGenderReq();
		req.setUserGender(gender);
		return sendRequest(NetConstants.TAG_UPDATE_USER_GENDER, 
				"user/sUpdateUserInfoByUserGender", req, listener);
	}
	
	public int updateUserNickName(String nickName, IRequestListener listener) {
		SUpdateUserInfoByUserNicknameReq req = 
				new SUpdateUserInfoByUserNicknameReq(); 
		req.setUserNickname(nickName);
		
		return sendRequest(NetConstants.TAG_UPDATE_USER_NICK_NAME, 
				"user/sUpdateUserInfoByUserNickname", req, listener); 
	}
	
	public int updateUserRealName(String firstName, String secondName, 
			IRequestListener listener) {
		SUpdateUserInfoByUserRealNameReq req = 
				new SUpdateUserInfoByUserRealNameReq();
		req.setUserFirstName(firstName);
		req.setUserSecondName(secondName);
		return sendRequest(NetConstants.TAG_UPDATE_USER_REAL_NAME, 
				"user/sUpdateUserInfoByUserRealName", req, listener);
	}
	
	public int searchUserInfo(IRequestListener listener) {
		return sendRequest(NetConstants.TAG_SEARCH_USER_INFO, 
				"user/sSearchUserInfoByUserID", new SearchUserInfoReq(),
				listener);
	}
	
	/**
	 * Builds the request directly rather than through sendRequest so that pushChannelID can be set
	 * only when StringUtil.IsValid accepts it. longitude and latitude are always set, even when
	 * null. The send and registration then match the non-caching sendRequest.
	 */
	public int requestUpdateDeviceInfo(
			String pushChannelID, String longitude, String latitude, 
			IRequestListener listener) {
		Gson gson = new Gson(); 
		String strUrl = String.format("%s/user/sUpdateDeviceInfo", 
				SERVER_URL);
		SUpdateDeviceInfoReq req = new SUpdateDeviceInfoReq();
		
		if (StringUtil.IsValid(pushChannelID)) {
			req.setPushChannelID(pushChannelID);
		}
		
		req.setLongitude(longitude);
		req.setLatitude(latitude);
		
		String strParam = gson.toJson(req);
		mCurrentRequestId = mHttpIml.sendRequest(strUrl, NetConstants.TAG_UPDATE_DEVICE, 
				strParam, this); 
		addObserver(mCurrentRequestId, listener);
		return mCurrentRequestId; 
	}
	
	/**
	 * Request login from http interface<br> 
	 * @param reqParam Request params
	 * @param listener
	 */
	public int requestLogin(SUserLoginReq reqParam, IRequestListener listener) {
		Gson gson = new Gson(); 
		String strParam = gson.toJson(reqParam);
		String strUrl = String.format("%s/user/sUserLogin", 
				SERVER_URL);
		mCurrentRequestId = mHttpIml.sendRequest(strUrl, NetConstants.TAG_LOGIN, 
				strParam, this); 
		addObserver(mCurrentRequestId, listener);
		return mCurrentRequestId; 
	}
	
	/**
	 * Fills a register request from the arguments and sends it directly, following the same steps
	 * as sendRequest.
	 */
	public int requestUserRegister(int registerType, String userPhone, 
			String userEmail, String userPassword, IRequestListener listener) {
		Gson gson = new Gson(); 
		String strUrl = String.format("%s/user/sUserRegister", 
				SERVER_URL);
		SUserRegisterReq req = new SUserRegisterReq();
		req.setRegisterType(registerType);
		req.setUserPhone(userPhone);
		req.setUserEmail(userEmail);
		req.setUserPassword(userPassword);
		
		String strParam = gson.toJson(req);
		mCurrentRequestId = mHttpIml.sendRequest(strUrl, NetConstants.TAG_USER_REGISTER, 
				strParam, this); 
		addObserver(mCurrentRequestId, listener);
		return mCurrentRequestId; 
	}
	
	/**
	 * All six fields are set whatever updateType is, so fields a given update type does not use
	 * may be sent as null.
	 */
	public int requestUpdateUserPassword(int updateType, String phone, 
			String email, String verifyCode, String currentPassword, 
			String newPassword, IRequestListener listener) {
		SUpdateUserInfoByUserPasswordReq req = 
				new SUpdateUserInfoByUserPasswordReq(); 
		req.setUpdateType(updateType);
		req.setUserPhone(phone);
		req.setUserEmail(email);
		req.setVerifyCode(verifyCode);
		req.setUserPassword(currentPassword);
		req.setNewUserPassword(newPassword);
		
		return sendRequest(NetConstants.TAG_UPDATE_USER_PASSWORD, 
				"user/sUpdateUserInfoByUserPassword", req, listener); 
	}

	public int requestCreateCourseOrder(SCreateCourseOrderInfoByOrderIDReq req, 
			IRequestListener listener) {
		return sendRequest(NetConstants.TAG_CREATE_COURSE_ORDER, 
				"xuer/sCreateCourseOrderInfoByOrderID", req, listener); 
	}

	public int searchCourseOrderDetail(String orderID, 
			IRequestListener listener) {
		SSearchCourseOrderInfoByOrderIDReq req = 
				new SSearchCourseOrderInfoByOrderIDReq(); 
		req.setOrderID(orderID);
		
		return sendRequest(NetConstants.TAG_SEARCH_ORDER_INFO, 
				"xuer/sSearchCourseOrderInfoByOrderID", req, listener); 
	}
	
	/**
	 * Request order list from network; only the first page is cached<br> 
	 * @param listener
	 * @param orderStatus
	 * @param pageID
	 * @param cacheKey
	 */
	public int requestOrderList(IRequestListener listener, int orderStatus, 
			int pageID, String cacheKey) {
		SSearchCourseOrderInfoByStudentIDReq req = 
				new SSearchCourseOrderInfoByStudentIDReq();
		req.setOrderStatus(orderStatus);
		req.setPageID(pageID);
		req.setPageSize(10);
		
		Gson gson = new Gson(); 
		String strParam = gson.toJson(req);
		String strUrl = String.format("%s/xuer/sSearchCourseOrderInfoByStudentID", 
				SERVER_URL);
		if (StringUtil.IsValid(cacheKey)) {
			mCurrentRequestId = mHttpIml.sendRequest(strUrl, NetConstants.TAG_ORDER_LIST, 
					strParam, this, (1 == pageID), cacheKey); 
		}
		else {
			mCurrentRequestId = mHttpIml.sendRequest(strUrl, NetConstants.TAG_ORDER_LIST, 
					strParam, this); 
		}
		addObserver(mCurrentRequestId, listener);
		return mCurrentRequestId; 
	}

	public int requestSearchRecommendTeacherInfoByCity(SSearchRecommendTeacherInfoByCityReq 
			req, IRequestListener listener) {
		return sendRequest(NetConstants.TAG_SEARCH_RECOMMAND_TEACHER_INFO_BY_CITY, 
				"xuer/sSearchRecommendTeacherInfoByCity", req, listener); 
	}

	@Override
	public void onNetResponse(int tag, BaseResult result, int requestCode) {
		IRequestListener listener = mObservers.get(requestCode); 
		if(null != listener) {
			result.setRequestID(requestCode);
			listener.onRequestSuccess(result);
		}
		removeObserver(requestCode);
	}

	@Override
	public void onDownLoadStatus(DownLoadStatus downLoadStatus, int requestCode) {
		
	}

	@Override
	public void onDownLoadProgressCurSize(long fileSize, long downLoadSize,
			int requestCode) {
		
	}

	@Override
	public void onNetResponseErr(int tag, int requestCode,
			int errorCode, String message) {
		IRequestListener listener = mObservers.get(requestCode); 
		if(null != listener) {
			listener.onRequestError(tag, requestCode,
					errorCode, message);
		}
		
		removeObserver(requestCode); 
	}

	
}
