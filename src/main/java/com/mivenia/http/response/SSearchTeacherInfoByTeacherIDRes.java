/*
 * Response carrying a teacher's profile: identity and name fields, teacher details such as
 * university and major, status and auth values as int codes, two totals as longs, and three
 * ArrayLists for comments, teachable courses and service areas. Every member is a plain field with
 * a getter and setter except getUserSecondName, which falls back to the user ID when the joined
 * name text fails StringUtil.IsValid. Lists are stored and returned by reference, so a caller that
 * changes a returned list changes this object too.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;
import com.mivenia.http.utils.StringUtil;

import java.util.ArrayList;

public class SSearchTeacherInfoByTeacherIDRes extends ResCommon {
	public ArrayList<CourseOrderComment> getCourseOrderCommentList() {
		return courseOrderCommentList;
	}

	public void setCourseOrderCommentList(
			ArrayList<CourseOrderComment> courseOrderCommentList) {
		this.courseOrderCommentList = courseOrderCommentList;
	}

	/**
	 * Declared after its accessors, like the other list fields; it stays null until
	 * setCourseOrderCommentList runs, so readers must allow for null.
	 */
	private ArrayList<CourseOrderComment> courseOrderCommentList; // : 课程订单评论列表
	private String userID; // : 用户ID，(string)
	private String userNickname; // : 用户昵称，(string)
	private String userFirstName; // : 用户名(姓)，(string)
	private String userSecondName; // : 用户名(名)，(string)

	private String userIntro; // : 用户简介，(string)
	private String userHeadImage; // : 用户头像，(string)
	private String teacherPhone; // : 教师电话
	private String teacherUniversity; // : 教师大学，(string)
	private String teacherMajor; // : 教师专业，(string)
	private String teacherIntro; // : 教师简介，(string)
	/**
	 * The two ratios and the distance are kept as strings; nothing in this class parses or formats
	 * them.
	 */
	private String praiseRatio; // : 好评率，(string)
	private String courseRatio; // : 上课率，(string)
	private String distanceSize; // : 距离，(string)
	/**
	 * The int codes below default to 0 when never set, which a reader cannot tell apart from an
	 * explicit code of 0.
	 */
	private int userGender; // : 用户性别，(int32)
	private int phoneAuth; // : 电话认证状态，(int32)
	private int realNameAuth; // : 实名认证状态，(int32)
	private int userStatus; // : 用户状态，(int32)
	private int teacherGrade; // : 教师等级，(int32)
	private int teacherAuth; // : 教师认证，(int32)
	/**
	 * The totals use long, so they default to 0 and can hold counts beyond int range.
	 */
	private long durationTotal; // : 订单完成时长总和
	private long studentTotal; // : 学生人数总和
	private ArrayList<TeacherAvailableCourse> teacherAvailableCourseList; // : 可以代课的列表

	public ArrayList<TeacherAvailableArea> getTeacherAvailableAreaList() {
		return teacherAvailableAreaList;
	}

	public void setTeacherAvailableAreaList(
			ArrayList<TeacherAvailableArea> teacherAvailableAreaList) {
		this.teacherAvailableAreaList = teacherAvailableAreaList;
	}

	/**
	 * Declared between its accessors; it is null until setTeacherAvailableAreaList is called.
	 */
	private ArrayList<TeacherAvailableArea> teacherAvailableAreaList;

	public ArrayList<TeacherAvailableCourse> getTeacherAvailableCourseList() {
		return teacherAvailableCourseList;
	}

	public void setTeacherAvailableCourseList(
			ArrayList<TeacherAvailableCourse> teacherAvailableCourseList) {
		this.teacherAvailableCourseList = teacherAvailableCourseList;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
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
	 * Returns the stored given name only when StringUtil.IsValid accepts userSecondName and
	 * userFirstName joined into one string; otherwise it returns getUserID(). For example, a
	 * second name of "" and a first name of "X" join to "X", so if that text passes, the empty
	 * second name is returned rather than the user ID.
	 */
	public String getUserSecondName() {
		if (StringUtil.IsValid(userSecondName + userFirstName)) {
			return userSecondName;
		}
		// Fallback path: the user ID is returned in place of a given name, and it is itself null
		// if setUserID was never called.
		return getUserID();
	}

	/**
	 * Stores the raw value; the fallback applies only when reading, never here.
	 */
	public void setUserSecondName(String userSecondName) {
		this.userSecondName = userSecondName;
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

	public String getPraiseRatio() {
		return praiseRatio;
	}

	public void setPraiseRatio(String praiseRatio) {
		this.praiseRatio = praiseRatio;
	}

	public String getCourseRatio() {
		return courseRatio;
	}

	public void setCourseRatio(String courseRatio) {
		this.courseRatio = courseRatio;
	}

	public String getDistanceSize() {
		return distanceSize;
	}

	public void setDistanceSize(String distanceSize) {
		this.distanceSize = distanceSize;
	}

	public int getUserGender() {
		return userGender;
	}

	public void setUserGender(int userGender) {
		this.userGender = userGender;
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

	public long getDurationTotal() {
		return durationTotal;
	}

	public void setDurationTotal(long durationTotal) {
		this.durationTotal = durationTotal;
	}

	public long getStudentTotal() {
		return studentTotal;
	}

	public void setStudentTotal(long studentTotal) {
		this.studentTotal = studentTotal;
	}
}
