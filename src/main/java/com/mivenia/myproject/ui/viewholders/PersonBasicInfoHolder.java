/*
 * Shows a teacher's basic profile: gender, college, a list of teachable courses and a list of
 * teaching zones, and builds picker data for adding to those lists. Course and zone rows go to two
 * ExpandableCourseViewHolder instances, one for each LinearLayout. Course choices come from cached
 * JSON data files and zone choices from InfoDatabaseHelper; both are built lazily into parallel
 * nested lists, where the list at each depth is indexed by the picks made at the depths above it.
 * update takes a teacher-info response and appends its courses and zones, so resetZones has to run
 * first if old zone rows should go.
 */
package com.mivenia.myproject.ui.viewholders;

import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MFileUtil;
import com.mivenia.common.utils.MLog;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.CourseCategoryInfo;
import com.mivenia.http.response.CourseGradeInfo;
import com.mivenia.http.response.CourseGroupInfo;
import com.mivenia.http.response.CourseModeInfo;
import com.mivenia.http.response.SSearchCourseCategoryInfoByAllCategoryRes;
import com.mivenia.http.response.SSearchCourseModeInfoByAllModeRes;
import com.mivenia.http.response.SSearchTeacherInfoByTeacherIDRes;
import com.mivenia.http.response.TeacherAvailableArea;
import com.mivenia.http.response.TeacherAvailableCourse;
import com.mivenia.http.utils.ResponseParser;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUiHelper;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.datastructure.InfoDatabaseHelper;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.widget.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class PersonBasicInfoHolder extends ViewBinder implements View.OnClickListener {

    private EditText mEditGender = null;
    private EditText mEditCollege = null;
    /**
     * Container for course rows; the holder built on it in the constructor adds the rows.
     */
    private LinearLayout mTeachableCourse = null;
    private LinearLayout mZones = null;

    // Handlers
    private ExpandableCourseViewHolder mCourseViewHolder = null;
    private ExpandableCourseViewHolder mZonesViewHolder = null;

    /**
     * Parsed from data file "301" by initCourseData; stays null if that file is invalid or fails
     * to parse.
     */
    private SSearchCourseCategoryInfoByAllCategoryRes mCourseCateData = null;

    /**
     * Parsed from data file "302" in initDatas; stays null on invalid data or a JSONException.
     */
    private SSearchCourseModeInfoByAllModeRes mCourseModeData = null;

    private OptionsPopupWindow mOptionsWindow = null;
    private OptionsPopupWindow mZoneOptionsWin = null;

    /**
     * Four parallel picker columns: grade names; group names for each grade; category names for
     * each grade and group; and price lists for each grade, group and category.
     */
    private ArrayList<String> m1stColumns = null;
    private ArrayList<ArrayList<String>> m2ndColumns = null;
    private ArrayList<ArrayList<ArrayList<String>>> m3rdColumns = null;
    private ArrayList<ArrayList<ArrayList<ArrayList<String>>>> m4thColumns = null;

    /**
     * Built once with 50 labels, for 10, 20, ... up to 500.
     */
    private ArrayList<String> mPriceList = null;

    /**
     * Three parallel picker columns: mCities.get(p) holds the city names of province p, and
     * mDistrict.get(p).get(c) holds the district names of that city.
     */
    private ArrayList<String> mProvinces = null;
    private ArrayList<ArrayList<String>> mCities = null;
    private ArrayList<ArrayList<ArrayList<String>>> mDistrict = null;

    /**
     * Maps dash-joined names to codes at three depths: the province name maps to the province
     * code, "province-city" to the city code, and "province-city-district" to the district code.
     * Being non-null also marks that initAreaData has already run.
     */
    private HashMap<String, String> mDataCache = null;

    /**
     * Both delete listeners ignore the index and arguments they receive.
     */
    private ExpandableCourseViewHolder.OnDeleteListener mCourseDeleteListener = new ExpandableCourseViewHolder.OnDeleteListener() {
        @Override
        public void onDelete(int index, Object... args) {

        }
    };

    private ExpandableCourseViewHolder.OnDeleteListener mZoneDeleteListener = new ExpandableCourseViewHolder.OnDeleteListener() {

        @Override
        public void onDelete(int index, Object... args) {

        }
    };

    /**
     * The layout must contain the four ids looked up here; the casts assume their types.
     */
    public PersonBasicInfoHolder(View view) {
        super(view);

        mEditGender = (EditText) view.findViewById(R.id.edt_info_basic_mod_gender);
        mEditCollege = (EditText) view.findViewById(R.id.edt_info_basic_college);
        mTeachableCourse = (LinearLayout) view.findViewById(R.id.view_info_basic_mod_courses);
        mZones = (LinearLayout) view.findViewById(R.id.view_info_basic_mod_teach_zone);

        mCourseViewHolder = new ExpandableCourseViewHolder(mTeachableCourse);
        mZonesViewHolder = new ExpandableCourseViewHolder(mZones);

        mCourseViewHolder.setOnDeleteListener(mCourseDeleteListener);
        mZonesViewHolder.setOnDeleteListener(mZoneDeleteListener);

        // Only data file "302" is parsed here; course and area picker data are built later, on
        // demand.
        initDatas();

        // With no logged-in user the two fields keep their layout text until update supplies
        // values.
        User user = LoginUtil.CurrentUser();
        if (null != user) {
            // Gender code 1 selects the first label and any other value selects the second.
            mEditGender.setText(1 == user.info.getUserGender() ? "男" : "女" );
            mEditCollege.setText(user.info.getTeacherUniversity());
        }
    }

    /**
     * The flag only reaches the two list holders; gender and college are set non-editable whatever
     * the flag is.
     */
    public void setEditable(boolean editable) {
        mCourseViewHolder.setDeletable(editable);
        mZonesViewHolder.setDeletable(editable);

        AppUiHelper.setEditable(mEditGender, false);
        AppUiHelper.setEditable(mEditCollege, false);
    }

    public void destroy() {
        MLog.Info(MLog.MIdentification.DEBUG, "lsh", "save updated info");
    }

    public void save() {

    }

    /**
     * Runs once: the check below returns early after the first call has created mDataCache.
     */
    private void initAreaData() {
        if (mDataCache != null) {
            return;
        }

        mDataCache = new HashMap<>();
        mProvinces = new ArrayList<>();
        mCities = new ArrayList<>();
        mDistrict = new ArrayList<>();

        // Nested cursors walk provinces, then their cities, then each city's districts, so the
        // lists are filled in the order the database returns rows.
        Cursor cursor = InfoDatabaseHelper.instance().getAllProvincesByCode(null);
        while (cursor.moveToNext()) {
            String province_code = cursor.getString(cursor.getColumnIndex("prov_code"));
            String province_name = cursor.getString(cursor.getColumnIndex("prov_name"));

            ArrayList<String> cityNames = new ArrayList<>();
            ArrayList<ArrayList<String>> cityDistricts = new ArrayList<>();

            Cursor cityCursor = InfoDatabaseHelper.instance().getAllCitiesByProvinceCode(province_code, null);
            while (cityCursor.moveToNext()) {
                String city_code = cityCursor.getString(cityCursor.getColumnIndex("city_code"));
                String city_name = cityCursor.getString(cityCursor.getColumnIndex("city_name"));

                ArrayList<String> districts = new ArrayList<>();

                Cursor districtCursor = InfoDatabaseHelper.instance().getAllDistrictsByProvinceAndCityCode(province_code, city_code, null);
                while(districtCursor.moveToNext()) {
                    String district_code = districtCursor.getString(districtCursor.getColumnIndex("dist_code"));
                    String district_name = districtCursor.getString(districtCursor.getColumnIndex("dist_name"));

                    // Names are joined with dashes, e.g. province "A", city "B" and district "C"
                    // give the key "A-B-C", which maps to the district code.
                    mDataCache.put(province_name+"-"+city_name+"-"+district_name, district_code);

                    districts.add(district_name);
                }
                // Each inner cursor is closed as soon as its loop ends, before the next city or
                // province is read.
                districtCursor.close();

                // The city key is stored after its districts, but its list index matches the one
                // used for cityDistricts just below.
                mDataCache.put(province_name+"-"+city_name, city_code);

                cityNames.add(city_name);
                cityDistricts.add(districts);
            }
            cityCursor.close();

            // Province lists are appended together, so index p means the same province in
            // mProvinces, mCities and mDistrict.
            mDataCache.put(province_name, province_code);

            mProvinces.add(province_name);
            mCities.add(cityNames);
            mDistrict.add(cityDistricts);
        }
        cursor.close();
    }

    private void initDatas() {
        String path301 = MFileUtil.getDataPath("301");
        String data301 = MFileUtil.getJsonStringFromJsonFile(path301);

        String path302 = MFileUtil.getDataPath("302");
        String data302 = MFileUtil.getJsonStringFromJsonFile(path302);
        // StringUtil.IsValid gates parsing, so a missing or empty file leaves mCourseModeData
        // null.
        if (StringUtil.IsValid(data302)) {
            try {
                mCourseModeData = (SSearchCourseModeInfoByAllModeRes) ResponseParser.parserWithTag(NetConstants.TAG_SEARCH_COURSE_MODEL, data302).getResCommon();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void resetCourses() {
    }

    /**
     * Appends one row per course, built from the grade, group and category names, then " ¥", the
     * price, and a fixed suffix. A null or empty list adds nothing.
     */
    public void updateCoursesInfo(List<TeacherAvailableCourse> data) {
        if (data != null && data.size() > 0) {
            for (TeacherAvailableCourse course : data) {
                String gradeName = course.getCourseGradeName();
                String groupName = course.getCourseGroupName();
                String categoryName = course.getCourseCategoryName();

                mCourseViewHolder.addNewCourse(AppUiHelper.getCourseDescription(gradeName, groupName, categoryName) +
                        " ¥" + course.getCoursePrice() + "/小时");
            }
        }
    }

    /**
     * Both calls run: the holder's removeViews first, then removeAllViews clears any child views
     * still left in the container.
     */
    public void resetZones() {
        mZonesViewHolder.removeViews();
        mZones.removeAllViews();
    }

    /**
     * Appends one row per area; existing rows are kept, so call resetZones first to replace them.
     */
    public void updateZoneInfo(List<TeacherAvailableArea> data) {
        if (data != null && data.size() > 0) {
            for (TeacherAvailableArea area : data) {
                mZonesViewHolder.addNewCourse(AppUiHelper.getDistrictDescription(area.getProvinceName(), area.getCityName(), area.getDistrictName()));
            }
        }
    }

    /**
     * Returns at once when m1stColumns is set. If the category data is missing, it returns before
     * m1stColumns is assigned, so the next call tries again.
     */
    private void initCourseData() {
        if (m1stColumns != null) {
            return;
        }

        if (mPriceList == null) {
            mPriceList = new ArrayList<>();

            // Example: index 30 gives the label "¥30" followed by the fixed suffix from the format
            // string.
            for (int index = 10; index <= 500; index += 10) { // From 10 to 500
                mPriceList.add(String.format("¥%d/小时", index));
            }
        }

        String path301 = MFileUtil.getDataPath("301");
        String data301 = MFileUtil.getJsonStringFromJsonFile(path301);

        if (StringUtil.IsValid(data301)) {
            try {
                mCourseCateData = (SSearchCourseCategoryInfoByAllCategoryRes) ResponseParser.parserWithTag(NetConstants.TAG_SEARCH_COURSE_CATEGORY, data301).getResCommon();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A null parse result or an empty grade list ends the method with the column lists still
        // null.
        List<CourseGradeInfo> list = mCourseCateData == null ? null : mCourseCateData.getCourseGradeInfoList();
        if (list == null || list.size() == 0) {
            return;
        }

        m1stColumns = new ArrayList<>();
        m2ndColumns = new ArrayList<>();
        m3rdColumns = new ArrayList<>();
        m4thColumns = new ArrayList<>();

        for (CourseGradeInfo grade : list) {
            m1stColumns.add(grade.getCourseGradeName());

            ArrayList<String> groups = new ArrayList<>();

            ArrayList<ArrayList<String>> groupsCategory = new ArrayList<>();

            ArrayList<ArrayList<ArrayList<String>>> groupsCategoryPrice = new ArrayList<>();

            for (CourseGroupInfo group : grade.getCourseGroupInfoList()) {
                groups.add(group.getCourseGroupName());

                ArrayList<String> categories = new ArrayList<>();

                ArrayList<ArrayList<String>> categoriesPrice = new ArrayList<>();

                for (CourseCategoryInfo category : group.getCourseCategoryInfoList()) {
                    categories.add(category.getCourseCategoryName());

                    // Every category gets the same mPriceList object rather than a copy, so its
                    // fourth column always offers the same 50 prices.
                    categoriesPrice.add(mPriceList);
                }

                groupsCategory.add(categories);
                groupsCategoryPrice.add(categoriesPrice);
            }

            m2ndColumns.add(groups);
            m3rdColumns.add(groupsCategory);
            m4thColumns.add(groupsCategoryPrice);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    private void deleteCourse() {

    }

    /**
     * The window, its listener and the course data are set up only the first time this is called;
     * later calls reuse them and do not call initCourseData again.
     */
    private void addCourse(View root) {
        if (mOptionsWindow == null) {
            mOptionsWindow = new OptionsPopupWindow(root.getContext());

            mOptionsWindow.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int index1, int index2, int index3, int index4) {
                    StringBuilder builder = new StringBuilder();
                    StringBuilder descBuilder = new StringBuilder();

                    // index1..index3 index the parallel columns built by initCourseData; for
                    // example (0,1,2) means grade 0, its group 1, and that group's category 2.
                    String gradeName = m1stColumns.get(index1);

                    if (mCourseCateData != null) {
                        CourseGradeInfo grade = mCourseCateData.getCourseGradeInfoList().get(index1);
                        grade.getCourseGradeID();
                        builder.append(grade.getCourseGradeName());
                        descBuilder.append(grade.getCourseGradeDesc());

                        CourseGroupInfo group = grade.getCourseGroupInfoList().get(index2);
                        group.getCourseGroupID();
                        builder.append(group.getCourseGroupName());
                        descBuilder.append(group.getCourseGroupDesc());

                        CourseCategoryInfo category = group.getCourseCategoryInfoList().get(index3);
                        category.getCourseCategoryID();
                        builder.append(category.getCourseCategoryName());
                        descBuilder.append(category.getCourseCategoryDesc());
                    }

                    MLog.Info(MLog.MIdentification.DEBUG, "lsh", builder.toString());

                    // These lookups assume the picker's indices are within the nested lists; no
                    // bounds are checked here.
                    String groupName = m2ndColumns.get(index1).get(index2);
                    String categoryName = m3rdColumns.get(index1).get(index2).get(index3);
                    String coursePrice = m4thColumns.get(index1).get(index2).get(index3).get(index4);

                    String result = AppUiHelper.getCourseDescription(gradeName, groupName, categoryName) + " ¥" + coursePrice;

                    mCourseViewHolder.addNewCourse(result);

                    // Splitting a label such as "¥30" plus the suffix at "/" leaves "¥30" in
                    // tokens[0].
                    String[] tokens = coursePrice.split("/");
                    String price = tokens[0]; // only take first value, the second is a fixed value
                    String modeID = "";
                    if (mCourseModeData != null) {
                        List<CourseModeInfo> list = mCourseModeData.getCourseModeInfoList();
                        if (list != null && list.size() > 0) {
                            modeID = mCourseModeData.getCourseModeInfoList().get(0).getCourseModeID();

                            for (int index = 0 ; index < list.size(); index++) {
                                modeID += ("," + mCourseModeData.getCourseModeInfoList().get(index).getCourseModeID());
                            }
                        }
                    }
                }
            });

            // Must run after the window is created and before the emptiness check below, which
            // reads the columns it fills.
            initCourseData();
        }

        // If any column is null or empty, a toast is shown and the picker is not opened.
        if (m1stColumns == null || m1stColumns.size() == 0 || m2ndColumns == null || m2ndColumns.size() == 0
                || m3rdColumns == null || m3rdColumns.size() == 0 || m4thColumns == null || m4thColumns.size() == 0) {
            MToast.display("课程列表为空");

            LoginUtil.CurrentUser();

            return;
        }

        // Each call resets the picker to the first option of every column before showing it at the
        // bottom of root.
        mOptionsWindow.setPicker(m1stColumns, m2ndColumns, m3rdColumns, m4thColumns, true);
        mOptionsWindow.setLabels(null, null, null, null);
        mOptionsWindow.setSelectOptions(0, 0, 0, 0);
        mOptionsWindow.setOptionsTitle(R.string.course_selection);
        mOptionsWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    private void deleteZone() {
    }

    /**
     * Like addCourse, the window and its listener are created once, and initAreaData fills the
     * lists it reads.
     */
    private void addZone(View root) {

        if (mZoneOptionsWin == null) {
            mZoneOptionsWin = new OptionsPopupWindow(root.getContext());
            mZoneOptionsWin.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int index1, int index2, int index3, int index4) {
                    StringBuilder builder = new StringBuilder();

                    // The builder grows one name at a time so it can look up each depth's code:
                    // first "A", then "A-B", then "A-B-C", the same keys initAreaData stored.
                    String provinceName = mProvinces.get(index1);
                    builder.append(provinceName);
                    String provinceCode = mDataCache.get(builder.toString());
                    builder.append("-");

                    String cityName = mCities.get(index1).get(index2);
                    builder.append(cityName);
                    String cityCode = mDataCache.get(builder.toString());
                    builder.append("-");

                    String distName = mDistrict.get(index1).get(index2).get(index3);
                    builder.append(distName);
                    String districtCode = mDataCache.get(builder.toString());

                    MLog.Info(MLog.MIdentification.DEBUG, "lsh", "province: ", provinceCode,
                            " >> city: ", cityCode,
                            " >> district: ", districtCode);

                    String result = AppUiHelper.getDistrictDescription(provinceName, cityName, distName);

                    mZonesViewHolder.addNewCourse(result);
                }
            });

            initAreaData();
        }

        // Uses the three-column form of setPicker and setSelectOptions, with no price column.
        mZoneOptionsWin.setPicker(mProvinces, mCities, mDistrict, true);
        mZoneOptionsWin.setLabels(null, null, null);
        mZoneOptionsWin.setSelectOptions(0, 0, 0);
        mZoneOptionsWin.setOptionsTitle(R.string.zone_selection);
        mZoneOptionsWin.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void update(Object data) {
        // Other types, and null, are ignored; instanceof is already false for null.
        if (data != null && data instanceof SSearchTeacherInfoByTeacherIDRes) {
            SSearchTeacherInfoByTeacherIDRes resData = (SSearchTeacherInfoByTeacherIDRes) data;

            mEditGender.setText(1 == resData.getUserGender() ? "男" : "女");
            mEditCollege.setText(resData.getTeacherUniversity());

            updateCoursesInfo(resData.getTeacherAvailableCourseList());
            updateZoneInfo(resData.getTeacherAvailableAreaList());
        }
    }
}
