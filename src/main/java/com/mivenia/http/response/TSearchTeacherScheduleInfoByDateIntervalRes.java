/*
 * Wraps the list of TeacherScheduleInfo entries for a date-interval schedule search, built on
 * ResCommon.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

import java.util.List;

public class TSearchTeacherScheduleInfoByDateIntervalRes extends ResCommon{

    /**
     * The list stays null until the setter is called. The getter hands back the stored reference
     * itself.
     */
    private List<TeacherScheduleInfo> teacherScheduleInfoList;

    public List<TeacherScheduleInfo> getTeacherScheduleInfoList() {
        return teacherScheduleInfoList;
    }

    public void setTeacherScheduleInfoList(List<TeacherScheduleInfo> teacherScheduleInfoList) {
        this.teacherScheduleInfoList = teacherScheduleInfoList;
    }

}
