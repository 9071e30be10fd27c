/*
 * Shows a teacher's schedule as a one-week grid and lets the user pick a run of adjacent hours on
 * one day. The grid has seven columns, Sunday to Saturday, and sixteen hourly rows. clear() puts
 * the shared calendar cursor on the current week's Sunday. calculate() then labels that week,
 * stores its start and end strings, moves the cursor to the following Sunday and requests the
 * week's schedule for the teacher shown by the hosting TeachersActivity. onResponse stores the
 * returned list, and updateData() places each entry with status 1 into its cell. ScheduleHolder
 * clicks add or remove picks, which getSelection() exposes.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 *<p>时间选择</p> 课表fragment
 */
public class CourseTimeSelectionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The previous and next buttons move the grid by one week at a time, through previousMonth()
     * and nextMonth().
     */
    private ImageButton mPreMonth = null;
    private ImageButton mNxtMonth = null;
    private TextView mDateDuration = null;
    /**
     * Week cursor shared by clear(), calculate() and previousMonth(). Between calculations it
     * points at the Sunday after the week on screen.
     */
    private Calendar mCalendar = null;


    //日历显示的起始截止日期
    class CalendarItem {
        int day;
        int month;
        int year;
        int weekday;

        @Override
        public String toString() {
            // month is stored already 1-based by calculate(), so this reads as written, for
            // example "3月29日".
            return String.format("%d月%d日", month, day);
        }

        public String toDateString(boolean isHead) {
            Calendar calendar = Calendar.getInstance();
            if (isHead) {
                calendar.set(year, month, weekday, 0, 0, 0);
            } else {
                calendar.set(year, month, weekday, 23, 59, 59);
            }
            MTimeUtil util = new MTimeUtil(calendar.getTime());
            return util.toString(AppUtil.GetString(R.string.format_time_ymd_hms));
        }
    }
    /**
     * Start (Sunday) and end (Saturday) of the shown week. updateData() uses their day-of-month
     * values to turn a schedule date into a column.
     */
    private CalendarItem mStart = null;
    private CalendarItem mEnd = null;

    /**
     * Header labels, one per weekday column, filled by calculate() with the day of month and the
     * weekday title.
     */
    private TextView[] mWeeksContainer = null;
    /**
     * Indexed [row][column], where row is the hour minus 6 (hours 6 to 21) and column is 0 for
     * Sunday through 6 for Saturday.
     */
    private ScheduleHolder[][] mScheduleHolder = null;//维护16行7列的数据

    // 周日 - 周六
    private final String[] mWeekTitles = {
            "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    };


    //数据源，存储服务器返回数据
    private List<TeacherScheduleInfo> mDataList = null;


    /**
     * Captured in onAttach and used by initSelfView to inflate the sixteen grid rows, so attach
     * must come first.
     */
    private LayoutInflater mLayoutInflater = null;
    // 记录初始化（当点击下个月时重新计算）
    private String mHeadDate = null;
    /**
     * Null head and tail dates mean no week has been computed since clear(). getData() sends
     * nothing while they are null, and onResume uses this to decide whether to render.
     */
    private String mTailDate = null;

    //存储教员用户设定的时间
    private HashMap<String, Boolean> mSelectionContainer;

    /**
     * When false, cell clicks are ignored, so the grid only displays the schedule.
     */
    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    private boolean mEditable = true;

    /**
     * Id of the pending schedule request, set back to -1 once a response or error arrives.
     */
    private int mReqID = -1;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because initSelfView inflates rows before the fragment's own inflater is in use.
        mLayoutInflater = activity.getLayoutInflater();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after clear() renders a week; returning to the screen later keeps
        // the week shown instead of moving on to the next.
        if (mHeadDate == null) {
            calculate(true);
        }
    }

    /**
     * Sends a request only when the host is a TeachersActivity with a detail fragment and a week
     * has been computed. The teacher's user id comes from that fragment's data, and the week's
     * head and tail strings bound the request. The waiting dialog shown here is dismissed in
     * onResponse or onError.
     */
    private void getData() {
        Activity activity = getActivity();
        if (null != activity && activity instanceof TeachersActivity) {
            PersonInfoFragment fragment = ((TeachersActivity) activity).teacherDetailFragment();
            if (fragment != null) {
                if (mHeadDate != null && mTailDate != null) {
                    WaitingUtil.show(this);
                    SSearchTeacherInfoByTeacherIDRes data = fragment.getData();
                    mReqID = NetUtil.getInstance().requestSearchCalenderList(data.getUserID(), mHeadDate, mTailDate, getRequestListener());
                }
            }
        }
    }


    @Override
    public int getContentView() {
        return R.layout.fragment_course_time_selection;
    }



    /**
     * Goes back 14 days because calculate() has already moved the calendar to the Sunday after
     * the shown week; 14 days back is the previous week's Sunday. add, unlike roll, moves into
     * the year before when it crosses a year boundary.
     */
    private void previousMonth() {
        mCalendar.add(Calendar.DAY_OF_YEAR, -14);
        calculate(false);
    }

    /**
     * calculate() already left the cursor on the next Sunday, so computing again from there shows
     * the following week.
     */
    private void nextMonth() {
        calculate(true);
    }


    /**
     * 计算起始截止日期
     */
    public void calculate(boolean forwards) {
        // Reads the cursor as the week's Sunday, then steps it forward six days to Saturday while
        // labelling each header cell. For example, a start of Sunday 29 March gives labels 29, 30,
        // 31, 1, 2, 3, 4 and an end of 4 April. The parameter is not read.
        CalendarItem start = new CalendarItem();
        start.weekday = mCalendar.get(Calendar.DAY_OF_WEEK);
        start.day = mCalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so 1 is added for display.
        start.month = mCalendar.get(Calendar.MONTH) + 1;
        start.year = mCalendar.get(Calendar.YEAR);

        // 记录起始时间
        MTimeUtil util = new MTimeUtil(mCalendar.getTime());
        mHeadDate = util.toString(AppUtil.GetString(R.string.format_time_ymd)) + " 00:00:00";
        // Column 0 always gets the Sunday title, which relies on the cursor having been placed on
        // a Sunday by clear() or kept on one by the 7-day and 14-day steps.
        mWeeksContainer[0].setText(String.format("%d\n%s", start.day, mWeekTitles[0]));


        for (int i = 1; i < 7; i++) {
            // add, unlike roll, carries the year, so a week from Dec 31 ends in the next year's January.
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
            mWeeksContainer[i].setText(String.format("%d\n%s", mCalendar.get(Calendar.DAY_OF_MONTH), mWeekTitles[i]));
        }

        CalendarItem end = new CalendarItem();
        end.day = mCalendar.get(Calendar.DAY_OF_MONTH);
        end.month = mCalendar.get(Calendar.MONTH) + 1;
        end.year = mCalendar.get(Calendar.YEAR);
        end.weekday = mCalendar.get(Calendar.DAY_OF_WEEK);


        //记录结束时间
        util = new MTimeUtil(mCalendar.getTime());
        // Tail covers the whole Saturday, so the request interval runs from Sunday 00:00:00 to
        // Saturday 23:59:59.
        mTailDate = util.toString(AppUtil.GetString(R.string.format_time_ymd)) + " 23:59:59";

        mStart = start;
        mEnd = end;

        //滚动到下周的首天
        mCalendar.add(Calendar.DAY_OF_YEAR, 1);

        MLog.Info(MLog.MIdentification.DEBUG, "vvv", "day of week: ", mStart.weekday, " --- ",
                mStart.year, "年", mStart.month, "月", mStart.day, "日");

        MLog.Info(MLog.MIdentification.DEBUG, "vvv", "day of week: ", mEnd.weekday, " --- ",
                mEnd.year, "年", mEnd.month, "月", mEnd.day, "日");

        // Title text such as "3月29日-4月4日", built from the two items' toString().
        mDateDuration.setText(start.toString() + "-" + end.toString());


        //显示排课数据
        getData();

        // Cells are blanked here, and updateData() refills them when onResponse receives the new
        // week's list.
        clearViews();
    }


    /**
     * Resets the fragment to the current week. Subtracting (DAY_OF_WEEK - 1) days lands on Sunday;
     * for example, Wednesday (4) goes back 3 days.
     */
    public void clear() {
        mCalendar = Calendar.getInstance();
        // 获取当前是当前周的第几天
        int today = mCalendar.get(Calendar.DAY_OF_WEEK);
        // 往回滚动到周日 (add, unlike roll, moves into the year before in early January)
        mCalendar.add(Calendar.DAY_OF_YEAR, -(today - 1));

        // Null checks are needed because initSelfView calls clear() before it creates these
        // collections.
        if (mSelectionContainer != null) {
            mSelectionContainer.clear();
        }

        if (SelectedIndexes != null) {
            SelectedIndexes.clear();
        }

        // Clearing these makes the next onResume call calculate() again.
        mHeadDate = null;
        mTailDate = null;
        clearViews();

    }

    /**
     * Hides every cell and drops its schedule entry, so clicks on it do nothing until updateData()
     * fills it again.
     */
    private void clearViews() {
        if (mScheduleHolder != null) {
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 7; j++) {
                    mScheduleHolder[i][j].update(null);
                }
            }
        }
    }

    @Override
    public void initSelfView(View self) {

        // Runs before the holders exist, so its clearViews() does nothing here; it only sets the
        // cursor and nulls the dates.
        clear();
        mDateDuration = (TextView) self.findViewById(R.id.title);
        mPreMonth = (ImageButton) self.findViewById(R.id.previous);
        mNxtMonth = (ImageButton) self.findViewById(R.id.next);

        mPreMonth.setOnClickListener(this);
        mNxtMonth.setOnClickListener(this);

        self.findViewById(R.id.time_view).setVisibility(View.VISIBLE);

        mSelectionContainer = new HashMap<String, Boolean>();
        SelectedIndexes = new ArrayList<String>();
        mWeeksContainer = new TextView[7];
        View header = self.findViewById(R.id.line_head);
        // 初始化表头
        mWeeksContainer[0] = (TextView) (header.findViewById(R.id.week_0).findViewById(R.id.schedule));
        mWeeksContainer[1] = (TextView) (header.findViewById(R.id.week_1).findViewById(R.id.schedule));
        mWeeksContainer[2] = (TextView) (header.findViewById(R.id.week_2).findViewById(R.id.schedule));
        mWeeksContainer[3] = (TextView) (header.findViewById(R.id.week_3).findViewById(R.id.schedule));
        mWeeksContainer[4] = (TextView) (header.findViewById(R.id.week_4).findViewById(R.id.schedule));
        mWeeksContainer[5] = (TextView) (header.findViewById(R.id.week_5).findViewById(R.id.schedule));
        mWeeksContainer[6] = (TextView) (header.findViewById(R.id.week_6).findViewById(R.id.schedule));

        // Sixteen rows, each inflated from one line layout holding seven cells, which initHolders
        // binds with their row and column.
        mScheduleHolder = new ScheduleHolder[16][7];
        LinearLayout scheduleLines = (LinearLayout) self.findViewById(R.id.schedule_view);
        View lineView = null;
        for (int i = 0; i < 16; i++) {
            lineView = mLayoutInflater.inflate(R.layout.view_schedule_line, null);
            initHolders(i, lineView);
            scheduleLines.addView(lineView);
        }

        scheduleLines.setVisibility(View.VISIBLE);

    }

    private void initHolders(int hours, View line) {
        mScheduleHolder[hours][0] = new ScheduleHolder(line.findViewById(R.id.week_0), hours, 0);
        mScheduleHolder[hours][1] = new ScheduleHolder(line.findViewById(R.id.week_1), hours, 1);
        mScheduleHolder[hours][2] = new ScheduleHolder(line.findViewById(R.id.week_2), hours, 2);
        mScheduleHolder[hours][3] = new ScheduleHolder(line.findViewById(R.id.week_3), hours, 3);
        mScheduleHolder[hours][4] = new ScheduleHolder(line.findViewById(R.id.week_4), hours, 4);
        mScheduleHolder[hours][5] = new ScheduleHolder(line.findViewById(R.id.week_5), hours, 5);
        mScheduleHolder[hours][6] = new ScheduleHolder(line.findViewById(R.id.week_6), hours, 6);
    }

    public void confirm() {
    }

    /************************************************
     * 内部类
     */
    class ScheduleHolder extends ViewBinder implements View.OnClickListener {

        TextView schedule;
        ImageView corner;
        /**
         * Fill colour for a picked cell, read once per holder from resources.
         */
        int colorchecked;
        int column;
        int row;
        /**
         * Schedule entry shown in the cell. It is null when the cell is blank, and onClick needs
         * it non-null.
         */
        TeacherScheduleInfo info;
        boolean enabled;
        public ScheduleHolder(View v, int row, int column) {
            super(v);
            schedule = (TextView) v.findViewById(R.id.schedulexx);
            corner = (ImageView) v.findViewById(R.id.cornerxx);
            colorchecked = v.getResources().getColor(R.color.common_orange);
            v.setOnClickListener(this);

            this.row = row;
            this.column = column;

        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * A non-null entry makes the cell visible and styles it as picked or not, from its date in
         * mSelectionContainer. A date missing from the map counts as not picked. A null argument
         * blanks the cell.
         */
        @Override
        public void update(Object o) {

            if (o != null) {
                if (o instanceof  TeacherScheduleInfo) {
                    info = (TeacherScheduleInfo)o;
                    String date = info.getScheduleNodeDate();
                    boolean isChecked = false;
                    if (mSelectionContainer.containsKey(date)) {
                        isChecked = mSelectionContainer.get(date);
                    }

                    schedule.setVisibility(View.VISIBLE);

                    corner.setVisibility(View.VISIBLE);


                    if (!isChecked){
                        schedule.setTextColor(schedule.getResources().getColor(R.color.text_gray_input_color));
                        corner.setVisibility(View.GONE);
                        schedule.setBackgroundColor(0);
                    } else {
                        schedule.setTextColor(0xFFFFFFFF);
                        corner.setVisibility(View.VISIBLE);
                        schedule.setBackgroundColor(colorchecked);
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
            // Picks and unpicks are keyed by the entry's node date, so the map and the index list
            // must stay in step.
            if (info != null && mEditable) {

                // On the first pick, updateData(column) keeps this column's entries and blanks the
                // other columns. Later clicks can then only reach cells of the same day.
                if (SelectedIndexes.size() == 0) {
                    updateData(column);
                }

                String date = info.getScheduleNodeDate();
                boolean isChecked = false;
                if (mSelectionContainer.containsKey(date)) {
                    isChecked = mSelectionContainer.get(date);
                }

                if (!isChecked) {
                    //判断选择的是否是连续的
                    boolean result = false;
                    // Entry format read back by the split("#") loops below, for example
                    // "3#2#<date>" for row 3, column 2.
                    String index = row + "#" + column + "#" + date;
                    for (String _index : SelectedIndexes) {
                        String[] tmpidx = _index.split("#");
                        int r = Integer.valueOf(tmpidx[0]);
                        int c = Integer.valueOf(tmpidx[1]);
                        // Only the row distance is checked; the column is fixed because other
                        // columns are blank. A new pick must sit directly above or below some
                        // existing pick. With rows 3 and 4 picked, row 5 or row 2 is accepted but
                        // row 7 is not.
                        int h = Math.abs(r - row);
                        if (h == 1) {
                            result = true;
                            SelectedIndexes.add(index);
                            mSelectionContainer.put(date, true);
                            break;
                        }
                    }

                    // An empty list means this is the first pick, which needs no neighbour.
                    if (SelectedIndexes.size() == 0 || SelectedIndexes == null) {
                        SelectedIndexes.add(index);
                        mSelectionContainer.put(date, !isChecked);
                    } else {
                        if (!result) {
                            MToast.display("请选择连续时间段课程");
                        }
                    }

                } else {
                    // 复制一份数据用于foreach循环，防止删除时出错,
                    ArrayList<String> copy = new ArrayList<String>();
                    copy.addAll(SelectedIndexes);
                    for (String idx : copy) {
                        String[] tmpidx = idx.split("#");
                        int r = Integer.valueOf(tmpidx[0]);
                        int c = Integer.valueOf(tmpidx[1]);
                        String d = tmpidx[2];
                        // Unpicking a row also drops every picked row below it. With rows 3, 4 and
                        // 5 picked, clicking 4 removes 4 and 5 and keeps 3.
                        if (r >= row) {
                            SelectedIndexes.remove(idx);
                            // Entries are set to false rather than removed, so getSelection() can
                            // hold dates mapped to false.
                            mSelectionContainer.put(d, false);
                        }
                    }

                    copy.clear();

                   // With nothing picked, every column is shown again; otherwise only the picked
                   // column stays filled.
                   if (SelectedIndexes == null || SelectedIndexes.size() == 0) {
                       updateData();
                   } else {
                       updateData(column);
                   }
                }

                // Re-styles the clicked cell from the updated map.
                update(info);
            }

        }
    }

    /**
     * Picked cells in order of picking, each as row#column#date. Its size tells onClick whether a
     * click is the first pick.
     */
    private ArrayList<String> SelectedIndexes;//已选格子，格式为 行#列#日期
    /**
     * Places each status-1 entry of the current list into its cell. With a negative argument every
     * such entry is shown. Otherwise only entries in the given column are shown, and those in
     * other columns are blanked. Entries with any other status are left untouched, so their cells
     * stay blank after clearViews().
     */
    private void updateData(int excludeColumn) {
        if (mDataList != null && mDataList.size() > 0) {
            for (TeacherScheduleInfo item : mDataList) {
                String date = item.getScheduleNodeDate();
                if (1 == item.getScheduleStatus()) {

                    // 解析日期，计算课表对应的格子
                    MTimeUtil util = new MTimeUtil(date, AppUtil.GetString(R.string.format_time_ymd_hms));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(util.getDate());
                    MLog.Info(MLog.MIdentification.DEBUG, "vvv", "NODE DATE: ", date);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    // Hour 9 gives row 3. Row 0 is 6 o'clock, and the 16 rows cover hours 6 to 21.
                    int row = hour - 6;
                    int column = 0;

                    // The column is worked out from the day of month. A day smaller than the start
                    // day means the week crossed into the next month. For example, with start 29
                    // and end 4, day 2 gives 6 - (4 - 2) = 4.
                    if (day >= mStart.day) {
                        // Within the same month, for example start 5 and day 8, the column is 3, a
                        // Wednesday.
                        column = day - mStart.day;
                    } else {
                        column = 6 - (mEnd.day - day);
                    }

                    MLog.Info(MLog.MIdentification.DEBUG,"vvv", "refresh item <row: ", row , ", column: " , column, ">");

                    if (excludeColumn < 0) {
                        mScheduleHolder[row][column].update(item);
                    } else {
                        if (column != excludeColumn) {
                            mScheduleHolder[row][column].update(null);
                        } else {
                            mScheduleHolder[row][column].update(item);
                        }
                    }

                    MLog.Info(MLog.MIdentification.DEBUG,"vvv", "indexes: <", row , ", " , column, ">");
                }
            }
        }
    }

    /**
     * Shows every available entry with no column restriction.
     */
    private void updateData() {
        updateData(-1);
    }

    /**
     * 处理排课数据请求的返回
     * @param requestId
     * @param subType
     * @param result
     */
    @Override
    protected void onResponse(int requestId, int subType, BaseResult result) {
        // Only schedule-list responses are handled here; other request ids fall through.
        switch (requestId) {
            case NetConstants.TAG_SEARCH_CALENDER_LIST: {
                TSearchTeacherScheduleInfoByDateIntervalRes data = (TSearchTeacherScheduleInfoByDateIntervalRes) result.getResCommon();
                //所有的排课数据
                mDataList = data.getTeacherScheduleInfoList();
                // Fills the grid from the new list, then closes the waiting dialog opened by
                // getData().
                updateData();
                WaitingUtil.dismiss(this);
                mReqID = -1;
            }
            break;
        }
    }

    @Override
    protected void onError(int requestId, int errorID, int nServerCode, String msg) {
        // On failure the grid stays blank from calculate()'s clearViews(); only the dialog and
        // request id are reset.
        switch (requestId) {
            case NetConstants.TAG_SEARCH_CALENDER_LIST: {
                WaitingUtil.dismiss(this);
                mReqID = -1;
            }

            break;
        }
    }

    /**
     * Returns the fragment's own map, keyed by schedule node date. Unpicked dates can appear with
     * false.
     */
    public HashMap<String, Boolean> getSelection(){
        return mSelectionContainer;
    }

    @Override
    public void onClick(View v) {
        // Routes the header arrows to the week steps.
        switch (v.getId()) {
            case R.id.previous:
                previousMonth();
                break;
            case R.id.next:
                nextMonth();
                break;
        }
    }
}
