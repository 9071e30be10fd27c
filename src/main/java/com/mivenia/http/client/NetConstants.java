/*
 * Holds the base server address and the integer tags that name each API call. A tag is passed as
 * requestTag when sending and is handed back to the listener through the request's getRequestTag.
 * This lets one listener tell apart the responses to several calls.
 */
package com.mivenia.http.client;

/**
 * 网络请求常量
 */
public class NetConstants {

    public static final String SERVER = "http://api.tutoring.example/app";

	/*
     * 接口tag
	 */
    public static final int TAG_UPDATE_DEVICE = 101;// 设备信息采集
    public static final int TAG_USER_REGISTER = 102;// 注册
    public static final int TAG_LOGIN = 103;// 登录
    public static final int TAG_UPDATE_USER_NICK_NAME = 104;// 用户更新昵称
    public static final int TAG_UPDATE_USER_PASSWORD = 105;// 用户更新密码
    public static final int TAG_UPDATE_USER_GENDER = 108;// 用户更新性别
    public static final int TAG_UPDATE_USER_REAL_NAME = 109;// 用户更新真实姓名
    public static final int TAG_UPDATE_USER_HEAD = 113;// 用户更新头像
    public static final int TAG_SEARCH_USER_INFO = 114;// 获取用户信息
    public static final int TAG_CREATE_USER_ADDRESS = 119;//添加用户默认地址
    public static final int TAG_DELETE_USER_ADDRESS = 120;//删除用户默认地址
    public static final int TAG_SEARCH_USER_ADDRESSES = 122;//获取用户地址列表
    /**
     * Tags only need to be distinct ints. HttpImpl never reads their value; it stores each tag on
     * the request and passes it back to the listener.
     */
    public static final int TAG_SEARCH_USER_BALLANCE = 201;//用户余额
    public static final int TAG_SEARCH_BALANCE_LOG = 202;//流水记录
    public static final int TAG_CREATE_WITHDRAW_ACCOUNT = 203;//创建提现账户
    public static final int TAG_SEARCH_ACCOUNT_LIST = 207;//获取提现账户列表
    public static final int TAG_CREATE_WITHDRAW_REQUEST = 208;//创建提现申请
    public static final int TAG_SEARCH_WITHDRAW_REQUEST = 209;//获取提现申请列表
    public static final int TAG_SEARCH_REQUEST_LIST = 210;//获取申请列表
    public static final int TAG_CREATE_USER_FEEDBACK = 311;//提交用户反馈
    public static final int TAG_SEARCH_COURSE_CATEGORY = 301;//获取课程词条分类
    public static final int TAG_SEARCH_COURSE_MODEL = 302;//获取课程型号
    public static final int TAG_SEARCH_ORDER_COMMENT = 303;//获取订单评论列表
    public static final int TAG_CREATE_COURSE_ORDER = 306;//下单
    public static final int TAG_UPDATE_ORDER_STATUS = 307;//更新订单状态
    public static final int TAG_SEARCH_ORDER_INFO = 308;//获取订单信息
    public static final int TAG_ORDER_LIST = 309;//获取订单列表
    public static final int TAG_SEARCH_COMMENT_LIST = 305;//获取老师评论列表
    public static final int TAG_UPDATE_MESSAGE_INFO = 312;//修改通知信息
    public static final int TAG_SEARCH_MESSAGE_INFO = 313;//获取通知信息
    public static final int TAG_SEARCH_MESSAGE_LIST = 314;//获取通知列表
    public static final int TAG_SEARCH_RECOMMAND_TEACHER_INFO_BY_CITY = 315;//按城市获取推荐老师信息
    public static final int TAG_SEARCH_TEACHER_INFO = 319;//获取 老师信息
    public static final int TAG_SEARCH_IMAGE_LIST = 321;//获取 图片信息
    public static final int TAG_SEARCH_CALENDER_LIST = 323;//获取课表信息
    public static final int TAG_SEARCH_PAYMENT_INFO = 324;//获取支付信息
    public static final int TAG_SEARCH_AVAILABLE_TEACHERS = 325;//根据条件查询相应老师
    public static final int TAG_CREATE_COMMENT = 326;//评论


}
