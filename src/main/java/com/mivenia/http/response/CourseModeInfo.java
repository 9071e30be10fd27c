/*
 * Describes one teaching mode with ID, name and description; it carries the same ID and name
 * fields as AvailableCourseMode plus the description, and the accessors do no conversion.
 */
package com.mivenia.http.response;

/**
 * 讲课方式信息
 */
public class CourseModeInfo {

    /**
     * 讲课方式ID
     */
    private String courseModeID;

    /**
     * 讲课方式名称
     */
    private String courseModeName;

    /**
     * 讲课方式描述
     */
    private String courseModeDesc;

    public String getCourseModeID() {
        return courseModeID;
    }

    public void setCourseModeID(String courseModeID) {
        this.courseModeID = courseModeID;
    }

    public String getCourseModeName() {
        return courseModeName;
    }

    public void setCourseModeName(String courseModeName) {
        this.courseModeName = courseModeName;
    }

    /**
     * The description is null until set, as no default is given.
     */
    public String getCourseModeDesc() {
        return courseModeDesc;
    }

    public void setCourseModeDesc(String courseModeDesc) {
        this.courseModeDesc = courseModeDesc;
    }

}
