/*
 * Response holding the course catalog as a list of CourseGradeInfo, each of which nests its groups
 * and their categories; the list is null until set.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

import java.util.List;

/**
 * RECV:获取课程信息
 */
public class SSearchCourseCategoryInfoByAllCategoryRes extends ResCommon{

    /**
     * 课程年级集合
     */
    private List<CourseGradeInfo> courseGradeInfoList;

    public List<CourseGradeInfo> getCourseGradeInfoList() {
        return courseGradeInfoList;
    }

    public void setCourseGradeInfoList(List<CourseGradeInfo> courseGradeInfoList) {
        this.courseGradeInfoList = courseGradeInfoList;
    }

}
