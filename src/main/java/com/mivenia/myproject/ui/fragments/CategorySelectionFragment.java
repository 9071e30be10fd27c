/*
 * Lists the courses a teacher offers so the user can pick one to buy. On each resume it copies the
 * course list from the teacher data held by the TeachersActivity's detail fragment, and
 * CateAdapter shows it. A tap hands the chosen course to the activity's buy fragment and then
 * navigates back. The fragment sends no network requests itself, so its response and error
 * callbacks are empty.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.http.response.SSearchTeacherInfoByTeacherIDRes;
import com.mivenia.http.response.TeacherAvailableCourse;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.PhoneUtil;
import com.mivenia.myproject.app.AppUiHelper;
import com.mivenia.myproject.ui.TeachersActivity;
import com.mivenia.myproject.ui.widget.MyListView;

import java.util.ArrayList;

public class CategorySelectionFragment extends BaseFragment implements
		OnItemClickListener {
	private MyListView mCategoryList = null;
	private CateAdapter mAdapter = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Taken from the teacher-detail data on resume. Null means nothing is loaded yet, and the
	 * adapter then reports zero rows.
	 */
	private ArrayList<TeacherAvailableCourse> mCourses = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mLayoutInflater = activity.getLayoutInflater();
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_category_selection;
	}

	@Override
	public void initSelfView(View view) {
		mCategoryList = (MyListView) view.findViewById(android.R.id.list);
		mAdapter = new CateAdapter();
		mCategoryList.setAdapter(mAdapter);
		mCategoryList.setOnItemClickListener(this);
	}

	@Override
	protected void onResponse(int id, int seq, BaseResult res) {
	}

	@Override
	public void onResume() {
		super.onResume();
		Activity activity = getActivity();
		// Only a TeachersActivity host supplies courses. Under any other host mCourses keeps its
		// previous value, but the list is still redrawn.
		if (activity != null && activity instanceof TeachersActivity) {
			SSearchTeacherInfoByTeacherIDRes data = ((TeachersActivity) activity)
					.teacherDetailFragment().getData();
			if (data != null) {
				mCourses = data.getTeacherAvailableCourseList();
			} else {
				mCourses = null;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onError(int id, int seq, int err, String msg) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TeacherAvailableCourse course = null;
		Object object = mAdapter.getItem(position);
		// A null or non-course item leaves course null, which the final check turns into a no-op.
		if (object == null || !(object instanceof TeacherAvailableCourse)) {

		} else {
			course = (TeacherAvailableCourse) object;
		}

		TeachersActivity activity = null;
		Activity act = getActivity();
		if (act != null && act instanceof TeachersActivity) {
			activity = (TeachersActivity) act;
		}

		// The selection is stored on the buy fragment before going back, so that fragment already
		// holds it when it reappears.
		if (activity != null && course != null) {
			activity.courseBuyFragment().setSelectedCourse(course);
			activity.performOnBack();
		}
	}

	class CateHolder extends ViewBinder {
		TextView title;

		public CateHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.title);
			// Left padding of 12 dp, converted to pixels for the device density, with black text
			// aligned left and centred vertically.
			title.setPadding(PhoneUtil.dip2px(view.getContext(), 12), 0, 0, 0);
			title.setTextColor(view.getContext().getResources().getColor(R.color.black));
			title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}

		@Override
		public void update(Object data) {
			// Rows whose item is null or not a course keep whatever text they last showed.
			if (data == null || !(data instanceof TeacherAvailableCourse)) {
				return;
			} else {
				TeacherAvailableCourse cate = (TeacherAvailableCourse) data;
				// The text is the course description built from grade, group and category names,
				// then a space, the price and "/小时" (per hour).
				title.setText(AppUiHelper.getCourseDescription(
						cate.getCourseGradeName(), cate.getCourseGroupName(),
						cate.getCourseCategoryName()) + " "+cate.getCoursePrice()+"/小时");
			}
		}
	}

	class CateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCourses == null ? 0 : mCourses.size();
		}

		@Override
		public Object getItem(int position) {
			return mCourses == null ? null : mCourses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CateHolder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.view_course_selection_item, null);
				holder = new CateHolder(convertView);
			} else {
				// Relies on a recycled row carrying its CateHolder as its tag.
				holder = (CateHolder) convertView.getTag();
			}
			holder.update(getItem(position));
			return convertView;
		}

	}
}
