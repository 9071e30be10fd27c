/*
 * Holds a user's profile, verification flags, teacher details and token as a mutable bean built on
 * ResCommon. Each field is read and written through its own getter and setter. The three name
 * getters are the exception: they derive their values from the nickname and user ID, not from the
 * stored first and second name fields. A separate boolean flag, current, sits next to these fields
 * and is only changed through setCurrent.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;
import com.mivenia.http.utils.StringUtil;

/**
 * Any int field never set reads as 0, the boolean as false, and any String as null, because Java
 * gives fields these defaults.
 */
public class SUserLoginRes extends ResCommon{

    private String  userID;
    private String  userPhone;
    private String  userEmail;
    private int     userStatus;
    private String  userNickname;
    private int     userGender;
    private String  userFirstName;
    private String  userSecondName;
    private int     userIdentityType;
    private String  userIdentityNum;
    private String  userProvinceID;
    private String  userCityID;
    private String  userDistrictID;
    private String  userAddress;
    private String  userIntro;
    private String  userHeadImage;
    private int     phoneAuth;
    private int     realNameAuth;
    private int     teacherGrade;
    private String  teacherPhone;
    private String  teacherUniversity;
    private String  teacherMajor;
    private String  teacherIntro;
    private int     teacherAuth;
    private String  userToken;
    /**
     * Nothing else in this class reads or writes this flag apart from its own getter and setter.
     */
    private boolean current;

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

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

    // Falls back to the user ID when no nickname is set
    public String getUserNickname() {
        return StringUtil.IsValid(userNickname)? userNickname.trim(): getUserID();
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    /**
     * Returns the same value as getUserNickname, so a value passed to setUserFirstName is stored
     * but never comes back from this getter.
     */
    public String getUserFirstName() {
        return getUserNickname();
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    /**
     * Returns an empty string no matter what setUserSecondName stored.
     */
    public String getUserSecondName() {
        return "";
    }

    public void setUserSecondName(String userSecondName) {
        this.userSecondName = userSecondName;
    }

    public int getUserIdentityType() {
        return userIdentityType;
    }

    public void setUserIdentityType(int userIdentityType) {
        this.userIdentityType = userIdentityType;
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

    public int getTeacherAuth() {
        return teacherAuth;
    }

    public void setTeacherAuth(int teacherAuth) {
        this.teacherAuth = teacherAuth;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
