/*
 * Holds one order notification with its user, time, course, amount, order and kind.
 */
package com.mivenia.myproject.ui.datastructure;

public class OrderNotiData {
	/**
	 * Arguments are positional and cast by index; passing fewer than six throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public OrderNotiData(Object... objects) {
		this.user = (String) objects[0];
		this.time = (String) objects[1];
		this.course = (String)objects[2];
		this.amount = (Integer)objects[3];
		this.order = (String)objects[4];
		this.type = (Type)objects[5];
	}
	public String user;
	public String time;
	public String course;
	public int amount;
	public String order;
	public Type type;
	
	public enum Type {
		BOUGHT, // 购买
		COMMENTED, // 评价
		CANCELLED, // 退订
		CONFIRMED // 消课确认
	}
}
