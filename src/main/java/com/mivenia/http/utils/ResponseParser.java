/*
 * Turns raw JSON responses into typed response objects, chosen by a command id. parserWithTag maps
 * each NetConstants tag to a Gson target class and wraps the result in a BaseResult. For responses
 * with nested objects or lists, helper methods parse a JsonParser tree, deserialize each nested
 * item on its own, strip the nested member and deserialize the rest. They then attach the
 * separately built items through setters. Address responses are post-processed: a district
 * description from InfoDatabaseHelper is put before the contact address, and the default address
 * is marked from a per-user setting in AppConfiguration.
 */
package com.mivenia.http.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.AvailableTeacherInfo;
import com.mivenia.http.response.CourseOrderInfo;
import com.mivenia.http.response.CourseProductInfo;
import com.mivenia.http.response.RecommendTeacherInfo;
import com.mivenia.http.response.SCreateCourseOrderCommentByOrderIDRes;
import com.mivenia.http.response.SCreateCourseOrderInfoByOrderIDRes;
import com.mivenia.http.response.SCreateFeedbackInfoByFeedbackIDRes;
import com.mivenia.http.response.SCreateUserAddressByAddressIDRes;
import com.mivenia.http.response.SCreateWithdrawAccountInfoByAccountIDRes;
import com.mivenia.http.response.SCreateWithdrawDemandInfoByDemandIDRes;
import com.mivenia.http.response.SDeleteUserAddressByAddressIDRes;
import com.mivenia.http.response.SSearchAvailableTeacherInfoByFilterRes;
import com.mivenia.http.response.SSearchCourseCategoryInfoByAllCategoryRes;
import com.mivenia.http.response.SSearchCourseModeInfoByAllModeRes;
import com.mivenia.http.response.SSearchCourseOrderCommentByOrderIDRes;
import com.mivenia.http.response.SSearchCourseOrderCommentByTeacherIDRes;
import com.mivenia.http.response.SSearchCourseOrderInfoByOrderIDRes;
import com.mivenia.http.response.SSearchCourseOrderInfoByStudentIDRes;
import com.mivenia.http.response.SSearchPaymentInfoByPingxxRes;
import com.mivenia.http.response.SSearchRecommendTeacherInfoByCityRes;
import com.mivenia.http.response.SSearchTeacherInfoByTeacherIDRes;
import com.mivenia.http.response.SSearchTeacherPictureInfoByTeacherIDRes;
import com.mivenia.http.response.SSearchUserAddressByUserIDRes;
import com.mivenia.http.response.SSearchUserBalanceInfoByUserIDRes;
import com.mivenia.http.response.SSearchUserBalanceJournalByUserIDRes;
import com.mivenia.http.response.SSearchUserInfoByUserIDRes;
import com.mivenia.http.response.SSearchWithdrawAccountInfoByUserIDRes;
import com.mivenia.http.response.SSearchWithdrawDemandInfoByDemandIDRes;
import com.mivenia.http.response.SUpdateDeviceInfoRes;
import com.mivenia.http.response.SUpdateUserInfoByUserGenderRes;
import com.mivenia.http.response.SUpdateUserInfoByUserHeadImageRes;
import com.mivenia.http.response.SUpdateUserInfoByUserNicknameRes;
import com.mivenia.http.response.SUpdateUserInfoByUserPasswordRes;
import com.mivenia.http.response.SUpdateUserInfoByUserRealNameRes;
import com.mivenia.http.response.SUserLoginRes;
import com.mivenia.http.response.SUserRegisterRes;
import com.mivenia.http.response.TSearchMessageInfoByMessageIDRes;
import com.mivenia.http.response.TSearchMessageInfoByUserIDRes;
import com.mivenia.http.response.TSearchTeacherScheduleInfoByDateIntervalRes;
import com.mivenia.http.response.TSearchWithdrawDemandInfoByUserIDRes;
import com.mivenia.http.response.TUpdateMessageInfoByMessageIDRes;
import com.mivenia.http.response.TeacherAvailableArea;
import com.mivenia.http.response.TeacherAvailableCourse;
import com.mivenia.http.response.UserAddress;
import com.mivenia.http.response.UserBalanceJournal;
import com.mivenia.http.response.WithdrawAccountInfo;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.response.base.ResCommon;
import com.mivenia.myproject.app.Constants;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.datastructure.InfoDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Holds no fields; each method creates its own Gson and JsonParser per call.
 */
