/*
 * Fragment with no behaviour of its own: it reports 0 as its layout id, sets up no views and
 * ignores both request success and failure.
 */
package com.mivenia.myproject.ui.fragments;

import android.view.View;

import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.http.response.base.BaseResult;

public class FragmentMain extends BaseFragment {

	@Override
	public int getContentView() {
		return 0;
	}

	@Override
	public void initSelfView(View view) {

	}
	/**
	 * 接口请求成功
	 */
	@Override
	protected void onResponse(int requestID, int resultCode, BaseResult entity){
	}

	/**
	 * 接口请求异常
	 */
	@Override
	protected void onError(int requestID, int errorID, int iReason,
						   String errorReason){
	}
}
