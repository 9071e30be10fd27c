/*
 * Displays one course order: it fetches the order's detail by ID, writes it into text fields, and
 * shows or hides page sections and a progress view according to the order status. initSelfView
 * binds the views and sets mInited; from then on setOrderId (also called from onResume) asks
 * NetUtil for the detail, but only while no other request is counted in RequestCache. onResponse
 * stores the reply in mData, and update() fills the fields and passes the decoded status through
 * setStatus to processStatus. Each request pushes a count and each reply or error pops one, and
 * the waiting indicator closes when the count reaches zero. User actions start payment, dial or
 * chat with the teacher, open a cancel dialog or a comment screen, or, through a broadcast
 * receiver, request a status change.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SSearchCourseOrderCommentByOrderIDRes;
import com.mivenia.http.response.SSearchCourseOrderInfoByOrderIDRes;
import com.mivenia.http.response.SSearchPaymentInfoByPingxxRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.app.OrderUtil;
import com.mivenia.myproject.app.OrderUtil.OrderStatus;
import com.mivenia.myproject.app.RequestCache;
import com.mivenia.myproject.ui.ChatActivity;
import com.mivenia.myproject.ui.CourseCancelDialog;
import com.mivenia.myproject.ui.GoCommentActivity;
import com.mivenia.myproject.ui.datastructure.CommentHolder;
import com.mivenia.myproject.ui.datastructure.CourseStatus;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.viewholders.PersonInfoHolder;
import com.mivenia.myproject.ui.viewholders.PersonInfoHolder.Mode;
import com.mivenia.myproject.ui.widget.MButton;
import com.mivenia.myproject.ui.widget.OrderProgressView;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.ArrayList;

/**
 * Serves as the click listener for its own buttons and for the comment holder's "go" view. Server
 * replies arrive through the BaseFragment callbacks onResponse and onError.
 */
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener {

    private View mOperationsView = null;
    private View mContentView = null;
    private View mConfirmView = null;
    private View mCancelView = null;
    private MButton mBtnCall = null;
    private MButton mBtnSendMessage = null;
    private PersonInfoHolder mInfoHolder = null;
    private CommentHolder mCommentHolder = null;

    private TextView mStatusView = null;
    private TextView mOrderNumberView = null;
    private TextView mCourseNameView = null;
    private TextView mCourseTimeView = null;
    private TextView mCoursePriceView = null;
    private TextView mCoursePlaceView = null;
    private TextView mCrouseBeginView = null;

    private TextView mCancelCourseView = null;
    private TextView mConfirmCourseView = null;

    private TextView mNoticeView = null;

    private OrderProgressView mOrderProgressView = null;

    /**
     * Latest order detail from the server, or null before the first reply. update() and most click
     * handlers read their data from it.
     */
    private SSearchCourseOrderInfoByOrderIDRes mData = null;

    /**
     * Last status passed to setStatus. Only the cancel click reads it; the pay check reads mData
     * instead.
     */
    private OrderStatus mStatus = OrderStatus.index_invalid;
    /**
     * Set at the end of initSelfView. Until then the view fields are null, so processStatus and
     * setOrderId do nothing.
     */
    private boolean mInited = false;

    private String mOrderID = null;

    /**
     * Last arguments given to updateStatus, kept in these fields even if the progress view is not
     * yet bound.
     */
    private int mOrderCompleted = -1;
    private CourseStatus[] mOrderStatus = null;

    /**
     * Request code for the payment screen. It is started through the host activity, so its result
     * reaches the activity rather than this fragment's onActivityResult.
     */
    public static final int REQUEST_CODE_PAYMENT = 100;


    /**
     * Counter of pending requests: reset before a new request, pushed once per request sent,
     * popped once per reply or error. A count of zero means idle.
     */
    private RequestCache mRequestCache = RequestCache.Instance();

    /**
     * Forwards a step index and its step list to the progress view. The call is skipped while the
     * view is not yet bound.
     */
    public void updateStatus(int completed, CourseStatus... status) {
        mOrderCompleted = completed;
        mOrderStatus = status;
        if (null != mOrderProgressView)
            mOrderProgressView.updateStatus(completed, status);
    }

    /**
     * Public entry point. It always stores the ID; with refresh true it also tries an immediate
     * fetch, which happens only if the view is ready and the fragment is idle.
     */
    public void setOrderId(String orderid, boolean refresh) {
        mOrderID = orderid;
        if (refresh)
            setOrderId(orderid);
    }

    /**
     * Fetches the order detail only when the views exist and no request is pending, so repeated
     * calls from onResume or a pay result do not stack requests. The ID is stored even when no
     * fetch is made.
     */
    private void setOrderId(String orderid) {
        if (isInited() && null != mRequestCache
                && mRequestCache.countRequestID() <= 0) {
            // The indicator is shown before the request so that onResponse or onError can close it
            // when the count drops back to zero.
            WaitingUtil.show(this);
            mRequestCache.resetRequestCache();
            NetUtil.getInstance().searchCourseOrderDetail(orderid,
                    getRequestListener());
            // Pushed after the call is queued. A reply makes the count go 1 → 0, and the indicator
            // is then dismissed.
            mRequestCache.pushRequestID();
        }
        mOrderID = orderid;
    }

    /**
     * Shows or hides together the comment block, its title, the two dividers around it and the
     * bottom area. mContentView must already be set by initSelfView.
     */
    private void hideCommentView(boolean hide) {
        if (hide) {
            mContentView.findViewById(R.id.v_bottom).setVisibility(View.GONE);
            mContentView.findViewById(R.id.v_order_detail_comment).setVisibility(
                    View.GONE);
            mContentView.findViewById(R.id.divider_between_title_and_comment)
                    .setVisibility(View.GONE);
            mContentView
                    .findViewById(R.id.v_order_detail_comment_title)
                    .setVisibility(View.GONE);
            mContentView.findViewById(R.id.divider_before_comment).setVisibility(
                    View.GONE);

        } else {
            mContentView.findViewById(R.id.v_bottom).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.v_order_detail_comment)
                    .setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.divider_between_title_and_comment)
                    .setVisibility(View.VISIBLE);
            mContentView
                    .findViewById(R.id.v_order_detail_comment_title)
                    .setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.divider_before_comment).setVisibility(
                    View.VISIBLE);
        }
    }

    /**
     * Shows or hides the operations block and the divider above it as a pair.
     */
    private void hideOperationsView(boolean hide) {
        if (hide) {
            mContentView.findViewById(R.id.v_order_detail_operations)
                    .setVisibility(View.GONE);
            mContentView.findViewById(R.id.divider_between_notice_and_operations)
                    .setVisibility(View.GONE);
        } else {
            mContentView.findViewById(R.id.v_order_detail_operations)
                    .setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.divider_between_notice_and_operations)
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns an order status into page state: the status label, which sections appear, the button
     * texts, and the progress view's step list and current step. Each case passes updateStatus a
     * step index plus the list of steps to draw.
     */
    private void processStatus(OrderStatus status) {
        // Called before initSelfView, the views are still null, so nothing is done. setStatus
        // keeps the status for later.
        if (!mInited)
            return;
        // The label text is looked up by enum position, so OrderUtil.status must hold one entry
        // for each OrderStatus value in declaration order.
        if (null != mStatusView) {
            mStatusView.setTextColor(OrderUtil.getColor(status));
            mStatusView.setText(OrderUtil.status[status.ordinal()]);
        }
        switch (status) {
            // Only this case swaps the confirm button to a pay icon and pay text, and hides the
            // progress view. A click on confirm then starts the payment request in onClick.
            case index_waiting_for_pay: {
                hideCommentView(true);
                hideOperationsView(false);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                // Bounds must be set before setCompoundDrawables, otherwise the icon is drawn with
                // zero size.
                Drawable drawable = mConfirmCourseView.getResources().getDrawable(R.drawable.ic_pay);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mConfirmCourseView.setCompoundDrawables(drawable, null, null, null);
                mConfirmCourseView.setText("去支付");
                mCancelCourseView.setText(R.string.course_cancel);
                mOrderProgressView
                        .setVisibility(View.GONE);
            }
            break;
            // The progress view shows four steps (2, 3, 4, 5) and marks step 2 as current. The
            // ongoing, completed and commented cases reuse the same four steps with current 3, 4
            // and 5.
            case index_waiting_for_class: {
                hideCommentView(true);
                hideOperationsView(false);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.GONE);
                mConfirmCourseView.setText(R.string.course_go);
                mCancelCourseView.setText(R.string.course_discard);
                mOrderProgressView
                        .setVisibility(View.VISIBLE);
                updateStatus(2, new CourseStatus(2), new CourseStatus(
                        3), new CourseStatus(
                        4), new CourseStatus(5));
            }
            break;
            case index_class_ongoing: {
                hideCommentView(true);
                hideOperationsView(true);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                mConfirmCourseView.setText(R.string.course_go);
                mCancelCourseView.setText(R.string.course_discard);
                // 更新下方的课程进度
                mOrderProgressView
                        .setVisibility(View.VISIBLE);
                // 更新进度状态和课程状态
                updateStatus(3,
                        new CourseStatus(2), new CourseStatus(
                                3), new CourseStatus(
                                4), new CourseStatus(5));
            }
            break;
            // Only the completed and commented cases bring the comment area back. Here it starts
            // empty, with its "go" link shown so the student can open the comment screen.
            case index_completed: {
                hideCommentView(false);
                hideOperationsView(true);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                mConfirmCourseView.setText(R.string.course_go);
                mCancelCourseView.setText(R.string.course_discard);
                mOrderProgressView
                        .setVisibility(View.VISIBLE);
                updateStatus(4, new CourseStatus(2),
                        new CourseStatus(3), new CourseStatus(
                                4), new CourseStatus(5));
                // 评论界面
                mCommentHolder.hideGo(false);
                // The comment body stays hidden until a comment is actually fetched. onResponse
                // reverses both flags when TAG_SEARCH_ORDER_COMMENT arrives.
                mCommentHolder.hideComment(true);
                mCommentHolder.update(new ArrayList<String>());
            }
            break;
            case index_commented: {
                hideCommentView(false);
                hideOperationsView(true);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                mConfirmCourseView.setText(R.string.course_go);
                mCancelCourseView.setText(R.string.course_discard);
                mOrderProgressView
                        .setVisibility(View.VISIBLE);
                updateStatus(5,
                        new CourseStatus(2),
                        new CourseStatus(3), new CourseStatus(
                                4), new CourseStatus(5));
            }
            break;
            // The cancelled cases draw a two-step path from step 1 to the final state. For
            // example, a student cancel passes (6, [1, 6]), so the current step is the last step.
            case index_student_cancelled: {
                hideCommentView(true);
                hideOperationsView(true);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                mConfirmCourseView.setText(R.string.course_go);
                mCancelCourseView.setText(R.string.course_discard);
                mOrderProgressView
                        .setVisibility(View.VISIBLE);
                updateStatus(6,
                        new CourseStatus(1), new CourseStatus(6));
            }
            break;
            case index_teacher_cancelled: {
                hideCommentView(true);
                hideOperationsView(true);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                mConfirmCourseView.setText(R.string.course_go);
                mCancelCourseView.setText(R.string.course_discard);
                mOrderProgressView
                        .setVisibility(View.VISIBLE);
                updateStatus(7,
                        new CourseStatus(1), new CourseStatus(7));
            }
            break;
            case index_system_cancelled: {
                hideCommentView(true);
                hideOperationsView(true);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                mConfirmCourseView.setText(R.string.course_go);
                mCancelCourseView.setText(R.string.course_discard);
                mOrderProgressView
                        .setVisibility(View.VISIBLE);
                updateStatus(8,
                        new CourseStatus(1), new CourseStatus(8));
            }
            break;
            // The refund cases draw a two-step path from step 2 instead of step 1. For example, a
            // student refund pending passes (9, [2, 9]).
            case index_student_waiting_refund: {
                hideCommentView(true);
                hideOperationsView(true);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                mConfirmCourseView.setText(R.string.course_go);
                mCancelCourseView.setText(R.string.course_discard);
                mOrderProgressView
                        .setVisibility(View.VISIBLE);
                updateStatus(9,
                        new CourseStatus(2), new CourseStatus(9));
            }
            break;
            case index_teacher_waiting_refund: {
                hideCommentView(true);
                hideOperationsView(true);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                mConfirmCourseView.setText(R.string.course_go);
                mCancelCourseView.setText(R.string.course_discard);
                mOrderProgressView
                        .setVisibility(View.VISIBLE);
                updateStatus(10,
                        new CourseStatus(2), new CourseStatus(10));
            }
            break;
            case index_system_waiting_refund: {
                hideCommentView(true);
                hideOperationsView(true);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                mConfirmCourseView.setText(R.string.course_go);
                mCancelCourseView.setText(R.string.course_discard);
                mOrderProgressView
                        .setVisibility(View.VISIBLE);
                updateStatus(11,
                        new CourseStatus(2), new CourseStatus(11));
            }
            break;
            case index_student_refunded: {
                hideCommentView(true);
                hideOperationsView(true);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                mConfirmCourseView.setText(R.string.course_go);
                mCancelCourseView.setText(R.string.course_discard);
                mOrderProgressView
                        .setVisibility(View.VISIBLE);
                updateStatus(12,
                        new CourseStatus(2), new CourseStatus(12));
            }
            break;
            case index_teacher_refunded: {
                hideCommentView(true);
                hideOperationsView(true);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                mConfirmCourseView.setText(R.string.course_go);
                mCancelCourseView.setText(R.string.course_discard);
                mOrderProgressView
                        .setVisibility(View.VISIBLE);
                updateStatus(13,
                        new CourseStatus(2), new CourseStatus(13));
            }
            break;
            case index_system_refunded: {
                hideCommentView(true);
                hideOperationsView(true);
                mNoticeView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.VISIBLE);
                mConfirmCourseView.setText(R.string.course_go);
                mCancelCourseView.setText(R.string.course_discard);
                mOrderProgressView
                        .setVisibility(View.VISIBLE);
                updateStatus(14,
                        new CourseStatus(2), new CourseStatus(14));
            }
            break;
            // index_invalid and any other value leave the page as it is.
            default:
                break;
        }
    }

    /**
     * The status is always stored, but it is drawn only once the view exists. Before that,
     * initSelfView and update() apply it later.
     */
    public void setStatus(OrderStatus status) {
        mStatus = status;
        if (mInited)
            processStatus(mStatus);
    }

    /**
     * Refetches on every resume, for example after returning from chat or payment. setOrderId's
     * idle check keeps this from duplicating a request that is already in flight.
     */
    @Override
    public void onResume() {
        super.onResume();
        setOrderId(mOrderID);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_order_detail;
    }

    /**
     * Binds every view, wires clicks, draws the empty page and then triggers the first fetch.
     * mInited is set before update() and setOrderId, because both depend on it.
     */
    @Override
    public void initSelfView(View parent) {
        mContentView = parent;
        // The header holder is put in operations mode and filled with null, so the call and
        // message buttons exist before data arrives.
        mInfoHolder = new PersonInfoHolder(
                parent.findViewById(R.id.v_order_detail_head));
        mInfoHolder.setMode(Mode.OPERATIONS);
        mInfoHolder.update(null);

        // The comment holder starts with its "go" link hidden. processStatus shows it only for a
        // completed order.
        mCommentHolder = new CommentHolder(
                parent.findViewById(R.id.v_order_detail_comment));

        mCommentHolder.hideGo(true);
        mCommentHolder.setGoListener(this);

        // The call and message buttons live inside the header holder's operations view, not
        // directly in this layout.
        mOperationsView = mInfoHolder.getOperationsView();
        mBtnCall = (MButton) mOperationsView
                .findViewById(R.id.btn_me_operations_call);
        mBtnSendMessage = (MButton) mOperationsView
                .findViewById(R.id.btn_me_operations_send_message);

        mBtnCall.setOnClickListener(this);
        mBtnSendMessage.setOnClickListener(this);
        // Covers the first four characters of the label with the icon span. The call and
        // send_message strings must be at least four characters long, or setSpan throws an
        // IndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString(getString(R.string.call));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_call);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable);
        spannableString.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBtnCall.setText(spannableString);
        spannableString = new SpannableString(getString(R.string.send_message));
        drawable = getResources().getDrawable(R.drawable.ic_send_message);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        span = new ImageSpan(drawable);
        spannableString.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBtnSendMessage.setText(spannableString);

        mStatusView = (TextView) parent.findViewById(R.id.tv_order_detail_status);

        mOrderNumberView = (TextView) parent
                .findViewById(R.id.tv_order_detail_number);
        mCourseNameView = (TextView) parent
                .findViewById(R.id.tv_order_detail_course_name);
        mCourseTimeView = (TextView) parent
                .findViewById(R.id.tv_order_detail_course_time);
        mCoursePriceView = (TextView) parent
                .findViewById(R.id.tv_order_detail_course_price);
        mCoursePlaceView = (TextView) parent
                .findViewById(R.id.tv_order_detail_course_place);
        mCrouseBeginView = (TextView) parent.findViewById(R.id.tv_order_detail_course_begin_time);

        mCancelCourseView = (TextView) parent
                .findViewById(R.id.tv_order_detail_cancel);
        mConfirmCourseView = (TextView) parent
                .findViewById(R.id.tv_order_detail_confirm);

        mNoticeView = (TextView) parent
                .findViewById(R.id.tv_order_detail_course_cancel_comments);

        mCancelView = parent.findViewById(R.id.v_cancel_course);
        mConfirmView = parent.findViewById(R.id.v_confirm_course);

        mOrderProgressView = (OrderProgressView) parent
                .findViewById(R.id.order_progress);

        // Formats the price template with 200 through Html. The update() call below rewrites this
        // view right away.
        mCoursePriceView.setText(Html.fromHtml(String.format(getString(R.string.course_price), 200f)));

        // The whole confirm and cancel containers and their inner text views share the same
        // handlers in onClick.
        mCancelView.setOnClickListener(this);
        mConfirmView.setOnClickListener(this);
        mCancelCourseView.setOnClickListener(this);
        mConfirmCourseView.setOnClickListener(this);
        mInited = true;
        // mStatus is reset just before the check, so the else branch runs and update() draws the
        // empty or cached data.
        mStatus = OrderStatus.index_invalid;
        if (OrderStatus.index_invalid != mStatus)
            processStatus(mStatus);
        else
            update();
        // Hidden after update(), so the progress view stays hidden even when update() drew a
        // status from cached mData. The next processStatus call shows it again where needed.
        mOrderProgressView
                .setVisibility(View.GONE);
        // Starts the first fetch now that mInited is true. If mOrderID is still unset, the fetch
        // waits for setOrderId.
        setOrderId(mOrderID);
    }

    /**
     * Fills the page from mData, or clears it when there is no data yet. With data, it also
     * applies the decoded status and refreshes the header holder.
     */
    private void update() {
        if (null != mData) {
            mOrderNumberView.setText(String.format(AppUtil.GetString(R.string.order_number), mData.getOrderID()));
            mCourseNameView.setText(String.format(AppUtil.GetString(R.string.course_name), mData.getProductName()));
            String price = String.format(AppUtil.GetString(R.string.course_price), mData.getPaymentAmount());
            mCoursePriceView.setText(Html.fromHtml(price));
            // The time, place and schedule fields are filled only when product info is present.
            // Otherwise they keep their previous text.
            if (null != mData.getCourseProductInfo()) {
                mCourseTimeView.setText(String.format(getString(R.string.course_time), mData.getCourseProductInfo().getCourseDuration()));
                mCoursePlaceView.setText(mData.getCourseProductInfo().getCourseAddress());
                // Joins the full head date with the second space-separated part of the tail date.
                // For example, head "A 10:00" and tail "A 12:00" give "A 10:00 - 12:00". The tail
                // date must contain a space, or index 1 does not exist and an exception is thrown.
                String string = String.format("%s - %s", mData.getCourseProductInfo().getCourseHeadDate(), mData.getCourseProductInfo().getCourseTailDate().split(" ")[1]);
                string = String.format(AppUtil.GetString(R.string.fmt_time), string);
                mCrouseBeginView.setText(string);
            }
            // The status is decoded from the server's integer, so every detail reply also re-runs
            // processStatus.
            OrderStatus status = OrderUtil.transferIntegerToOrderStatus(mData.getOrderStatus());
            setStatus(status);
            mInfoHolder.update(mData);
        } else {
            mOrderNumberView.setText(String.format(AppUtil.GetString(R.string.order_number), ""));
            mCourseNameView.setText(String.format(AppUtil.GetString(R.string.course_name), ""));
            mCoursePriceView.setText("价格：");
            mCourseTimeView.setText(String.format(getString(R.string.course_time2), ""));
            mCoursePlaceView.setText("");
            String price = String.format(AppUtil.GetString(R.string.fmt_time), "");
            mCrouseBeginView.setText(price);
            hideCommentView(true);
            hideOperationsView(true);
            mStatusView.setText("");
        }
    }

    /**
     * Order detail and status-update replies are handled the same way. The count is popped once
     * per reply, and the indicator is dismissed only when no request remains.
     */
    @Override
    protected void onResponse(int commandID, int key, BaseResult result) {
        switch (commandID) {
            case NetConstants.TAG_UPDATE_ORDER_STATUS:
            // A status-update reply is cast to the order-detail type as well, so the server's
            // reply to requestUpdateOrderStatus is expected to carry the refreshed order.
            case NetConstants.TAG_SEARCH_ORDER_INFO: {
                // 获取课程订单详情信息
                mData = (SSearchCourseOrderInfoByOrderIDRes) result
                        .getResCommon();

                // For status 5 a second request fetches the saved comment. It is pushed before the
                // pop at the end, so the count goes 2 → 1 and the indicator stays until the
                // comment arrives.
                if (mData.getOrderStatus() == 5) {
                    NetUtil.getInstance().searchOrderCommentByOrderID(mOrderID, getRequestListener());
                    mRequestCache.pushRequestID();
                }
                update();
            }
            break;
            // Passes the payment info into PaymentActivity under the extra key that activity
            // reads, and starts it through the host activity.
            case NetConstants.TAG_SEARCH_PAYMENT_INFO: {
                SSearchPaymentInfoByPingxxRes data = (SSearchPaymentInfoByPingxxRes) result.getResCommon();
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data.getPaymentInfo());
                getActivity().startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                break;
            }
            // Shows the fetched comment: the "go" link is hidden, the comment body is shown and
            // the whole comment area is made visible.
            case NetConstants.TAG_SEARCH_ORDER_COMMENT: {
                SSearchCourseOrderCommentByOrderIDRes data = (SSearchCourseOrderCommentByOrderIDRes) result.getResCommon();
                mCommentHolder.update(data);
                mCommentHolder.hideGo(true);
                mCommentHolder.hideComment(false);
                hideCommentView(false);
                break;
            }
            default:
                break;
        }
        // Runs for every command, handled or not, so each reply balances exactly one push.
        mRequestCache.popRequestID();
        if (mRequestCache.countRequestID() <= 0)
            WaitingUtil.dismiss(this);
    }

    /**
     * Errors leave the page as it is. Only a failed payment-info request shows a toast, and the
     * count is still popped so the indicator can close.
     */
    @Override
    protected void onError(int commandID, int key, int error, String result) {

        switch (commandID) {
            case NetConstants.TAG_SEARCH_ORDER_INFO: {

            }
            break;
            case NetConstants.TAG_SEARCH_PAYMENT_INFO: {
                MToast.display("获取支付参数失败");
                break;
            }
            default:
                break;
        }

        mRequestCache.popRequestID();

        if (mRequestCache.countRequestID() <= 0)
            WaitingUtil.dismiss(this);
    }

    /**
     * Re-enables the call button each time the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        mBtnCall.setEnabled(true);
    }

    /**
     * mData is dereferenced without a null check in the confirm and message branches, so those
     * clicks rely on a detail reply having arrived.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Acts only while the order waits for payment. It resets the count, shows the
            // indicator and fetches the payment info, whose reply opens PaymentActivity in
            // onResponse.
            case R.id.v_confirm_course:
            case R.id.tv_order_detail_confirm:
                if (OrderUtil.transferIntegerToOrderStatus(mData.getOrderStatus()) == OrderStatus.index_waiting_for_pay) {
                    WaitingUtil.show(this);
                    mRequestCache.resetRequestCache();
                    NetUtil.getInstance().searchPaymentInfoByPingxx(mOrderID, getRequestListener());
                    mRequestCache.pushRequestID();
                }
                break;
            // Whatever the status, a click here opens the cancel dialog.
            case R.id.v_cancel_course:
            case R.id.tv_order_detail_cancel:
                if (mStatus == OrderStatus.index_waiting_for_pay) {

                } else if (mStatus == OrderStatus.index_waiting_for_class) {

                } else {

                }
                // 打开对话框
                openCancelConfirmMenu();
                break;
            // Opens the dialer with the teacher's phone filled in. It does nothing until mData is
            // loaded.
            case R.id.btn_me_operations_call:
                if (null != mData) {
                    view.setEnabled(true);
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + mData.getTeacherPhone());
                    intent.setData(data);
                    startActivity(intent);
                }
                break;
            // Opens chat with the teacher's phone as the peer ID. The teacher's name is second
            // name followed by first name with no separator, and the student fields come from the
            // logged-in user.
            case R.id.btn_me_operations_send_message: {
                Intent intent = new Intent(getActivity(), ChatActivity.class);

                intent.putExtra("userId", mData.getTeacherPhone());
                intent.putExtra("teacherID", mData.getTeacherID());
                intent.putExtra("teacherAvatarURL", mData.getTeacherHeadImage());
                intent.putExtra("teacherName", mData.getTeacherSecondName()
                        + mData.getTeacherFirstName());
                intent.putExtra("teacherPhone", mData.getTeacherPhone());
                User user = LoginUtil.CurrentUser();
                intent.putExtra("studentID", user.info.getUserID());
                intent.putExtra("studentAvatarURL", user.info.getUserHeadImage());
                intent.putExtra("studentName", user.info.getUserNickname());
                intent.putExtra("studentPhone", user.info.getUserPhone());
                startActivity(intent);
            }
            break;
            // The comment screen uses request code 1. An OK result makes onActivityResult refetch
            // the order, and the new status then swaps the "go" link for the saved comment.
            case R.id.go_comment: {
                Intent intent = new Intent(view.getContext(), GoCommentActivity.class);
                intent.putExtra("orderid", mOrderID);
                startActivityForResult(intent, 1);
            }
            default:
                break;
        }
    }

    /**
     * Started through the host activity with request code 1, and only while the fragment is
     * attached.
     */
    private void openCancelConfirmMenu() {
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        if (null != activity) {
            activity.startActivityForResult(new Intent(activity, CourseCancelDialog.class), 1);
        }
    }

    /**
     * Registers the receiver for the app's cancel_course action. It stays registered until
     * onDetach and has to be removed there, or the activity leaks it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppUtil.getAppAction("cancel_course"));
        activity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Any OK result with request code 1 resets the count and refetches the order detail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mRequestCache.resetRequestCache();
            WaitingUtil.show(this);
            NetUtil.getInstance().searchCourseOrderDetail(mOrderID, getRequestListener());
            mRequestCache.pushRequestID();
        }
    }

    /**
     * Called with the payment outcome. Only the exact string "success" counts as paid; anything
     * else, including null, shows the failure toast.
     */
    public void onPayResult(String result, String error, String errorDescription) {
        if (StringUtil.IsEqual("success", result)) {
            // Runs the idle-guarded refetch first. The status-update request below is then counted
            // on its own after a reset.
            setOrderId(mOrderID);
            MToast.display("支付成功");
            mRequestCache.resetRequestCache();
            // Asks the server to set status 2. The reply comes back under TAG_UPDATE_ORDER_STATUS
            // and redraws the page.
            NetUtil.getInstance().requestUpdateOrderStatus(mOrderID, 2, getRequestListener());
            mRequestCache.pushRequestID();
        } else {
            MToast.display("支付失败");
        }
    }

    /**
     * Handles the cancel_course broadcast by the integer "resultcode" extra. Each handled code
     * requests order status 6 for the current mData, so mData must be loaded.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtil.IsEqual(AppUtil.getAppAction("cancel_course"), intent
                            .getAction())) {

                // When the extra is missing, 4100 is used, which matches no case, so nothing
                // happens.
                switch (intent.getIntExtra("resultcode",
                        4100)) {
                    // Code 4097 opens the dialer with the teacher's number, then requests status
                    // 6.
                    case 4097: {
                        Intent res = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + mData.getTeacherPhone());
                        res.setData(data);
                        startActivity(res);
                        mRequestCache.resetRequestCache();
                        NetUtil.getInstance().requestUpdateOrderStatus(mData.getOrderID(), 6, getRequestListener());
                        mRequestCache.pushRequestID();
                    }
                    break;
                    // Code 4098 requests status 6 and opens a chat with the teacher, using the
                    // same extras as the send-message button.
                    case 4098: {
                        NetUtil.getInstance().requestUpdateOrderStatus(mData.getOrderID(), 6, getRequestListener());
                        mRequestCache.resetRequestCache();
                        mRequestCache.pushRequestID();
                        Intent chat = new Intent(getActivity(), ChatActivity.class);
                        chat.putExtra("userId", mData.getTeacherPhone());
                        chat.putExtra("teacherID", mData.getTeacherID());
                        chat.putExtra("teacherAvatarURL", mData.getTeacherHeadImage());
                        chat.putExtra("teacherName", mData.getTeacherSecondName()
                                + mData.getTeacherFirstName());
                        chat.putExtra("teacherPhone", mData.getTeacherPhone());

                        User user = LoginUtil.CurrentUser();
                        chat.putExtra("studentID", user.info.getUserID());
                        chat.putExtra("studentAvatarURL", user.info.getUserHeadImage());
                        chat.putExtra("studentName", user.info.getUserNickname());
                        chat.putExtra("studentPhone", user.info.getUserPhone());
                        startActivity(chat);
                        break;
                    }
                    // Code 4099 only requests status 6; the reply then redraws the page through
                    // onResponse.
                    case 4099: {
                        mRequestCache.resetRequestCache();
                        NetUtil.getInstance().requestUpdateOrderStatus(mData.getOrderID(), 6, getRequestListener());
                        mRequestCache.pushRequestID();
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    };
}
