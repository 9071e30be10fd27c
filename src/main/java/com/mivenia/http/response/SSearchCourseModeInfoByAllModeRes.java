/*
 * Response listing teaching modes as CourseModeInfo items on top of ResCommon; the list is passed
 * in and out by reference and is null until set.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

import java.util.List;

/**
 * RECV:获取讲课方式信息
 */
public class SSearchCourseModeInfoByAllModeRes extends ResCommon{

    /**
     * 讲课方式集合
     */
    private List<CourseModeInfo> courseModeInfoList;

    public List<CourseModeInfo> getCourseModeInfoList() {
        return courseModeInfoList;
    }

    public void setCourseModeInfoList(List<CourseModeInfo> courseModeInfoList) {
        this.courseModeInfoList = courseModeInfoList;
    }

}
