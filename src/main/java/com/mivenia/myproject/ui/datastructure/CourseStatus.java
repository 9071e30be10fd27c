/*
 * Wraps an order status code and turns it into display text through toString. The constructor
 * stores any int without checking it. Codes 1 to 14 each map to their own text, and any other
 * code, INVALID included, gives an empty string. The cancelled, refunding and refunded groups each
 * have student, teacher and system variants that toString keeps apart.
 */
package com.mivenia.myproject.ui.datastructure;

/**
 * Course status class, recording the current course status;
 *
 */
public class CourseStatus {
    
    /**
     *status type.
     */
    public static final int INVALID = -1;
    public static final int PRE_PAYMENT = 1;
    public static final int PAIED = 2;
    public static final int TUTORIAL = 3;
    public static final int COMPLETED = 4;
    public static final int COMMENTED = 5;
    public static final int STU_CANCELLED = 6; // 学生取消
    public static final int TEA_CANCELLED = 7; // 老师取消
    public static final int SYS_CANCELLED = 8; // 系统取消
    /**
     * The three refunding codes share one comment, but toString adds who cancelled; for example,
     * TEA_REFUNDING (10) gets the teacher-cancelled prefix.
     */
    public static final int STU_REFUNDING = 9; // 待退款
    public static final int TEA_REFUNDING = 10; // 待退款
    public static final int SYS_REFUNDING = 11; // 待退款
    public static final int STU_REFUND = 12; // 已退款
    public static final int TEA_REFUND = 13; // 已退款
    public static final int SYS_REFUNDED = 14; // 已退款
    
    private int mStatus = INVALID;
    public CourseStatus(int status){
        mStatus = status;
    }
    
    public int status(){
        return mStatus;
    }

    @Override
    public String toString() {
        String des = "";
        switch (mStatus) {
        case PRE_PAYMENT:
            des = "待支付";
            break;

        case PAIED:
            des = "已支付，待上课";
            break;

        case TUTORIAL:
            des = "上课中";
            break;

        case COMPLETED:
            des = "待评价";
            break;

        case COMMENTED:
            des = "已完成";
            break;

        case STU_CANCELLED:
            des = "学生取消";
            break;

        case TEA_CANCELLED:
            des = "老师取消";
            break;

        case SYS_CANCELLED:
            des = "系统取消";
            break;

        case STU_REFUNDING:
            des = "学生取消,待退款";
            break;

        case TEA_REFUNDING:
            des = "老师取消,待退款";
            break;

        case SYS_REFUNDING:
            des = "系统取消,待退款";
            break;

        case STU_REFUND:
            des = "学生取消,已退款";
            break;

        case TEA_REFUND:
            des = "老师取消,已退款";
            break;

        case SYS_REFUNDED:
            des = "系统取消,已退款";
            break;

        // Codes outside 1 to 14 leave des as the empty string it started as.
        default:

        }
        return des;
    }
    
}
