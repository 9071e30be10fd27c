/*
 * Pop-up filter panel that lets the user pick a sex from two check boxes kept mutually exclusive,
 * and one district from a grid, then reports the choice to an OnFilterChangeListener. Districts
 * live in mDistricts, are added one at a time or cleared by reset, and are drawn by the inner
 * GridAdapter through DistrictHolder, which gives checked items a red border and orange text. Taps
 * on the two boxes, on the grid cells and on the complete button all arrive at the single onClick.
 * Callers fill the districts first and then call confirm, which sizes the grid to its row count
 * and makes it visible.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.utils.PhoneUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.ui.datastructure.DistrictsCheckable;
import com.mivenia.myproject.ui.interfaces.OnFilterChangeListener;

import java.util.ArrayList;

public class FiltingWindow extends PopupWindow implements
        View.OnClickListener {
    private LayoutInflater mInflater = null;

    private CheckBox[] mSexes = null; // 0 - male; 1 -- female
    private ArrayList<DistrictsCheckable> mDistricts = null;

    private GridView mGridView = null;
    private GridAdapter mAdapter = null;

    /**
     * The district currently shown as checked. District taps and a matching setSelectedDistrict
     * move it, and the complete button reports its name, or null when nothing is set.
     */
    private DistrictsCheckable mCurSelection = null;

    private OnFilterChangeListener mListener = null;
    private Context mContext = null;

    @SuppressWarnings("deprecation")
    public FiltingWindow(Context context) {
        super(context);
        // Fill-parent size and a translucent black background make the panel dim the whole screen
        // behind it. Being focusable lets it take touch and key input away from the window
        // beneath.
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
        setOutsideTouchable(true);
        setFocusable(true);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        View tView = mInflater.inflate(R.layout.view_filtering_popup, null);
        setContentView(tView);

        mSexes = new CheckBox[2];
        mSexes[0] = (CheckBox) tView.findViewById(R.id.item_male);
        mSexes[1] = (CheckBox) tView.findViewById(R.id.item_female);
        mSexes[0].setOnClickListener(this);
        mSexes[1].setOnClickListener(this);
        mGridView = (GridView) tView.findViewById(R.id.zones);
        mAdapter = new GridAdapter();
        mGridView.setAdapter(mAdapter);
        tView.findViewById(R.id.complete).setOnClickListener(this);

        mDistricts = new ArrayList<DistrictsCheckable>();
        // Starts with male checked, so exactly one of the two boxes is checked from the start.
        setSex(true);
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        mListener = listener;
    }

    /**
     * Checks the district whose name matches and unchecks every other. mCurSelection is reassigned
     * only on a match, so a name found nowhere leaves every cell unchecked while mCurSelection
     * keeps its previous object.
     */
    public void setSelectedDistrict(String name) {
        if (mDistricts != null) {
            for (DistrictsCheckable dist : mDistricts) {
                if (StringUtil.IsEqual(dist.name(), name)) {
                    dist.setChecked(true);
                    mCurSelection = dist;
                } else {
                    dist.setChecked(false);
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one district. With selected true the new item becomes mCurSelection, and districts
     * that are already checked keep their flags.
     */
    public void addDistrict(String name, boolean selected) {
        DistrictsCheckable tNew = new DistrictsCheckable(name);
        if (selected) {
            mCurSelection = tNew;
        }
        tNew.setChecked(selected);
        mDistricts.add(tNew);

        mAdapter.notifyDataSetChanged();
    }

    public void confirm() {
        // 规则为：
        // 1、三个并排
        // 2、一行最大5行
        // 3、每行高度为 :38dip 行距 ： 10dip

        int tMaxRows = 5;
        // Rounds the row count up. For example, 7 districts give 7 / 3 = 2 with remainder 1, so 3
        // rows.
        int tRows = mDistricts.size() / 3;
        if (mDistricts.size() % 3 > 0) {
            tRows++;
        }

        int shownRows = tRows <= tMaxRows ? tRows : tMaxRows;
        // For 3 shown rows the height is 3 × 38dp plus 2 × 10dp of gaps, which is 134dp converted
        // to pixels. With no districts, shownRows is 0 and the height is 0.
        int height = PhoneUtil.dip2px(mContext, 38) * shownRows;
        if (shownRows > 0) {
            height += PhoneUtil.dip2px(mContext, 10) * (shownRows - 1);
        }
        // The grid's layout params are cast to LinearLayout.LayoutParams, so the grid must sit
        // directly inside a LinearLayout.
        LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) mGridView
                .getLayoutParams();
        pp.height = height;
        mGridView.setLayoutParams(pp);

        mGridView.setVisibility(View.VISIBLE);
    }

    public void addDistrict(String name) {
        addDistrict(name, false);
    }

    public void reset() {
        // Empties the list and redraws the grid. The height set by confirm stays as it was until
        // confirm runs again.
        mDistricts.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void setSex(boolean male) {
        mSexes[0].setChecked(male);
        mSexes[1].setChecked(!male);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.item_male:
            // The box toggles before this runs, so it is checked now only when it was unchecked
            // before the tap, meaning the sex actually changed; setSex then restores the
            // radio-like pair.
            if (((CheckBox) v).isChecked() && mListener != null)
                mListener.onSexChange(true);
            setSex(true);
            break;
        case R.id.item_female:
            // Follows the same rule as the male case: the listener hears only a real change to
            // female.
            if (((CheckBox) v).isChecked() && mListener != null)
                mListener.onSexChange(false);

            setSex(false);
            break;
        case R.id.complete:
            // The window closes itself only after reporting to a listener. With no listener set,
            // this tap has no effect.
            if (mListener != null) {
                // Reads the sex from the male box alone, since setSex keeps the female box as its
                // inverse.
                boolean tMale = mSexes[0].isChecked();
                String tDistrict = mCurSelection == null ? null : mCurSelection
                        .name();
                mListener.onChange(tMale, tDistrict);
                FiltingWindow.this.dismiss();
            }
            break;

        case R.id.district:
            // Finds the DistrictHolder from the tag on the tapped box's parent view. A null tag
            // makes the tap do nothing.
            DistrictHolder holder = (DistrictHolder) ((ViewGroup) v
                    .getParent()).getTag();
            if (holder != null) {
                DistrictsCheckable tData = holder.data();
                MLog.Info(MLog.MIdentification.DEBUG, "lsh",
                        "grid -> item click >> pre-item: ",
                        mCurSelection == null ? null : mCurSelection.name(),
                        " | sel-item: ", tData.name());
                // The listener is told only when a different district is tapped, and it gets an
                // empty string as its first argument. Tapping the current district just redraws
                // it.
                if (tData != mCurSelection && mListener != null)
                {
                    mListener.onDistrictChange("", tData.name());
                }

                // Moves the checked flag from the old selection to the tapped one before
                // redrawing, so the red border follows the tap.
                if (mCurSelection != null)
                    mCurSelection.setChecked(false);
                mCurSelection = tData;
                mCurSelection.setChecked(true);
                mAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * Binds one grid cell. It sends taps on its text box to the window's onClick and restyles the
     * box from the district's checked flag on every update.
     */
    class DistrictHolder extends ViewBinder {
        public DistrictHolder(View root) {
            super(root);

            box = (TextView) root.findViewById(R.id.district);
            box.setClickable(true);
            box.setOnClickListener(FiltingWindow.this);
        }

        @Override
        public void update(Object data) {
            // Keeps the bound district so that onClick can tell which cell was tapped.
            this.data = (DistrictsCheckable) data;
            box.setText(this.data.name());

            if (this.data.checked()) {
                box.setBackgroundResource(R.drawable.bg_rect_round_white_with_all_red_border);
                box.setTextColor(mContext.getResources().getColor(R.color.common_orange));
            } else {
                box.setBackgroundResource(R.drawable.bg_rect_round_white_with_all_gray_border);
                box.setTextColor(mContext.getResources().getColor(R.color.text_tea_options));
            }
        }

        public DistrictsCheckable data() {
            return data;
        }

        TextView box = null;
        DistrictsCheckable data = null;
    }

    /**
     * Adapts mDistricts to the grid, and every item id is 0. getView expects a recycled view's tag
     * to be its DistrictHolder.
     */
    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDistricts == null ? 0 : mDistricts.size();
        }

        @Override
        public Object getItem(int position) {
            return mDistricts == null ? null : mDistricts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DistrictHolder holder = null;

            if (convertView == null) {
                convertView = mInflater
                        .inflate(R.layout.view_district_item, null);
                holder = new DistrictHolder(convertView);
            } else {
                holder = (DistrictHolder) convertView.getTag();
            }

            holder.update(getItem(position));
            return convertView;
        }
    }
}
