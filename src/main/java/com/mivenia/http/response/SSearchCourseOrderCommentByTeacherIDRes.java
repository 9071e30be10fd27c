/*
 * Response with one page of CourseOrderComment entries for a teacher plus an int flag marking
 * whether the list has reached its end, on top of ResCommon.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

import java.util.List;

/**
 * RECV:获取老师评价信息
 */
public class SSearchCourseOrderCommentByTeacherIDRes extends ResCommon{

    /**
     * 是否到底标志位
     */
    private int isFinal;

    /**
     * 老师评价集合
     */
    private List<CourseOrderComment> courseOrderCommentList;

    /**
     * The flag reads 0 when never set; its other values are not defined here.
     */
    public int getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(int isFinal) {
        this.isFinal = isFinal;
    }

    public List<CourseOrderComment> getCourseOrderCommentList() {
        return courseOrderCommentList;
    }

    public void setCourseOrderCommentList(List<CourseOrderComment> courseOrderCommentList) {
        this.courseOrderCommentList = courseOrderCommentList;
    }

}
