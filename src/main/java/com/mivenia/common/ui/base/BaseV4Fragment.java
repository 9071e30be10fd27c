/*
 * Base class for support-library fragments. It inflates a subclass layout once and reuses it, and
 * it shows a key-blocking waiting dialog on the host activity. Its network listener always exists
 * and treats the login tag in a successful result as a relogin error. Relogin errors broadcast the
 * relogin action and open the login screen on the host activity instead of calling onError; other
 * results reach onResponse or onError. onDestroy asks the NetUtil singleton to remove the listener
 * from its observers.
 */
package com.mivenia.common.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.solteza.student.R;
import com.mivenia.http.client.DcError;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.NetUtil.IRequestListener;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.interfaces.IWaitingInterface;

/**
 * Fragment基类
 *
 */
public abstract class BaseV4Fragment extends Fragment implements IWaitingInterface {

    private View mContentView = null;
    private String mInfo = null;
    /**
     * Created with the fragment; this same instance is handed to removeObserver in onDestroy.
     */
    private InnerRequestListener mRequestListener = new InnerRequestListener();

    class InnerRequestListener implements IRequestListener {

        @Override
        public void onRequestSuccess(BaseResult result) {
            // 标志为103时按登录失败处理
            String tag = result.getTag();
            // A tag of 103 in a successful result is turned into a 1004 error, which then takes
            // the relogin path of onRequestError.
            if(NetConstants.TAG_LOGIN == Integer.valueOf(tag).intValue()){
                onRequestError(NetConstants.TAG_LOGIN, result.getRequestID(), DcError.DC_Need_Relogin, "登陆失败，重新登录");
            }else {
                // Any other tag is parsed to an int and delivered to onResponse together with the
                // request id.
                BaseV4Fragment.this.onResponse(Integer.valueOf(tag), result.getRequestID(), result);
            }
        }

        @Override
        public void onRequestError(int errorTag, int errorRequestId, int errorCode, String errorMessage) {
            if (errorCode == DcError.DC_Need_Relogin) {
                // Both calls go through getActivity, so this path needs the fragment to be
                // attached. The broadcast reaches the receiver in BaseFragmentActivity, which
                // finishes every registered instance.
                BaseV4Fragment.this.getActivity().sendBroadcast(new Intent(BaseV4Fragment.this.getString(R.string.bc_action_relogin)));
                LoginUtil.startLoginActivity(BaseV4Fragment.this.getActivity());
            } else {
                // Errors other than relogin go to the subclass unchanged.
                BaseV4Fragment.this.onError(errorTag, errorRequestId, errorCode, errorMessage);
            }
        }
    }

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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and asks the NetUtil singleton to remove this fragment's
        // listener from its observers.
        NetUtil.getInstance().removeObserver(mRequestListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later onCreateView calls reuse this view without calling initSelfView
        // again.
        if (mContentView == null) {
            mContentView = inflater.inflate(this.getContentView(), null);
            initSelfView(mContentView);
        }
        // A cached view can still be attached to the container it was given before, and a view can
        // have only one parent, so it is removed first.
        if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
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


    private Dialog dialog = null;

    public void waiting() {
        Activity context = getActivity();
        // If there is no activity, or it is finishing, the call does nothing and any dialog
        // already up stays.
        if (context != null && !context.isFinishing()) {
            cancelWaiting();
            dialog = new Dialog(context);
            // requestFeature has to come before the dialog's setContentView.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.waiting_dialog);
            dialog.setCanceledOnTouchOutside(false);
            // Every key, back included, is consumed, so only cancelWaiting or stopWaiting closes
            // the dialog.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 等待期间屏蔽所有按键
                    return true;
                }
            });
            dialog.show();
        }
    }

    public void cancelWaiting() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * 启动等待界面
     */
    @Override
    public void startWaiting() {
        waiting();

    }

    /**
     * 停止等待界面
     */
    @Override
    public void stopWaiting() {
        cancelWaiting();
    }
}
