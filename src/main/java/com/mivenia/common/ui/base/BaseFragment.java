/*
 * Base class for platform fragments. It inflates a subclass layout once and reuses it when the
 * view is recreated. It routes network results from a listener that always exists to onResponse
 * and onError. It also shows a key-blocking waiting dialog on the host activity. onCreateView
 * calls initSelfView only on the first inflation and marks the fragment as initialised.
 */
package com.mivenia.common.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.solteza.student.R;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil.IRequestListener;
import com.mivenia.myproject.ui.interfaces.IWaitingInterface;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment implements IWaitingInterface{

	private View mContentView = null;
	private String mInfo = null;
	private boolean mInited = false;
	/**
	 * Created with the fragment and never reassigned, so getRequestListener never returns null
	 * here, unlike BaseActivity.
	 */
	private InnerRequestListener mRequestListener = new InnerRequestListener();

	class InnerRequestListener implements IRequestListener {

		@Override
		public void onRequestSuccess(BaseResult result) {
		    BaseFragment.this.onResponse(Integer.valueOf(result.getTag()), result.getRequestID(), result);
		}

		@Override
		public void onRequestError(int errorTag, int errorRequestId, int errorCode, String errorMessage) {
			BaseFragment.this.onError(errorTag, errorRequestId, errorCode, errorMessage);
		}

	}

	/**
	 * Free-form label kept for the caller. getFragInfo returns null until this is called, while
	 * getInfo reports the subclass's simple class name instead.
	 */
	public void setFragInfo(String info) {
		mInfo = info;
	}
	public IRequestListener getRequestListener() {
		return mRequestListener;
	}

	public String getFragInfo() {
		return mInfo;
	}

	public String getInfo() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public boolean isInited(){
		return mInited;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (mContentView == null) {
			// Inflated without a parent; the framework attaches the returned view to the
			// container.
			mContentView = inflater.inflate(this.getContentView(), null);
			initSelfView(mContentView);
		}
		// A view can have only one parent, so a cached view still attached from an earlier
		// onCreateView is removed from that parent before it is returned.
		if (mContentView.getParent() != null) {
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
		}
		// Set on every call and never cleared here, so isInited stays true once the view has been
		// created.
		mInited = true;
		return mContentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 获取SubFragment自定义视图布局ID
	 */
	public abstract int getContentView();
	
	/**
	 * 初始化自定义视图组件
	 */
	public abstract void initSelfView(View contentView);

	/**
	 * 该方法充许Activity/fragment获取网络请求结果
	 *
	 * @param tag
	 *            结果标志码
	 * @param result
	 *            网络请求结果集
	 */
	protected abstract void onResponse(int tag, int requestId, BaseResult result);

	/**
	 * 该方法充许Activity/fragment获取网络请求错误回调
	 *
	 * @param errorCode
	 *            结果错误标志码
	 * @param errorMessage
	 *            错误描述信息
	 */
	protected abstract void onError(int errorTag, int errorRequestId, int errorCode, String errorMessage);

	private Dialog dialog=null;
	public void waiting(){
		Activity context=getActivity();
		// A dialog needs a live activity window, so nothing is shown when the fragment is detached
		// or its activity is finishing; any dialog already up is left as it is.
		if(context==null||context.isFinishing()){
			return;
		}
		cancelWaiting();
		dialog=new Dialog(context);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.waiting_dialog);
		dialog.setCanceledOnTouchOutside(false);
		// Every key, back included, is consumed, so only cancelWaiting or stopWaiting closes the
		// dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 等待期间屏蔽所有按键
				return true;
			}
		});
		dialog.show();
	}
	public void cancelWaiting(){
		if(dialog!=null){
			dialog.dismiss();
		}
		dialog=null;
	}
	/**
	 * 启动等待界面
	 * */
	@Override
	public void startWaiting() {
		waiting();
	}

	/**
	 * 停止等待界面
	 * */
	@Override
	public void stopWaiting() {
		cancelWaiting();
	}
}
