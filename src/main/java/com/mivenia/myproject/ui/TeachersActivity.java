/*
 * Hosts one screen at a time inside a shared header, choosing the first screen from an integer
 * "type" launch extra (0 to 11), and keeps the header's back button, right action button and title
 * in step with whichever fragment is current. setFragmentByType creates each fragment the first
 * time it is needed, keeps it in a field and shows it again on later visits. getType maps the
 * fragment on screen back to a Type, and updateHeaderByType uses that and the mTitles cache to
 * redraw the header after each switch and each back action. The person-info callbacks open the
 * honours and photo screens. The time picker hands its picks to the course-buy fragment, and a
 * long-click context menu deletes addresses.
 */
package com.mivenia.myproject.ui;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.response.TeacherPictureInfo;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.ui.fragments.AddressManagementFragment;
import com.mivenia.myproject.ui.fragments.AllCommentsFragment;
import com.mivenia.myproject.ui.fragments.AllOrdersFragment;
import com.mivenia.myproject.ui.fragments.CategorySelectionFragment;
import com.mivenia.myproject.ui.fragments.CourseBuyFragment;
import com.mivenia.myproject.ui.fragments.CourseTimeSelectionFragmentNew;
import com.mivenia.myproject.ui.fragments.NewAddressFragment;
import com.mivenia.myproject.ui.fragments.OrderDetailFragment;
import com.mivenia.myproject.ui.fragments.PersonHonoursDetailFragment;
import com.mivenia.myproject.ui.fragments.PersonInfoFragment;
import com.mivenia.myproject.ui.fragments.PersonPhotosFragment;
import com.mivenia.myproject.ui.fragments.TeachersListFragment;
import com.mivenia.myproject.ui.widget.MButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The activity is the click listener for both header buttons, the long-click listener for lists
 * that open the delete menu, and the callback that PersonInfoFragment uses to open the honours and
 * photo screens.
 */
public class TeachersActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, PersonInfoFragment.CallBack {
	/* private member */
	private TeachersListFragment mTeaListFragment = null;
	/**
	 * Each fragment field stays null until setFragmentByType first needs that screen, and is then
	 * reused on every later switch to the same Type, so whatever state the fragment holds carries
	 * over between visits.
	 */
	private PersonInfoFragment mTeaDetailFragment = null;
	private AllCommentsFragment mAllCommentsFrag = null;
	private AllOrdersFragment mAllOrdersFrag = null;
	private OrderDetailFragment mOrderDetailFragment = null;
	private PersonHonoursDetailFragment mFragmentHonours = null;
	private PersonPhotosFragment mFragmentPhotos = null;
	private CourseBuyFragment mFragmentCourseBuy = null;
	private CategorySelectionFragment mCateSelFragment = null;
	private AddressManagementFragment mAddrManaFragment = null;
	private NewAddressFragment mNewAddrFragment = null;
	private CourseTimeSelectionFragmentNew mTimeSelectionFragment = null;

	private MButton mLeftButton = null;
	private MButton mRightButton = null;
	private TextView mTitleView = null;
	/**
	 * Titles per screen type; updateHeaderByType reads it and, for several types, stores a default
	 * title when the entry is missing or not valid.
	 */
	private HashMap<Type, String> mTitles = null;

	/**
	 * List position from the last long click, or -1 when no context menu is open, so
	 * onContextItemSelected knows which row to delete.
	 */
	private int mSelectedIndex = -1;

	/**
	 * Picture title mode: 1 or 3 selects the honours title and 2 or 4 the life-photo title
	 * (honours callbacks set 1 or 2, photo callbacks set 3 or 4). While it is still 0, the header
	 * title is left unchanged for those screens.
	 */
	private int mNeedUpdatePictures = 0;

	/**
	 * True when the time picker was opened on top of CourseBuyFragment; updateHeaderByType uses it
	 * to decide whether the confirm button shows.
	 */
	private boolean mTimeForBuying = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestCustomConfig((byte) 3);
		super.onCreate(savedInstanceState);

