/*
 * Describes one course offering between a student and a teacher: who takes part, which grade,
 * group, category and mode it belongs to, its date range, price, place, notes and total duration.
 * Every field is stored and returned unchanged, with null for unset strings and 0 for an unset
 * duration.
 */
package com.mivenia.http.response;

/**
 * 课程产品信息
 */
public class CourseProductInfo {

    /**
     * 课程ID
     */
    private String courseID;

    /**
     * 学生ID
     */
    private String studentID;

    /**
     * 老师ID
     */
    private String teacherID;

    /**
     * 课程名称
     */
    private String courseName;

    /**
     * 课程年级ID
     */
    private String courseGradeID;

    /**
     * 课程分组ID
     */
    private String courseGroupID;

    /**
     * 课程科目ID
     */
    private String courseCategoryID;

    /**
     * 讲课方式ID
     */
    private String courseModeID;

    /**
     * 讲课时期的开始日期
     */
    private String courseHeadDate;

    /**
     * 讲课时期的结束日期
     */
    private String courseTailDate;

    /**
     * 讲课价格
     */
    private String coursePrice;

    /**
     * 讲课地点
     */
    private String courseAddress;

    /**
     * 讲课具体描述
     */
    private String courseComment;

    /**
     * 讲课总时长
     */
    private int courseDuration;

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getStudentID() {
        return studentID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    public String getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * Grade, group and category IDs are plain strings; nothing here checks that they point to
     * entries of the catalog held by CourseGradeInfo, CourseGroupInfo and their category lists, or
     * that they agree with one another.
     */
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

    /**
     * The mode ID is likewise unchecked against any CourseModeInfo list.
     */
    public String getCourseModeID() {
        return courseModeID;
    }

    public void setCourseModeID(String courseModeID) {
        this.courseModeID = courseModeID;
    }

    /**
     * Start and end dates are text and are not parsed, so nothing here keeps the start before the
     * end or fixes a date format.
     */
    public String getCourseHeadDate() {
        return courseHeadDate;
    }

    public void setCourseHeadDate(String courseHeadDate) {
        this.courseHeadDate = courseHeadDate;
    }

    public String getCourseTailDate() {
        return courseTailDate;
    }

    public void setCourseTailDate(String courseTailDate) {
        this.courseTailDate = courseTailDate;
    }

    /**
     * The price is text too, so no arithmetic or currency rounding happens in this class.
     */
    public String getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(String coursePrice) {
        this.coursePrice = coursePrice;
    }

    public String getCourseAddress() {
        return courseAddress;
    }

    public void setCourseAddress(String courseAddress) {
        this.courseAddress = courseAddress;
    }

    public String getCourseComment() {
        return courseComment;
    }

    public void setCourseComment(String courseComment) {
        this.courseComment = courseComment;
    }

    /**
     * Duration is an int whose unit is not stated here; an unset value reads as 0.
     */
    public int getCourseDuration() {
        return courseDuration;
    }

    public void setCourseDuration(int courseDuration) {
        this.courseDuration = courseDuration;
    }

}
