/*
 * Shows a teacher's pictures in a Gallery, one image per item, from a list the adapter reads
 * directly. The list comes either from setCursor, which copies each database row into a
 * TeacherPictureInfo, or from setDataList, which takes a caller's list and a starting position.
 * The starting position is applied when the view is built and once more on the first resume where
 * it fits, and is then cleared. delete() removes the currently selected picture from the list.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MImageUtil;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.response.TeacherPictureInfo;
import com.mivenia.http.response.base.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class PersonPhotosFragment extends BaseFragment
{
	private Gallery mGallery = null;
	private PhotosAdapter mAdapter = null;
	private LayoutInflater mLayoutInflater = null;

	private Cursor mCursor = null;
	private int mType = 0;
	/**
	 * Position to select at start; it is set to -1 once applied in onResume, so later resumes keep
	 * the user's own selection.
	 */
	private int mDefaultPosi = 0;
	private boolean mEditable = false;
	private ArrayList<TeacherPictureInfo> mDataList = null;

	class PhotosHolder extends ViewBinder
	{
		private ImageView mImageView = null;

		public PhotosHolder(View convertView)
		{
			super(convertView);
			mImageView = (ImageView) convertView
				.findViewById(R.id.iv_person_honours_item);
		}

		@Override
		public void update(Object tag)
		{
			// A null item, which getItem returns for out-of-range positions, leaves the image
			// unchanged.
			if (tag instanceof TeacherPictureInfo)
			{
				TeacherPictureInfo info = (TeacherPictureInfo) tag;
				MImageUtil.setImage(mImageView, info.getPictureUrl(),
					R.drawable.default_image);
			}
		}

		public void setImage(String uri)
		{

		}
	}

	public void setEditable(boolean editable)
	{
		mEditable = editable;
	}

	public void setCursor(Cursor cursor)
	{
		mCursor = cursor;

		// The list is reused and cleared, so a new cursor fully replaces the previous pictures.
		if (mDataList == null)
		{
			mDataList = new ArrayList<TeacherPictureInfo>();
		} else
		{
			mDataList.clear();
		}
		if (mCursor != null)
		{
			// An empty cursor gives a count of 0, so the loop does not run and the list stays
			// empty.
			mCursor.moveToFirst();

			for (int i = 0; i < mCursor.getCount(); i++)
			{
				TeacherPictureInfo info = new TeacherPictureInfo();

				// Columns are looked up by name on each row; the cursor is advanced only after all
				// seven values of the current row have been read.
				String pictureID = mCursor.getString(mCursor
					.getColumnIndex("pictureID"));
				String teacherID = mCursor.getString(mCursor
					.getColumnIndex("teacherID"));
				int pictureType = mCursor.getInt(mCursor
					.getColumnIndex("pictureType"));
				String pictureUrl = mCursor.getString(mCursor
					.getColumnIndex("pictureUrl"));
				String pictureDesc = mCursor.getString(mCursor
					.getColumnIndex("pictureDesc"));
				String createTime = mCursor.getString(mCursor
					.getColumnIndex("createDate"));
				String updateTime = mCursor.getString(mCursor
					.getColumnIndex("updateDate"));

				mCursor.moveToNext();

				info.setPictureID(pictureID);
				info.setTeacherID(teacherID);
				info.setPictureType(pictureType);
				info.setPictureUrl(pictureUrl);
				info.setPictureDesc(pictureDesc);
				info.setCreateDate(createTime);
				info.setUpdateDate(updateTime);

				mDataList.add(info);
			}
		}

		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setType(int type)
	{
		mType = type;
	}

	public void setDataList(List<TeacherPictureInfo> datas, int posi)
	{
		// The caller's list is kept as the same reference, so deletions here change it too; it
		// must be an ArrayList or the cast fails.
		mDataList = (ArrayList<TeacherPictureInfo>) datas;
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
		mDefaultPosi = posi;
		// If the Gallery does not exist yet, initSelfView applies the stored position instead.
		if (mGallery != null)
		{
			mGallery.setSelection(posi);
		}
	}

	class PhotosAdapter extends BaseAdapter
	{
		public PhotosAdapter()
		{

		}

		@Override
		public int getCount()
		{
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return (mDataList != null && position < mDataList.size()) ? mDataList
				.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		public void delete(int positon)
		{
			// Out-of-range positions, including -1 when nothing is selected, are ignored.
			if (positon >= 0 && positon < mDataList.size())
			{
				mDataList.remove(positon);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			PhotosHolder holder = null;
			if (convertView == null)
			{
				// New item views use the inflater from onAttach; a recycled view gets its holder
				// back from its tag.
				convertView = mLayoutInflater.inflate(R.layout.view_item_honours,
					null);
				holder = new PhotosHolder(convertView);
			} else
			{
				holder = (PhotosHolder) convertView.getTag();
			}

			holder.update(getItem(position));
			return convertView;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();

		// The position is applied only if it is within the current item count, so a list that is
		// not loaded yet keeps it pending.
		if (mGallery != null && mDefaultPosi >= 0
			&& mDefaultPosi < mGallery.getCount())
		{
			mGallery.setSelection(mDefaultPosi);
			mDefaultPosi = -1;
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getContentView()
	{
		return R.layout.fragment_person_photos;
	}

	@Override
	public void initSelfView(View view)
	{
		mGallery = (Gallery) view.findViewById(R.id.gl_person_photos);
		mAdapter = new PhotosAdapter();
		mGallery.setAdapter(mAdapter);
		if (mDefaultPosi >= 0)
		{
			mGallery.setSelection(mDefaultPosi);
		}
	}

	@Override
	protected void onResponse(int id, int req, BaseResult result)
	{

	}

	@Override
	protected void onError(int id, int req, int errorCode, String errorMsg)
	{

	}

	public void delete()
	{
		// Returns early when there is nothing to remove; otherwise the Gallery's selected item is
		// removed.
		if (mAdapter.getCount() == 0)
			return;

		int position = mGallery.getSelectedItemPosition();
		MLog.Info(MLog.MIdentification.DEBUG, "deletion", "DELETION at position ",
			position);

		TeacherPictureInfo info = (TeacherPictureInfo) mAdapter.getItem(position);
		mAdapter.delete(position);
	}

}
