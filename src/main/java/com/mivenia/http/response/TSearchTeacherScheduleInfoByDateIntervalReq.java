/*
 * Carries a teacher ID and a date interval for a schedule search, built on ReqCommon. Both ends of
 * the interval are plain strings.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

public class TSearchTeacherScheduleInfoByDateIntervalReq extends ReqCommon{

    private String teacherID;
    /**
     * This class does not parse the head and tail dates or check that the head comes before the
     * tail. Any such rule lies outside it.
     */
    private String intervalHeadDate;
    private String intervalTailDate;

    public String getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;
    }

    public String getIntervalHeadDate() {
        return intervalHeadDate;
    }

    public void setIntervalHeadDate(String intervalHeadDate) {
        this.intervalHeadDate = intervalHeadDate;
    }

    public String getIntervalTailDate() {
        return intervalTailDate;
    }

    public void setIntervalTailDate(String intervalTailDate) {
        this.intervalTailDate = intervalTailDate;
    }

}
