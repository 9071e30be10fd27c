/*
 * Page of teacher search results extending ResCommon: an end-of-list flag and the list of
 * AvailableTeacherInfo items for that page.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

import java.util.ArrayList;

/**
 * RECV:按条件搜索老师基本信息
 */
public class SSearchAvailableTeacherInfoByFilterRes extends ResCommon{

    /**
     * 是否到底标志位
     */
    private int isFinal;

    /**
     * 满足要求的老师信息
     */
    private ArrayList<AvailableTeacherInfo> availableTeacherInfoList;

    /**
     * The flag is an int, not a boolean; it reads 0 when never set, and its other values are not
     * defined here.
     */
    public int getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(int isFinal) {
        this.isFinal = isFinal;
    }

    public ArrayList<AvailableTeacherInfo> getAvailableTeacherInfoList() {
        return availableTeacherInfoList;
    }

    public void setAvailableTeacherInfoList(ArrayList<AvailableTeacherInfo> availableTeacherInfoList) {
        this.availableTeacherInfoList = availableTeacherInfoList;
    }

}
