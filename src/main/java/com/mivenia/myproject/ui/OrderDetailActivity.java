/*
 * Shows either one order's detail or the list of all orders as fragments under a shared header.
 * onCreate chooses the screen from the key_type Intent extra, with 0 opening the detail for the
 * "orderid" extra and 1 opening the list. It also registers a broadcast receiver for order-status
 * updates, which is unregistered in onDestroy. A status broadcast can mark the detail fragment as
 * system-cancelled, and payment results from onActivityResult are forwarded to that fragment. Back
 * navigation restores the header from the current fragment's class.
 */
package com.mivenia.myproject.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.OrderUtil;
import com.mivenia.myproject.ui.fragments.AllOrdersFragment;
import com.mivenia.myproject.ui.fragments.OrderDetailFragment;
import com.mivenia.myproject.ui.widget.MButton;

/**
 * Order detail page for students.
 *
 */
public class OrderDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * getType returns INVALID when neither fragment is current, and updateHeader then leaves the
     * header unchanged.
     */
    public static enum Type {
        INVALID, ORDER_DETAIL, ALL_ORDERS
    }
    private OrderDetailFragment mOrderDetailFragment = null;
    private AllOrdersFragment mAllOrdersFragment = null;

    private MButton mBackButton = null;
    private MButton mRightButton = null;
    private TextView mTitleView = null;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared with the same string resource used for the filter in
            // onCreate. A missing status extra reads as 4096, and only status 4099 is acted on;
            // any other value is ignored.
            if (StringUtil.IsEqual(action, getString(R.string.bc_action_update_order_status))) {
                int status = intent.getIntExtra(getString(R.string.key_status), 4096);
                switch (status) {
                    case 4099: {
                        // Skipped when the detail fragment has not been created yet.
                        if (mOrderDetailFragment != null) {
                            mOrderDetailFragment.setStatus(OrderUtil.OrderStatus.index_system_cancelled);
                        }
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only the payment request code with RESULT_OK is handled; its three result strings go
        // unchanged to the detail fragment.
        if (requestCode == OrderDetailFragment.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg");
            String extraMsg = data.getExtras().getString("extra_msg");

            mOrderDetailFragment.onPayResult(result, errorMsg, extraMsg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestCustomConfig((byte) 3);
        super.onCreate(savedInstanceState);

        mBackButton = (MButton)getHeaderView().findViewById(R.id.header_left);
        mRightButton = (MButton)getHeaderView().findViewById(R.id.header_right);
        mTitleView = (TextView)getHeaderView().findViewById(R.id.header_title);

        mBackButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        // Values other than 0 and 1 set no fragment, but the receiver is still registered below.
        int type = getIntent().getIntExtra(getString(R.string.key_type), 0);
        if (type == 0) {
            String orderid = getIntent().getStringExtra("orderid");
            // setFragmentType has to come first because it is what creates mOrderDetailFragment
            // before setOrderId is called on it.
            setFragmentType(Type.ORDER_DETAIL);
            mOrderDetailFragment.setOrderId(orderid, false);
        } else if (1 == type) {
            setFragmentType(Type.ALL_ORDERS);
        }

        // Registered in onCreate and unregistered in onDestroy, so the receiver stays registered
        // only while this activity instance exists.
        registerReceiver(mReceiver, new IntentFilter(getString(R.string.bc_action_update_order_status)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * Both screens hide the right button; INVALID matches no case.
     */
    private void updateHeader(Type type) {
        switch (type) {
            case ORDER_DETAIL: {
                mRightButton.setVisibility(View.GONE);
                mTitleView.setText(R.string.order_detail);
                break;
            }
            case ALL_ORDERS: {
                mRightButton.setVisibility(View.GONE);
                mTitleView.setText(R.string.all_orders);
                break;
            }
        }
    }

    /**
     * Uses the same order as onCreate, so the cached detail fragment is shown before it receives
     * the new order id.
     */
    public void startOrderDetail(String orderid) {
        setFragmentType(Type.ORDER_DETAIL);
        mOrderDetailFragment.setOrderId(orderid, false);
    }

    public void setFragmentType(Type type) {
        switch (type) {
            case ORDER_DETAIL: {
                if (mOrderDetailFragment == null)
                    mOrderDetailFragment = new OrderDetailFragment();
                setContentFragment(mOrderDetailFragment);
                updateHeader(Type.ORDER_DETAIL);
                break;
            }
            case ALL_ORDERS: {
                if (mAllOrdersFragment == null)
                    mAllOrdersFragment = new AllOrdersFragment();
                setContentFragment(mAllOrdersFragment);
                updateHeader(Type.ALL_ORDERS);
                break;
            }
        }
    }

    @Override
    protected void onResponse(int reqCode, int from, BaseResult results) {
    }

    @Override
    protected void onError(int reqCode, int from, int code, String msg) {
    }

    @Override
    public void processBackAction() {
        // Refreshes the header to match whichever fragment is current after the back step.
        updateHeader(getType());
    }

    private Type getType() {
        Fragment frag = currentFragment();
        Type type = Type.INVALID;
        if (frag != null) {
            if (frag instanceof OrderDetailFragment) {
                type = Type.ORDER_DETAIL;
            } else if (frag instanceof AllOrdersFragment) {
                type = Type.ALL_ORDERS;
            }
        }
        return type;
    }

    @Override
    public void onClick(View v) {
        // Only the left button is handled; the right button is hidden on both screens.
        switch (v.getId()) {
            case R.id.header_left: {
                onBack();
                break;
            }
        }
    }
}
