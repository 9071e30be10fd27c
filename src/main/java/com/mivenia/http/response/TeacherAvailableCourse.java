/*
 * Describes one course a teacher offers. It holds IDs, display names, price, address, description,
 * timestamps and a list of AvailableCourseMode entries. Unlike the request and response wrappers
 * in this package, it does not extend ResCommon, so it carries no common response fields of its
 * own. Every member is a plain getter and setter pair with no checks or conversions.
 */
package com.mivenia.http.response;

import java.util.List;

public class TeacherAvailableCourse{

    private String                      availableCourseID;
    private String                      teacherID;
    /**
     * Each of the grade, group and category IDs has a matching name field further down. The class
     * stores both sides independently and does not check that an ID and its name belong together.
     */
    private String                      courseGradeID;
    private String                      courseGroupID;
    private String                      courseCategoryID;
    /**
     * The price is a String. No numeric parsing or rounding happens here, so any arithmetic must
     * first convert it.
     */
    private String                      coursePrice;
    private String                      availableCourseAddress;
    private String                      availableCourseDesc;
    /**
     * Both timestamps are stored as raw strings, with no format enforced.
     */
    private String                      createDate;
    private String                      updateDate;
    private String                      courseGradeName;
    private String                      courseGroupName;
    private String                      courseCategoryName;
    /**
     * The list stays null until the setter runs. The getter and setter pass the same reference
     * through, so changes to the list are seen by every holder of this object.
     */
    private List<AvailableCourseMode>   availableCourseModeList;

    public String getAvailableCourseID() {
        return availableCourseID;
    }

    public void setAvailableCourseID(String availableCourseID) {
        this.availableCourseID = availableCourseID;
    }

    public String getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;
    }

    public String getCourseGradeID() {
        return courseGradeID;
    }

    public void setCourseGradeID(String courseGradeID) {
        this.courseGradeID = courseGradeID;
    }

    public String getCourseGroupID() {
        return courseGroupID;
    }

    public void setCourseGroupID(String courseGroupID) {
        this.courseGroupID = courseGroupID;
    }

    public String getCourseCategoryID() {
        return courseCategoryID;
    }

    public void setCourseCategoryID(String courseCategoryID) {
        this.courseCategoryID = courseCategoryID;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(String coursePrice) {
        this.coursePrice = coursePrice;
    }

    public String getAvailableCourseAddress() {
        return availableCourseAddress;
    }

    public void setAvailableCourseAddress(String availableCourseAddress) {
        this.availableCourseAddress = availableCourseAddress;
    }

    public String getAvailableCourseDesc() {
        return availableCourseDesc;
    }

    public void setAvailableCourseDesc(String availableCourseDesc) {
        this.availableCourseDesc = availableCourseDesc;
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

    public String getCourseGradeName() {
        return courseGradeName;
    }

    public void setCourseGradeName(String courseGradeName) {
        this.courseGradeName = courseGradeName;
    }

    public String getCourseGroupName() {
        return courseGroupName;
    }

    public void setCourseGroupName(String courseGroupName) {
        this.courseGroupName = courseGroupName;
    }

    public String getCourseCategoryName() {
        return courseCategoryName;
    }

    public void setCourseCategoryName(String courseCategoryName) {
        this.courseCategoryName = courseCategoryName;
    }

    public List<AvailableCourseMode> getAvailableCourseModeList() {
        return availableCourseModeList;
    }

    public void setAvailableCourseModeList(List<AvailableCourseMode> availableCourseModeList) {
        this.availableCourseModeList = availableCourseModeList;
    }

}
