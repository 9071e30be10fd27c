/*
 * Maps order status codes 1 to 14 to an enum, a short label and a colour. The enum overloads
 * convert by ordinal plus one, so the enum order must keep matching the codes in
 * transferIntegerToOrderStatus; index_invalid becomes 15.
 */
package com.mivenia.myproject.app;

import android.graphics.Color;

public class OrderUtil
{
	public enum OrderStatus
	{
		index_waiting_for_pay,//待支付
		index_waiting_for_class,//待上课
		index_class_ongoing,//上课中
		index_completed,//已完成
		index_commented,//已评论
		index_student_cancelled,//学生取消
		index_teacher_cancelled,//老师取消
		index_system_cancelled,//系统取消
		index_student_waiting_refund,//学生取消等待退款
		index_teacher_waiting_refund,//老师取消等待退款
		index_system_waiting_refund,//系统取消等待退款
		index_student_refunded,//学生已经退款
		index_teacher_refunded,//老师已经退款
		index_system_refunded,//系统已经退款
		index_invalid//非法
	}

	/**
	 * Indexed by code minus one; getSimpleText reads only the first five entries.
	 */
	public static final String[] status = {"待支付", "待上课", "上课中", "待评价", "已完成", "学生取消", "老师取消", "系统取消", "学生取消等待退款", "老师取消等待退款", "系统取消等待退款", "学生取消已经退款", "老师取消已经退款", "系统取消已经退款"};

	/*
	 * 返回课程后面的标识的颜色，
	 * 根据课程的状态，
	 * 状态值小于5时返回红色，
	 * 否则返回灰色
	 */
	public static int getColor(OrderStatus status)
	{
		return getColor(status.ordinal()+1);
	}
	/**
	 * Codes below 5 give red and the rest a translucent grey: code 4 (index_completed) is red,
	 * code 5 grey. The colour string is parsed on every call.
	 */
	public static int getColor(int cStatus)
	{
		return cStatus < 5 ? Color.parseColor("#FA4646") : Color.parseColor("#AA999999");
	}

	public static String getSimpleText(OrderStatus status)
	{
		return getSimpleText(status.ordinal()+1);
	}
	/**
	 * Codes up to 5 come from the status array. 6–8 give the cancelled label, 9–11 the
	 * waiting-refund label, and anything higher, including 15 from index_invalid, the refunded
	 * label. A code of 0 or below indexes the array negatively and throws.
	 */
	public static String getSimpleText(int cStatus)
	{
		if(cStatus <= 5){
			return status[cStatus-1];
		}else if(cStatus >= 6 && cStatus <= 8){
			return "已取消";
		}else if(cStatus >= 9 && cStatus <= 11){
			return "待退款";
		}else {
			return "已退款";
		}
	}

	/**
	 * Any code outside 1 to 14 stays index_invalid.
	 */
	public static OrderStatus transferIntegerToOrderStatus(int status)
	{
		OrderStatus orderStatus = OrderStatus.index_invalid;
		switch (status){
			case 1:
				orderStatus = OrderStatus.index_waiting_for_pay;
				break;
			case 2:
				orderStatus = OrderStatus.index_waiting_for_class;
				break;
			case 3:
				orderStatus = OrderStatus.index_class_ongoing;
				break;
			case 4:
				orderStatus = OrderStatus.index_completed;
				break;
			case 5:
				orderStatus = OrderStatus.index_commented;
				break;
			case 6:
				orderStatus = OrderStatus.index_student_cancelled;
				break;
			case 7:
				orderStatus = OrderStatus.index_teacher_cancelled;
				break;
			case 8:
				orderStatus = OrderStatus.index_system_cancelled;
				break;
			case 9:
				orderStatus = OrderStatus.index_student_waiting_refund;
				break;
			case 10:
				orderStatus = OrderStatus.index_teacher_waiting_refund;
				break;
			case 11:
				orderStatus = OrderStatus.index_system_waiting_refund;
				break;
			case 12:
				orderStatus = OrderStatus.index_student_refunded;
				break;
			case 13:
				orderStatus = OrderStatus.index_teacher_refunded;
				break;
			case 14:
				orderStatus = OrderStatus.index_system_refunded;
				break;
		}
		return orderStatus;
	}

}
