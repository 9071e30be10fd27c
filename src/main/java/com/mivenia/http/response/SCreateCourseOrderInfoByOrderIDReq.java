/*
 * Request sent to create a course booking, built on ReqCommon: it names the available-course
 * entry, the booked start and end times, the teaching mode, the address and a payment type. Each
 * field is a plain value with a getter and setter and no checks.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * SEND:发起预约订单请求
 */
public class SCreateCourseOrderInfoByOrderIDReq extends ReqCommon{

    /**
     * 可讲课程索引
     */
    private String availableCourseID;

    /**
     * 预约讲课课程开始时间
     */
    private String intervalHeadDate;

    /**
     * 预约讲课课程结束时间
     */
    private String intervalTailDate;

    /**
     * 讲课方式
     */
    private String courseModeID;

    /**
     * 讲课地址
     */
    private String courseAddress;

    /**
     * 支付类型
     */
    private int paymentType;


    public String getAvailableCourseID() {
        return availableCourseID;
    }

    public void setAvailableCourseID(String availableCourseID) {
        this.availableCourseID = availableCourseID;
    }

    /**
     * Start and end times are text, so their format and order are up to the caller; nothing here
     * keeps the start before the end.
     */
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

    public String getCourseModeID() {
        return courseModeID;
    }

    public void setCourseModeID(String courseModeID) {
        this.courseModeID = courseModeID;
    }

    public String getCourseAddress() {
        return courseAddress;
    }

    public void setCourseAddress(String courseAddress) {
        this.courseAddress = courseAddress;
    }

    /**
     * Payment type is an int code whose values are not defined here; left unset it reads 0.
     */
    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

}
