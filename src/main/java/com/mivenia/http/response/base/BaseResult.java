package com.mivenia.http.response.base;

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
    	return (null==res)?1001:Integer.valueOf(res.getResCode());
    }
    
    public String getErrorString() {
        String strError = null;
        switch (getErrorCode()) {
        case 1001:
            strError = "通用错误";
            break;
        case 1002:
            strError = "非法参数";
            break;
        case 1003:
            strError = "不可操作";
            break;
        case 1004:
            strError = "需要登录";
            break;
        case 1005:
            strError = "无效密码";
            break;
        case 1006:
            strError = "用户已存在";
            break;
        case 1007:
            strError = "无此用户";
            break;
        case 1008:
            strError = "无此角色";
            break;
        case 1009:
            strError = "需要认证";
            break;
        default:
            strError = (null==res)?"":res.getResMessage();
            break;
        }
        return strError;
    }
    
    public String getTag() {
    	return (null==res)?"-1":res.getTag();
    }
}
