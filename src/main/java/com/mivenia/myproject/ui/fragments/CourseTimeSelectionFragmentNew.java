/*
 * Shows a teacher's schedule one week at a time and lets the user pick free hours on one day as a
 * run of consecutive rows. The grid has 7 day headers over 16 hourly rows by 7 days. clear points
 * mCalendar at the Sunday of this week and wipes the selection. calculate labels the headers from
 * mCalendar, fixes the week's head and tail dates, leaves mCalendar on the following Sunday and
 * requests that range. onResponse stores the list and updateData places each free slot in its
 * ScheduleHolder, whose clicks update the shared mSelectionContainer and SelectedIndexes.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MLog;
import com.mivenia.common.utils.MTimeUtil;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SSearchTeacherInfoByTeacherIDRes;
import com.mivenia.http.response.TSearchTeacherScheduleInfoByDateIntervalRes;
import com.mivenia.http.response.TeacherScheduleInfo;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.ui.TeachersActivity;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CourseTimeSelectionFragmentNew extends BaseFragment
        implements View.OnClickListener {

    private ImageButton mPreMonth = null;

    private ImageButton mNxtMonth = null;

    private TextView mDateDuration = null;

    /**
     * Cursor for the week to show: the Sunday of that week before calculate runs, and the Sunday
     * after it once calculate has run.
     */
    private Calendar mCalendar = null;

    /**
     * First and last day of the week on screen; updateData turns a slot's day of month into a
     * column from their day fields.
     */
    private CalendarItem mStart = null;

    private CalendarItem mEnd = null;

    /**
     * Seven day-header views, inflated once by initWeeks and relabelled in place by each
     * calculate, so the adapter's header cells always show the current week.
     */
    private View[] mWeeksContainer = null;

    /**
     * One holder per cell, indexed [row][column]: row r is the slot starting at hour r + 6, so
     * rows 0 to 15 cover hours 6 to 21, and column c is day c of the week counted from Sunday.
     * Entries stay null until the adapter first builds that cell.
     */
    private ScheduleHolder[][] mScheduleHolder = new ScheduleHolder[16][7];

    /**
     * Indexed by column, which matches the real weekday because clear starts every week on a
     * Sunday.
     */
    private final String[] mWeekTitles = { "周日", "周一", "周二", "周三", "周四", "周五",
        "周六" };

    /**
     * Schedule entries from the last response, for the week on screen.
     */
    private List<TeacherScheduleInfo> mDataList = null;

    private LayoutInflater mLayoutInflater = null;
    private GridView mLines = null;
    private AbsListView.LayoutParams mLayoutParams = null;
    /**
     * Request bounds, set by calculate as the formatted day plus 00:00:00 or 23:59:59. They are
     * null from clear until the next calculate, and onResume uses that null as its signal to
     * render.
     */
    private String mHeadDate = null;
    private String mTailDate = null;
    /**
     * When false, cell clicks change nothing.
     */
    private boolean mEditable = true;

    public void setEditable(boolean editable) {
        this.mEditable = editable;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // initWeeks and getView inflate through this, so no views can be built before the fragment
        // is attached.
        mLayoutInflater = activity.getLayoutInflater();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after clear() renders the week at mCalendar, which leaves mCalendar one
        // day past that week; returning to the screen later keeps the week shown.
        if (null == mHeadDate) {
            calculate(true);
        }
    }

    /**
     * Requests the teacher's schedule between mHeadDate and mTailDate. This happens only when the
     * host is TeachersActivity with a detail fragment and both bounds are set; otherwise no
     * request is made and no spinner is shown. The user id comes from that fragment's data, and
     * onResponse or onError dismisses the spinner and resets mReqID.
     */
    private void getData() {
        Activity activity = getActivity();
        if (null != activity) {
            if (activity instanceof TeachersActivity) {
                PersonInfoFragment fragment = (PersonInfoFragment) ((TeachersActivity) activity)
                        .teacherDetailFragment();
                if (null != fragment) {
                    if (null != mHeadDate && null != mTailDate) {
                        WaitingUtil.show(this);
                        SSearchTeacherInfoByTeacherIDRes res = fragment.getData();
                        mReqID = NetUtil.getInstance()
                                .requestSearchCalenderList(res.getUserID(),
                                        mHeadDate, mTailDate,
                                        getRequestListener());
                    }
                }
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_course_time_selection_new;
    }

    /**
     * After calculate, mCalendar already sits on the Sunday after the shown week. Going back 14
     * days reaches the Sunday of the week before it, which calculate then shows, so both buttons
     * move by one week.
     */
    private void previousMonth() {
        mCalendar.add(Calendar.DAY_OF_YEAR, 0 - 14);
        calculate(false);
    }

    /**
     * mCalendar already points at the next Sunday, so calculate alone shows the following week.
     */
    private void nextMonth() {
        calculate(true);
    }

    /**
     * Inflates the seven headers only on the first call, so the calls from initSelfView, the
     * adapter and calculate all share one set of views.
     */
    private void initWeeks() {
        if (null == mWeeksContainer) {
            mWeeksContainer = new View[7];
            mWeeksContainer[0] = mLayoutInflater.inflate(
                    R.layout.view_schedule_week, null);
            mWeeksContainer[1] = mLayoutInflater.inflate(
                    R.layout.view_schedule_week, null);
            mWeeksContainer[2] = mLayoutInflater.inflate(
                    R.layout.view_schedule_week, null);
            mWeeksContainer[3] = mLayoutInflater.inflate(
                    R.layout.view_schedule_week, null);
            mWeeksContainer[4] = mLayoutInflater.inflate(
                    R.layout.view_schedule_week, null);
            mWeeksContainer[5] = mLayoutInflater.inflate(
                    R.layout.view_schedule_week, null);
            mWeeksContainer[6] = mLayoutInflater.inflate(
                    R.layout.view_schedule_week, null);
        }
    }

    /**
     * Renders the week starting at mCalendar, which must be a Sunday for the titles to line up. It
     * labels header 0 with that day and steps mCalendar one day for each of the other six. It then
     * records the start and end items and the request bounds, and moves mCalendar one more day to
     * the next Sunday for the buttons. Finally it sets the title, requests the week's schedule and
     * blanks every built cell so the previous week's slots do not linger.
     */
    public void calculate(boolean forward) {
        CalendarItem start = new CalendarItem();
        start.weekday = mCalendar.get(Calendar.DAY_OF_WEEK);
        int firstDay = start.day = mCalendar.get(Calendar.DAY_OF_MONTH);
        start.month = mCalendar.get(Calendar.MONTH) + 1;
        start.year = mCalendar.get(Calendar.YEAR);
        MTimeUtil time = new MTimeUtil(mCalendar.getTime());
        mHeadDate = time.toString(AppUtil
                .GetString(R.string.format_time_ymd)) + " 00:00:00";
        initWeeks();
        TextView view = (TextView) mWeeksContainer[0]
                .findViewById(R.id.schedule);
        // firstDay was read before the loop moves mCalendar, so header 0 shows the Sunday.
        view.setText(String.format("%d\n%s", firstDay, mWeekTitles[0]));
        for (int i = 1; i < 7; i++) {
            // add, unlike roll, carries the year, so a week crossing 31 Dec ends in the next year.
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
            TextView holder = (TextView) mWeeksContainer[i]
                    .findViewById(R.id.schedule);
            holder.setText(String.format("%d\n%s",
                    mCalendar.get(Calendar.DAY_OF_MONTH), mWeekTitles[i]));
        }
        CalendarItem end = new CalendarItem();
        end.day = mCalendar.get(Calendar.DAY_OF_MONTH);
        end.month = mCalendar.get(Calendar.MONTH) + 1;
        end.year = mCalendar.get(Calendar.YEAR);
        end.weekday = mCalendar.get(Calendar.DAY_OF_WEEK);
        time = new MTimeUtil(mCalendar.getTime());
        mTailDate = time.toString(AppUtil.GetString(R.string.format_time_ymd))
                + " 23:59:59";
        mStart = start;
        mEnd = end;
        // Leaves mCalendar on the Sunday after this week; previousMonth and nextMonth rely on that
        // position.
        mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        MLog.Info(MLog.MIdentification.DEBUG, "vvv", "day of week: ", mStart.weekday, " --- ",
                mStart.year, "年", mStart.month, "月", mStart.day, "日");
        MLog.Info(MLog.MIdentification.DEBUG, "vvv", "day of week: ", mEnd.weekday, " --- ",
                mEnd.year, "年", mEnd.month, "月", mEnd.day, "日");
        // header
        mDateDuration.setText(start.toString() + "-" + end.toString());
        getData();
        clearViews();
    }

    /**
     * 清空时间段
     */
    public void clear() {

        // Resets to the Sunday of today's week and drops every selection. The nulled bounds make
        // the next onResume call calculate for that week. initSelfView calls this once the
        // selection containers exist.
        mCalendar = Calendar.getInstance();
        int day = mCalendar.get(Calendar.DAY_OF_WEEK);
        // Goes back to the Sunday of the current week: DAY_OF_WEEK 1 is Sunday, so on a Wednesday
        // (4) it goes back 3 days. add, unlike roll, moves into the year before in early January.
        mCalendar.add(Calendar.DAY_OF_YEAR, 0 - (day - 1));

        if(mSelectionContainer!=null){
            mSelectionContainer.clear();
        }
        if(null != SelectedIndexes){
            SelectedIndexes.clear();
        }

        mHeadDate = null;
        mTailDate = null;
        clearViews();
    }

    /**
     * Blanks every cell that already has a holder; cells not yet built by the adapter start blank
     * when getView creates them.
     */
    private void clearViews() {
        if (null != mScheduleHolder) {
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 7; j++) {
                    ScheduleHolder holder = mScheduleHolder[i][j];
                    if (null != holder) {
                        holder.update(null);
                    }
                }
            }
        }
    }

    @Override
    public void initSelfView(View view) {

        // The title must be found here because the calculate run from onResume writes to it.
        mDateDuration = (TextView) view.findViewById(R.id.title);
        mPreMonth = (ImageButton) view.findViewById(R.id.previous);
        mNxtMonth = (ImageButton) view.findViewById(R.id.next);

        mPreMonth.setOnClickListener(this);
        mNxtMonth.setOnClickListener(this);
        View v = view.findViewById(R.id.time_view);
        v.setVisibility(View.VISIBLE);

        // Created before clear(), which empties them.
        mSelectionContainer = new HashMap<String, Boolean>();
        SelectedIndexes = new ArrayList<String>();
        initWeeks();

        clear();

        mLines = (GridView) view.findViewById(R.id.lines);
        mLines.setAdapter(new LinesAdapter());
    }

    /**
     * Lays out headers and cells in position order. Positions 0 to 6 are the day headers, and
     * position p from 7 on is the cell at row p / 7 - 1, column p % 7. For example, position 23 is
     * row 2, column 2: the 8:00 slot on Tuesday.
     */
    class LinesAdapter extends BaseAdapter {

        public LinesAdapter() {
            initWeeks();
        }

        @Override
        public int getCount() {
            // 16 line * 7 week days + week day's titles(7 item)
            return 16 * 7 + 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Two kinds, header (0) and cell (1), matching getItemViewType.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {

            return position < 7 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled convertView was made for another position, so it is not reused: a cell
            // takes back the view its holder was made on, and a header its view from initWeeks.
            View view = null;
            if (getItemViewType(position) == 1
                    && null != mScheduleHolder[position / 7 - 1][position % 7]) {
                view = mScheduleHolder[position / 7 - 1][position % 7].view;
            }
            if (null == view) {
                if (getItemViewType(position) == 0) {
                    view = mWeeksContainer[position];
                } else {
                    // First request for a cell inflates it, stores its holder in mScheduleHolder
                    // and starts it blank. If the data arrived before the cell was built, the cell
                    // stays blank until updateData runs again.
                    view = mLayoutInflater.inflate(R.layout.view_schedule_info,
                            null);
                    int i = position / 7 - 1;
                    int j = position % 7;
                    ScheduleHolder holder = new ScheduleHolder(view, i, j);
                    mScheduleHolder[i][j] = holder;
                    holder.update(null);
                }
            }
            return view;
        }

    }

    private void initHolders(int row, View view) {

        mScheduleHolder[row][0] = new ScheduleHolder(
                view.findViewById(R.id.week_0), row, 0);
        mScheduleHolder[row][1] = new ScheduleHolder(
                view.findViewById(R.id.week_1), row, 1);
        mScheduleHolder[row][2] = new ScheduleHolder(
                view.findViewById(R.id.week_2), row, 2);
        mScheduleHolder[row][3] = new ScheduleHolder(
                view.findViewById(R.id.week_3), row, 3);
        mScheduleHolder[row][4] = new ScheduleHolder(
                view.findViewById(R.id.week_4), row, 4);
        mScheduleHolder[row][5] = new ScheduleHolder(
                view.findViewById(R.id.week_5), row, 5);
        mScheduleHolder[row][6] = new ScheduleHolder(
                view.findViewById(R.id.week_6), row, 6);
    }

    public void confirm() {

    }

    private void updateData() {
        updateData(-1);
    }
    /**
     * Places each status-1 entry of mDataList in its cell, taking the row from the hour and the
     * column from the day of month. With column below 0, every such cell is filled. Otherwise only
     * cells in that column are filled and those in other columns are blanked, which is how the
     * first pick limits selection to one day. Entries of other statuses are skipped, and cells
     * without an entry keep what they showed.
     */
    private void updateData(int column) {

        MTimeUtil util;
        if (null != mDataList && mDataList.size() > 0) {
            Calendar calendar;
            int i, j;
            String scheduleNodeDate;
            for (TeacherScheduleInfo data : mDataList) {
                scheduleNodeDate = data.getScheduleNodeDate();
                if (1 == data.getScheduleStatus()) {
                    //只能选择空闲状态的时间
                    util = new MTimeUtil(scheduleNodeDate, AppUtil
                            .GetString(R.string.format_time_ymd_hms));
                    calendar = Calendar.getInstance();
                    calendar.setTime(util.getDate());
                    MLog.Info(MLog.MIdentification.DEBUG, "vvv", "NODE DATE: ",
                            scheduleNodeDate);
                    i = calendar.get(Calendar.HOUR_OF_DAY);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Hour 6 maps to row 0, so an 8:00 slot goes to row 2.
                    i = i - 6;
                    // A day below the start day must lie in the next month. For a week from day 28
                    // to day 3, day 30 gives column 2 and day 2 gives 6 - (3 - 2) = 5.
                    if (day >= mStart.day) {
                        // 本月同一天
                        j = day - mStart.day;
                    } else {
                        // 下个月
                        j = 6 - (mEnd.day - day);
                    }
                    MLog.Info(MLog.MIdentification.DEBUG, "vvv",
                            "refresh item <row: ", i, ", column: ", j, ">");
                    ScheduleHolder holder = mScheduleHolder[i][j];
                    if (null != holder) {
                        if (column < 0) {
                            holder.update(data);
                        } else if (j != column){
                            mScheduleHolder[i][j].update(null);
                        } else {
                            mScheduleHolder[i][j].update(data);
                        }
                    }
                    MLog.Info(MLog.MIdentification.DEBUG, "vvv", "indexes: <", i, ", ", j,
                            ">");
                }
            }
        }
    }

    // 请求序列ID
    private int mReqID = -1;

    /**
     * Handles only the schedule request: it keeps the list for the week on screen and fills every
     * column from it.
     */
    @Override
    protected void onResponse(int requestID, int resultCode, BaseResult entity) {
        if (requestID == NetConstants.TAG_SEARCH_CALENDER_LIST) {
            TSearchTeacherScheduleInfoByDateIntervalRes data = (TSearchTeacherScheduleInfoByDateIntervalRes) entity
                    .getResCommon();
            mDataList = data.getTeacherScheduleInfoList();
            updateData();
            WaitingUtil.dismiss(this);
            mReqID = -1;
        }
    }

    @Override
    protected void onError(int requestID, int errorID, int iReason,
                           String errorReason) {
        // On failure the grid stays as clearViews left it, blank for that week.
        if (requestID == NetConstants.TAG_SEARCH_CALENDER_LIST) {
            WaitingUtil.dismiss(this);
            mReqID = -1;
        }
    }

    /**
     * A date as read from Calendar: month is 1-based because calculate adds 1, and weekday is
     * Calendar.DAY_OF_WEEK with Sunday as 1.
     */
    class CalendarItem {
        int weekday;
        int year;
        int month;
        int day;

        /**
         * Formats as month月day日 for the title.
         */
        @Override
        public String toString() {
            return String.format("%d月%d日", month, day);
        }

        public String toDateString(boolean first) {
            Calendar calendar = Calendar.getInstance();
            if (first) {
                calendar.set(year, month, weekday, 0, 0, 0);
            } else {
                calendar.set(year, month, weekday, 23, 59, 59);
            }
            MTimeUtil util = new MTimeUtil(calendar.getTime());
            return util.toString(AppUtil
                    .GetString(R.string.format_time_ymd_hms));
        }
    }
    // 统计 ITEM： #row#column#nodeDate

    private HashMap<String, Boolean> mSelectionContainer;

    /**
     * Picked cells in click order; the row part is read back to check that each new pick touches
     * the run.
     */
    private ArrayList<String> SelectedIndexes;

    /**
     * Maps each node date picked since the last clear to true while it is selected. Deselecting
     * puts false rather than removing the key, so callers must check the value, not just the key.
     */
    public HashMap<String, Boolean> getSelection() {

        return mSelectionContainer;
    }

    /**
     * Binds one grid cell to a schedule entry and handles picking it; row and column give its
     * place in mScheduleHolder and in SelectedIndexes entries.
     */
    class ScheduleHolder extends ViewBinder implements View.OnClickListener {
        final View view;
        final TextView schedule;
        ImageView corner;
        /**
         * Background colour of a selected cell.
         */
        int colorchecked;
        /**
         * Entry shown in the cell, null while the cell is blank; clicks do nothing while it is
         * null.
         */
        TeacherScheduleInfo info;
        boolean enabled;
        int row;
        int column;

        public ScheduleHolder(View view, int row, int column) {
            super(view);
            this.view = view;
            schedule = (TextView) view.findViewById(R.id.schedulexx);
            corner = (ImageView) view.findViewById(R.id.cornerxx);
            colorchecked = view.getResources().getColor(R.color.common_orange);
            view.setOnClickListener(this);
            this.row = row;
            this.column = column;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void update(Object object) {

            if (null != object) {
                if (object instanceof TeacherScheduleInfo) {
                    info = (TeacherScheduleInfo) object;
                    String key = info.getScheduleNodeDate();
                    boolean checked = false;
                    if (mSelectionContainer.containsKey(key)) {
                        checked = mSelectionContainer.get(key);
                    }

                    schedule.setVisibility(View.VISIBLE);
                    corner.setVisibility(View.VISIBLE);


                        // 未被预约的时间点
                        if (checked) {

                            // 加定时选择点
                            schedule.setTextColor(Color.WHITE);
                            corner.setVisibility(View.VISIBLE);
                            schedule.setBackgroundColor(colorchecked);
                        } else {
                            /**
                             * 未被预约但未选择点
                             */
                            schedule.setTextColor(schedule.getResources()
                                    .getColor(R.color.text_gray_input_color));
                            corner.setVisibility(View.GONE);
                            schedule.setBackgroundColor(Color.TRANSPARENT);
                        }

                }
            } else {
                // A blanked cell has no time to pick.
                info = null;
                schedule.setVisibility(View.INVISIBLE);
                corner.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {

            if(info != null){
                if(mEditable){
                    // SelectedIndexes is empty only before the first pick of a run, so this
                    // narrows the grid to the clicked day once per run.
                    if(SelectedIndexes.size() == 0){
                        updateData(column);
                    }
                    String node = info.getScheduleNodeDate();
                    boolean checked = false;
                    if (mSelectionContainer.containsKey(node)) {
                        checked = mSelectionContainer.get(node);
                    }
                    if (!checked) {
                        // 只拿到 整点数据，暂支持按整点选择
                        String time = row + "#" + column + "#" + node;
                        boolean isItemSelected = false;
                        // Only rows are compared: after updateData(column) the other days are
                        // blank, so their cells ignore clicks.
                        for (String selectedItem : SelectedIndexes) {
                            String[] data = selectedItem.split("#");
                            int selectedRow = Integer.valueOf(data[0]);

                            int selectedColumn = Integer.valueOf(data[1]);
                            if (Math.abs(selectedRow - row) == 1) {
                                SelectedIndexes.add(time);
                                mSelectionContainer.put(node, true);
                                isItemSelected = true;
                                break;
                            }
                        }
                        // An empty list here means nothing was chosen yet, so the slot starts a
                        // new run.
                        if (SelectedIndexes == null || SelectedIndexes.size() == 0) {
                            SelectedIndexes.add(time);
                            mSelectionContainer.put(node, !checked);
                        } else if (!isItemSelected) {
                            MToast.display("请选择连续时间段课程");
                        }
                    } else {
                        // Iterates over a copy because entries are removed from SelectedIndexes
                        // inside the loop, which would throw ConcurrentModificationException on
                        // the list itself.
                        List<String> tempList = new ArrayList<>();
                        tempList.addAll(SelectedIndexes);
                        for (String selectedItem : tempList) {
                            String[] data = selectedItem.split("#");
                            int selectedRow = Integer.valueOf(data[0]);

                            int selectedColumn = Integer.valueOf(data[1]);
                            String nodeDate = data[2];
                            // Deselecting row 4 out of rows 3, 4 and 5 leaves only row 3, so the
                            // run stays unbroken.
                            if (selectedRow >= row) {
                                SelectedIndexes.remove(selectedItem);
                                mSelectionContainer.put(nodeDate,false);
                            }

                        }
                        tempList.clear();
                        // While some picks remain, the grid stays on this day; with none left,
                        // every day shows again.
                        if (SelectedIndexes != null && SelectedIndexes.size() != 0) {
                            updateData(column);
                        } else {
                            updateData();
                        }
                    }
                    // Repaints this cell with its new state; the selecting branch does not go
                    // through updateData after changing the map.
                    update(info);
                }
            }

        }
    }

    /**
     * Routes the previous and next buttons, each of which moves the grid by one week.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous:
                previousMonth();
                break;
            case R.id.next:
                nextMonth();
                break;
            default:
                break;
        }
    }
}
