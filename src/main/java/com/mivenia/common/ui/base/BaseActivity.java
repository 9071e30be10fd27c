/*
 * Base activity that places each subclass layout inside a shared root view inflated from
 * activity_base, with an optional header above it and an optional network listener. A subclass
 * sets flag bits with requestCustomConfig before super.onCreate runs. onCreate then inflates the
 * root, analyseConfig adds the header and creates the listener, and the layout from getViewId is
 * added through the overridden setContentView, which passes it to initSelfView. Network results
 * come back through the listener to onResponse or onError. A single waiting dialog, closable only
 * from code, is driven by startWaiting and stopWaiting.
 */
package com.mivenia.common.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.solteza.student.R;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil.IRequestListener;
import com.mivenia.myproject.ui.interfaces.IWaitingInterface;
import com.mivenia.myproject.ui.widget.MContentView;
import com.mivenia.myproject.ui.widget.MHeaderView;

/**
 * Activity基类,免去重复代码，可选择是否包含头部视图以及网络请求接口实现
 *
 */
public abstract class BaseActivity extends Activity implements IWaitingInterface {

    /**
     * The flags are bits combined with |. For example 0x03 sets both, while 0x02 & 0x01 is 0, so a
     * config of 0x02 gets no header.
     */
    public static final byte CUSTOM_HEADER = 0x01;          /** 该Activity包含头部视图 */
    public static final byte CUSTOM_NET_REQUEST = 0x02;   /** 该Activity执行网络请求 */

    private MContentView mBaseView = null;
    private MHeaderView mHeaderView = null;
    private View mContentView = null;

    private IRequestListener mRequestListener = null;
    /**
     * Only analyseConfig reads this, and only during onCreate, so it must be set before
     * super.onCreate is called; later changes are not applied.
     */
    public byte mCustomConfig = 0;

    protected void requestCustomConfig(byte configCode) {
        mCustomConfig = configCode;
    }

    // 初始化网络请求接口
    private IRequestListener initRequestListener() {
        // The result's tag is parsed with Integer.valueOf, so a tag that is not numeric text
        // throws NumberFormatException before onResponse runs.
        return new IRequestListener() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                BaseActivity.this.onResponse(Integer.valueOf(result.getTag()), result.getRequestID(), result);
            }

            @Override
            public void onRequestError(int errorTag, int errorRequestId, int errorCode, String errorMessage) {
                BaseActivity.this.onError(errorTag, errorRequestId, errorCode, errorMessage);
            }
        };
    }

    /**
     * Returns null unless CUSTOM_NET_REQUEST was set when onCreate ran, and again after onDestroy.
     */
    public IRequestListener getRequestListener() {
        return mRequestListener;
    }

    private void analyseConfig() {
        if ((mCustomConfig & CUSTOM_HEADER) != 0) {
            if (mHeaderView == null) {
                // Inflated without a parent and then added to mBaseView. Because this runs before
                // the content layout is added, the header comes first among mBaseView's children;
                // the null check stops a second header from being added.
                mHeaderView = (MHeaderView) this.getLayoutInflater().inflate(getHeaderId(), null);
                mBaseView.addView(mHeaderView);
            }
            // Runs whenever the header flag is set, even though the header is inflated only once.
            initSelfHeader(mHeaderView);
        }

        if ((mCustomConfig & CUSTOM_NET_REQUEST) != 0) {
            if (mRequestListener == null) {
                mRequestListener = initRequestListener();
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 不显示系统标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before any content is set, so requestWindowFeature
        // comes ahead of super.onCreate and super.setContentView.
        super.onCreate(savedInstanceState);

        // 基础内容视图，Activity其余视图承载布局
        mBaseView = (MContentView) LayoutInflater.from(this).inflate(R.layout.activity_base,null);
        // Calls the superclass version directly because this class's own setContentView adds into
        // mBaseView instead of replacing the window content.
        super.setContentView(mBaseView);

        analyseConfig();

        // A getViewId of 0 means no layout is added here; the subclass can still call
        // setContentView later.
        if (getViewId() != 0) {
            setContentView(getViewId());
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each call adds another child to mBaseView and leaves earlier content views in place.
        // mBaseView is only non-null between onCreate and onDestroy, so a call outside that span
        // throws a NullPointerException.
        mContentView = LayoutInflater.from(this).inflate(layoutResID, null);
        // 默认布局线性参数：FILL_PARENT * FILL_PARENT
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBaseView.addView(mContentView, params);

        initSelfView(mContentView);
    }

    @Override
    public void setContentView(View view) {
        mContentView = view;
        // No layout params are passed, so the root applies its own defaults, unlike the
        // MATCH_PARENT params used when a layout id is given.
        mBaseView.addView(mContentView);
        initSelfView(mContentView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContentView = null;
        mBaseView = null;
        mHeaderView = null;
        mCustomConfig = 0;
        mRequestListener = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shared by waiting and cancelWaiting; it is null whenever no waiting dialog is up.
     */
    private Dialog dialog=null;
    /**
     * Each call first dismisses the dialog shown before, so only one waiting dialog is ever shown.
     */
    public void waiting(final Context context){
        cancelWaiting();
        dialog=new Dialog(context);
        // requestFeature has to come before the dialog's setContentView, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.waiting_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Every key, back included, is consumed, so the user cannot dismiss the dialog; only
        // cancelWaiting or stopWaiting closes it.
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
        if(dialog!=null) {
            dialog.dismiss();
        }
        // Reset even when it is already null, so a second call does nothing.
        dialog=null;
    }
    protected abstract int getHeaderId();

    // 获取Activity视图布局ID
    protected abstract int getViewId();

    // 初始化Activity头部自定义视图
    protected abstract void initSelfHeader(View headerView);

    // 初始化自定义Activity内容视图
    protected abstract void initSelfView(View contentView);

    /**
     * 该方法充许Activity/fragment获取网络请求结果
     * @param tag 结果标志码
     * @param result 网络请求结果集
     */
    protected abstract void onResponse(int tag, int requestId, BaseResult result);
    /**
     * 该方法充许Activity/fragment获取网络请求错误回调
     * @param errorCode 结果错误标志码
     * @param errorMessage 错误描述信息
     */
    protected abstract void onError(int errorTag, int errorRequestId, int errorCode, String errorMessage);
	
	/**
	 * 启动等待界面
	 * */
	@Override
	public void startWaiting() {
		// The dialog is attached to this activity.
		waiting(this);
	}

	/**
	 * 停止等待界面
	 * */
	@Override
	public void stopWaiting() {
		cancelWaiting();
	}
	
}
