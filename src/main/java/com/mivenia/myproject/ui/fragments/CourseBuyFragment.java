/*
 * Collects the choices for a course order and submits them. Other pages of the host
 * TeachersActivity feed the choices in through setSelectedCourse and setTimeSelection, and
 * onResume reads the place back from the stored default address. updateViews redraws every row and
 * the price from the fields, but only after initSelfView has bound the views. submit checks the
 * required choices and sends one create-order request, tracked by mReqID. onResponse then clears
 * the choices and opens the order detail, while onError only frees the request slot.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MTimeUtil;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.AvailableCourseMode;
import com.mivenia.http.response.SCreateCourseOrderInfoByOrderIDReq;
import com.mivenia.http.response.SCreateCourseOrderInfoByOrderIDRes;
import com.mivenia.http.response.SSearchTeacherInfoByTeacherIDRes;
import com.mivenia.http.response.TeacherAvailableArea;
import com.mivenia.http.response.TeacherAvailableCourse;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUiHelper;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.TeachersActivity;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Buys a course of the teacher shown in TeachersActivity's detail page: the course, the hours, the
 * place, the mode and the payment type are picked here and sent as a new order; on success the
 * order's detail opens, where paying happens.
 */
public class CourseBuyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Payment type codes sent in the order; 1 is Alipay and 2 is WeChat, as for the withdraw
     * accounts.
     */
    public static final int PAYMENT_ALIPAY = 1;
    public static final int PAYMENT_WECHAT = 2;

    /**
     * One hour in milliseconds (3,600,000), added to the last chosen start to get the end of the
     * booked span.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private TextView mCourseView = null;
    private TextView mTimeView = null;
    private TextView mPlaceView = null;
    private TextView mModeView = null;
    private TextView mPaymentView = null;
    private TextView mPriceView = null;
    private Button mSubmitButton = null;

    private TeacherAvailableCourse mSelectedCourse = null;
    /**
     * Always null or one of mSelectedCourse's own modes, because only setSelectedCourse and
     * chooseMode assign it and both take it from that course's list.
     */
    private AvailableCourseMode mSelectedMode = null;
    /**
     * Start times of the chosen hours, as the time picker gives them (format_time_ymd_hms), in
     * time order.
     */
    private ArrayList<String> mTimeSelection = null;
    /**
     * Null unless loadPlace found the stored address inside one of the teacher's areas; it is
     * recomputed on every resume.
     */
    private String mAddress = null;
    private int mPaymentType = PAYMENT_ALIPAY;

    /**
     * Setters may run before this fragment has a view; until this is true they only store values,
     * and initSelfView draws them later.
     */
    private boolean mInited = false;
    /**
     * -1 while no create-order request is outstanding, otherwise the id NetUtil returned;
     * onResponse and onError set it back to -1.
     */
    private int mReqID = -1;

    @Override
    public int getContentView() {
        return R.layout.fragment_course_buy;
    }

    @Override
    public void initSelfView(View view) {
        mCourseView = (TextView) view.findViewById(R.id.cb_course);
        mTimeView = (TextView) view.findViewById(R.id.cb_time);
        mPlaceView = (TextView) view.findViewById(R.id.cb_place);
        mModeView = (TextView) view.findViewById(R.id.cb_mode);
        mPaymentView = (TextView) view.findViewById(R.id.cb_payment);
        mPriceView = (TextView) view.findViewById(R.id.cb_price);
        mSubmitButton = (Button) view.findViewById(R.id.cb_submit);

        view.findViewById(R.id.cb_course_row).setOnClickListener(this);
        view.findViewById(R.id.cb_time_row).setOnClickListener(this);
        view.findViewById(R.id.cb_place_row).setOnClickListener(this);
        view.findViewById(R.id.cb_mode_row).setOnClickListener(this);
        view.findViewById(R.id.cb_payment_row).setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);

        // Must be set before updateViews, or the choices stored before the view existed would not
        // be drawn.
        mInited = true;
        updateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The address page stores the picked address as the user's default; it is read back here
        // each time this page shows again.
        loadPlace();
        updateViews();
    }

    /**
     * Forgets every choice, so buying from another teacher starts empty.
     */
    public void clear() {
        mSelectedCourse = null;
        mSelectedMode = null;
        mTimeSelection = null;
        mAddress = null;
        mPaymentType = PAYMENT_ALIPAY;
        updateViews();
    }

    /**
     * A new course also picks its first mode, since the mode must be one of the course's modes.
     */
    public void setSelectedCourse(TeacherAvailableCourse course) {
        mSelectedCourse = course;
        // Reset first so that a mode of the previous course never survives; a course with no modes
        // leaves it null, and submit then sends no mode id.
        mSelectedMode = null;
        if (course != null) {
            List<AvailableCourseMode> modes = course.getAvailableCourseModeList();
            if (modes != null && modes.size() > 0) {
                mSelectedMode = modes.get(0);
            }
        }
        updateViews();
    }

    /**
     * The picker hands the hours over in no particular order; they are kept sorted. The format
     * sorts as text in time order.
     */
    public void setTimeSelection(ArrayList<String> list) {
        // An empty list counts as no selection, so updateViews shows the prompt and submit refuses
        // to order.
        if (list == null || list.size() == 0) {
            mTimeSelection = null;
        } else {
            // Sorted on a copy, so the caller's list keeps its order, and the first and last
            // entries are the earliest and latest starts.
            mTimeSelection = new ArrayList<String>(list);
            Collections.sort(mTimeSelection);
        }
        updateViews();
    }

    /**
     * Null when the host is not TeachersActivity or has no detail fragment, and then loadPlace
     * leaves the place unset.
     */
    private SSearchTeacherInfoByTeacherIDRes teacherData() {
        Activity activity = getActivity();
        if (activity instanceof TeachersActivity) {
            PersonInfoFragment fragment = ((TeachersActivity) activity).teacherDetailFragment();
            if (fragment != null) {
                return fragment.getData();
            }
        }
        return null;
    }

    /**
     * Takes the user's stored default address as the place, but only when it lies in one of the
     * teacher's areas, the same pairing the address page applies.
     */
    private void loadPlace() {
        // Cleared first so every early return leaves no place, for example with no signed-in user
        // or with no stored address.
        mAddress = null;
        User user = LoginUtil.CurrentUser();
        SSearchTeacherInfoByTeacherIDRes data = teacherData();
        if (user == null || data == null) {
            return;
        }
        String uid = user.info.getUserID();
        AppConfiguration config = AppConfiguration.getSysConfiguration();
        // The address parts are stored per user, under their prefix followed by the user id.
        String address = config.getConfig("addr_name_" + uid, "");
        String province = config.getConfig("addr_prov_" + uid, "");
        String city = config.getConfig("addr_city_" + uid, "");
        String district = config.getConfig("addr_dist_" + uid, "");
        if (!StringUtil.IsValid(address)) {
            return;
        }
        List<TeacherAvailableArea> areas = data.getTeacherAvailableAreaList();
        if (areas == null) {
            return;
        }
        for (TeacherAvailableArea area : areas) {
            // Province, city and district must all match one area; a stored address in the right
            // city but another district is rejected. The first match ends the search.
            if (StringUtil.IsEqual(area.getProvinceID(), province)
                    && StringUtil.IsEqual(area.getCityID(), city)
                    && StringUtil.IsEqual(area.getDistrictID(), district)) {
                mAddress = address;
                break;
            }
        }
    }

    private String format() {
        return AppUtil.GetString(R.string.format_time_ymd_hms);
    }

    /**
     * The end of the last chosen hour, one hour after its start.
     */
    private String tailDate() {
        // Precondition: mTimeSelection is non-null and non-empty, which both callers check. For a
        // last start of 14:00:00 the result is 15:00:00; a last start of 23:00:00 rolls over to
        // 00:00:00 of the next day.
        String last = mTimeSelection.get(mTimeSelection.size() - 1);
        Date date = new MTimeUtil(last, format()).getDate();
        return new MTimeUtil(new Date(date.getTime() + HOUR)).toString(format());
    }

    private void updateViews() {
        if (!mInited) {
            return;
        }
        if (mSelectedCourse != null) {
            mCourseView.setText(AppUiHelper.getCourseDescription(
                    mSelectedCourse.getCourseGradeName(), mSelectedCourse.getCourseGroupName(),
                    mSelectedCourse.getCourseCategoryName()) + " "
                    + mSelectedCourse.getCoursePrice() + "/小时");
        } else {
            mCourseView.setText("请选择课程");
        }

        if (mTimeSelection != null) {
            String tail = tailDate();
            // Shows the first start in full and only the part after the first space of the end.
            // With starts at 09:00:00, 10:00:00 and 11:00:00 the row reads the first start, then
            // "12:00:00", then "（3小时）". This relies on the format separating date and time with a
            // space.
            mTimeView.setText(String.format("%s - %s（%d小时）", mTimeSelection.get(0),
                    tail.split(" ")[1], mTimeSelection.size()));
        } else {
            mTimeView.setText("请选择上课时间");
        }

        mPlaceView.setText(mAddress != null ? mAddress : "请选择上课地点");

        if (mSelectedMode != null) {
            mModeView.setText(mSelectedMode.getCourseModeName());
        } else {
            // Tells "no course yet" apart from "the course has no modes".
            mModeView.setText(mSelectedCourse != null ? "该课程没有授课方式" : "请先选择课程");
        }

        mPaymentView.setText(mPaymentType == PAYMENT_WECHAT ? "微信" : "支付宝");

        if (mSelectedCourse != null && mTimeSelection != null
                && StringUtil.IsValid(mSelectedCourse.getCoursePrice())) {
            // The hourly price times the number of chosen hours; a price of "80" with 3 hours
            // shows "¥ 240.00".
            float price = Float.valueOf(mSelectedCourse.getCoursePrice());
            mPriceView.setText(String.format("¥ %.2f", price * mTimeSelection.size()));
        } else {
            mPriceView.setText("¥ 0.00");
        }
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        // Every row navigates through the host's pages, so clicks do nothing under any other
        // activity.
        if (!(activity instanceof TeachersActivity)) {
            return;
        }
        TeachersActivity host = (TeachersActivity) activity;
        switch (v.getId()) {
            case R.id.cb_course_row:
                host.setFragmentByType(TeachersActivity.Type.CATEGORY_SELECTION);
                break;
            case R.id.cb_time_row: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("editable", true);
                host.setFragmentByType(TeachersActivity.Type.TIME_SELECTION, bundle);
                break;
            }
            case R.id.cb_place_row:
                // After this page returns, onResume's loadPlace picks up the address it stored as
                // the default.
                host.setFragmentByType(TeachersActivity.Type.ADDRESS_MANAGE);
                break;
            case R.id.cb_mode_row:
                chooseMode();
                break;
            case R.id.cb_payment_row:
                choosePayment();
                break;
            case R.id.cb_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void chooseMode() {
        if (mSelectedCourse == null) {
            MToast.display("请先选择课程");
            return;
        }
        final List<AvailableCourseMode> modes = mSelectedCourse.getAvailableCourseModeList();
        // With no modes the row does nothing; the mode row already reads "该课程没有授课方式" in that case.
        if (modes == null || modes.size() == 0) {
            return;
        }
        String[] names = new String[modes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = modes.get(i).getCourseModeName();
        }
        new AlertDialog.Builder(getActivity()).setTitle("授课方式")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index maps into the same list the names were built from, captured as
                        // final.
                        mSelectedMode = modes.get(which);
                        updateViews();
                    }
                }).show();
    }

    private void choosePayment() {
        new AlertDialog.Builder(getActivity()).setTitle("支付方式")
                .setItems(new String[]{"支付宝", "微信"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 1 is the second entry, "微信"; any other index falls back to Alipay.
                        mPaymentType = which == 1 ? PAYMENT_WECHAT : PAYMENT_ALIPAY;
                        updateViews();
                    }
                }).show();
    }

    private void submit() {
        // Course, time and place are required and checked in that order, so only the first missing
        // one is reported; the mode is optional.
        if (mSelectedCourse == null) {
            MToast.display("请选择课程");
            return;
        }
        if (mTimeSelection == null) {
            MToast.display("请选择上课时间");
            return;
        }
        if (mAddress == null) {
            MToast.display("请选择上课地点");
            return;
        }
        // One order at a time.
        if (mReqID >= 0) {
            return;
        }
        SCreateCourseOrderInfoByOrderIDReq req = new SCreateCourseOrderInfoByOrderIDReq();
        req.setAvailableCourseID(mSelectedCourse.getAvailableCourseID());
        req.setIntervalHeadDate(mTimeSelection.get(0));
        // The span runs from the first start to the end of the last hour, so starts at 09:00:00 to
        // 11:00:00 are sent as 09:00:00 to 12:00:00.
        req.setIntervalTailDate(tailDate());
        if (mSelectedMode != null) {
            req.setCourseModeID(mSelectedMode.getCourseModeID());
        }
        req.setCourseAddress(mAddress);
        req.setPaymentType(mPaymentType);

        WaitingUtil.show(this);
        mReqID = NetUtil.getInstance().requestCreateCourseOrder(req, getRequestListener());
    }

    @Override
    protected void onResponse(int code, int tag, BaseResult result) {
        // Replies are matched on the request code alone, not on mReqID.
        if (code == NetConstants.TAG_CREATE_COURSE_ORDER) {
            mReqID = -1;
            WaitingUtil.dismiss(this);
            SCreateCourseOrderInfoByOrderIDRes res = (SCreateCourseOrderInfoByOrderIDRes) result
                    .getResCommon();
            // The hours are taken now, so the choices are dropped before the order opens.
            clear();
            Activity activity = getActivity();
            if (activity instanceof TeachersActivity) {
                Bundle bundle = new Bundle();
                // The order detail page receives the new order's id under "orderid".
                bundle.putString("orderid", res.getOrderID());
                ((TeachersActivity) activity).setFragmentByType(
                        TeachersActivity.Type.ORDER_DETAIL, bundle);
            }
        }
    }

    @Override
    protected void onError(int code, int tag, int errorCode, String errorMessage) {
        if (code == NetConstants.TAG_CREATE_COURSE_ORDER) {
            mReqID = -1;
            WaitingUtil.dismiss(this);
            // Shows the server's message when there is one, otherwise a generic failure text.
            MToast.display(StringUtil.IsValid(errorMessage) ? errorMessage : "下单失败");
        }
    }
}
