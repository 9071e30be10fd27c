/*
 * Presents a searchable, letter-indexed list of cities read from the local database, and stores
 * the chosen city and province as the location setting. initSelfView posts a message whose handler
 * loads and sorts the cities into SourceDateList and creates the SortAdapter. The side bar, the
 * filter box and item clicks all go through that adapter, so they depend on the load having run.
 * Typing filters by name substring or pinyin prefix, and picking a city saves its names and codes
 * to AppConfiguration, then switches to HomeActivity.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.datastructure.InfoDatabaseHelper;
import com.mivenia.myproject.ui.widget.lib.CharacterParser;
import com.mivenia.myproject.ui.widget.lib.ClearEditText;
import com.mivenia.myproject.ui.widget.lib.PinyinComparator;
import com.mivenia.myproject.ui.widget.lib.SideBar;
import com.mivenia.myproject.ui.widget.lib.SortAdapter;
import com.mivenia.myproject.ui.widget.lib.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;

    /**
     * Column names of the city table, used both to request the columns and to read them back from
     * the cursor.
     */
    private final String CNAME = "city_name";
    private final String CCODE = "city_code";
    private final String CPINYIN = "city_pinyin";
    private final String PNAME = "prov_name";
    private final String PCODE = "prov_code";

    @Override
    public int getContentView() {
        return R.layout.fragment_locations;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void initSelfView(View view) {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first city under the touched letter; -1 means that section has no
                // city, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) view.findViewById(android.R.id.list);
        sortListView.setOnItemClickListener(this);

        // Sending a message defers the database load until after initSelfView returns; adapter
        // stays null until handleMessage has run.
        handler.sendEmptyMessage(0);

        mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Builds models from plain names, computing each pinyin with CharacterParser; a name whose
     * pinyin is empty would throw on substring(0, 1).
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            // Only an initial A to Z becomes the section letter; anything else, such as a leading
            // digit, is grouped under '#'.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        // An empty filter shows the whole source list, and that list itself is then sorted in
        // place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // Both tests are case-sensitive. A filter matches when it occurs anywhere in the
                // city name or begins the name's pinyin, e.g. 'bei' matches a name whose pinyin
                // starts with 'bei'.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    @Override
    protected void onResponse(int id, int requestId, BaseResult result) {

    }

    @Override
    protected void onError(int id, int requestId, int errorCode,
                           String errorMessage) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Saves the city and province names and codes, then starts HomeActivity and finishes the
        // hosting activity so that back does not return here.
        SortModel model = (SortModel) adapter.getItem(position);
        AppConfiguration conf = AppConfiguration.getSysConfiguration();
        conf.setConfig("loc_city_name", model.getName());
        conf.setConfig("loc_city_code", model.getCode());
        conf.setConfig("loc_prov_name", model.getRelname());
        conf.setConfig("loc_prov_code", model.getRelcode());
        Activity act = getActivity();
        if (act != null) {
            act.startActivity(new Intent(act, HomeActivity.class));
            act.finish();
        }
    }

    private Handler handler = new Handler() {

        public void handleMessage(final Message msg) {
            // Reads every city ordered by the pinyin column, then sorts again with
            // PinyinComparator so the order follows the section letters.
            String[] columns = new String[]{BaseColumns._ID, CNAME, CCODE,
                    CPINYIN, PNAME, PCODE};

            Cursor cursor = InfoDatabaseHelper.instance()
                    .getAllCitiesSorted(columns, CPINYIN);
            // The previous list is emptied before a new one replaces it, so an adapter still
            // holding it shows no rows until the new adapter is set below.
            if (SourceDateList != null) {
                SourceDateList.clear();
            }

            SourceDateList = new ArrayList<SortModel>();

            // The do-while reads the first row before any check, so the query must return at least
            // one row.
            cursor.moveToFirst();
            do {
                SortModel sortModel = new SortModel();
                String cName = cursor.getString(cursor.getColumnIndex(CNAME));
                String cCode = cursor.getString(cursor.getColumnIndex(CCODE));
                String cPinyin = cursor.getString(cursor
                        .getColumnIndex(CPINYIN));
                String pName = cursor.getString(cursor.getColumnIndex(PNAME));
                String pCode = cursor.getString(cursor.getColumnIndex(PCODE));

                // Uses the stored pinyin column rather than CharacterParser; for example,
                // 'beijing' gives section 'B'.
                String sortString = cPinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                sortModel.setName(cName);
                sortModel.setCode(cCode);
                sortModel.setRelname(pName);
                sortModel.setRelcode(pCode);
                sortModel.setPinyin(cPinyin);
                SourceDateList.add(sortModel);
            } while (cursor.moveToNext());

            // 根据a-z进行排序源数据
            Collections.sort(SourceDateList, pinyinComparator);
            // Each load creates a new adapter, which replaces the one used by filterData, the side
            // bar and item clicks.
            adapter = new SortAdapter(getActivity(), SourceDateList);
            sortListView.setAdapter(adapter);

        }

        ;
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_search) {

        }
    }
}
