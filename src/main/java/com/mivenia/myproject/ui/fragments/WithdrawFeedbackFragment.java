/*
 * Shows withdrawal details through a WithdrawInfoHolder. setInfo may come before initSelfView, in
 * which case the value waits in mInfo and is applied when the view is built, or after it, in which
 * case it goes straight to the holder.
 */
package com.mivenia.myproject.ui.fragments;

import android.view.View;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.myproject.ui.viewholders.WithdrawInfoHolder;

public class WithdrawFeedbackFragment extends BaseFragment {
	
	private WithdrawInfoHolder mInfoHolder = null;
	private Object mInfo = null;
	/**
	 * Set to true once mInfoHolder exists; setInfo checks it so it never touches a null holder.
	 */
	private boolean mInited = false;
	
	@Override
	 public int getContentView() {
		 return  R.layout.fragment_withdraw_feedback;
	 }
	
	@Override
	public void initSelfView(View v) {
		View infoView = v.findViewById(R.id.info);
		this.mInfoHolder = new WithdrawInfoHolder(infoView);
		this.mInited = true;
		this.mInfoHolder.update(this.mInfo);
	}
	
	public void setInfo(Object info) {
		this.mInfo = info;
		if(mInited){
			this.mInfoHolder.update(info);
		}
	}

	@Override
	protected void onResponse(int id, int ret, BaseResult data) {
		
	}

	@Override
	protected void onError(int id, int ret, int err, String data) {
		
	}


}
