/*
 * Displays a teacher's pictures in a grid of square cells built from a database cursor, followed
 * by an add cell when mEditable is true. setCursor copies the cursor rows into mDataList, which
 * the adapter reads. It may be called before or after initSelfView, because the adapter is
 * notified only once it exists. Tapping the add cell opens PictureOptionsDialog for a result with
 * the stored type, and tapping a picture hands its position and the whole list to the host when
 * the host is a TeachersActivity.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MImageUtil;
import com.mivenia.http.response.TeacherPictureInfo;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.ui.PictureOptionsDialog;
import com.mivenia.myproject.ui.TeachersActivity;

import java.util.ArrayList;

public class PersonHonoursDetailFragment extends BaseFragment {

    private GridView mGridHonours = null;
    private LayoutInflater mLayoutInflater = null;
    private HonoursAdapter mAdapter = null;

    private Cursor mCursor = null;
    /**
     * Picture type passed on to both the options dialog and the host's detail callback.
     */
    private int mType = 0;
    /**
     * When true, the grid gets one extra add cell after the last picture.
     */
    private boolean mEditable = false;
    private Activity mActivity;

    private ArrayList<TeacherPictureInfo> mDataList = null;

    private void setEditable(boolean editable) {
        mEditable = editable;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Rebuilds mDataList on every call while reusing the list object; a null cursor leaves it
     * empty. Columns are looked up by name for each row, so the cursor must contain all seven
     * named columns.
     */
    public void setCursor(Cursor cursor) {
        mCursor = cursor;

        if (mDataList == null)
            mDataList = new ArrayList<TeacherPictureInfo>();
        else
            mDataList.clear();

        if (cursor != null) {
            // Moves to the first row, then reads exactly getCount rows and advances after each
            // read; an empty cursor runs no iterations.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                TeacherPictureInfo data = new TeacherPictureInfo();
                String pictureID = cursor.getString(cursor.getColumnIndex("pictureID"));
                String teacherID = cursor.getString(cursor.getColumnIndex("teacherID"));
                int pictureType = cursor.getInt(cursor.getColumnIndex("pictureType"));
                String pictureUrl = cursor.getString(cursor.getColumnIndex("pictureUrl"));
                String pictureDesc = cursor.getString(cursor.getColumnIndex("pictureDesc"));
                String createDate = cursor.getString(cursor.getColumnIndex("createDate"));
                String updateDate = cursor.getString(cursor.getColumnIndex("updateDate"));
                cursor.moveToNext();

                data.setPictureID(pictureID);
                data.setTeacherID(teacherID);
                data.setPictureType(pictureType);
                data.setPictureUrl(pictureUrl);
                data.setPictureDesc(pictureDesc);
                data.setCreateDate(createDate);
                data.setUpdateDate(updateDate);

                mDataList.add(data);
            }
        }

        // Before initSelfView there is no adapter yet; the adapter created there reads the already
        // filled list directly.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLayoutInflater = LayoutInflater.from(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_person_info_honours_display;
    }

    @Override
    public void initSelfView(View view) {
        mGridHonours = (GridView) view.findViewById(R.id.gv_person_honours_detail);

        mAdapter = new HonoursAdapter();
        mGridHonours.setAdapter(mAdapter);

        mGridHonours.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = mAdapter.getItemViewType(position);
                // The add cell opens the options dialog with request code 1 and a limit of -1.
                if (type == mAdapter.type_operation) { // handle take photo
                    Intent intent = new Intent(parent.getContext(), PictureOptionsDialog.class);
                    intent.putExtra("type", mType);
                    intent.putExtra("limit", -1);
                    startActivityForResult(intent, 1);
                } else if (type == mAdapter.type_image) {
                    if (mActivity != null && mActivity instanceof TeachersActivity)
                        ((TeachersActivity) mActivity).onPhotosDetailClicked(mType, position, mDataList);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResponse(int req, int requestId, BaseResult result) {
    }

    @Override
    protected void onError(int req, int requestId, int errorCode, String err) {
    }

    class HonoursAdapter extends BaseAdapter {
        /**
         * Two view types share one layout: the picture cells come first, and the add cell follows
         * the last picture.
         */
        public final int count_type = 2;
        public final int type_image = 0;
        public final int type_operation = 1;

        HonoursAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            int type = type_image;
            // Any position at or past the picture count is the add cell, e.g. with 3 pictures
            // position 3 is the add cell.
            if (position >= (mDataList == null ? 0 : mDataList.size()))
                type = type_operation;
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return count_type;
        }

        @Override
        public int getCount() {
            // For example, 3 pictures give 4 cells when editable and 3 cells otherwise.
            return (mDataList == null ? 0 : mDataList.size()) + (mEditable ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no data item, so null is returned for it.
            return getItemViewType(position) == type_image ? mDataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HonourViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.view_item_honours, null);
                holder = new HonourViewHolder(convertView);
            } else {
                holder = (HonourViewHolder) convertView.getTag();
            }

            if (type_operation == getItemViewType(position)) {
                holder.setImageResource(R.drawable.ic_add_life_photos);
            } else {
                holder.update(getItem(position));
            }

            // Each cell is sized from the holder's precomputed square layout params.
            convertView.setLayoutParams(holder.getLayoutParams());
            return convertView;
        }
    }

    class HonourViewHolder extends ViewBinder {
        private ImageView mHonourImage = null;

        private int mAdaptedWidth = 0;
        private int mAdaptedHeight = 0;
        private AbsListView.LayoutParams mLayoutParams = null;

        public HonourViewHolder(View itemView) {
            super(itemView);

            Resources res = itemView.getContext().getApplicationContext().getResources();
            int width = res.getDisplayMetrics().widthPixels;
            float dimension = res.getDimension(R.dimen.divider_grid);

            // The divider dimension is already in pixels from getDimension.
            int margin = (int) (dimension + 0.5f);

            // The cell size assumes the grid spans the full display width: the gaps between
            // columns are subtracted and the rest is split evenly, e.g. a width of 1080, margin 10
            // and 3 columns give (1080 - 20) / 3 = 353 pixels per side.
            int columnNum = mGridHonours.getNumColumns();

            mAdaptedWidth = (width - margin * (columnNum - 1)) / columnNum;
            mAdaptedHeight = mAdaptedWidth;

            mLayoutParams = new AbsListView.LayoutParams(mAdaptedWidth, mAdaptedHeight);

            mHonourImage = (ImageView) itemView.findViewById(R.id.iv_person_honours_item);
        }

        public AbsListView.LayoutParams getLayoutParams() {
            return mLayoutParams;
        }

        @Override
        public void update(Object object) {
            TeacherPictureInfo photoInfo = (TeacherPictureInfo) object;
            if (photoInfo != null) {
                String url = photoInfo.getPictureUrl();

                // A valid URL gets the suffix "-150X150" appended, and any other value is passed
                // unchanged with default_image as the third argument; a null item leaves the
                // previous image in place.
                MImageUtil.setImage(mHonourImage, StringUtil.IsValid(url) ? (url + "-150X150") : url, R.drawable.default_image);
            }
        }

        /**
         * Used for the add cell, to show the add-photo icon instead of a loaded picture.
         */
        public void setImageResource(int resId) {
            mHonourImage.setImageResource(resId);
        }
    }

}
