/*
 * Concrete fragment activity whose result and error callbacks do nothing, so only the relogin
 * handling in BaseFragmentActivity's listener reacts to network results.
 */
package com.mivenia.common.ui.base;

import com.mivenia.http.response.base.BaseResult;

/**
 * 继承 Fragment ac基类，包含完成登陆处理，其余操作 同父类 需要登陆校验的ac 继承此类，然后复写 onResponse，onError 就可以
 */
public class BaseLoginFragmentActivity extends BaseFragmentActivity {
    @Override
    protected void onResponse(int tag, int requestId, BaseResult result) {

    }

    @Override
    protected void onError(int errorTag, int errorRequestId, int errorCode, String errorMessage) {
    }


}
