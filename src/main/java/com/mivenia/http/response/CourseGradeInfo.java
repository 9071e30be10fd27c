/*
 * Top level of the course catalog tree: a grade with ID, name and description owns a list of
 * CourseGroupInfo, which in turn owns CourseCategoryInfo entries. The accessors only store and
 * return values.
 */
package com.mivenia.http.response;

import java.util.List;

/**
 * 课程等级
 */
public class CourseGradeInfo {

    /**
     * 课程等级ID
     */
    private String courseGradeID;

    /**
     * 课程等级名称
     */
    private String courseGradeName;

    /**
     * 课程等级描述
     */
    private String courseGradeDesc;

    /**
     * 课程分组
     */
    private List<CourseGroupInfo> courseGroupInfoList;

    public String getCourseGradeID() {
        return courseGradeID;
    }

    public void setCourseGradeID(String courseGradeID) {
        this.courseGradeID = courseGradeID;
    }

    public String getCourseGradeName() {
        return courseGradeName;
    }

    public void setCourseGradeName(String courseGradeName) {
        this.courseGradeName = courseGradeName;
    }

    public String getCourseGradeDesc() {
        return courseGradeDesc;
    }

    public void setCourseGradeDesc(String courseGradeDesc) {
        this.courseGradeDesc = courseGradeDesc;
    }

    /**
     * Returns the stored list itself, null until set; an empty list and a null list are both
     * possible and are not told apart here.
     */
    public List<CourseGroupInfo> getCourseGroupInfoList() {
        return courseGroupInfoList;
    }

    public void setCourseGroupInfoList(List<CourseGroupInfo> courseGroupInfoList) {
        this.courseGroupInfoList = courseGroupInfoList;
    }

}
