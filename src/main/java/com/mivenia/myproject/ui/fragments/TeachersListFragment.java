/*
 * Shows a paged list of teachers in TeachersActivity, taken either from a filtered search (types
 * 1, 2 and 4) or from a city recommendation request (type 3), as chosen by mType. initSelfView
 * builds the filter request from stored configuration and local district rows, sets mInited and
 * starts the first load. processType clears the shown list and sends a request, while processMore,
 * driven by onScroll, sends the next page without clearing. Three option checkboxes open course,
 * sort and district popups; their callbacks edit mFilterReq, set its page back to 1 and reload.
 * Each request pushes an ID onto the shared RequestCache and each reply or error pops one, so the
 * waiting dialog and swipe indicator close only when the count reaches zero, and refresh and
 * paging wait for that.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MImageUtil;
import com.mivenia.common.utils.MLog;
import com.mivenia.common.utils.MLog.MIdentification;
import com.mivenia.common.utils.MTimeUtil;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.AvailableTeacherInfo;
import com.mivenia.http.response.CourseCategoryInfo;
import com.mivenia.http.response.CourseGradeInfo;
import com.mivenia.http.response.CourseGroupInfo;
import com.mivenia.http.response.RecommendTeacherInfo;
import com.mivenia.http.response.SSearchAvailableTeacherInfoByFilterReq;
import com.mivenia.http.response.SSearchAvailableTeacherInfoByFilterRes;
import com.mivenia.http.response.SSearchCourseCategoryInfoByAllCategoryRes;
import com.mivenia.http.response.SSearchCourseModeInfoByAllModeRes;
import com.mivenia.http.response.SSearchRecommendTeacherInfoByCityReq;
import com.mivenia.http.response.SSearchRecommendTeacherInfoByCityRes;
import com.mivenia.http.response.TeacherAvailableCourse;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.PhoneUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUiHelper;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.app.RequestCache;
import com.mivenia.myproject.ui.TeachersActivity;
import com.mivenia.myproject.ui.datastructure.CourseSelectionItem;
import com.mivenia.myproject.ui.datastructure.InfoDatabaseHelper;
import com.mivenia.myproject.ui.interfaces.OnFilterChangeListener;
import com.mivenia.myproject.ui.interfaces.OnSortOrderSelectionListener;
import com.mivenia.myproject.ui.interfaces.OnUpdateText;
import com.mivenia.myproject.ui.widget.CouseSelectionWindow;
import com.mivenia.myproject.ui.widget.FiltingWindowList;
import com.mivenia.myproject.ui.widget.MyListView;
import com.mivenia.myproject.ui.widget.SortOrderWindow;
import com.mivenia.myproject.ui.widget.SortOrderWindow.SortOrder;
import com.mivenia.myproject.ui.widget.WaitingUtil;

import java.util.ArrayList;
import java.util.List;

public class TeachersListFragment extends BaseFragment 
implements SwipeRefreshLayout.OnRefreshListener,
   View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, OnFilterChangeListener, OnSortOrderSelectionListener, OnUpdateText
{

	private MyListView          mListView      = null;
	private LayoutInflater      mLayoutInflater= null;
	private ViewAdapter         mAdapter       = null;
	/**
	 * The three option checkboxes: index 0 opens the course window, 1 the sort window and 2 the
	 * district window. Their labels are replaced with the chosen text, and onDismiss unchecks all
	 * of them.
	 */
	private CheckBox[]          mOptions       = null;
	
	/**
	 * The popup windows are built on first use and reused on every later click.
	 */
	private CouseSelectionWindow mSelWin       = null;
	private SortOrderWindow      mSortWin      = null;
	private FiltingWindowList    mFilWin       = null;
	/**
	 * The popup currently showing. onClick sets it and onDismiss clears it; onUpdateText checks
	 * its type before acting.
	 */
	private PopupWindow          mPopup        = null;
	
	/**
	 * Shared counter of outstanding requests. Every send pushes an ID and every reply or error
	 * pops one.
	 */
	private RequestCache        mReqCache      = RequestCache.Instance();
	/**
	 * Province and city codes last loaded into mDistricts and mFilterReq. onResume compares them
	 * with the stored configuration to detect a change of location.
	 */
	private String              mProvID        = null;
	private String              mCityID        = null;
	
	/**
	 * One district code and name pair read from the local district table and handed to the filter
	 * window.
	 */
	public class DistrictItem
	{
		public String code;
		public String name;
	}
	private ArrayList<DistrictItem> mDistricts = null;
	
	private SwipeRefreshLayout mSwipeView       = null;
	
	/**
	 * Single request object reused by every filter search. Its page ID grows by one after each
	 * reply, and callers set it back to 1 before a fresh load.
	 */
	private SSearchAvailableTeacherInfoByFilterReq  mFilterReq     = null;
	/**
	 * First-page reply. mTeachersList is that reply's own list, and later pages are appended into
	 * it.
	 */
	private SSearchAvailableTeacherInfoByFilterRes  mFilteredResult= null;
	private ArrayList<AvailableTeacherInfo>         mTeachersList  = null;
	
	// 请求推荐老师需要的参数
	private SSearchRecommendTeacherInfoByCityReq    mGetRecommendsReq = null;
	/**
	 * First-page recommendation reply; onScroll reads its final flag to decide whether to page
	 * further.
	 */
	private SSearchRecommendTeacherInfoByCityRes    mGetRecommendsRes = null;
	private ArrayList<RecommendTeacherInfo>         mRecommendList    = null; 
	
	// 课程类别与课程模式
	private SSearchCourseCategoryInfoByAllCategoryRes    mCourseCategories = null;
	private SSearchCourseModeInfoByAllModeRes            mCourseModes      = null;

	private int   mType           = 1;	// 1: 实时课程(必须)  2: 预约课程(必须)  3: 为您推荐（按照坐标模糊排序）  4: 附近老师(按照经纬度距离排序)
	/**
	 * Set at the end of initSelfView. Until then processType and processMore return at once, so
	 * calls made before the view exists have no effect.
	 */
	private boolean mInited       = false;
	
	/**
	 * Before initSelfView runs, this only records the type. initSelfView later uses it for the
	 * first load and hides the options bar when the type is above 2.
	 */
	public void setType(int type)
	{
		mType = type;
		processType();
	}

	/**
	 * Loads the next page with the current request, keeping the list and the page ID. Types 1 and 2
	 * apply their own grade ID only while no grade is chosen in the course window.
	 */
	private void processMore()
	{
		// 需要通过初始化的
		if (!mInited)
		{
			return;
		}
		
		// A grade already chosen in the course window is kept; the type's own grade ID only fills
		// an empty value.
		if (mType == 1 && !StringUtil.IsValid(mFilterReq.getCourseGradeID()))
		{
			mFilterReq.setCourseGradeID("GRADE001");
		}
		else if (mType == 2 && !StringUtil.IsValid(mFilterReq.getCourseGradeID()))
		{
			mFilterReq.setCourseGradeID("GRADE002");
		}
		else if (mType == 3)
		{

		}
		else if (mType == 4)
		{
			// Type 4 clears the grade on every page, so the nearby search covers all grades.
			mFilterReq.setCourseGradeID("");
		}
		
		
		// The existing request is sent again with its current page ID, which onResponse advanced
		// after the previous page.
		if (3 != mType)
		{
			NetUtil.getInstance().searchAvailableTeachers(mFilterReq, getRequestListener());
		}
		else
		{
			NetUtil.getInstance().requestSearchRecommendTeacherInfoByCity(mGetRecommendsReq, getRequestListener());
		}
		// Counted after sending. The matching pop happens in onResponse or onError.
		mReqCache.pushRequestID();
	}
	
	/**
	 * The default form shows the waiting dialog. onRefresh calls the flag form with false because
	 * the swipe indicator already shows progress.
	 */
	private void processType()
	{
		processType(true);
	}
	private void processType(boolean loading)
	{
		// 需要通过初始化的
		if (!mInited)
		{
			return;
		}
		
		if (loading)
		{
			WaitingUtil.show(this);
		}
		
		// Same grade rule as processMore: an empty grade gets the type's default, and a grade
		// picked by the user is left alone.
		if (mType == 1 && !StringUtil.IsValid(mFilterReq.getCourseGradeID()))
		{
			mFilterReq.setCourseGradeID("GRADE001");
		}
		else if (mType == 2 && !StringUtil.IsValid(mFilterReq.getCourseGradeID()))
		{
			mFilterReq.setCourseGradeID("GRADE002");
		}
		else if (mType == 3)
		{
			// The recommendation request is created once and then refilled on every type-3 load.
			// It is always set to page 1 with a size of 10, so a type-3 reload restarts its
			// paging.
			if ( null == mGetRecommendsReq )
			{
				mGetRecommendsReq = new SSearchRecommendTeacherInfoByCityReq();
			}
			String longitude = AppConfiguration.getSysConfiguration().getConfig( "longitude" , "" );
			String latitude  = AppConfiguration.getSysConfiguration().getConfig( "latitude" , "" );
			String recommendcityID = InfoDatabaseHelper.instance().getCityCode( "北京市" , "北京市" ); // 这里的两个city_name参数写死了，需要修改时请从接口获取
			MTimeUtil mTime=new MTimeUtil();
			
			mGetRecommendsReq.setLongitude( longitude ); // 页面默认经度
			mGetRecommendsReq.setLatitude( latitude );  // 页面默认纬度
			mGetRecommendsReq.setRecommendCityID( recommendcityID );
			// The recommendation date is the current time, formatted with the pattern from the
			// string resource.
			mGetRecommendsReq.setRecommendDate( mTime.toString(AppUtil.GetString(R.string.format_time_ymd_hms) ) );
			mGetRecommendsReq.setPageID( 1 );
			mGetRecommendsReq.setPageSize( 10 ); 
		}
		else if (mType == 4)
		{
			// 不筛选任何老师
			mFilterReq.setCourseGradeID("");
			// With location off, type 4 stops before clearing the list or sending a request, so no
			// response will close the waiting dialog or the refresh indicator: they are closed here.
			if( !PhoneUtil.isOPen( AppUtil.ApplicationContext() ) ) // 未定位，弹Toast并中断 
			{
				MToast.display( "您尚未打开定位功能，打开定位后才能查看附近的老师哦~" );
				WaitingUtil.dismiss(this);
				mSwipeView.setRefreshing( false );
				return;
			}
		}
		
		// Only the filter list is cleared here. It stays null until the first filter reply
		// arrives, hence the check.
		if (null != mTeachersList)
		{
			mTeachersList.clear();
			mAdapter.notifyDataSetChanged();
		}
		if (3 != mType)
		{
			NetUtil.getInstance().searchAvailableTeachers(mFilterReq, getRequestListener());
		}
		else
		{
			NetUtil.getInstance().requestSearchRecommendTeacherInfoByCity(mGetRecommendsReq, getRequestListener());
		}
		mReqCache.pushRequestID();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// The inflater is taken from the activity at attach time, so it exists before
		// ViewAdapter.getView builds the first row.
		mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
		// This relies on initSelfView having already created mFilterReq and mDistricts. A changed
		// location only updates the request and the district list; the next search uses the new
		// codes.
		AppConfiguration config = AppConfiguration.getSysConfiguration();
		String newCity = config.getConfig( "loc_city_code" , "110000" ); // 测试默认值
		String newProv = config.getConfig( "loc_prov_code" , "110100" ); // 测试默认值
		if ( !StringUtil.IsEqual( newCity , mCityID ) || !StringUtil.IsEqual( newProv , mProvID ) )
		{
			mProvID = newProv; mCityID = newCity;
			mFilterReq.setProvinceID( newProv );
			mFilterReq.setCityID( newCity );
			mDistricts.clear();
			
			Cursor cursor = InfoDatabaseHelper.instance().getAllDistrictsByProvinceAndCityCode( newProv , newCity , null );
			// The do/while reads a row before moving, so it runs only when the cursor has at least
			// one row.
			if (cursor != null && cursor.getCount() > 0)
			{
				final int indexCode = cursor.getColumnIndex("dist_code");
				final int indexName = cursor.getColumnIndex("dist_name");
				cursor.moveToFirst();
				do
				{
					String code = cursor.getString(indexCode);
					String name = cursor.getString(indexName);
					
					DistrictItem item = new DistrictItem();
					item.name = name; item.code = code;
					mDistricts.add(item);
				} 
				while (cursor.moveToNext());
			}
			// The cursor is closed even when it had no rows.
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * True from the click that opens a window until that window is dismissed.
	 */
	public boolean isPoppingUp()
	{
		return null != mPopup;
	}
	
	public void dismissPoppingUp()
	{
		if (null != mPopup)
		{
			mPopup.dismiss();
		}
	}
	
	@Override
	public int getContentView() 
	{
		return R.layout.fragment_teachers_list;
	}

	public PopupWindow showFilteringWindow(View anchor)
	{
		if (null == mFilWin)
		{
			mFilWin = new FiltingWindowList(anchor.getContext());
			mFilWin.setOnDismissListener(this);
			mFilWin.setOnFilterChangeListener(this);
		}
		// Districts are handed over on every show, so a list rebuilt in onResume appears in the
		// window.
		mFilWin.setDistricts(mDistricts);
		int off = PhoneUtil.dip2px(anchor.getContext(), 1);
		mFilWin.showAsDropDown(anchor, 0, off);
		return mFilWin;
	}
	
	public PopupWindow showSortOrderWindow(View anchor)
	{
		if (null == mSortWin)
		{
			mSortWin = new SortOrderWindow(anchor.getContext());
			mSortWin.setOnSortOrderSelectionListener(this);
			// The initial COMMON selection is set only once, when the window is created, so later
			// shows keep the user's last choice.
			mSortWin.setSelection(SortOrder.COMMON);
			mSortWin.setOnDismissListener(this);
		}
		int off = PhoneUtil.dip2px(anchor.getContext(), 1);
		mSortWin.showAsDropDown(anchor, 0, off);
		return mSortWin;
	}
	
	public PopupWindow showCourseSelectionWindow(View anchor)
	{
		if (null == mSelWin)
		{
			mSelWin = new CouseSelectionWindow(anchor.getContext());
			
			// Entries are added only when the window is first created, from whatever
			// mCourseCategories holds at that moment. If the categories reply has not arrived yet,
			// the window is built with no entries.
			if (mCourseCategories != null)
			{
				List<CourseGradeInfo> courseGradeInfoList = mCourseCategories.getCourseGradeInfoList();
				for (CourseGradeInfo gradeInfo : courseGradeInfoList)
				{
					List<CourseGroupInfo> courseGroupInfoList = gradeInfo.getCourseGroupInfoList();
					MLog.Info(MIdentification.DEBUG, "vvv", "id: ", gradeInfo.getCourseGradeID(), " | name: ", gradeInfo.getCourseGradeName());
					
					for (CourseGroupInfo groupInfo : courseGroupInfoList)
					{
						List<CourseCategoryInfo> courseCategoryInfoList = groupInfo.getCourseCategoryInfoList();
						ArrayList<CourseSelectionItem> items = new ArrayList<CourseSelectionItem>();
						String group = groupInfo.getCourseGroupName();
						
						for (CourseCategoryInfo categoryInfo : courseCategoryInfoList)
						{
							// Each item's value joins the grade, group and category IDs with '#';
							// for example, IDs A, B and C give "A#B#C". onUpdateText splits it
							// back into the three request fields.
							String value = String.format("%s#%s#%s", gradeInfo.getCourseGradeID(), groupInfo.getCourseGroupID(), 
									categoryInfo.getCourseCategoryID());
							CourseSelectionItem item = 
								new CourseSelectionItem(group, categoryInfo.getCourseCategoryName(), value);
							items.add(item);
						}
						// Each course group becomes one section of the window, holding its
						// categories as items.
						mSelWin.add(group, items);
					}
				}
			}
			mSelWin.update();
			
			mSelWin.setOnUpdateTextListener(this);
			mSelWin.setOnDismissListener(this);
		}
		int off = PhoneUtil.dip2px(anchor.getContext(), 1);
		mSelWin.showAsDropDown(anchor, 0, off);
		return mSelWin;
	}
	
	@Override
	public void initSelfView(View root) 
	{
		mListView = (MyListView)root.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		
		mSwipeView = (SwipeRefreshLayout) root.findViewById(R.id.swipe_view);
		mSwipeView.setOnRefreshListener(this);
		mSwipeView.setColorSchemeColors( Color.GRAY , Color.GREEN , Color.BLUE , Color.RED , Color.CYAN );
		mSwipeView.setDistanceToTriggerSync( 20 );
		mSwipeView.setSize( SwipeRefreshLayout.DEFAULT );
		
		mAdapter = new ViewAdapter();
		mListView.setAdapter(mAdapter);
		
		View optionsView = root.findViewById(R.id.options);
		// The arrays are created only if null, so a recreated view reuses them, while the checkbox
		// references are bound again every time.
		if (null == mOptions)
		{
			mOptions = new CheckBox[3];
		}
		if (null == mDistricts)
		{
			mDistricts = new ArrayList<DistrictItem>();
		}
		
		mOptions[0] = (CheckBox) optionsView.findViewById(R.id.item_01); 
		mOptions[1] = (CheckBox) optionsView.findViewById(R.id.item_02); 
		mOptions[2] = (CheckBox) optionsView.findViewById(R.id.item_03); 
		for (int t = 0; t < mOptions.length; t++)
		{
			mOptions[t].setOnClickListener(this);
		}
		
		// 初始化FILTER Request
		mFilterReq = new SSearchAvailableTeacherInfoByFilterReq();
		{
			String longitude = AppConfiguration.getSysConfiguration().getConfig( "longitude" , "" );
			String latitude  = AppConfiguration.getSysConfiguration().getConfig( "latitude" , "" );
			String cityid = AppConfiguration.getSysConfiguration().getConfig( "loc_city_code" , "110000" );
			String provid = AppConfiguration.getSysConfiguration().getConfig( "loc_prov_code" , "110100" );
			mProvID = provid; mCityID = cityid;
			
			// 增加区县
			Cursor cursor = InfoDatabaseHelper.instance().getAllDistrictsByProvinceAndCityCode(provid, cityid, null);
			if (cursor != null && cursor.getCount() > 0)
			{
				final int indexCode = cursor.getColumnIndex("dist_code");
				final int indexName = cursor.getColumnIndex("dist_name");
				cursor.moveToFirst();
				do
				{
					String code = cursor.getString(indexCode);
					String name = cursor.getString(indexName);
					
					DistrictItem item = new DistrictItem();
					item.name = name; item.code = code;
					mDistricts.add(item);
				} 
				while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
			
			mFilterReq.setLongitude( longitude ); // 页面默认经度
			mFilterReq.setLatitude( latitude );  // 页面默认纬度
			mFilterReq.setSortType(2);  // 排序类型: 1:普通 2:距离 3:价格从低到高 4:价格从高到低
			mFilterReq.setCourseGradeID( "" ); // 培训阶段ID:为空表查询全部阶段			
			mFilterReq.setCourseGroupID( "" ); // 培训阶段下的培训班ID:为空表查询全部培训班
			mFilterReq.setCourseCategoryID( "" ); // 培训班下的课程类别CSC:为空查询全部课程类别
			mFilterReq.setTeacherGender( 0 ); // 性别:0表不限
			mFilterReq.setProvinceID( provid ); // 家教所在省
			mFilterReq.setCityID( cityid );   // 家教所在市
			mFilterReq.setDistrictID( "" ); // 家教所在区县:为空时使用所处市的全部 
			mFilterReq.setPageID( 1 );  // 页码:查询第一页 
			mFilterReq.setPageSize( 8 ); // 每页多少条 
		}
		// mInited must be true before processType, or the first load would return at once.
		mInited = true;
		processType();
		
		// Types 1 and 2 also fetch course categories and modes, each counted, so the waiting
		// dialog stays up until all three replies are in. Other types hide the option bar.
		if (mType <= 2)
		{
			NetUtil.getInstance().requestQueryCourseCategory(getRequestListener());
			mReqCache.pushRequestID();
			NetUtil.getInstance().queryCourseModel(getRequestListener());
			mReqCache.pushRequestID();
		}
		else 
		{
			optionsView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResponse(int servcode, int rspcode, BaseResult result)
	{
		// Replies are dispatched by service code; the categories and modes replies are only
		// stored.
		if (servcode == NetConstants.TAG_SEARCH_COURSE_CATEGORY)
		{
			mCourseCategories = (SSearchCourseCategoryInfoByAllCategoryRes) result.getResCommon();
		}
		else if (servcode == NetConstants.TAG_SEARCH_COURSE_MODEL)
		{
			mCourseModes = (SSearchCourseModeInfoByAllModeRes) result.getResCommon();
		}
		// 查询老师
		else if (servcode == NetConstants.TAG_SEARCH_AVAILABLE_TEACHERS)
		{
			SSearchAvailableTeacherInfoByFilterRes data = 
				(SSearchAvailableTeacherInfoByFilterRes) result.getResCommon();
			mData = data;
			
			// Page 1 replaces the shown list with the reply's own list, and later pages append to
			// it. For example, page 1 returns 8 rows and the page becomes 2; the next reply
			// appends 8 more for 16 rows and sets page 3.
			if (mFilterReq.getPageID() == 1)
			{
				mFilteredResult = data; // 保存当前查询出来的信息
				mTeachersList = mFilteredResult.getAvailableTeacherInfoList();
			}
			else
			{
				mTeachersList.addAll( data.getAvailableTeacherInfoList() );
			}
			MLog.Info( MIdentification.DEBUG, "data", "recommend >> size: ", data.getAvailableTeacherInfoList().size() );
			// The page is advanced after every reply, so the next processMore asks for the
			// following page.
			mFilterReq.setPageID( mFilterReq.getPageID()+1 );
			mAdapter.notifyDataSetChanged();
		}
		else if ( servcode == NetConstants.TAG_SEARCH_RECOMMAND_TEACHER_INFO_BY_CITY )
		{
			SSearchRecommendTeacherInfoByCityRes data = ( SSearchRecommendTeacherInfoByCityRes )result.getResCommon();
			
			// Recommendations are paged the same way, in their own list and with their own page
			// counter.
			if ( mGetRecommendsReq.getPageID() == 1 )
			{
				mGetRecommendsRes = data; // 保存当前查询出来的信息
				mRecommendList = mGetRecommendsRes.getRecommendTeacherInfoList();
			}
			else
			{
				mRecommendList.addAll( data.getRecommendTeacherInfoList() );
			}
			MLog.Info( MIdentification.DEBUG, "data", "recommend >> size: ", data.getRecommendTeacherInfoList().size() );
			mGetRecommendsReq.setPageID( mGetRecommendsReq.getPageID()+1 );
			mAdapter.notifyDataSetChanged();
		}
		
		// Every reply, the categories and modes replies included, pops one ID. The indicators
		// close only when none are left.
		mReqCache.popRequestID();
		if (mReqCache.countRequestID() == 0)
		{
			WaitingUtil.dismiss(TeachersListFragment.this);
			mSwipeView.setRefreshing( false );
		}
	}
	
	@Override
	protected void onError(int servcode, int exchcode, int errcode, String errdesc)
	{
		// Errors pop too, so the count stays balanced and the indicators still close. The list and
		// page are left unchanged, so the next scroll asks for the same page again.
		mReqCache.popRequestID();
		if (mReqCache.countRequestID() == 0)
		{
			WaitingUtil.dismiss(TeachersListFragment.this);
			mSwipeView.setRefreshing( false );
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
	{
		// This acts only while the host activity is alive. The teacher's user ID is passed to the
		// DETAIL fragment under the "uid" key.
		TeachersActivity activity = (TeachersActivity) getActivity();
		if (null != activity && !activity.isFinishing())
		{
			Object object = mAdapter.getItem(pos);
			// Filtered and recommended teacher rows both open the detail view.
			if (object instanceof AvailableTeacherInfo || object instanceof RecommendTeacherInfo)
			{
				String uid = object instanceof RecommendTeacherInfo
						? ((RecommendTeacherInfo)object).getUserID() : ((AvailableTeacherInfo)object).getUserID();
				Bundle bundle = new Bundle();
				bundle.putString( "uid" , uid );
				activity.setFragmentByType(TeachersActivity.Type.DETAIL, bundle);
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		// Each option opens its window anchored under the clicked checkbox and records it in
		// mPopup.
		switch (v.getId()) 
		{
			case R.id.item_01:
			{
				mPopup = showCourseSelectionWindow(v);
				break;
			}
			case R.id.item_02:
			{
				mPopup = showSortOrderWindow(v);
				break;
			}
			case R.id.item_03:
			{
				mPopup = showFilteringWindow(v);
				break;
			}
		}
	}
	
	/**
	 * getCount and getItem pick the list by mType, so type 3 reads mRecommendList and every other
	 * type reads mTeachersList. A null list counts as empty.
	 */
	class ViewAdapter extends BaseAdapter
	{
		public ViewAdapter() { }

		@Override
		public int getCount() 
		{
			int size = 0;
			if ( mType == 3 ) // 为您推荐
			{
				if ( mRecommendList != null )
					size = mRecommendList.size();
			}
			else // 其它列表都显示老师列表
			{
				if ( null != mTeachersList ) 
				size = mTeachersList.size();
			}
			return size;
		}

		@Override
		public Object getItem(int index) 
		{
			Object object = null;
			if ( mType == 3 ) // 为您推荐
			{
				if (null != mRecommendList) 
				object = mRecommendList.get(index);
			}
			else // 其它列表都显示老师列表
			{
				if ( null != mTeachersList ) 
				object = mTeachersList.get(index);
			}
			return object;
		}

		@Override
		public long getItemId(int index) {
			// Every row reports ID 0; onItemClick looks rows up by position instead.
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			// New rows are inflated with a new holder; recycled rows reuse the holder read from
			// the view's tag.
			if (null == convertView)
			{
				convertView = mLayoutInflater.inflate(R.layout.view_teacher_item, null);
				holder = new ViewHolder(convertView);
			}
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.update(getItem(index));
			return convertView;
		}
		
	}
	
	/**
	 * Binds one teacher row and fills it from either reply type.
	 */
	class ViewHolder extends ViewBinder
	{
		ImageView head;          // 头像
		TextView  name;          // 名称
		TextView  certification; // 学校学历
		TextView  courses;       // 课程描述
		TextView  time_and_comment; // 时长与好评率
		TextView  price;         // 价格
		TextView  distance;      // 距离
		
		public ViewHolder(View view) 
		{
			super(view);
			
			head   = (ImageView)view.findViewById(R.id.head);
			name   = (TextView)view.findViewById(R.id.name);
			certification = (TextView)view.findViewById(R.id.certification);
			courses = (TextView)view.findViewById(R.id.courses);
			time_and_comment = (TextView)view.findViewById(R.id.time_and_comment);
			price  = (TextView) view.findViewById(R.id.price);
			distance = (TextView) view.findViewById(R.id.distance);
		}
		
		private void updateRecommendInfo(RecommendTeacherInfo data)
		{
			MImageUtil.setImage(head, data.getUserHeadImage(), R.drawable.default_image);
			
			// The displayed name is the second name followed by the first name, with no separator.
			String nickname = data.getUserSecondName() + data.getUserFirstName();
			name.setText(nickname);
			
			String certify = data.getTeacherUniversity();
			if ( !StringUtil.IsValid( certify ) )
			{
				// INVISIBLE rather than GONE keeps the row layout the same height when there is no
				// university.
				certification.setVisibility( View.INVISIBLE );
			}
			else
			{
				certification.setVisibility( View.VISIBLE );
				certification.setText( certify );
			}
			
			String desc = "[课程] ";
			// Starts at 10000, and each course's whole price replaces it if smaller. For example,
			// whole prices 150 and 80 show "¥80起", and a teacher with no courses shows 10000.
			int min_price = 10000;
			List<TeacherAvailableCourse> courseList = data.getTeacherAvailableCourseList();
			if ( null != courseList && courseList.size() > 0)
			{
				for (TeacherAvailableCourse course : courseList)
				{
					String subject = AppUiHelper.getCourseDescription(
							course.getCourseGradeName(), course.getCourseGroupName(), course.getCourseCategoryName() );
					desc = desc + subject + " ";
					// 取出价格字符串中整数部分的数字，记录最低单价
					int minprice = AppUiHelper.getWholePrice(course.getCoursePrice());
					min_price = minprice >= min_price ? min_price : minprice;
				}
			}
			price.setText(String.format("¥%d起", min_price));
			
			if (!StringUtil.IsValid(desc))
			{
				desc = "暂无课程";
			}
			courses.setText(desc);
			
			// The total duration is turned into a string and formatted, together with the praise
			// ratio, through the resource pattern.
			String timeandcomment = String.format( AppUtil.GetString( R.string.fmt_course_time_and_comment ),
					Long.valueOf( data.getDurationTotal() ).toString() , data.getPraiseRatio() );
			time_and_comment.setText( timeandcomment );
			
			String distance = data.getDistanceSize();
			// An empty distance is shown as "0km"; any other value gets "km" appended as is.
			if ( !StringUtil.IsValid( distance ) )
			{
				this.distance.setText( "0km" );
			}
			else
			{
				this.distance.setText( distance+"km" );
			}
		}
		
		private void updateTeacherInfo(AvailableTeacherInfo data)
		{
			// Fills the same row fields as updateRecommendInfo, from a filtered search entry.
			MImageUtil.setImage(head, data.getUserHeadImage(), R.drawable.default_image);
			
			String nickname = data.getUserSecondName() + data.getUserFirstName();
			name.setText(nickname);
			
			String certify = data.getTeacherUniversity();
			if ( !StringUtil.IsValid( certify ) )
			{
				certification.setVisibility( View.INVISIBLE );
			}
			else
			{
				certification.setVisibility( View.VISIBLE );
				certification.setText( certify );
			}
			
			String desc = "[课程] ";
			int min_price = 10000;
			List<TeacherAvailableCourse> courseList = data.getTeacherAvailableCourseList();
			if ( null != courseList && courseList.size() > 0)
			{
				for (TeacherAvailableCourse course : courseList)
				{
					String subject = AppUiHelper.getCourseDescription(
							course.getCourseGradeName(), course.getCourseGroupName(), course.getCourseCategoryName() );
					desc = desc + subject + " ";
					// 取出价格字符串中整数部分的数字，记录最低单价
					int minprice = AppUiHelper.getWholePrice(course.getCoursePrice());
					min_price = minprice >= min_price ? min_price : minprice;
				}
			}
			price.setText(String.format("¥%d起", min_price));
			
			if (!StringUtil.IsValid(desc))
			{
				desc = "暂无课程";
			}
			courses.setText(desc);
			
			String timeandcomment = String.format( AppUtil.GetString( R.string.fmt_course_time_and_comment ),
					Long.valueOf( data.getDurationTotal() ).toString() , data.getPraiseRatio() );
			time_and_comment.setText( timeandcomment );
			
			String distance = data.getDistanceSize();
			if ( !StringUtil.IsValid( distance ) )
			{
				this.distance.setText( "0km" );
			}
			else
			{
				this.distance.setText( distance+"km" );
			}
		}
		
		@Override
		public void update(Object data)
		{
			// The method dispatches on the runtime type. Null or any other type leaves the row's
			// previous content in place.
			if (null != data && (data instanceof AvailableTeacherInfo))
			{
				updateTeacherInfo((AvailableTeacherInfo)data);
			}
			else if ( null != data && ( data instanceof RecommendTeacherInfo ) )
			{
				updateRecommendInfo( ( RecommendTeacherInfo )data );
			}
		}
	
	}

	@Override
	public void onDismiss() 
	{
		// All three windows share this handler: it unchecks every option and clears mPopup.
		for (CheckBox cb : mOptions)
		{
			cb.setChecked(false);
		}
		mPopup = null;
	}
	
	/**
	 * Latest filter reply, whether page 1 or a later page; onScroll reads its final flag.
	 */
	SSearchAvailableTeacherInfoByFilterRes mData = null;
	@Override
	public void onUpdateText(String text, String value) 
	{
		// Only the course window's updates are applied, which depends on mPopup still holding that
		// window.
		if (mPopup instanceof CouseSelectionWindow)
		{
			if (StringUtil.IsValid(text))
			{
				mOptions[0].setText(text);
			}
			if (StringUtil.IsValid(value))
			{
				// The value is split into the three IDs joined in showCourseSelectionWindow. An
				// empty value clears all three.
				String[] sep = value.split("#");
				mFilterReq.setCourseGradeID(sep[0]);
				mFilterReq.setCourseGroupID(sep[1]);
				mFilterReq.setCourseCategoryID(sep[2]);
			}
			else 
			{
				mFilterReq.setCourseGradeID("");
				mFilterReq.setCourseGroupID("");
				mFilterReq.setCourseCategoryID("");
			}
			// The search restarts at page 1, and processType clears the list before sending.
			mFilterReq.setPageID( 1 );
			processType();
		}
	}

	@Override
	public void onSortOrderSelected(boolean byuser, SortOrder order, Object object) 
	{
		// The sort label is set from the chosen entry before the order is checked.
		mOptions[1].setText( object.toString() );
		//	排序类型: 1:普通     2:距离        3:价格从低到高          4:价格从高到低
		int type = 1;
		// The order maps to a sort type: DISTANCE gives 2, LOW_PRICE 3, HIGH_PRICE 4, and anything
		// else 1. Distance with location off returns before the sort type or page changes, so the
		// previous search stays.
		if ( SortOrder.DISTANCE == order )
		{
			type = 2;
			// 定位没有打开，距离无法计算。弹Toast
			{
				if( !PhoneUtil.isOPen( AppUtil.ApplicationContext() ) ) // 未定位，弹Toast并中断 
				{
					MToast.display( "您尚未打开定位功能，打开定位后才能查看附近的老师哦~" );
					return;
				}
			}
		}
		else if (SortOrder.LOW_PRICE == order)
		{
			type = 3;
		}
		else if (SortOrder.HIGH_PRICE == order)
		{
			type = 4;
		}
		else
		{
			type = 1;
		}
		mFilterReq.setSortType( type );
		mFilterReq.setPageID( 1 );
		processType();
	}

	@Override
	public void onSexChange(boolean isMale)
	{
	}

	@Override
	public void onDistrictChange(String code, String name) 
	{
		// The district code goes into the request and its name onto the third option, then the
		// list reloads from page 1.
		mFilterReq.setDistrictID( code );
		mOptions[2].setText( name );
		mFilterReq.setPageID( 1 );
		processType();
	}

	@Override
	public void onChange(boolean isMale, String district) 
	{
		MLog.Info( MIdentification.DEBUG , "kpt" , "update >> male: " , isMale , " | district: " , district );
	}

	@Override
	public void onRefresh()
	{
		// A refresh starts only when no request is outstanding; otherwise the indicator is stopped
		// at once and the pending reply stands.
		if ( mReqCache.countRequestID() == 0 )
		{
			mSwipeView.setRefreshing( true );
			mFilterReq.setPageID( 1 );
			processType( false );
		}
		else
		{
			mSwipeView.setRefreshing( false );
		}
	}

	@Override
	public void onScroll(AbsListView view, 
			int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		// Fires when the last visible row is within one row of the end. For example, with 8 rows,
		// first 3 and 4 visible, 7 >= 7 loads more. The count check allows only one page request
		// at a time.
		if ( firstVisibleItem + visibleItemCount >= totalItemCount - 1 && 
				mReqCache.countRequestID() == 0 )
		{
			// The filter reply is checked first, then the recommendation reply. A final flag other
			// than 1 lets processMore run, and before any reply both are null, so nothing loads.
			if ( mData != null && mData.getIsFinal() != 1 )
			{
				processMore();
			}
			else if ( mGetRecommendsRes != null && mGetRecommendsRes.getIsFinal() != 1 )
			{
				processMore();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
}