		// The header views are cached because every later header update writes to them.
		View header = getHeaderView();
		mLeftButton = (MButton) header.findViewById(R.id.header_left);
		mRightButton = (MButton) header.findViewById(R.id.header_right);
		mTitleView = (TextView) header.findViewById(R.id.header_title);

		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		// set the updated fragment
		int type = getIntent().getIntExtra(getString(R.string.key_type), 0);
		if (mTitles == null) {
			mTitles = new HashMap<Type, String>();
		}
		if (0 == type) {
			this.setFragmentByType(Type.LIST);
			String title = getIntent().getStringExtra(
					getString(R.string.key_title));
			// The list's sub-type comes from matching the passed title against string resources;
			// for example, a title equal to first_teachers gives setType(2). A title that matches
			// none of them leaves the list type unchanged. mTeaListFragment is non-null here
			// because setFragmentByType(LIST) has just created it.
			if (StringUtil.IsEqual(getString(R.string.pre_teachers), title)) {
				mTeaListFragment.setType(1);
			} else if (StringUtil.IsEqual(getString(R.string.first_teachers),
					title)) {
				mTeaListFragment.setType(2);
			} else if (StringUtil.IsEqual(
					getString(R.string.label_teacher_recommendation), title)) {
				mTeaListFragment.setType(3);
			} else if (StringUtil.IsEqual(
					getString(R.string.label_teacher_nearest), title)) {
				mTeaListFragment.setType(4);
			}
			// setFragmentByType already redrew the header before this title was stored, showing a
			// null title for LIST, so the header is drawn a second time to show it.
			mTitles.put(Type.LIST, title);
			updateHeaderByType();
		} else if (1 == type) {
			// The whole launch bundle is passed on; the detail branch reads "uid" from it.
			Bundle bundle = getIntent().getExtras();
			setFragmentByType(Type.DETAIL, bundle);
			mTitles.put(Type.DETAIL, "老师详情");
			updateHeaderByType();
		} else if (2 == type) {
			Bundle bundle = getIntent().getExtras();
			setFragmentByType(Type.ALL_COMMENT, bundle);
			mTitles.put(Type.ALL_COMMENT, getString(R.string.all_comments));
			updateHeaderByType();
		} else if (3 == type) {
			setFragmentByType(Type.ALL_ORDERS);
			mTitles.put(Type.ALL_ORDERS, getString(R.string.all_orders));
			updateHeaderByType();
		} else if (4 == type) {
			setFragmentByType(Type.ORDER_DETAIL);
			mTitles.put(Type.ORDER_DETAIL, getString(R.string.order_detail));
			updateHeaderByType();
		} else if (5 == type) {
			setFragmentByType(Type.HONORS);
			// For HONORS and PHOTOS the stored title is never read; updateHeaderByType picks their
			// title from mNeedUpdatePictures instead, which is still 0 at launch.
			mTitles.put(Type.HONORS, "个人荣誉照片");
			updateHeaderByType();
		} else if (6 == type) {
			setFragmentByType(Type.PHOTOS);
			mTitles.put(Type.PHOTOS, "个人荣誉照片");
			updateHeaderByType();
		} else if (7 == type) {
			setFragmentByType(Type.COURSE_BUY);
			mTitles.put(Type.COURSE_BUY, "购买课程");
			updateHeaderByType();
		} else if (8 == type) {
			setFragmentByType(Type.CATEGORY_SELECTION);
			mTitles.put(Type.CATEGORY_SELECTION, "选择科目");
			updateHeaderByType();
		} else if (9 == type) {
			setFragmentByType(Type.ADDRESS_MANAGE);
			mTitles.put(Type.ADDRESS_MANAGE, "地址选择");
			updateHeaderByType();
		} else if (10 == type) {
			setFragmentByType(Type.NEW_ADDRESS);
			mTitles.put(Type.NEW_ADDRESS, "添加地址");
			updateHeaderByType();
		} else if (11 == type) {
			// Only the "editable" flag is forwarded, defaulting to true when the intent lacks it.
			Bundle bundle = new Bundle();
			bundle.putBoolean("editable",
					getIntent().getBooleanExtra("editable", true));
			setFragmentByType(Type.TIME_SELECTION, bundle);
			mTitles.put(Type.TIME_SELECTION, "选择时间");
			updateHeaderByType();
		}
	}

	/**
	 * Takes the type from the fragment actually on screen rather than the one last requested, so
	 * after a back action the header matches the page now shown.
	 */
	private void updateHeaderByType() {
		Type type = getType();
		String title = mTitles.get(type);

		if (Type.LIST == type) {
			mTitleView.setText(title);
			mRightButton.setVisibility(View.GONE);
		} else if (Type.DETAIL == type) {
			mRightButton.setVisibility(View.VISIBLE);
			mRightButton.setText("");
			// For DETAIL the right button's text is cleared and the button ends up GONE.
			if (!StringUtil.IsValid(title)) {
				title = "老师详情";
				mTitles.put(Type.DETAIL, title);
			}
			mTitleView.setText(title);
			mRightButton.setVisibility(View.GONE);
		} else if (Type.ALL_COMMENT == type) {
			mRightButton.setVisibility(View.GONE);
			if (!StringUtil.IsValid(title)) {
				title = getString(R.string.all_comments);
				mTitles.put(Type.ALL_COMMENT, title);
			}
			mTitleView.setText(title);
		} else if (Type.ALL_ORDERS == type) {
			mRightButton.setVisibility(View.GONE);
			if (!StringUtil.IsValid(title)) {
				title = getString(R.string.all_orders);
				mTitles.put(Type.ALL_ORDERS, title);
			}
			mTitleView.setText(title);
		} else if (Type.ORDER_DETAIL == type) {
			mRightButton.setVisibility(View.GONE);
			if (!StringUtil.IsValid(title)) {
				title = getString(R.string.order_detail);
				mTitles.put(Type.ORDER_DETAIL, title);
			}
			mTitleView.setText(title);
		} else if (Type.HONORS == type) {
			mRightButton.setVisibility(View.GONE);
			// For example, onPhotosDetailClicked(5, ...) sets mode 4, so this shows the life-photo
			// title. A mode of 0 matches neither branch and keeps the previous title text.
			if (mNeedUpdatePictures == 3 || mNeedUpdatePictures == 1) {
				mTitleView.setText("个人荣誉照片");
			} else if (mNeedUpdatePictures == 4 || mNeedUpdatePictures == 2) {
				mTitleView.setText("生活照片");
			}
		} else if (Type.PHOTOS == type) {
			mRightButton.setVisibility(View.GONE);
			if (mNeedUpdatePictures == 3 || mNeedUpdatePictures == 1) {
				mTitleView.setText("个人荣誉照片");
			} else if (mNeedUpdatePictures == 4 || mNeedUpdatePictures == 2) {
				mTitleView.setText("生活照片");
			}
		} else if (Type.COURSE_BUY == type) {
			mRightButton.setVisibility(View.GONE);

			if (!StringUtil.IsValid(title)) {
				title = "购买课程";
				mTitles.put(Type.COURSE_BUY, "购买课程");
			}
			mTitleView.setText(title);
		} else if (Type.CATEGORY_SELECTION == type) {
			mRightButton.setVisibility(View.GONE);
			if (!StringUtil.IsValid(title)) {
				title = "选择科目";
				mTitles.put(Type.CATEGORY_SELECTION, "选择科目");
			}
			mTitleView.setText(title);
		} else if (Type.ADDRESS_MANAGE == type) {
			mRightButton.setVisibility(View.GONE);
			if (!StringUtil.IsValid(title)) {
				title = "地址选择";
				mTitles.put(Type.ADDRESS_MANAGE, "地址选择");
			}
			mTitleView.setText(title);
		} else if (Type.NEW_ADDRESS == type) {
			// The address form gets a text-only confirm button; onClick sends a tap on it to
			// mNewAddrFragment.confirm().
			mRightButton.setVisibility(View.VISIBLE);
			mRightButton.setText("确定");
			mRightButton.setCompoundDrawables(null, null, null, null);
			if (!StringUtil.IsValid(title)) {
				title = "添加地址";
				mTitles.put(Type.NEW_ADDRESS, "添加地址");
			}
			mTitleView.setText(title);
		} else if (Type.TIME_SELECTION == type) {
			// The right button shows only when the time picker was opened from course buying,
			// because the picked times are handed back to that fragment. In any other context the
			// screen is view only. The picker itself is current here, so the page it was opened
			// from is the one setFragmentByType remembered.
			if (mTimeForBuying) {
				mRightButton.setVisibility(View.VISIBLE);
				mTitleView.setText("选择时间");
			} else {
				mTitleView.setText("查看预约时间");
				mRightButton.setVisibility(View.GONE);
			}
			mRightButton.setText("确定");
			mRightButton.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Returns INVALID when no fragment is current or its class is not listed. updateHeaderByType
	 * then matches no branch and leaves the header as it was.
	 */
	private Type getType() {
		Fragment fragment = currentFragment();
		Type type = Type.INVALID;
		if (fragment instanceof TeachersListFragment) {
			type = Type.LIST;
		} else if (fragment instanceof PersonInfoFragment) {
			type = Type.DETAIL;
		} else if (fragment instanceof AllCommentsFragment) {
			type = Type.ALL_COMMENT;
		} else if (fragment instanceof AllOrdersFragment) {
			type = Type.ALL_ORDERS;
		} else if (fragment instanceof OrderDetailFragment) {
			type = Type.ORDER_DETAIL;
		} else if (fragment instanceof PersonHonoursDetailFragment) {
			type = Type.HONORS;
		} else if (fragment instanceof PersonPhotosFragment) {
			type = Type.PHOTOS;
		} else if (fragment instanceof CourseBuyFragment) {
			type = Type.COURSE_BUY;
		} else if (fragment instanceof CategorySelectionFragment) {
			type = Type.CATEGORY_SELECTION;
		} else if (fragment instanceof AddressManagementFragment) {
			type = Type.ADDRESS_MANAGE;
		} else if (fragment instanceof NewAddressFragment) {
			type = Type.NEW_ADDRESS;
		} else if (fragment instanceof CourseTimeSelectionFragmentNew) {
			type = Type.TIME_SELECTION;
		}

		return type;
	}

	/**
	 * With a null bundle, the branches that read extras skip them; ORDER_DETAIL then sets a null
	 * order id.
	 */
	public void setFragmentByType(Type type) {
		setFragmentByType(type, null);
	}

	/**
	 * Each branch creates its fragment once, configures it, and then all branches except
	 * TIME_SELECTION show it with setContentFragment and refresh the header.
	 */
	public void setFragmentByType(Type type, Bundle bundle) {
		BaseFragment fragment = null;
		if (Type.LIST == type) {
			if (mTeaListFragment == null) {
				mTeaListFragment = new TeachersListFragment();
			}
			fragment = mTeaListFragment;
		} else if (Type.DETAIL == type) {
			if (mTeaDetailFragment == null) {
				mTeaDetailFragment = new PersonInfoFragment();
			}
			if (bundle != null) {
				String uid = bundle.getString("uid");
				mTeaDetailFragment.setUserID(uid);
			}
			// The detail screen re-registers this activity as its callback, shows comments and
			// hides course orders on every visit. It also clears any course-buy fragment created
			// earlier.
			mTeaDetailFragment.setCallBack(this);
			mTeaDetailFragment.hideComments(false);
			mTeaDetailFragment.hideCourseOrders(true);

			if (mFragmentCourseBuy != null) {
				mFragmentCourseBuy.clear();
			}
			fragment = mTeaDetailFragment;
		} else if (Type.ALL_COMMENT == type) {
			if (mAllCommentsFrag == null) {
				mAllCommentsFrag = new AllCommentsFragment();
			}
			if (bundle != null) {
				String uid = bundle.getString("uid");
				mAllCommentsFrag.refresh(uid);
			}

			fragment = mAllCommentsFrag;
		} else if (Type.ALL_ORDERS == type) {
			if (mAllOrdersFrag == null) {
				mAllOrdersFrag = new AllOrdersFragment();
			}
			fragment = mAllOrdersFrag;
		} else if (Type.ORDER_DETAIL == type) {
			if (mOrderDetailFragment == null) {
				mOrderDetailFragment = new OrderDetailFragment();
			}
			String oid = null;
			if (bundle != null) {
				oid = bundle.getString("orderid");
			}
			// The order id is applied even when it is null, for example when the screen was opened
			// without a bundle.
			mOrderDetailFragment.setOrderId(oid, false);
			fragment = mOrderDetailFragment;
		} else if (Type.HONORS == type) {
			if (mFragmentHonours == null) {
				mFragmentHonours = new PersonHonoursDetailFragment();
			}
			fragment = mFragmentHonours;
		} else if (Type.PHOTOS == type) {
			if (mFragmentPhotos == null) {
				mFragmentPhotos = new PersonPhotosFragment();
			}
			fragment = mFragmentPhotos;
		} else if (Type.COURSE_BUY == type) {
			if (mFragmentCourseBuy == null) {
				mFragmentCourseBuy = new CourseBuyFragment();
			}
			fragment = mFragmentCourseBuy;
		} else if (Type.CATEGORY_SELECTION == type) {
			if (mCateSelFragment == null) {
				mCateSelFragment = new CategorySelectionFragment();
			}
			fragment = mCateSelFragment;
		} else if (Type.ADDRESS_MANAGE == type) {
			if (mAddrManaFragment == null) {
				mAddrManaFragment = new AddressManagementFragment();
			}
			// Pairing is requested on every visit, not just when the fragment is first created.
			mAddrManaFragment.setNeedPairing(true);
			fragment = mAddrManaFragment;
		} else if (Type.NEW_ADDRESS == type) {
			if (mNewAddrFragment == null) {
				mNewAddrFragment = new NewAddressFragment();
			}
			fragment = mNewAddrFragment;
		} else if (Type.TIME_SELECTION == type) {
			if (mTimeSelectionFragment == null) {
				mTimeSelectionFragment = new CourseTimeSelectionFragmentNew();
			}
			// The picker is cleared on each visit, and its editable flag is set only when a bundle
			// is given.
			mTimeSelectionFragment.clear();
			if (bundle != null)
				mTimeSelectionFragment.setEditable(bundle.getBoolean("editable"));
			fragment = mTimeSelectionFragment;
			// The previous page must be read before setContentFragment replaces it; read
			// afterwards, currentFragment() would be the picker itself and mTimeForBuying would
			// always be false.
			Fragment previous = currentFragment();
			mTimeForBuying = previous instanceof CourseBuyFragment;
			if (previous != null && previous instanceof CourseBuyFragment) {
				mRightButton.setVisibility(View.VISIBLE);
				mTitleView.setText("选择时间");
			} else {
				mTitleView.setText("查看预约时间");
				mRightButton.setVisibility(View.GONE);
			}
			mRightButton.setText("确定");
			mRightButton.setCompoundDrawables(null, null, null, null);
			// The header has already been set up above, so this branch returns without calling
			// updateHeaderByType.
			setContentFragment(fragment);
			return;
		}

		setContentFragment(fragment);
		updateHeaderByType();
	}

	/**
	 * Null until the detail screen has been shown once.
	 */
	public PersonInfoFragment teacherDetailFragment() {
		return mTeaDetailFragment;
	}

	/**
	 * Null until the course-buy screen has been shown once; the time picker's confirm checks for
	 * this.
	 */
	public CourseBuyFragment courseBuyFragment() {
		return mFragmentCourseBuy;
	}

	/**
	 * After the base class handles back navigation, the header is redrawn for the fragment now on
	 * top.
	 */
	@Override
	public void processBackAction() {
		super.processBackAction();

		updateHeaderByType();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left: {
			onBack();
		}
			break;
		case R.id.header_right: {
			// The right button acts only on the address form and the time picker; on other screens
			// a tap does nothing.
			Type type = getType();
			if (Type.NEW_ADDRESS == type) {
				mNewAddrFragment.confirm();
			} else if (Type.TIME_SELECTION == type) {
				// Collects each time key whose value is true. HashMap iteration order is
				// unspecified, so the list is not in time order.
				mTimeSelectionFragment.confirm();
				ArrayList<String> list = new ArrayList<String>();
				if (mTimeSelectionFragment != null) {
					HashMap<String, Boolean> selected = mTimeSelectionFragment
							.getSelection();
					if (selected != null) {
						Set<String> keys = selected.keySet();
						Iterator<String> iter = keys.iterator();
						String timeStr;
						while (iter.hasNext()) {
							timeStr = iter.next();
							if (selected.get(timeStr))
								list.add(timeStr);
						}
					}
				}

				// The picks go to the course-buy fragment, if one exists, before the picker is
				// closed and its previous page returns.
				if (mFragmentCourseBuy != null)
					mFragmentCourseBuy.setTimeSelection(list);
				performOnBack();
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Network results and errors are ignored by this activity.
	 */
	@Override
	protected void onResponse(int taskid, int action, BaseResult result) {
	}

	@Override
	protected void onError(int taskid, int action, int errcode, String errmsg) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press first closes the list's pop-up and is consumed there; in every other case
		// the base class handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// if pop up window is shown, dismiss it
			Fragment fragment = currentFragment();
			if (fragment instanceof TeachersListFragment) {
				TeachersListFragment teaListFragment = (TeachersListFragment) fragment;
				if (teaListFragment.isPoppingUp()) {
					teaListFragment.dismissPoppingUp();
					return true;
				}
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The integer launch codes in onCreate are not the ordinals here; for example, code 0 opens
	 * LIST, which is ordinal 1. INVALID is used when the current fragment is unknown.
	 */
	public enum Type {
		INVALID, LIST, DETAIL, ALL_COMMENT, ALL_ORDERS, ORDER_DETAIL, HONORS, PHOTOS, COURSE_BUY, CATEGORY_SELECTION, ADDRESS_MANAGE, NEW_ADDRESS, TIME_SELECTION,
	}

	@Override
	public void onHonoursDetailClicked(int index, Cursor cursor) {
		// The switch comes first so the fragment exists before the cursor and index are passed to
		// it. Index 4 selects the honours title (mode 1) and 5 the life-photo title (mode 2). The
		// title is set here because the header refresh inside setFragmentByType ran with the older
		// mode.
		setFragmentByType(Type.HONORS);
		mFragmentHonours.setCursor(cursor);
		mFragmentHonours.setType(index);
		if (index == 4) {
			mNeedUpdatePictures = 1;
			mTitleView.setText("个人荣誉照片");
		} else if (index == 5) {
			mNeedUpdatePictures = 2;
			mTitleView.setText("生活照片");
		}
	}

	@Override
	public void onPhotosDetailClicked(int index, Cursor cursor) {
		// Same flow as the honours callback, but it sets modes 3 and 4 so the header is drawn for
		// the photos screen.
		setFragmentByType(Type.PHOTOS);
		mFragmentPhotos.setCursor(cursor);
		mFragmentPhotos.setType(index);
		if (index == 4) {
			mNeedUpdatePictures = 3;
			mTitleView.setText("个人荣誉照片");
		} else if (index == 5) {
			mNeedUpdatePictures = 4;
			mTitleView.setText("生活照片");
		}
	}

	/**
	 * This list-based variant is not a callback override. It shows the photos screen at the given
	 * position and uses the same modes 3 and 4.
	 */
	public void onPhotosDetailClicked(int index, int position,
			List<TeacherPictureInfo> listInfo) {
		setFragmentByType(Type.PHOTOS);
		mFragmentPhotos.setDataList(listInfo, position);
		mFragmentPhotos.setType(index);
		if (index == 4) {
			mNeedUpdatePictures = 3;
			mTitleView.setText("个人荣誉照片");
		} else if (index == 5) {
			mNeedUpdatePictures = 4;
			mTitleView.setText("生活照片");
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {

		menu.clearHeader();

		// A single delete item with id 1, which onContextItemSelected checks for.
		menu.add(0, 1, 0, "删除");
		MLog.Info(MLog.MIdentification.DEBUG, "dev", "on context menu created...");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Deletes only when the address list is current, using the row saved by onItemLongClick.
		// It returns true in every case, so the selection is always consumed.
		if (item.getItemId() == 1) {

			Fragment curFragment = currentFragment();
			if (curFragment instanceof AddressManagementFragment) {

				int index = mSelectedIndex;

				mAddrManaFragment.deleteItemByPosition(mSelectedIndex);
				MLog.Info(MLog.MIdentification.DEBUG, "dev", "deleting data of index: ", index);
			}

		}

		return true;
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// Cleared after the menu closes so a stale row cannot be deleted later.
		mSelectedIndex = -1;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The position is saved before the menu opens so the delete action knows its row.
		// Returning true keeps the long click from also acting as a normal click.
		mSelectedIndex = position;
		openContextMenu(parent);
		MLog.Info(MLog.MIdentification.DEBUG, "dev", "on item long click...");

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Acts only on a successful payment request. It relies on the result intent carrying
		// extras and on the order-detail fragment having been created, and passes the three result
		// strings to that fragment.
		if (requestCode == OrderDetailFragment.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
			String errorMsg = data.getExtras().getString("error_msg");
			String extraMsg = data.getExtras().getString("extra_msg");

			mOrderDetailFragment.onPayResult(result, errorMsg, extraMsg);
		}

	}

}
