/*
 * Pop-up list that shows a caller-supplied list of DistrictItem entries. When an entry is tapped,
 * it reports that entry's code and name to an OnFilterChangeListener and closes itself. The inner
 * GridAdapter draws the list and colours each row by comparing its name with mStrCata, the name of
 * the last tapped entry. mDistricts starts null, so setDistricts must run before reset, which
 * clears the list in place.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.ui.fragments.TeachersListFragment.DistrictItem;
import com.mivenia.myproject.ui.interfaces.OnFilterChangeListener;

import java.util.ArrayList;

public class FiltingWindowList extends PopupWindow implements AdapterView.OnItemClickListener
{
	private LayoutInflater									mInflater		= null;

	/**
	 * The caller's list, kept by reference without copying, so reset empties the caller's list as
	 * well.
	 */
	private ArrayList<DistrictItem>	mDistricts		= null;

	private DistrictItem	mCurSelection	= null;

	private OnFilterChangeListener							mListener		= null;
	private Context											mContext		= null;

	/**
	 * Name of the last tapped entry. This field alone decides which row getView highlights.
	 */
	private String											mStrCata		= null;
	private MyListView										mCatalog		= null;
	private GridAdapter										mAdapter		= null;

	@SuppressWarnings("deprecation")
	public FiltingWindowList(Context context)
	{
		super(context);
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(WindowManager.LayoutParams.FILL_PARENT);
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
		setOutsideTouchable(true);
		setFocusable(true);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		View tView = mInflater.inflate(R.layout.view_filtering_popup_list, null);
		setContentView(tView);

		mCatalog = (MyListView) tView.findViewById(R.id.list);
		mAdapter = new GridAdapter();
		mCatalog.setAdapter(mAdapter);
		mCatalog.setOnItemClickListener(this);
	}

	public void setOnFilterChangeListener(OnFilterChangeListener listener)
	{
		mListener = listener;
	}

	public void setDistricts(ArrayList<DistrictItem> districts)
	{
		mDistricts = districts;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Only moves mCurSelection. Row colours follow mStrCata, so the redraw keeps the same
	 * highlight.
	 */
	public void setSelectedDistrict(String name)
	{
		if (mDistricts != null)
		{
			for (DistrictItem dist : mDistricts)
			{
				if (StringUtil.IsEqual(dist.name, name))
				{
					mCurSelection = dist;
				}
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	public void confirm()
	{

	}

	public void reset()
	{
		mDistricts.clear();
		mStrCata = null;
	}

	public void setSex(boolean male)
	{

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Records the tap in both mCurSelection and mStrCata, then reports code and name to the
		// listener before dismissing the window.
		DistrictItem target = (DistrictItem) mAdapter.getItem(position);
		if (target != null)
		{
			mCurSelection = target;
			mStrCata = target.name;
			if (mListener != null)
			{
				mListener.onDistrictChange(target.code, target.name);
			}

			this.dismiss();
		}
	}

	class DistrictHolder extends ViewBinder
	{
		TextView	title	= null;

		public DistrictHolder(View root)
		{
			super(root);

			title = (TextView) root.findViewById(R.id.title);
		}

		@Override
		public void update(Object data)
		{
		}

		/**
		 * Shows the name in orange when it equals catelog and in dark grey otherwise. The match
		 * result is returned so that getView can shade the row background too.
		 */
		public boolean setTitle(String catelog, String name)
		{
			boolean tEqual = StringUtil.IsEqual(name, catelog);

			if (tEqual)
			{
				title.setTextColor(title.getContext().getResources().getColor(R.color.common_orange));
			}
			else
			{
				title.setTextColor(Color.parseColor("#4D4D4D"));
			}

			title.setText(name);

			return tEqual;
		}
	}

	class GridAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mDistricts == null ? 0 : mDistricts.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mDistricts == null ? null : mDistricts.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DistrictHolder holder = null;

			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.view_course_selection_item, null);
				holder = new DistrictHolder(convertView);
			}
			else
			{
				holder = (DistrictHolder) convertView.getTag();
			}

			DistrictItem district = (DistrictItem)getItem(position);
			String name = district.name;
			// A row matching mStrCata gets a light grey background and every other row gets white.
			// Both colours are set on each call, so a recycled row drops its old shade.
			if (holder.setTitle(FiltingWindowList.this.mStrCata, name))
			{
				convertView.setBackgroundColor(Color.parseColor("#F2F2F2"));
			}
			else
			{
				convertView.setBackgroundColor(convertView.getResources().getColor(R.color.white));
			}
			return convertView;
		}
	}
}
