/*
 * Binds a card made of a title and up to four thumbnail images to a Cursor of picture rows, and
 * forwards taps on its detail area to a fragment callback. setCursor fills the thumbnails from the
 * "pictureUrl" column and hides the slots left over, while setImages fills them from plain URLs.
 * For a tap to reach the callback, the run mode and the callback must both be set first; the type
 * and the cursor are handed to the callback as they were stored.
 */
package com.mivenia.myproject.ui.viewholders;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MImageUtil;
import com.mivenia.common.utils.MLog;
import com.mivenia.myproject.ui.fragments.PersonInfoFragment;

public class InfoCertViewHolder extends ViewBinder implements View.OnClickListener {

    public enum RunMode {
        INVALID,
        HONOUR,
        PHOTOS
    }

    /**
      * View to show the type represented by this view
      */
    private TextView mTitleView = null;

    /**
      * Array contains number image views which will show all images below
      */
    private ImageView[] mImagesView = null;

    /**
      * The content type.
      */
    private int mType;

    /**
      * The number of image views ,the maximum number.
      */
    private final int count_image_views = 4;

    /**
     * Stays null until setCallBack is called; run() checks it, so taps before then do nothing.
     */
    private PersonInfoFragment.CallBack mCallBack = null;

    /**
     * setCursor advances this cursor with moveToNext from wherever it is and leaves it there; the
     * same object is then passed to the callback on a tap.
     */
    private Cursor mCursor = null;

    private RunMode mRunMode = RunMode.INVALID;

    public InfoCertViewHolder(View view) {
        super(view);

        /** Init view to run actions */
        view.findViewById(R.id.view_content_mod_honour_detail).setOnClickListener(this);

        mTitleView = (TextView)view.findViewById(R.id.lbl_mod_honour_certification);
        mImagesView = new ImageView[count_image_views];
        mImagesView[0] = (ImageView)view.findViewById(R.id.iv_content_mod_honour_cer_01);
        mImagesView[1] = (ImageView)view.findViewById(R.id.iv_content_mod_honour_cer_02);
        mImagesView[2] = (ImageView)view.findViewById(R.id.iv_content_mod_honour_cer_03);
        mImagesView[3] = (ImageView)view.findViewById(R.id.iv_content_mod_honour_cer_04);

        mRunMode = RunMode.INVALID;
    }

    /**
     * Returns the total row count, which can be more than the four thumbnails shown.
     */
    public int getCurrentCount() {
        return null == mCursor ? 0 : mCursor.getCount();
    }

    public void setType(int type) {
        mType = type;
    }

    public void setCallBack(PersonInfoFragment.CallBack callBack) {
        mCallBack = callBack;
    }

    public void setRunMode(RunMode type) {
        mRunMode = type;
    }

    public void setCursor(Cursor cursor) {
        mCursor = cursor;

        int count = 0;
        // A null or empty cursor skips loading, so count stays 0 and the loop below hides all four
        // slots.
        if (null != cursor && cursor.getCount() > 0) {
            // fill at most as many image views as there are
            while (count < mImagesView.length && cursor.moveToNext()) {
                ImageView image = mImagesView[count++];
                // Each URL gets a "-150X150" suffix before loading, and default_image is the
                // fallback.
                MImageUtil.setImage(image, cursor.getString(cursor.getColumnIndex("pictureUrl")) + "-150X150",
                        R.drawable.default_image);
                image.setVisibility(View.VISIBLE);
            }
        }

        MLog.Info(MLog.MIdentification.DEBUG, "lsh", "total: ", null == cursor ? 0 : cursor.getCount(), " | count: ", count);

        // Example: a cursor with 2 rows shows slots 0 and 1 and makes slots 2 and 3 INVISIBLE, so
        // they keep their layout space.
        for (int index = count; index < mImagesView.length; index++) {
            mImagesView[index].setVisibility(View.INVISIBLE);
        }
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Only the first four URLs are used because of the break after the fourth; this method does
     * not change any slot's visibility.
     */
    public void setImages(String... images) {
        int index = 0;
        for (String url : images) {
            MImageUtil.setImage(mImagesView[index++], url + "-150X150", R.drawable.default_image);
            if (index >= count_image_views) {
                break;
            }
        }
    }

    @Override
    public void update(Object obj) {

    }

    /**
     * HONOUR and PHOTOS open their own detail; INVALID, the initial mode, does nothing.
     */
    private void run() {
        switch (mRunMode) {
            case HONOUR:
                if (null != mCallBack) {
                    mCallBack.onHonoursDetailClicked(mType, mCursor);
                }
                break;
            case PHOTOS:
                if (null != mCallBack) {
                    mCallBack.onPhotosDetailClicked(mType, mCursor);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the detail area gets this listener in the constructor.
        switch (v.getId()) {
            case R.id.view_content_mod_honour_detail:
                run();
                break;
        }
    }
}
