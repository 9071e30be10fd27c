/*
 * Response holding a full user record. It carries contact details, names, an identity number and
 * type, province, city and district IDs, an address, intro, avatar, and create and update dates.
 * It also holds teacher details such as phone, university, major and intro. Status and auth values
 * are int codes; every other value, including dates and region IDs, is a string. Each field has a
 * matching getter and setter with no logic, so the class does no checking or conversion of its
 * own.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

public class SSearchUserInfoByUserIDRes extends ResCommon {
	/**
	 * String fields start as null, so callers must handle null for any value that was never set.
	 */
	private String userID; // : 用户ID，(string)
	private String userPhone; // : 用户手机，(string)
	private String userEmail; // : 用户邮箱，(string)
	private String userNickname; // : 用户昵称，(string)
	private String userFirstName; // : 用户名(姓)，(string)
	private String userSecondName; // : 用户名(名)，(string)
	/**
	 * Kept as a string, so leading zeros or letters survive unchanged; its int type code is
	 * userIdentityType below.
	 */
	private String userIdentityNum; // : 用户身份证号，(string)
	/**
	 * Region IDs are strings rather than numbers, and nothing here links province, city and
	 * district to one another.
	 */
	private String userProvinceID; // : 省份ID，(string)
	private String userCityID; // : 市ID，(string)
	private String userDistrictID; // : 区ID，(string)
	private String userAddress; // : 用户详细地址，(string)
	private String userIntro; // : 用户简介，(string)
	private String userHeadImage; // : 用户头像，(string)
	/**
	 * Dates are stored as plain strings with no parsing or format check, so any date handling
	 * falls to the caller.
	 */
	private String createDate; // : 用户创建时间，(string)
	private String updateDate; // : 用户更新时间，(string)

	/**
	 * The teacher fields share this record with the user fields; nothing here ties them to
	 * teacherAuth or any other code.
	 */
	private String teacherPhone; // : 教师电话，(string)
	private String teacherUniversity; // : 教师院校，(string)
	private String teacherMajor; // : 教师专业，(string)
	private String teacherIntro; // : 教师简介，(string)

	/**
	 * The int codes default to 0 when unset, which a reader cannot tell apart from an explicit 0.
	 */
	private int userGender; // : 用户性别，(int32)
	private int userIdentityType; // : 用户身份证类型，(int32)
	private int phoneAuth; // : 电话认证状态，(int32)
	private int realNameAuth; // : 实名认证状态，(int32)
	private int userStatus; // : 用户状态，(int32)
	private int teacherGrade; // : 教师等级，(int32)
	private int teacherAuth; // : 教师认证状态，(int32)

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserFirstName() {
		return userFirstName;
	}

	public void setUserFirstName(String userFirstName) {
		this.userFirstName = userFirstName;
	}

	/**
	 * Unlike getUserSecondName in the teacher-profile response, this getter returns the stored
	 * given name with no fallback to the user ID.
	 */
	public String getUserSecondName() {
		return userSecondName;
	}

	public void setUserSecondName(String userSecondName) {
		this.userSecondName = userSecondName;
	}

	public String getUserIdentityNum() {
		return userIdentityNum;
	}

	public void setUserIdentityNum(String userIdentityNum) {
		this.userIdentityNum = userIdentityNum;
	}

	public String getUserProvinceID() {
		return userProvinceID;
	}

	public void setUserProvinceID(String userProvinceID) {
		this.userProvinceID = userProvinceID;
	}

	public String getUserCityID() {
		return userCityID;
	}

	public void setUserCityID(String userCityID) {
		this.userCityID = userCityID;
	}

	public String getUserDistrictID() {
		return userDistrictID;
	}

	public void setUserDistrictID(String userDistrictID) {
		this.userDistrictID = userDistrictID;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserIntro() {
		return userIntro;
	}

	public void setUserIntro(String userIntro) {
		this.userIntro = userIntro;
	}

	public String getUserHeadImage() {
		return userHeadImage;
	}

	public void setUserHeadImage(String userHeadImage) {
		this.userHeadImage = userHeadImage;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getTeacherPhone() {
		return teacherPhone;
	}

	public void setTeacherPhone(String teacherPhone) {
		this.teacherPhone = teacherPhone;
	}

	public String getTeacherUniversity() {
		return teacherUniversity;
	}

	public void setTeacherUniversity(String teacherUniversity) {
		this.teacherUniversity = teacherUniversity;
	}

	public String getTeacherMajor() {
		return teacherMajor;
	}

	public void setTeacherMajor(String teacherMajor) {
		this.teacherMajor = teacherMajor;
	}

	public String getTeacherIntro() {
		return teacherIntro;
	}

	public void setTeacherIntro(String teacherIntro) {
		this.teacherIntro = teacherIntro;
	}

	public int getUserGender() {
		return userGender;
	}

	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}

	public int getUserIdentityType() {
		return userIdentityType;
	}

	public void setUserIdentityType(int userIdentityType) {
		this.userIdentityType = userIdentityType;
	}

	public int getPhoneAuth() {
		return phoneAuth;
	}

	public void setPhoneAuth(int phoneAuth) {
		this.phoneAuth = phoneAuth;
	}

	public int getRealNameAuth() {
		return realNameAuth;
	}

	public void setRealNameAuth(int realNameAuth) {
		this.realNameAuth = realNameAuth;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public int getTeacherGrade() {
		return teacherGrade;
	}

	public void setTeacherGrade(int teacherGrade) {
		this.teacherGrade = teacherGrade;
	}

	public int getTeacherAuth() {
		return teacherAuth;
	}

	public void setTeacherAuth(int teacherAuth) {
		this.teacherAuth = teacherAuth;
	}
}
