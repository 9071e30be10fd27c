package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseV4Fragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MImageUtil;
import com.mivenia.common.utils.MTimeUtil;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.AvailableTeacherInfo;
import com.mivenia.http.response.RecommendTeacherInfo;
import com.mivenia.http.response.SSearchAvailableTeacherInfoByFilterReq;
import com.mivenia.http.response.SSearchAvailableTeacherInfoByFilterRes;
import com.mivenia.http.response.SSearchRecommendTeacherInfoByCityReq;
import com.mivenia.http.response.SSearchRecommendTeacherInfoByCityRes;
import com.mivenia.http.response.TeacherAvailableCourse;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.PhoneUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUiHelper;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.ui.LocationSelectionActivity;
import com.mivenia.myproject.ui.OrderNotificationActivity;
import com.mivenia.myproject.ui.TeachersActivity;
import com.mivenia.myproject.ui.datastructure.InfoDatabaseHelper;
import com.mivenia.myproject.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class HomeTeachersFragment extends BaseV4Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private MyListView mListView        = null;
    private TextView mLocation          = null;
    private TextView mCountView         = null;
    private ImageView mBannerView       = null;
    private ImageButton mBannerClose    = null;
    private View mBeforeEduView         = null;
    private View m1stEduView            = null;
    private TextView mRecommView        = null;
    private EditText mSearchEdit        = null;
    private LayoutInflater mLayoutInflater = null;
    private ViewAdapter mAdapter        = null;
    private TextView mTitleView         = null;
    private SwipeRefreshLayout mSwipeView = null;

    private SSearchRecommendTeacherInfoByCityReq mGetRecommendsReq = null;
    private SSearchRecommendTeacherInfoByCityRes mGetRecommendsRes = null;
    private SSearchAvailableTeacherInfoByFilterReq mNearestReq =  null;
    private SSearchAvailableTeacherInfoByFilterRes mNearestRes = null;
    private ArrayList<RecommendTeacherInfo> mRecommendsList = null;
    private ArrayList<AvailableTeacherInfo> mTeachersList = null;
    private int mRequestID = -1;
    private int mNearestID = -1;
    public enum Mode {
        INVALID,
        RECOMMENDATION,
        NEAREST
    }

    private Byte[] mLock = new Byte[0];
    private int mCount = 0;
    /**
     * Counts outstanding first-page requests, whether from initial load or refresh. The spinner
     * and refresh indicator are cleared only when the count reaches zero. The requestId argument
     * is not used.
     */
    private void pushRequestID(int requestId) {
        synchronized (mLock) {
            mCount++;
        }
    }

    private void popRequestID(int requestId) {
        synchronized (mLock) {
            mCount--;
        }
    }

    private void resetRequestCache() {
        synchronized (mLock) {
            mCount = 0;
        }
    }

    private int countRequestID() {
        synchronized (mLock) {
            return mCount;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLayoutInflater = LayoutInflater.from(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppUtil.getAppAction("unread.message.count"));
        filter.addAction(AppUtil.getAppAction("load_teachers"));
        // Registered on attach and unregistered in onDetach, so the receiver lives only while the
        // fragment is attached.
        activity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // getActivity() is still non-null here because super.onDetach() does not clear the host
        // before this line runs.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        String city = AppConfiguration.getSysConfiguration().getConfig("loc_city_name", null);
        if (StringUtil.IsValid(city) && null != mLocation) {
            mLocation.setText(city);
        }
        // The stored count is read once and then cleared below, so the badge shows a given value
        // only on the first resume after it was stored.
        String text = AppConfiguration.getSysConfiguration().getConfig("unread_message_count", "");
        if (StringUtil.IsValid(text)) {
            mCountView.setText(text);
            // A stored "0" hides the badge instead of showing zero.
            if (StringUtil.IsEqual("0", text.trim())) {
                mCountView.setVisibility(View.GONE);
            } else {
                mCountView.setVisibility(View.VISIBLE);
            }
        } else {
            mCountView.setVisibility(View.GONE);
        }
        AppConfiguration.getSysConfiguration().setConfig("unread_message_count", "");
    }

    @Override
    public void initSelfView(View view) {
        mListView = (MyListView)view.findViewById(android.R.id.list);
        mSwipeView = (SwipeRefreshLayout)view.findViewById(R.id.swipe_view);
        mSwipeView.setOnRefreshListener(this);
        mSwipeView.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        mSwipeView.setDistanceToTriggerSync(20);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwipeView.setSize(SwipeRefreshLayout.DEFAULT);
        View header = view.findViewById(R.id.header);
        mLocation = (TextView)header.findViewById(R.id.header_location);
        mCountView = (TextView)header.findViewById(R.id.header_message_count);
        mSearchEdit = (EditText)header.findViewById(R.id.header_search);
        header.findViewById(R.id.header_right).setOnClickListener(this);
        mCountView.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mTitleView = (TextView)header.findViewById(R.id.header_title);
        mTitleView.setText("\u627e\u8001\u5e08");
        mBannerView = (ImageView)view.findViewById(R.id.banner);
        mBannerClose = (ImageButton)view.findViewById(R.id.banner_close);
        mBeforeEduView = view.findViewById(R.id.view_before_education);
        m1stEduView = view.findViewById(R.id.view_1st_education);
        mRecommView = (TextView)view.findViewById(R.id.recommendation_label);
        mBannerClose.setOnClickListener(this);
        mBeforeEduView.setOnClickListener(this);
        m1stEduView.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mAdapter = new ViewAdapter();
        mListView.setAdapter(mAdapter);

        mGetRecommendsReq = new SSearchRecommendTeacherInfoByCityReq();
        mNearestReq = new SSearchAvailableTeacherInfoByFilterReq();

        String longitude = AppConfiguration.getSysConfiguration().getConfig("longitude", "");
        String latitude = AppConfiguration.getSysConfiguration().getConfig("latitude", "");
        String strLocation = InfoDatabaseHelper.instance().getCityCode("\u5317\u4eac\u5e02", "\u5317\u4eac\u5e02");
        MTimeUtil time = new MTimeUtil();
        mGetRecommendsReq.setLongitude(longitude);
        mGetRecommendsReq.setLatitude(latitude);
        mGetRecommendsReq.setRecommendCityID(strLocation);
        mGetRecommendsReq.setRecommendDate(time.toString(AppUtil.GetString(R.string.format_time_ymd_hms)));
        mGetRecommendsReq.setPageID(1);
        mGetRecommendsReq.setPageSize(5);
        mNearestReq.setLongitude(longitude);
        mNearestReq.setLatitude(latitude);
        mNearestReq.setSortType(2);
        mNearestReq.setCourseGradeID("");
        mNearestReq.setCourseGroupID("");
        mNearestReq.setCourseCategoryID("");
        mNearestReq.setTeacherGender(0);
        mNearestReq.setProvinceID("");
        mNearestReq.setCityID("");
        mNearestReq.setDistrictID("");
        mNearestReq.setPageID(1);
        mNearestReq.setPageSize(5);
        waiting();
        // A negative ID means no request of that kind is in flight. onResponse and onError reset
        // the ID to -1, which allows the next request.
        if (mRequestID<0) {
            mRequestID = NetUtil.getInstance().requestSearchRecommendTeacherInfoByCity(mGetRecommendsReq, getRequestListener());
            // Every push must be matched by a popRequestID in onResponse or onError for the same
            // request type. Otherwise the waiting indicator never clears.
            pushRequestID(0);
        }
        if (mNearestID<0) {
            // The nearest-teacher search is only sent when location is on. In that case nothing is
            // pushed, so the recommendation request alone decides when waiting ends.
            if (PhoneUtil.isOPen(AppUtil.ApplicationContext())) {
                mNearestID = NetUtil.getInstance().searchAvailableTeachers(mNearestReq, getRequestListener());
                pushRequestID(0);
            } else {
                MToast.display("\u60a8\u5c1a\u672a\u6253\u5f00\u5b9a\u4f4d\u529f\u80fd\uff0c\u6253\u5f00\u5b9a\u4f4d\u540e\u624d\u80fd\u67e5\u770b\u9644\u8fd1\u7684\u8001\u5e08\u54e6~");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        if (null != activity) {
            String uid = null;
            //Only recommend teachers and nearest available teachers can be clicked
            Object obj = mAdapter.getItem(position);
            // Only teacher rows can be opened. Label rows return null from getItem and are
            // ignored.
            if (obj instanceof RecommendTeacherInfo) {
                uid = ((RecommendTeacherInfo)obj).getUserID();
            } else if (obj instanceof AvailableTeacherInfo) {
                uid = ((AvailableTeacherInfo)obj).getUserID();
            } else {
                return;
            }
            Intent intent = new Intent(activity, TeachersActivity.class);
            // Type 1 opens TeachersActivity for a single teacher given by "uid". The category
            // entries and the "more" links pass type 0 instead.
            intent.putExtra(getString(R.string.key_type), 1);
            intent.putExtra("uid", uid);
            activity.startActivity(intent);
        }
    }

    /**
     * INVALID and any other mode leave the label as it is.
     */
    public void setMode(Mode mode) {
        switch (mode)
        {
            case RECOMMENDATION:
                mRecommView.setText(R.string.label_teacher_recommendation);
                Drawable recomm = getResources().getDrawable(R.drawable.ic_teacher_recommendation);
                // setCompoundDrawables needs explicit bounds, or the icon is drawn with zero size.
                recomm.setBounds(0, 0, recomm.getIntrinsicWidth(), recomm.getIntrinsicHeight());
                mRecommView.setCompoundDrawables(recomm, null, null, null);
                break;
            case NEAREST:
                mRecommView.setText(R.string.label_teacher_nearest);
                Drawable nearest = getResources().getDrawable(R.drawable.ic_nearest_teachers);
                nearest.setBounds(0, 0, nearest.getIntrinsicWidth(), nearest.getIntrinsicHeight());
                mRecommView.setCompoundDrawables(nearest, null, null, null);
                break;
        }
    }

    @Override
    public void onClick(View view) {
       switch (view.getId()) {
           case R.id.header_right:
           case R.id.header_message_count: {
               Activity activity = getActivity();
               if (null != activity) {
                   activity.startActivity(new Intent(activity, OrderNotificationActivity.class));
               }
           } break;
           case R.id.view_before_education: { //学前老师
               Activity activity = getActivity();
               if (null != activity) {
                   Intent intent = new Intent(activity, TeachersActivity.class);
                   intent.putExtra(getString(R.string.key_type), 0);
                   intent.putExtra(getString(R.string.key_title), getString(R.string.pre_teachers));
                   activity.startActivity(intent);
               }
           } break;
           case R.id.view_1st_education: { //一段老师
               Activity activity = getActivity();
               if (null != activity) {
                   Intent intent = new Intent(activity, TeachersActivity.class);
                   intent.putExtra(getString(R.string.key_type), 0);
                   intent.putExtra(getString(R.string.key_title), getString(R.string.first_teachers));
                   activity.startActivity(intent);
               }
           } break;
           case R.id.header_location: {
               Intent intent = new Intent(view.getContext(), LocationSelectionActivity.class);
               view.getContext().startActivity(intent);
           } break;
       }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_home_tab_teachers;
    }

    @Override
    protected void onResponse(int req, int seq, BaseResult res) {
        // 315 and 325 are the request codes for the recommendation search and the nearest-teacher
        // search.
        if (NetConstants.TAG_SEARCH_RECOMMAND_TEACHER_INFO_BY_CITY == req)
        {
            mGetRecommendsRes = (SSearchRecommendTeacherInfoByCityRes)res.getResCommon();
            // The new list replaces the old one rather than adding to it, so the adapter only ever
            // shows the most recent page.
            mRecommendsList = mGetRecommendsRes.getRecommendTeacherInfoList();
            mAdapter.notifyDataSetChanged();
            // Only the first page was counted by pushRequestID, so only the first page pops.
            // Checking the page ID before it is incremented keeps the push and pop counts paired.
            if (1==mGetRecommendsReq.getPageID()) {
                popRequestID(0);
                if (0==countRequestID())
                {
                    cancelWaiting();
                    mSwipeView.setRefreshing(false);
                }
            }
            // The page is moved forward after each response, so a later request without a refresh
            // asks for the next page. onRefresh resets it to 1.
            mGetRecommendsReq.setPageID(mGetRecommendsReq.getPageID() + 1);
            mRequestID = -1;
        }
        else if (NetConstants.TAG_SEARCH_AVAILABLE_TEACHERS == req)
        {
            mNearestRes         = (SSearchAvailableTeacherInfoByFilterRes)res.getResCommon();
            mTeachersList       = mNearestRes.getAvailableTeacherInfoList();
            mAdapter.notifyDataSetChanged();
            if (1==mNearestReq.getPageID()) {
                popRequestID(0);
                if (0==countRequestID())
                {
                    mSwipeView.setRefreshing(false);
                    cancelWaiting();
                }
            }
            mNearestReq.setPageID(mNearestReq.getPageID() + 1);
            mNearestID = -1;
        }
  }

    @Override
    protected void onError(int req, int seq, int errorCode, String text) {
        if (NetConstants.TAG_SEARCH_RECOMMAND_TEACHER_INFO_BY_CITY == req)
        {
            // The page ID is not moved forward on error, so a retry asks for the same page.
            if (1==mGetRecommendsReq.getPageID()) {
                popRequestID(0);
                if (0==countRequestID())
                {
                    cancelWaiting();
                    mSwipeView.setRefreshing(false);
                }
            }
            mRequestID = -1;
        }
        else if (NetConstants.TAG_SEARCH_AVAILABLE_TEACHERS == req) {
            if (1==mNearestReq.getPageID()) {
                popRequestID(0);
                if (0==countRequestID())
                {
                    cancelWaiting();
                    mSwipeView.setRefreshing(false);
                }
            }
            mNearestID = -1;
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringUtil.IsEqual(action, AppUtil.getAppAction("unread.message.count"))) {
                long count = intent.getLongExtra("count", 0L);
                // The badge shows the broadcast count and is hidden when it is 0. A missing extra
                // counts as 0.
                mCountView.setText(count + "");
                if (count==0L) {
                    mCountView.setVisibility(View.GONE);
                } else {
                    mCountView.setVisibility(View.VISIBLE);
                }
            } else if (StringUtil.IsEqual(action, AppUtil.getAppAction("load_teachers"))) {
            }
        }
    };

    @Override
    public void onRefresh() {
        // The swipe indicator stays on if either request was started. When location is off, the
        // nearest branch still sets this flag even though nothing was sent.
        boolean bRefreshing = false;
        if (mRequestID<0)
        {
            // Pull-to-refresh always restarts both lists from the first page.
            mGetRecommendsReq.setPageID(1);
            mRequestID  = NetUtil.getInstance().requestSearchRecommendTeacherInfoByCity(mGetRecommendsReq, getRequestListener());
            pushRequestID(0);
            bRefreshing = true;
        }
        if (mNearestID<0) {
            mNearestReq.setPageID(1);
            if (PhoneUtil.isOPen(AppUtil.ApplicationContext())) {
                mNearestID = NetUtil.getInstance().searchAvailableTeachers(mNearestReq, getRequestListener());
                pushRequestID(0);
            } else {
                MToast.display("\u60a8\u5c1a\u672a\u6253\u5f00\u5b9a\u4f4d\u529f\u80fd\uff0c\u6253\u5f00\u5b9a\u4f4d\u540e\u624d\u80fd\u67e5\u770b\u9644\u8fd1\u7684\u8001\u5e08\u54e6~");
            }
            bRefreshing = true;
        }
        // If both requests are already in flight, nothing new is sent and the indicator is turned
        // off at once.
        mSwipeView.setRefreshing(bRefreshing);
    }

    class ViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Each non-empty list adds one extra row for its label. An empty or null list adds
            // nothing, so 5 recommendations and 3 nearest teachers give 6 + 4 = 10 rows.
            int recommCount = 0;
            int nearestCount = 0;
            if (null != mRecommendsList && 0!=mRecommendsList.size()) {
                recommCount = mRecommendsList.size();
                recommCount ++; //Recommendation label
            }
            if (null != mTeachersList && 0!=mTeachersList.size()) {
                nearestCount = mTeachersList.size();
                nearestCount ++; //Nearest Label
            }
            return recommCount+nearestCount;
        }

        @Override
        public Object getItem(int position) {
            // Label rows return null. onItemClick relies on this to ignore taps on labels, and
            // ViewHolder.update ignores null data.
            Object item = null;
            if ((mRecommendsList != null) && (mRecommendsList.size() > 0)) {
                if (0==position) { //Recommendation Label
                    //Do nothing
                } else if ((position-1) < mRecommendsList.size()) { //Recommendations
                    item = mRecommendsList.get(position-1);
                } else if ((position-1) == mRecommendsList.size()) { //Nearest Label
                    //Do nothing
                } else { //Nearest teachers
                    // Offsets past the recommendation label (1), the recommendations and the
                    // nearest label (1). With 5 recommendations, position 7 maps to mTeachersList
                    // index 0.
                    item = mTeachersList.get(position-1-mRecommendsList.size()-1);
                }
            } else {
                if (0==position) { //Nearest Label
                    //Do nothing
                } else { //Nearest Teachers
                    // Without recommendations the nearest label sits at position 0, so nearest
                    // teacher rows are shifted by one only.
                    item = mTeachersList.get(position-1);
                }
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Row types are 0 = recommendation label, 1 = recommended teacher, 2 = nearest label,
            // 3 = nearest teacher. The rules must match getItem and getCount, and getViewTypeCount
            // must stay at 4 so that recycled views are only passed back with the same type.
            int type = 3;
            if ((mRecommendsList != null) && (mRecommendsList.size() > 0)) {
                if (0==position) { //Recommendation Label
                    type = 0;
                } else if ((position-1) < mRecommendsList.size()) { //Recommendations
                    type = 1;
                } else if ((position-1) == mRecommendsList.size()) { //Nearest Label
                    type = 2;
                } else { //Nearest teachers
                    type = 3;
                }
            } else {
                if (0==position) { //Nearest Label
                    type = 2;
                } else { //Nearest Teachers
                    type = 3;
                }
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewBinder holder = null;
            if (null == convertView) {
                if (0==type) {
                    convertView = mLayoutInflater.inflate(R.layout.view_recommand_teachers_label, null);
                    holder = new LabelHolder(convertView);
                    ((LabelHolder)holder).setType(0);
                } else if (2==type) {
                    convertView = mLayoutInflater.inflate(R.layout.view_nearest_teachers_label, null);
                    holder = new LabelHolder(convertView);
                    ((LabelHolder)holder).setType(2);
                } else {
                    convertView = mLayoutInflater.inflate(R.layout.view_teacher_item, null);
                    holder = new ViewHolder(convertView);
                }
            } else {
                // A recycled view always has the same type as this position, so the tag cast to
                // LabelHolder or ViewHolder matches how the view was first inflated.
                holder = (ViewBinder)convertView.getTag();
                if (0==type) {
                    ((LabelHolder)holder).setType(0);
                    // Label rows carry no data. Only the "more" visibility is refreshed through
                    // setType, because the list sizes may have changed since the view was first
                    // bound.
                    return convertView;
                } else if (2==type) {
                    ((LabelHolder)holder).setType(2);
                    return convertView;
                }
            }
            holder.update(getItem(position));
            return convertView;
        }
    }

    class ViewHolder extends ViewBinder {
        ImageView   head;
        TextView    name;
        TextView    certification;
        TextView    courses;
        TextView    time_and_comment;
        TextView    price;
        TextView    distance;
        public ViewHolder(View view) {
            super(view);
            head = (ImageView) view.findViewById(R.id.head);
            name = (TextView) view.findViewById(R.id.name);
            certification = (TextView) view.findViewById(R.id.certification);
            courses = (TextView) view.findViewById(R.id.courses);
            time_and_comment = (TextView) view.findViewById(R.id.time_and_comment);
            price = (TextView) view.findViewById(R.id.price);
            distance = (TextView) view.findViewById(R.id.distance);
        }

        private void updateRecommendInfo(RecommendTeacherInfo info)
        {
            MImageUtil.setImage(head, info.getUserHeadImage(), R.drawable.default_image);
            name.setText(info.getUserSecondName() + info.getUserFirstName());
            String string = info.getTeacherUniversity();
            if (StringUtil.IsValid(string))
            {
                certification.setVisibility(View.VISIBLE);
                certification.setText(string);
            }
            else
            {
                certification.setVisibility(View.INVISIBLE);
            }

            String strCourses = "[\u8bfe\u7a0b] ";
            String strPrice = null;
            List<TeacherAvailableCourse> availableCourses;
            // 10000 is a sentinel meaning no price was found. Any course priced at 10000 or more
            // also falls back to 0 below.
            int cost = 10000;
            if (null != (availableCourses = info.getTeacherAvailableCourseList())
                    && 0 < availableCourses.size()) {
                for (TeacherAvailableCourse tac : availableCourses) {
                    strCourses += AppUiHelper.getCourseDescription(tac.getCourseGradeName(), tac.getCourseGroupName(), tac.getCourseCategoryName());
                    strCourses += " ";
                    int number = AppUiHelper.getWholePrice(tac.getCoursePrice());
                    // The lowest course price is kept, so the label shows a starting price.
                    if (number < cost) {
                        cost = number;
                    }
                }
            }
            // No courses, or every price at or above the sentinel, shows 0.
            if (cost >= 10000) {
                cost = 0;
            }
            strPrice = String.format("\u00a5%d\u8d77", cost);
            price.setText(strPrice);
            // strCourses always starts with a non-empty prefix, so this fallback is never taken.
            if (!StringUtil.IsValid(strCourses)) {
                strCourses = "\u6682\u65e0\u8bfe\u7a0b";
            }
            courses.setText(strCourses);
            String strTimeAndComment = String.format(AppUtil.GetString(R.string.fmt_course_time_and_comment),
                    Long.valueOf(info.getDurationTotal()).toString(),
                    info.getPraiseRatio());
            time_and_comment.setText(strTimeAndComment);
            if (StringUtil.IsValid(string = info.getDistanceSize())) {
                distance.setText(string + "km");
            } else {
                distance.setText("0km");
            }
        }

        private void updateTeacherInfo(AvailableTeacherInfo info)
        {
            MImageUtil.setImage(head, info.getUserHeadImage(), R.drawable.default_image);
            name.setText(info.getUserSecondName() + info.getUserFirstName());
            String string = info.getTeacherUniversity();
            if (StringUtil.IsValid(string))
            {
                certification.setVisibility(View.VISIBLE);
                certification.setText(string);
            }
            else
            {
                certification.setVisibility(View.INVISIBLE);
            }
            String strCourses = "[\u8bfe\u7a0b] ";
            String strPrice = null;
            List<TeacherAvailableCourse> availableCourses;
            // Same price and course logic as updateRecommendInfo. A change to one should be made
            // in both.
            int cost = 10000;
            if (null != (availableCourses = info.getTeacherAvailableCourseList())
                    && 0 < availableCourses.size()) {
                for (TeacherAvailableCourse tac : availableCourses) {
                    strCourses += AppUiHelper.getCourseDescription(tac.getCourseGradeName(), tac.getCourseGroupName(), tac.getCourseCategoryName());
                    strCourses += " ";
                    int number = AppUiHelper.getWholePrice(tac.getCoursePrice());
                    if (number < cost) {
                        cost = number;
                    }
                }
            }
            if (cost >= 10000) {
                cost = 0;
            }
            strPrice = String.format("\u00a5%d\u8d77", cost);
            price.setText(strPrice);
            if (!StringUtil.IsValid(strCourses)) {
                strCourses = "\u6682\u65e0\u8bfe\u7a0b";
            }
            courses.setText(strCourses);
            String strTimeAndComment = String.format(AppUtil.GetString(R.string.fmt_course_time_and_comment),
                    Long.valueOf(info.getDurationTotal()).toString(),
                    info.getPraiseRatio());
            time_and_comment.setText(strTimeAndComment);
            if (StringUtil.IsValid(string = info.getDistanceSize())) {
                distance.setText(string + "km");
            } else {
                distance.setText("0km");
            }
        }

        @Override
        public void update(Object data) {
            if (null != data && (data instanceof RecommendTeacherInfo))
            {
                updateRecommendInfo((RecommendTeacherInfo)data);
            }
            else if (null != data && (data instanceof AvailableTeacherInfo)) {
                updateTeacherInfo((AvailableTeacherInfo)data);
            }
        }
    }

    class LabelHolder extends ViewBinder implements View.OnClickListener {
        private int type;
        private View more;
        public void setType(int type) {
            this.type = type;
            if (0==type) {
                // "More" only shows when a list holds exactly 5 entries, the page size both
                // requests use. Such a list suggests there may be more results to load.
                if (null != mRecommendsList && 5==mRecommendsList.size()) {
                    more.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.GONE);
                }
            } else {
                if (null != mTeachersList && 5==mTeachersList.size()) {
                    more.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.GONE);
                }
            }
        }
        public LabelHolder(View view) {
            super(view);
            more = view.findViewById(R.id.recommendation_more);
            more.setOnClickListener(this);
        }
        @Override
        public void update(Object data) {

        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            Intent intent = new Intent(context, TeachersActivity.class);
            intent.putExtra(getString(R.string.key_type), 0);
            intent.putExtra(getString(R.string.key_title), (0==type ?
                    v.getContext().getString(R.string.label_teacher_recommendation) :
                    v.getContext().getString(R.string.label_teacher_nearest)
            ));
            context.startActivity(intent);
        }
    }
}
