/*
 * Request for the comments on one teacher, on top of ReqCommon, with an int grade range from head
 * to tail and paging by page number and page size.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * SEND:根据老师ID获取评价列表
 */
public class SSearchCourseOrderCommentByTeacherIDReq extends ReqCommon{

    /**
     * 老师ID
     */
    private String teacherID;

    /**
     * 评分头标志位
     */
    private int gradeHead;

    /**
     * 评分尾标志位
     */
    private int gradeTail;

    /**
     * 页码
     */
    private int pageID;

    /**
     * 页面大小
     */
    private int pageSize;

    public String getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;
    }

    /**
     * Grade bounds are ints that default to 0; nothing here checks that head is at most tail.
     */
    public int getGradeHead() {
        return gradeHead;
    }

    public void setGradeHead(int gradeHead) {
        this.gradeHead = gradeHead;
    }

    public int getGradeTail() {
        return gradeTail;
    }

    public void setGradeTail(int gradeTail) {
        this.gradeTail = gradeTail;
    }

    /**
     * Page number and page size also read 0 when unset.
     */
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
