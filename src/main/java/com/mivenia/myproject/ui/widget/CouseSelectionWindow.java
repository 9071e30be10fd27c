/*
 * Provides a full-screen popup for picking a course: a left list of categories and a right list of
 * the items in the chosen category. Callers register categories with `add`, then may preset the
 * selection with `setSelection`. Clicking a left row switches the right list, or, for the leading
 * "全部" row, reports an all-courses choice. Clicking a right item records it and reports it through
 * `OnUpdateText`. Both adapters share `mStrCata` and `mStrItem` to decide which rows are
 * highlighted.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.utils.PhoneUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.ui.datastructure.CourseSelectionItem;
import com.mivenia.myproject.ui.interfaces.OnUpdateText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouseSelectionWindow extends PopupWindow
{
	//全局视图
	private MyListView				mCatalog					= null;	//类别
	private MyListView				mItems						= null; //具体项目
	private LeftAdapter				mLeftAdapter				= null; //左右 Adapter
	private RightAdapter			mRightAdapter				= null;
	//全局数据
	private LayoutInflater			mInflater 					= null;	//装载器
	private HashMap<String, ArrayList<CourseSelectionItem>> 
									mDatas 						= null; //整体数据
	private ArrayList<String>		mCategories					= null; //分类项目(Left)
	private ArrayList<CourseSelectionItem>
									mAll						= null; //全部数据
	private String					mStrCata					= null; //当前类别
	private String					mStrItem					= null; //当前子项
	private CourseSelectionItem		mSelectedItem				= null; //当前选中项目
	
	private OnUpdateText			mSelectionListener 			= null; //子项选中监听器

	public void setOnUpdateTextListener(OnUpdateText listener)
	{
		mSelectionListener = listener;
	}
	
	/**
	 * Stores the category and item names used for highlighting. `mSelectedItem` changes only when
	 * that category holds an item whose name matches; otherwise it keeps its previous value.
	 */
	public void setSelection(String strCata, String strItem)
	{
		mStrCata = strCata;
		mStrItem = strItem;
		
		if ( null == mDatas )
			return;
		
		ArrayList<CourseSelectionItem> list = mDatas.get(strCata);
		if ( null != list )
		{
			if (list.size() <= 0)
				return;
			
			for (CourseSelectionItem item : list)
			{
				if ( StringUtil.IsEqual(item.name, strItem) )
				{
					mSelectedItem = item;
					break;
				}
			}
		}
	}
	
	public CourseSelectionItem getSelection()
	{
		return mSelectedItem;
	}
	
	@SuppressWarnings("deprecation")
	public CouseSelectionWindow(Context context)
	{
		super(context);
		
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		
		// The semi-transparent background dims the screen behind the lists. Together with
		// outside-touchable and focusable, it lets touches outside the content dismiss the popup.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#99000000"));
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		//初始化数据
		mDatas 		= new HashMap<String, ArrayList<CourseSelectionItem>>();
		mAll 		= new ArrayList<CourseSelectionItem> ();
		mCategories = new ArrayList<String>();
		mInflater 	= LayoutInflater.from(context);
		
		//视图
		View view 	= mInflater.inflate(R.layout.view_course_selection, null);
		this.setContentView(view);
		// Tapping the content root, outside the two lists, closes the popup.
		view.setOnClickListener(new OnClickListener()
		{
	        @Override
	        public void onClick(View arg0)
	        {
	            dismiss();
	        }
	    }); 
		mCatalog 	= (MyListView) view.findViewById(R.id.left);
		mItems 		= (MyListView) view.findViewById(R.id.right);
		
		// With this preset, row 0 of the left list is highlighted at start. `mSelectedItem` stays
		// null unless a category literally named "全部" was already added.
		setSelection("全部", null);
		
		//设置适配器
		mLeftAdapter = new LeftAdapter();
		mRightAdapter = new RightAdapter();
		
		//全部数据
		mRightAdapter.updateList(mAll);
		
		mCatalog.setAdapter(mLeftAdapter);
		mItems.setAdapter(mRightAdapter);
		//监听器
		mCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{
				MLog.Info(MLog.MIdentification.DEBUG, "dev", "left -> onItemClick : position", position);
				// Row 0 is the synthetic all-courses row. It clears the selection, reports a fixed
				// label with an empty tag and closes without changing `mStrCata`.
				if (position == 0)
				{
					mSelectedItem = null;
					
					if (null != mSelectionListener)
						mSelectionListener.onUpdateText("全部课程", "");
					dismiss();
					return;
				}
				
				String title = ((ViewHolder)view.getTag()).title.getText().toString();
				mStrCata =	title;
				// Position 0 returned above, so the items always come from `mDatas` by the clicked
				// title.
				ArrayList<CourseSelectionItem> items = position == 0?mAll:mDatas.get(title);
				mRightAdapter.updateList(items);
				// Re-renders the left rows so the highlight moves to the new `mStrCata`. The right
				// list is then scrolled back to its first item.
				mLeftAdapter.notifyDataSetChanged();
				mItems.setSelection(0);
			}
		});
		mItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				MLog.Info(MLog.MIdentification.DEBUG, "dev", "right -> onItemClick : position", position);
				mSelectedItem = (CourseSelectionItem) mRightAdapter.getItem(position);
				mStrItem = mSelectedItem.name;
				
				if (null != mSelectionListener)
					mSelectionListener.onUpdateText(mSelectedItem.group + mSelectedItem.name, mSelectedItem.tag);
				dismiss();
			}
		});
	}
	
	/**
	 * A repeated catalog name replaces its map entry but is appended to `mCategories` again, so it
	 * would appear twice in the left list.
	 */
	public void add(String catalog, ArrayList<CourseSelectionItem> list)
	{
		mDatas.put(catalog, list);
		mCategories.add(catalog);
	}
	
	/**
	 * The empty body overrides `PopupWindow.update()`, so calling `update()` on this window has no
	 * effect.
	 */
	@Override
	public void update()
	{
		
	}
	
	class ViewHolder extends ViewBinder
	{
		TextView title = null;

		/**
		 * Centered titles are used for the right list. Left-list titles are left-aligned with 16dp
		 * of start padding.
		 */
		public ViewHolder(View view, boolean bCenter)
		{
			super(view);
			
			title = (TextView) view.findViewById(R.id.title);
			if (bCenter)
				title.setGravity(Gravity.CENTER);
			else
			{
				title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				title.setPadding(PhoneUtil.dip2px(view.getContext(), 16), 0, 0, 0);
			}
		}

		@Override
		public void update(Object data)
		{
			
		}
		
		/**
		 * 设置Title
		 * 
		 * @return 是否配置（作用于：选中标记）
		 */
		public boolean setTitle(String curTitle, String strTitle)
		{
			// Returns whether this row's title equals the current selection, so the left adapter
			// can also tint the row background.
			boolean bSelect = StringUtil.IsEqual(strTitle, curTitle);
			if (bSelect)
				title.setTextColor(title.getContext().getResources().getColor(R.color.common_orange));
			else
				title.setTextColor(Color.parseColor("#4D4D4D"));
			
			title.setText(strTitle);
			
			return bSelect;
		}
	}

	class RightAdapter extends BaseAdapter
	{
		ArrayList<CourseSelectionItem> mList = null;
		
		public void updateList(ArrayList<CourseSelectionItem> items)
		{
			mList = items;
			notifyDataSetChanged();
		}
		
		public List<CourseSelectionItem> getList()
		{
			return mList;
		}

		@Override
		public int getCount()
		{
			// A null list counts as empty, so the list can be attached before any data is set.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder item = null;
			if ( null == convertView )
			{
				convertView = mInflater.inflate(R.layout.view_course_selection_item, null);
				item = new ViewHolder(convertView, true);
			}
			else
			{
				item = (ViewHolder) convertView.getTag();
			}
			
			CourseSelectionItem course = (CourseSelectionItem) getItem(position);
			item.setTitle(mStrItem, course.name);
			
			return convertView;
		}
	}

	class LeftAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			//全部
			return mCategories == null ? 1 : mCategories.size()+1;
		}

		@Override
		public Object getItem(int position)
		{
			// Positions after 0 shift down by one, so with categories A and B, position 2 returns
			// B.
			return position == 0 ? "全部" : mCategories.get(position - 1);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder item = null;
			if ( null == convertView )
			{
				convertView = mInflater.inflate(R.layout.view_course_selection_item, null);
				item = new ViewHolder(convertView, false);
			}
			else
			{
				item = (ViewHolder) convertView.getTag();
			}
			
			String title = getItem(position).toString();
			boolean bSet = item.setTitle(mStrCata, title);
			
			// The selected category row gets a light grey background, and every other row is reset
			// to white, since rows are reused.
			if ( bSet )
				convertView.setBackgroundColor(Color.parseColor("#F2F2F2"));
			else
				convertView.setBackgroundColor(convertView.getResources().getColor(R.color.white));
			
			return convertView;
		}
	}
}
