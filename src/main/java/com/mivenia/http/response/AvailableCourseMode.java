/*
 * Carries a teaching-mode ID and display name as two plain strings; the accessors only store and
 * return them, so both stay null until set.
 */
package com.mivenia.http.response;

/**
 * 讲课方式
 */
public class AvailableCourseMode {

    /**
     * 讲课方式ID
     */
    private String courseModeID;

    /**
     * 讲课方式名称
     */
    private String courseModeName;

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

}
