/*
 * Base activity that hosts fragments. onCreate sets the fixed activity_fragment_base layout, and
 * subclasses swap pages into its fragment container with setContentFragment, because both
 * setContentView overrides do nothing. Previous pages go onto mFragStack, and the back key pops
 * them through onBack until the stack is empty, after which the activity finishes. analyseConfig
 * and showHeader show or hide the common header by changing its visibility and the container's top
 * margin. A relogin error code from the network listener broadcasts the relogin action and opens
 * the login screen, and the receiver registered in onCreate finishes every instance that gets that
 * broadcast.
 */
package com.mivenia.common.ui.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.solteza.student.R;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.client.DcError;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil.IRequestListener;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.interfaces.IWaitingInterface;
import com.mivenia.myproject.ui.widget.MHeaderView;

import java.util.Stack;

/**
 * Activity 基类 添加Fragment管理机制结合Fragment实现页面渐进跳转功能
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
        IWaitingInterface {

    public static final byte CUSTOM_HEADER = 0x01;                              // 该Activity包含头部视图
    public static final byte CUSTOM_NET_REQUEST = 0x02;                        // 该Activity执行网络请求

    private MHeaderView mHeaderView = null;
    private View mContentView = null;
    /**
     * The fragment currently in the container; it is pushed onto mFragStack when it is replaced
     * with inStack set.
     */
    private Fragment mCurrentFragment = null;

    /**
     * Created in onCreate. It holds earlier fragments in the order they were shown, newest on top,
     * for onBack.
     */
    private Stack<Fragment> mFragStack = null;

    private IRequestListener mRequestListener = null;
    /**
     * Registered in onCreate for the relogin action only and unregistered in onDestroy, so those
     * two calls stay paired.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseFragmentActivity.this.onBroadcast(intent.getAction(), intent);
        }
    };
    private byte mCustomConfig = 0;
    /**
     * Top margin of the fragment container in pixels, captured by analyseConfig so the header can
     * be hidden (margin 0) and shown again with the original value. For example, a layout margin
     * of 48 is stored, hiding sets 0, and showing restores 48.
     */
    private int mTopMargin = 0;

    public IRequestListener getRequestListener() {
        return mRequestListener;
    }

    protected void requestCustomConfig(byte configCode) {
        mCustomConfig = configCode;
    }

    // 初始化网络请求接口
    private IRequestListener initRequestListener() {
        // On success, the result's tag is parsed as an integer and passed to onResponse together
        // with the request id.
        return new IRequestListener() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                BaseFragmentActivity.this.onResponse(Integer.valueOf(result.getTag()), result.getRequestID(), result);
            }

            @Override
            public void onRequestError(int errorTag, int errorRequestId, int errorCode, String errorMessage) {
                // The relogin code never reaches onError. The broadcast makes every registered
                // BaseFragmentActivity, this one included, finish in onBroadcast, and the login
                // screen is started from this activity.
                if (errorCode == DcError.DC_Need_Relogin) {
                    BaseFragmentActivity.this.sendBroadcast(new Intent(BaseFragmentActivity.this.getString(R.string.bc_action_relogin)));
                    LoginUtil.startLoginActivity(BaseFragmentActivity.this);
                } else {
                    BaseFragmentActivity.this.onError(errorTag, errorRequestId, errorCode, errorMessage);
                }
            }
        };
    }

    public MHeaderView getHeaderView() {
        return mHeaderView;
    }

    private void analyseConfig() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.my_fragment_container);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // If the layout itself has no top margin, this stays 0 and the header margin is 0 in both
        // branches.
        if (mTopMargin == 0) {
            mTopMargin = layoutParams.topMargin;
        }
        // The header is part of the base layout, so it is looked up rather than inflated, and only
        // its visibility changes.
        mHeaderView = (MHeaderView) findViewById(R.id.my_common_header);
        if ((mCustomConfig & CUSTOM_HEADER) != 0) {
            mHeaderView.setVisibility(View.VISIBLE);
            layoutParams.topMargin = mTopMargin;
        } else {
            mHeaderView.setVisibility(View.GONE);
            layoutParams.topMargin = 0;
        }
        // Setting the params again applies the changed margin to the container.
        layout.setLayoutParams(layoutParams);

        if ((mCustomConfig & CUSTOM_NET_REQUEST) != 0) {
            if (mRequestListener == null) {
                mRequestListener = initRequestListener();
            }
        }
    }

    /**
     * Depends on the layout and on the margin captured by analyseConfig in onCreate, so call it
     * only after onCreate.
     */
    protected void showHeader(boolean show) {
        FrameLayout layout = (FrameLayout) findViewById(R.id.my_fragment_container);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        mHeaderView = (MHeaderView) findViewById(R.id.my_common_header);
        if (show) {
            mHeaderView.setVisibility(View.VISIBLE);
            layoutParams.topMargin = mTopMargin;
        } else {
            mHeaderView.setVisibility(View.GONE);
            layoutParams.topMargin = 0;
        }
        layout.setLayoutParams(layoutParams);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 不显示系统标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // setContentFragment and onBack both push to or pop from this stack, so it has to exist
        // before either is called.
        if (mFragStack == null) {
            mFragStack = new Stack<Fragment>();
            mCurrentFragment = null;
        }

        // 基础内容视图，Activity其余视图承载布局
        super.setContentView(R.layout.activity_fragment_base);
        // The container's id is the target that setContentFragment replaces into.
        mContentView = findViewById(R.id.my_fragment_container);

        // Runs after the layout is set because it finds the header and the container by id.
        analyseConfig();

        // 注册重新登陆广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(this.getString(R.string.bc_action_relogin));
        this.registerReceiver(mBroadcastReceiver, filter);

    }

    public void onBroadcast(String action, Intent intent) {
        // The receiver's filter holds only the relogin action, so this is the branch the receiver
        // triggers.
        if (action.equals(this.getString(R.string.bc_action_relogin))) {
            this.finish();
        }
    }

    /**
     * 屏蔽Activity直接使用ContentView,@see #setContentFragment
     */
    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view) {
    }

    /**
     * Forgets only the page history and the current fragment. The fragment stays in the container
     * and the framework's back stack is untouched, so the next back press finishes the activity.
     */
    public void clearFragments() {
        if (mFragStack != null) {
            mFragStack.clear();
        }
        mCurrentFragment = null;
    }

    public View setContentFragment(Fragment f, boolean inStack) {
        View v = null;
        // Setting the fragment that is already shown starts no transaction and only redraws its
        // view.
        if (mCurrentFragment != null && mCurrentFragment == f) {
            v = mCurrentFragment.getView();
            v.invalidate();
        } else {
            FragmentManager fm = this.getFragmentManager();

            FragmentTransaction transaction = fm.beginTransaction();
            // commit only schedules the transaction, so f.getView() below returns null if the
            // fragment's view has not been created yet.
            transaction.replace(mContentView.getId(), f);
            transaction.addToBackStack(null);
            transaction.commit();

            // fragment 栈
            if (inStack && mCurrentFragment != null) {
                mFragStack.push(mCurrentFragment);
            }
            MLog.Info(MLog.MIdentification.DEBUG,"lsh","fragment stack >> ",mFragStack);

            mCurrentFragment = f;
            v = f.getView();
        }
        return v;
    }

    public View setContentFragment(Fragment f) {
        return this.setContentFragment(f,true);
    }

    /**
     * Hook that onBack calls just before the previous fragment is restored; empty here.
     */
    public void beforeBack() {
        // to be override
    }

    /**
     * Hook that onBack calls just after the previous fragment is restored; empty here.
     */
    public void processBackAction() {
        // to be overrided
    }

    public Fragment currentFragment() {
        return mCurrentFragment;
    }

    public void performBack() {
        this.onBack();
    }

    public void performOnBack() {
        this.onBack();
    }

    protected void onBack() {
        try {
            // The soft keyboard is hidden first. When no view has focus, getCurrentFocus returns
            // null, and the resulting exception is swallowed so navigation still goes ahead.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
        }
        // Continuing the example: with [A, B] and C shown, back shows B and leaves [A]. The next
        // back shows A and leaves the stack empty, and a third back finishes the activity.
        if (mFragStack.size() > 0) {
            this.beforeBack();
            this.setContentFragment(mFragStack.pop(), false);
            this.processBackAction();
        } else {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        // Back is always consumed here, so the framework never pops its own fragment back stack on
        // this key; page history comes only from mFragStack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            onBack();
            consumed = true;

        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContentView = null;
        mHeaderView = null;
        mCustomConfig = 0;
        mRequestListener = null;

        // Pairs with registerReceiver in onCreate.
        this.unregisterReceiver(mBroadcastReceiver);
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

    private Dialog dialog=null;
    public void waiting(final Context context){
        cancelWaiting();
        dialog=new Dialog(context);
        // requestFeature has to come before the dialog's setContentView.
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
        if(dialog!=null) {
            dialog.dismiss();
        }
        dialog=null;
    }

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
    protected abstract void onError(int errorTag, int errorRequestId,
                                    int errorCode, String errorMessage);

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
