/*
 * Describes one schedule entry for a teacher. It holds three date strings, a numeric status, an
 * order value, a description and timestamps. TSearchTeacherScheduleInfoByDateIntervalRes carries a
 * list of these. Every member is a plain getter and setter pair.
 */
package com.mivenia.http.response;

public class TeacherScheduleInfo {

    /**
     * The node, head and tail dates are kept as unparsed strings. Nothing here checks that the
     * head comes before the tail.
     */
    private String scheduleNodeDate;
    private String scheduleHeadDate;
    private String scheduleTailDate;
    /**
     * The status is an int that reads as 0 until it is set. The order value, in contrast, is a
     * String.
     */
    private int    scheduleStatus;
    private String scheduleOrder;
    private String scheduleDesc;
    private String createDate;
    private String updateDate;
    private String teacherID;

    public String getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;
    }

    public String getScheduleNodeDate() {
        return scheduleNodeDate;
    }

    public void setScheduleNodeDate(String scheduleNodeDate) {
        this.scheduleNodeDate = scheduleNodeDate;
    }

    public String getScheduleHeadDate() {
        return scheduleHeadDate;
    }

    public void setScheduleHeadDate(String scheduleHeadDate) {
        this.scheduleHeadDate = scheduleHeadDate;
    }

    public String getScheduleTailDate() {
        return scheduleTailDate;
    }

    public void setScheduleTailDate(String scheduleTailDate) {
        this.scheduleTailDate = scheduleTailDate;
    }

    public int getScheduleStatus() {
        return scheduleStatus;
    }

    public void setScheduleStatus(int scheduleStatus) {
        this.scheduleStatus = scheduleStatus;
    }

    public String getScheduleOrder() {
        return scheduleOrder;
    }

    public void setScheduleOrder(String scheduleOrder) {
        this.scheduleOrder = scheduleOrder;
    }

    public String getScheduleDesc() {
        return scheduleDesc;
    }

    public void setScheduleDesc(String scheduleDesc) {
        this.scheduleDesc = scheduleDesc;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
