/*
 * Middle level of the catalog tree below CourseGradeInfo: a group with ID, name and description
 * that holds the list of CourseCategoryInfo items under it. Fields are stored and returned
 * unchanged.
 */
package com.mivenia.http.response;

import java.util.List;

/**
 * 课程分组
 */
public class CourseGroupInfo {

    /**
     * 课程分组ID
     */
    private String courseGroupID;

    /**
     * 课程分组名称
     */
    private String courseGroupName;

    /**
     * 课程分组描述
     */
    private String courseGroupDesc;

    /**
     * 课程科目
     */
    private List<CourseCategoryInfo> courseCategoryInfoList;

    public String getCourseGroupID() {
        return courseGroupID;
    }

    public void setCourseGroupID(String courseGroupID) {
        this.courseGroupID = courseGroupID;
    }

    public String getCourseGroupName() {
        return courseGroupName;
    }

    public void setCourseGroupName(String courseGroupName) {
        this.courseGroupName = courseGroupName;
    }

    public String getCourseGroupDesc() {
        return courseGroupDesc;
    }

    public void setCourseGroupDesc(String courseGroupDesc) {
        this.courseGroupDesc = courseGroupDesc;
    }

    /**
     * The list reference passes in and out as is, with no copy, so edits by one holder are seen by
     * the others; callers should expect null before the setter runs.
     */
    public List<CourseCategoryInfo> getCourseCategoryInfoList() {
        return courseCategoryInfoList;
    }

    public void setCourseCategoryInfoList(List<CourseCategoryInfo> courseCategoryInfoList) {
        this.courseCategoryInfoList = courseCategoryInfoList;
    }

}
