/*
 * Carries one recommended teacher's profile: identity and names, status and auth codes,
 * credentials, totals, rating and distance texts, and the lists of courses and areas taught. It
 * declares the same fields and the same second-name fallback as AvailableTeacherInfo, only in a
 * different accessor order. Setters store values and getters return them as stored, except
 * getUserSecondName, which may return the user ID instead. Numeric fields read 0 and object fields
 * null until set.
 */
package com.mivenia.http.response;

import com.mivenia.http.utils.StringUtil;

import java.util.ArrayList;

/**
 * 老师基本信息
 */
public class RecommendTeacherInfo {

    /**
     * 用户ID
     */
    private String userID;

    /**
     * 用户昵称
     */
    private String userNickname;

    /**
     * 用户性别
     */
    private int userGender;

    /**
     * 用户姓
     */
    private String userFirstName;

    /**
     * 用户名
     */
    private String userSecondName;

    /**
     * 用户签名
     */
    private String userIntro;

    /**
     * 用户头像
     */
    private String userHeadImage;

    /**
     * 用户状态
     */
    private int userStatus;

    /**
     * 电话认证状态
     */
    private int phoneAuth;

    /**
     * 实名认证状态
     */
    private int realNameAuth;

    /**
     * 老师等级
     */
    private int teacherGrade;

    /**
     * 老师电话
     */
    private String teacherPhone;

    /**
     * 老师学校
     */
    private String teacherUniversity;

    /**
     * 老师专业
     */
    private String teacherMajor;

    /**
     * 老师介绍
     */
    private String teacherIntro;

    /**
     * 老师认证状态
     */
    private int teacherAuth;

    /**
     * 总上课时长
     */
    private long durationTotal;

    /**
     * 学生总数
     */
    private long studentTotal;

    /**
     * 优评率
     */
    private String praiseRatio;

    /**
     * 课评分
     */
    private String courseRatio;

    /**
     * 距离
     */
    private String distanceSize;

    /**
     * 老师可讲课程
     */
    private ArrayList<TeacherAvailableCourse> teacherAvailableCourseList;

    /**
     * 老师可讲地区
     */
    private ArrayList<TeacherAvailableArea> teacherAvailableAreaList;

    /**
     * Distance is stored as text; any unit handling or numeric comparison is left to whoever reads
     * it.
     */
    public String getDistanceSize() {
        return distanceSize;
    }

    public void setDistanceSize(String distanceSize) {
        this.distanceSize = distanceSize;
    }

    /**
     * Hands back the very list stored by the setter, so adding or removing items through it
     * changes this object; null before any set.
     */
    public ArrayList<TeacherAvailableCourse> getTeacherAvailableCourseList() {
        return teacherAvailableCourseList;
    }

    public void setTeacherAvailableCourseList(ArrayList<TeacherAvailableCourse> teacherAvailableCourseList) {
        this.teacherAvailableCourseList = teacherAvailableCourseList;
    }

    public ArrayList<TeacherAvailableArea> getTeacherAvailableAreaList() {
        return teacherAvailableAreaList;
    }

    /**
     * Stores the given list reference with no copy, so the caller and this object share it
     * afterwards.
     */
    public void setTeacherAvailableAreaList(ArrayList<TeacherAvailableArea> teacherAvailableAreaList) {
        this.teacherAvailableAreaList = teacherAvailableAreaList;
    }

    /**
     * getUserSecondName falls back to this ID, so a null ID there yields a null name as well.
     */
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

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    /**
     * The first name is appended to the second name in the check inside getUserSecondName, so it
     * can swing that getter's result.
     */
    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    /**
     * The check runs on the joined string userSecondName + userFirstName. In Java a null joins as
     * "null", so a null second name falls back to the user ID before that join.
     */
    public String getUserSecondName() {
        // Traced: second name "Li" with first name null joins to "Linull", and second name "" with
        // first name "Hua" joins to "Hua"; in both cases the second name is returned if
        // StringUtil.IsValid accepts the joined text, otherwise the user ID.
        if(userSecondName != null && StringUtil.IsValid(userSecondName + userFirstName))
            return userSecondName;
        else
            return getUserID();
    }

    /**
     * A null stored here is never returned by the getter; the user ID comes back instead.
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

    /**
     * Phone and real-name auth, like status, grade and teacher auth, are int codes with no
     * meanings defined here; unset they read 0.
     */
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

    /**
     * Long totals leave room for counts beyond the int range; the duration unit is not defined in
     * this class.
     */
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

    /**
     * Praise and course ratings stay as text, so whatever format the text has is passed through
     * untouched.
     */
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

}