public final class ResponseParser {

	/**
	 * Logs the raw response, then deserializes json into the class picked by cmdId and stores it
	 * in a new BaseResult, which is returned for every cmdId. Gson parse errors are unchecked and
	 * propagate to the caller.
	 */
	public static BaseResult parserWithTag(int cmdId, String json)
			throws JSONException {
		if (Constants.DEBUG) {
		}
		// Passes the command id and the raw JSON to MLog before any parsing, so the text is handed
		// over even if parsing later fails.
		MLog.Info(MLog.MIdentification.DEBUG, "data", "", cmdId, ">> res >> ",
				json);
		BaseResult demoResult = new BaseResult();
		Gson gson = new Gson();
		// Holds the typed response of the matched case; it stays null when cmdId matches no case.
		ResCommon res = null;

		switch (cmdId) {
		case NetConstants.TAG_UPDATE_DEVICE:
			res = gson.fromJson(json, SUpdateDeviceInfoRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_USER_REGISTER:
			res = gson.fromJson(json, SUserRegisterRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_LOGIN:
			res = gson.fromJson(json, SUserLoginRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_UPDATE_USER_NICK_NAME:
			res = gson.fromJson(json, SUpdateUserInfoByUserNicknameRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_UPDATE_USER_PASSWORD:
			res = gson.fromJson(json, SUpdateUserInfoByUserPasswordRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_UPDATE_USER_GENDER:
			res = gson.fromJson(json, SUpdateUserInfoByUserGenderRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_UPDATE_USER_REAL_NAME:
			res = gson.fromJson(json, SUpdateUserInfoByUserRealNameRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_UPDATE_USER_HEAD:
			res = gson.fromJson(json, SUpdateUserInfoByUserHeadImageRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_USER_INFO:
			res = gson.fromJson(json, SSearchUserInfoByUserIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_CREATE_USER_ADDRESS:
			// Gson returns null for empty input, so json must hold an object here or the getter
			// calls below throw NullPointerException.
			res = gson.fromJson(json, SCreateUserAddressByAddressIDRes.class);
			SCreateUserAddressByAddressIDRes info = (SCreateUserAddressByAddressIDRes)res;
			String provinceID = info.getProvinceID();
			String cityID = info.getCityID();
			String districtID = info.getDistrictID();
			String desc = InfoDatabaseHelper.instance().getDistrictDescription(provinceID, cityID, districtID, "");
			// The district description is joined directly in front of the address with no
			// separator added here: description D and address A give the string D followed by A.
			info.setContactAddress(desc + info.getContactAddress());
			demoResult.setResCommon(info);
			break;
		case NetConstants.TAG_DELETE_USER_ADDRESS:
			res = gson.fromJson(json, SDeleteUserAddressByAddressIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_USER_ADDRESSES:
			res = gson.fromJson(json, SSearchUserAddressByUserIDRes.class);
			// The cast matches the class passed to fromJson on the line above.
			List<UserAddress> list = ((SSearchUserAddressByUserIDRes) res)
					.getUserAddressList();
			// A missing or empty list skips all post-processing, but the response is still stored.
			if (list != null && list.size() > 0) {
				// Needs a logged-in current user; the saved default address id is read under the
				// key "addr_" plus the user id, e.g. user id 42 reads "addr_42", falling back to
				// an empty string.
				String userID = LoginUtil.CurrentUser().info.getUserID();
				String addrID = AppConfiguration.getSysConfiguration()
						.getConfig("addr_" + userID, "");
				for (UserAddress info1 : list) {
					// Only an entry whose id equals the saved id is marked default, and every
					// other entry is cleared; when the saved id fails StringUtil.IsValid, every
					// entry is cleared.
					if (StringUtil.IsValid(addrID)
							&& StringUtil.IsEqual(addrID, info1.getAddressID())) {
						info1.setDefault(true);
					} else {
						info1.setDefault(false);
					}
					String provinceID1 = info1.getProvinceID();
					String cityID1 = info1.getCityID();
					String districtID1 = info1.getDistrictID();
					// Same district-description prefix as in TAG_CREATE_USER_ADDRESS, applied to
					// each listed address.
					String desc1 = InfoDatabaseHelper.instance()
							.getDistrictDescription(provinceID1, cityID1,
									districtID1, "");
					info1.setContactAddress(desc1 + info1.getContactAddress());
				}
			}
			demoResult.setResCommon(res);
			break;
			
		case NetConstants.TAG_SEARCH_USER_BALLANCE:
			res = gson.fromJson(json, SSearchUserBalanceInfoByUserIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_BALANCE_LOG:
			// The helper builds the journal list item by item; for input that fails
			// StringUtil.IsValid it returns null, so ResCommon is set to null.
			res = parserUserBalanceJournalList(json);
			demoResult.setResCommon(res);
			break;
			
		case NetConstants.TAG_CREATE_WITHDRAW_ACCOUNT:
			res = gson.fromJson(json, SCreateWithdrawAccountInfoByAccountIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_ACCOUNT_LIST:
			// Same helper pattern for withdraw accounts, with the same null result for input that
			// fails StringUtil.IsValid.
			res = parserAccountList(json);
			demoResult.setResCommon(res);
			break;
			
		case NetConstants.TAG_CREATE_WITHDRAW_REQUEST:
			res = gson.fromJson(json, SCreateWithdrawDemandInfoByDemandIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_WITHDRAW_REQUEST:
			res = gson.fromJson(json, SSearchWithdrawDemandInfoByDemandIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_REQUEST_LIST:
			res = gson.fromJson(json, TSearchWithdrawDemandInfoByUserIDRes.class);
			demoResult.setResCommon(res);
			break;
			
		case NetConstants.TAG_SEARCH_COURSE_CATEGORY:
			res = gson.fromJson(json, SSearchCourseCategoryInfoByAllCategoryRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_COURSE_MODEL:
			res = gson.fromJson(json, SSearchCourseModeInfoByAllModeRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_ORDER_COMMENT:
			res = gson.fromJson(json, SSearchCourseOrderCommentByOrderIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_COMMENT_LIST:
			res = gson.fromJson(json,
					SSearchCourseOrderCommentByTeacherIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_CREATE_COURSE_ORDER:
			// The helper deserializes the nested courseProductInfo separately and attaches it to
			// the create-order response.
			res = parserCreateCourseOrder(json);
			demoResult.setResCommon(res);
			break;
		// Parsed straight with Gson into the order-detail class; unlike TAG_SEARCH_ORDER_INFO,
		// courseProductInfo is not split out and parsed on its own first.
		case NetConstants.TAG_UPDATE_ORDER_STATUS:
			res = gson.fromJson(json, SSearchCourseOrderInfoByOrderIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_ORDER_INFO:
			res = parserCourseOrderDetail(json);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_ORDER_LIST:
			// The helper copies course fields from each order's nested product object onto the
			// order itself.
			res = parserOrderList(json);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_CREATE_USER_FEEDBACK:
			res = gson.fromJson(json, SCreateFeedbackInfoByFeedbackIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_UPDATE_MESSAGE_INFO:
			res = gson.fromJson(json, TUpdateMessageInfoByMessageIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_MESSAGE_INFO:
			res = gson.fromJson(json, TSearchMessageInfoByMessageIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_MESSAGE_LIST:
			res = gson.fromJson(json, TSearchMessageInfoByUserIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_RECOMMAND_TEACHER_INFO_BY_CITY:
			res = gson.fromJson(json,
					SSearchRecommendTeacherInfoByCityRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_TEACHER_INFO:
			res = gson.fromJson(json, SSearchTeacherInfoByTeacherIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_IMAGE_LIST:
			res = gson.fromJson(json,
					SSearchTeacherPictureInfoByTeacherIDRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_CALENDER_LIST:
			res = gson.fromJson(json,
					TSearchTeacherScheduleInfoByDateIntervalRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_PAYMENT_INFO:
			res = gson.fromJson(json, SSearchPaymentInfoByPingxxRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_SEARCH_AVAILABLE_TEACHERS:
			res = gson.fromJson(json,
					SSearchAvailableTeacherInfoByFilterRes.class);
			demoResult.setResCommon(res);
			break;
		case NetConstants.TAG_CREATE_COMMENT:
			res = gson.fromJson(json,
					SCreateCourseOrderCommentByOrderIDRes.class);
			demoResult.setResCommon(res);
			break;
		// An unknown cmdId returns the BaseResult without any call to setResCommon.
		default:
			break;
		}
		return demoResult;
	}

	/**
	 * Handles a response holding recommendTeacherInfoList. Each entry's course and area arrays are
	 * deserialized item by item and then removed from the entry. The rest becomes a
	 * RecommendTeacherInfo with both lists attached. Then the list is removed from the root, the
	 * remainder becomes the response and the built list is attached. A missing array gives an
	 * empty list, not null, and each list element must be a JSON object or getAsJsonObject throws.
	 */
	public static ResCommon parserSearchRecommendTeacherInfoByCity(
			String responseData) {

		JsonParser jsonParser = new JsonParser();
		JsonObject object = jsonParser.parse(responseData)
				.getAsJsonObject();
		JsonArray jsonArray = object
				.getAsJsonArray("recommendTeacherInfoList");
		ArrayList<RecommendTeacherInfo> list = new ArrayList<RecommendTeacherInfo>();
		Gson gson = new Gson();
		if (jsonArray != null && jsonArray.size() > 0) {
			for (int i = 0; i < jsonArray.size(); ++i) {
				JsonElement jsonElement = jsonArray.get(i);
				// jsonObject is the same tree node as jsonElement, so the removals below also
				// change what Gson sees when it deserializes jsonElement.
				JsonObject jsonObject = jsonElement.getAsJsonObject();
				JsonArray courseArray = jsonObject
						.getAsJsonArray("teacherAvailableCourseList");
				ArrayList<TeacherAvailableCourse> list1 = new ArrayList<TeacherAvailableCourse>();
				if (courseArray != null && courseArray.size() > 0) {
					for (int j = 0; j < courseArray.size(); ++j) {
						JsonElement jsonElement1 = courseArray.get(j);
						TeacherAvailableCourse obj = gson.fromJson(jsonElement1,
								TeacherAvailableCourse.class);
						list1.add(obj);
					}
				}
				// Removing the array before the whole-entry deserialization means Gson does not
				// map that member itself; the list built above is set afterwards instead.
				jsonObject.remove("teacherAvailableCourseList");
				JsonArray areaArray = jsonObject
						.getAsJsonArray("teacherAvailableAreaList");
				ArrayList<TeacherAvailableArea> list2 = new ArrayList<TeacherAvailableArea>();
				if (areaArray != null && areaArray.size() > 0) {
					for (int j = 0; j < areaArray.size(); ++j) {
						JsonElement jsonElement2 = areaArray.get(j);
						TeacherAvailableArea obj = gson.fromJson(jsonElement2,
								TeacherAvailableArea.class);
						list2.add(obj);
					}
				}
				jsonObject.remove("teacherAvailableAreaList");
				// Reads the entry after both arrays were removed, so only its remaining members
				// are mapped.
				RecommendTeacherInfo info = gson.fromJson(jsonElement,
						RecommendTeacherInfo.class);
				info.setTeacherAvailableCourseList(list1);
				info.setTeacherAvailableAreaList(list2);

				list.add(info);
			}
		}
		// Removed at the root for the same reason, so the response class is built only from the
		// remaining top-level members.
		object.remove("recommendTeacherInfoList");
		SSearchRecommendTeacherInfoByCityRes infoRes = gson.fromJson(
				object.toString(), SSearchRecommendTeacherInfoByCityRes.class);
		infoRes.setRecommendTeacherInfoList(list);
		return infoRes;
	}

	/**
	 * Same steps as the recommend parser, but builds AvailableTeacherInfo items. It reads the same
	 * recommendTeacherInfoList key and stores the result through setAvailableTeacherInfoList on
	 * the filter response.
	 */
	public static ResCommon parserSearchAvailableTeacherInfoByFilter(
			String responseData) {

		JsonParser jsonParser = new JsonParser();
		JsonObject object = jsonParser.parse(responseData)
				.getAsJsonObject();
		JsonArray jsonArray = object
				.getAsJsonArray("recommendTeacherInfoList");
		ArrayList<AvailableTeacherInfo> list = new ArrayList<AvailableTeacherInfo>();
		Gson gson = new Gson();
		if (jsonArray != null && jsonArray.size() > 0) {
			for (int i = 0; i < jsonArray.size(); ++i) {
				JsonElement jsonElement = jsonArray.get(i);
				JsonObject jsonObject = jsonElement.getAsJsonObject();
				JsonArray courseArray = jsonObject
						.getAsJsonArray("teacherAvailableCourseList");
				ArrayList<TeacherAvailableCourse> list1 = new ArrayList<TeacherAvailableCourse>();
				if (courseArray != null && courseArray.size() > 0) {
					for (int j = 0; j < courseArray.size(); ++j) {
						JsonElement jsonElement1 = courseArray.get(j);
						TeacherAvailableCourse obj = gson.fromJson(jsonElement1,
								TeacherAvailableCourse.class);
						list1.add(obj);
					}
				}
				jsonObject.remove("teacherAvailableCourseList");
				JsonArray areaArray = jsonObject
						.getAsJsonArray("teacherAvailableAreaList");
				ArrayList<TeacherAvailableArea> list2 = new ArrayList<TeacherAvailableArea>();
				if (areaArray != null && areaArray.size() > 0) {
					for (int j = 0; j < areaArray.size(); ++j) {
						JsonElement jsonElement2 = areaArray.get(j);
						TeacherAvailableArea obj = gson.fromJson(jsonElement2,
								TeacherAvailableArea.class);
						list2.add(obj);
					}
				}
				jsonObject.remove("teacherAvailableAreaList");
				AvailableTeacherInfo info = gson.fromJson(jsonElement,
						AvailableTeacherInfo.class);
				info.setTeacherAvailableCourseList(list1);
				info.setTeacherAvailableAreaList(list2);

				list.add(info);
			}
		}
		object.remove("recommendTeacherInfoList");
		SSearchAvailableTeacherInfoByFilterRes infoRes = gson.fromJson(
				object.toString(),
				SSearchAvailableTeacherInfoByFilterRes.class);
		infoRes.setAvailableTeacherInfoList(list);
		return infoRes;
	}

	/**
	 * Returns null for input that fails StringUtil.IsValid. Each order is deserialized twice: once
	 * whole, and once from its nested courseProductInfo object into the same CourseOrderInfo
	 * class. The course fields plus the student and teacher ids are then copied from the nested
	 * copy onto the order, replacing what the top level gave.
	 */
	public static ResCommon parserOrderList(String responseData) {
		if (!StringUtil.IsValid(responseData)) {
			return null;
		}
		Gson gson = new Gson();
		JsonParser jsonParser = new JsonParser();
		JsonObject jsonroot = jsonParser.parse(responseData)
				.getAsJsonObject();
		JsonArray jsonArray = jsonroot.getAsJsonArray("courseOrderInfoList");
		List<CourseOrderInfo> list = new ArrayList<CourseOrderInfo>();
		if (jsonArray != null && jsonArray.size() > 0) {
			for (int i = 0; i < jsonArray.size(); ++i) {
				JsonElement element = jsonArray.get(i);
				JsonElement element1 = element.getAsJsonObject().get(
						"courseProductInfo");
				CourseOrderInfo info = gson.fromJson(element,
						CourseOrderInfo.class);
				// Each order must carry courseProductInfo: when it is absent, element1 is null,
				// Gson returns null and the copying below throws NullPointerException.
				CourseOrderInfo info1 = gson.fromJson(element1,
						CourseOrderInfo.class);
				info.setCourseAddress(info1.getCourseAddress());
				info.setCourseCategoryID(info1.getCourseCategoryID());
				info.setCourseComment(info1.getCourseComment());
				info.setCourseDuration(info1.getCourseDuration());
				info.setCourseGradeID(info1.getCourseGradeID());
				info.setCourseGroupID(info1.getCourseGroupID());
				info.setCourseHeadDate(info1.getCourseHeadDate());
				info.setCourseID(info1.getCourseID());
				info.setCourseModeID(info1.getCourseModeID());
				info.setCourseName(info1.getCourseName());
				info.setCoursePrice(info1.getCoursePrice());
				info.setCourseTailDate(info1.getCourseTailDate());
				info.setStudentID(info1.getStudentID());
				info.setTeacherID(info1.getTeacherID());
				list.add(info);
			}
		}
		// The raw list is removed before the response is deserialized from the edited root, and
		// the merged list is set afterwards.
		jsonroot.remove("courseOrderInfoList");
		SSearchCourseOrderInfoByStudentIDRes orderRes = gson.fromJson(
				jsonroot.toString(), SSearchCourseOrderInfoByStudentIDRes.class);
		orderRes.setCourseOrderInfoList(list);
		return orderRes;
	}

	/**
	 * Returns null for input that fails StringUtil.IsValid. Otherwise it deserializes
	 * courseProductInfo as a CourseProductInfo, removes that member from the root and deserializes
	 * the remainder as the create-order response. Last, it attaches the product.
	 */
	public static ResCommon parserCreateCourseOrder(String responseData) {
		if (!StringUtil.IsValid(responseData)) {
			return null;
		}
		Gson gson = new Gson();
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonroot = jsonParser.parse(responseData);
		JsonElement element1 = jsonroot.getAsJsonObject().get(
				"courseProductInfo");
		// A missing courseProductInfo gives a null element, which Gson turns into a null product
		// on the response.
		CourseProductInfo info = gson.fromJson(element1,
				CourseProductInfo.class);
		// Removal happens on the same tree that is deserialized next, so Gson never maps the
		// product member itself.
		jsonroot.getAsJsonObject().remove("courseProductInfo");

		SCreateCourseOrderInfoByOrderIDRes infoRes = gson.fromJson(jsonroot,
				SCreateCourseOrderInfoByOrderIDRes.class);
		infoRes.setCourseProductInfo(info);
		return infoRes;
	}

	/**
	 * Same steps as parserCreateCourseOrder, but the remainder becomes the order-detail response.
	 */
	public static ResCommon parserCourseOrderDetail(String responseData) {
		if (!StringUtil.IsValid(responseData)) {
			return null;
		}
		Gson gson = new Gson();
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonroot = jsonParser.parse(responseData);
		JsonElement element1 = jsonroot.getAsJsonObject().get(
				"courseProductInfo");
		CourseProductInfo info = gson.fromJson(element1,
				CourseProductInfo.class);
		jsonroot.getAsJsonObject().remove("courseProductInfo");

		SSearchCourseOrderInfoByOrderIDRes infoRes = gson.fromJson(jsonroot,
				SSearchCourseOrderInfoByOrderIDRes.class);
		infoRes.setCourseProductInfo(info);
		return infoRes;
	}

	/**
	 * Returns null for input that fails StringUtil.IsValid; otherwise it builds the
	 * WithdrawAccountInfo list from withdrawAccountInfoList one element at a time.
	 */
	public static ResCommon parserAccountList(String responseData) {
		if (!StringUtil.IsValid(responseData)) {
			return null;
		}
		Gson gson = new Gson();
		JsonParser jsonParser = new JsonParser();
		JsonObject jsonroot = jsonParser.parse(responseData)
				.getAsJsonObject();
		JsonArray jsonArray = jsonroot
				.getAsJsonArray("withdrawAccountInfoList");
		List<WithdrawAccountInfo> list = new ArrayList<WithdrawAccountInfo>();
		if (jsonArray != null && jsonArray.size() > 0) {
			for (int i = 0; i < jsonArray.size(); ++i) {
				JsonElement element = jsonArray.get(i);
				WithdrawAccountInfo info = gson.fromJson(element,
						WithdrawAccountInfo.class);
				list.add(info);
			}
		}
		jsonroot.remove("withdrawAccountInfoList");
		// Deserializes from the original responseData string rather than the edited jsonroot, so
		// the list member is still present for Gson. The setter below then replaces whatever Gson
		// produced with the list built here.
		SSearchWithdrawAccountInfoByUserIDRes infoRes = gson.fromJson(
				responseData, SSearchWithdrawAccountInfoByUserIDRes.class);
		infoRes.setWithdrawAccountInfoList(list);

		return infoRes;
	}

	/**
	 * Returns null for input that fails StringUtil.IsValid; otherwise it builds the
	 * UserBalanceJournal list from userBalanceJournalList one element at a time.
	 */
	public static ResCommon parserUserBalanceJournalList(String responseData) {
		if (!StringUtil.IsValid(responseData)) {
			return null;
		}
		Gson gson = new Gson();
		JsonParser jsonParser = new JsonParser();
		JsonObject jsonroot = jsonParser.parse(responseData)
				.getAsJsonObject();
		JsonArray jsonArray = jsonroot.getAsJsonArray("userBalanceJournalList");
		List<UserBalanceJournal> list = new ArrayList<UserBalanceJournal>();
		if (jsonArray != null && jsonArray.size() > 0) {
			for (int i = 0; i < jsonArray.size(); ++i) {
				JsonElement element = jsonArray.get(i);
				UserBalanceJournal info = gson.fromJson(element,
						UserBalanceJournal.class);
				list.add(info);
			}
		}
		jsonroot.remove("userBalanceJournalList");
		// As in parserAccountList, this reads the original responseData string rather than the
		// edited jsonroot, and the setter below replaces the list Gson mapped.
		SSearchUserBalanceJournalByUserIDRes infoRes = gson.fromJson(
				responseData, SSearchUserBalanceJournalByUserIDRes.class);
		infoRes.setUserBalanceJournalList(list);

		return infoRes;
	}
}
