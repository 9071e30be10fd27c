/*
 * Holds a reply's common response header and a request ID, and turns the header's result code into
 * an error code and message. getErrorCode feeds getErrorString, which gives a fixed Chinese
 * message for each known DcError code and otherwise uses the header's own message.
 */
package com.mivenia.http.response.base;

import com.mivenia.http.client.DcError;

public class BaseResult {

    private ResCommon res;
    
    private int mRequestID;

    public void setResCommon(ResCommon res) {
		this.res = res;
	}
    
    public ResCommon getResCommon() {
		return res;
	}
    
    public int getRequestID() {
        return mRequestID;
    }
    
    public void setRequestID(int id) {
        mRequestID = id;
    }
    
    public int getErrorCode() {
    	// A header that was never set counts as the general DC_Error code instead of causing a
    	// null dereference.
    	return (null==res)?DcError.DC_Error:res.getResCode();
    }
    
    public String getErrorString() {
        String strError = null;
        switch (getErrorCode()) {
        case DcError.DC_Error:
            strError = "通用错误";
            break;
        case DcError.DC_Invalid_Upload:
            strError = "非法参数";
            break;
        case DcError.DC_Invalid_Operation:
            strError = "不可操作";
            break;
        case DcError.DC_Need_Relogin:
            strError = "需要登录";
            break;
        case DcError.DC_Invalid_Password:
            strError = "无效密码";
            break;
        case DcError.DC_Registered_User:
            strError = "用户已存在";
            break;
        case DcError.DC_User_Not_Exist:
            strError = "无此用户";
            break;
        case DcError.DC_User_Not_Role:
            strError = "无此角色";
            break;
        case DcError.DC_Need_Verification:
            strError = "需要认证";
            break;
        default:
            // Codes with no fixed text fall back to the message the server sent in the header.
            strError = (null==res)?"":res.getResMessage();
            break;
        }
        return strError;
    }
    
    public String getTag() {
    	// Without a header the tag reads as the text "-1".
    	return (null==res)?"-1":res.getTag();
    }
}
