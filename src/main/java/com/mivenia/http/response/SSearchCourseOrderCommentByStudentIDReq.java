/*
 * Request for the comments tied to one student, built on ReqCommon, with a grade range given by
 * head and tail values and paging by page number and size.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * SEND:根据学生ID获取评价列表
 */
public class SSearchCourseOrderCommentByStudentIDReq extends ReqCommon{

    /**
     * 学生ID
     */
    public String studentID;

    /**
     * 评分头标志位
     */
    public String gradeHead;

    /**
     * 评分尾标志位
     */
    public String gradeTail;

    /**
     * 页码
     */
    public int pageID;

    /**
     * 页面大小
     */
    public int pageSize;

    /**
     * The fields are public, so they can also be read or written directly without these accessors.
     */
    public String getStudentID() {
        return studentID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    /**
     * The grade bounds are strings here, while the teacher request uses int for fields of the same
     * names, so callers must pass text.
     */
    public String getGradeHead() {
        return gradeHead;
    }

    public void setGradeHead(String gradeHead) {
        this.gradeHead = gradeHead;
    }

    public String getGradeTail() {
        return gradeTail;
    }

    public void setGradeTail(String gradeTail) {
        this.gradeTail = gradeTail;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
