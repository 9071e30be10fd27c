/*
 * Holds integer result codes for exchanges with the backend server. Codes from 1000 to 1009 mirror
 * server replies, with 1000 meaning success. Codes from -1000 to -1004 cover network failures,
 * malformed server data and JSON parsing errors. The class has only static constants and one
 * lookup method.
 */
package com.mivenia.http.client;

/**
 *@Description: 错误码,用于显示与后台服务器交互出现的错误。
 *@ClassName   DcError
 *
 */
public final class DcError {
	
	/**
	  * 服务器返回成功
	  */
	 public final static int DC_OK = 1000;

	 /**
	  * 数据中心内部操作错误
	  */
	 public final static int DC_Error = 1001;

	 /**
	  * 格式不合法
	  */
	 public final static int DC_Invalid_Upload = 1002;

	 /**
	  * 非法操作
	  */
	 public final static int DC_Invalid_Operation = 1003;

	 /**
	  * 需要重新登陆
	  */
	 public final static int DC_Need_Relogin = 1004;

	 /**
	  * 密码错误
	  */ 
	 public final static int DC_Invalid_Password = 1005;

	 /**
	  * 用户已注册
	  */ 
	 public final static int DC_Registered_User = 1006;
	 /**
	  * 登录用户不存在
	  */ 
	 public final static int DC_User_Not_Exist = 1007;

	 /**
	  * 没有相关角色权限
	  */ 
	 public final static int DC_User_Not_Role = 1008;
	 /**
	  * 需要验证
	  */ 
	 public final static int DC_Need_Verification = 1009;

     /**
      * 网络连接失败
      */
     public final static int DC_NET_NOT_CONNECTED = -1000;
     
     /**
      * 网络超时
      */
     public final static int DC_NET_TIME_OUT = -1001;
     
     /**
      * 服务器返回非正常数据
      */
     public final static int DC_NET_DATA_ERROR = -1002;
     /**
      * 网络通用错误
      */
     public final static int DC_NET_GENER_ERROR = -1003;
     
     /**
      * JSON解析错误
      */
     public final static int DC_JSON_PARSER_ERROR = -1004;
	
	 /**
	  *  返回固定的占位文本，不区分错误码
	  * @param errorCode 错误返回码
	  * @return 占位文本
	  */
	public static String getString(int errorCode){
		
		// errorCode is never read, so 1000 and -1004 both give the same text; callers that must
		// tell outcomes apart should compare the int code itself.
		return "String";
	}
}
