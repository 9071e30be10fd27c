/*
 * Hosts the order notification list in a single content fragment, under a header with a back
 * button, a title and an icon-only delete-all button. onCreate wires the header and then calls
 * setFragmentByType, which creates or reuses the one fragment and then sets the title through
 * updateHeaderByType. A long press reported to onItemLongClick stores the row position in
 * mSelectedIndex and opens the context menu. Picking the menu's delete entry passes that position
 * to the fragment, and closing the menu resets it to -1. Network callbacks are accepted but
 * ignored.
 */
package com.mivenia.myproject.ui;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.myproject.ui.fragments.OrderNotificationFragment;
import com.mivenia.myproject.ui.widget.MButton;

public class OrderNotificationActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

	private OrderNotificationFragment mNotiFragment = null;
	private MButton mLeftButton = null;
	private MButton mRightButton = null;
	private TextView mTitleView = null;
	/**
	 * Position of the long-pressed row, or -1 when no context menu is open; set by onItemLongClick
	 * and reset by onContextMenuClosed.
	 */
	private int mSelectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestCustomConfig((byte) 3);
		super.onCreate(savedInstanceState);

		View view = getHeaderView();
		mLeftButton = (MButton) view.findViewById(R.id.header_left);
		mRightButton = (MButton) view.findViewById(R.id.header_right);
		mTitleView = (TextView) view.findViewById(R.id.header_title);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);

		// The right header button becomes an icon-only delete control: its drawable sits on the
		// right and its text is cleared.
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_delete, 0);
		mRightButton.setText("");

		setFragmentByType(Type.ORDER_NOTIFICATION);
	}

	private void setFragmentByType(Type type) {
		OrderNotificationFragment fragment = null;

		switch (type) {
		case ORDER_NOTIFICATION:
			// The fragment is created lazily and kept, so the click and menu handlers always reach
			// the same instance that is shown.
			if (mNotiFragment == null)
				mNotiFragment = new OrderNotificationFragment();
			fragment = mNotiFragment;
			break;

		default:
			break;
		}

		// Only a type with a case yields a fragment; INVALID leaves both the content and the
		// header unchanged.
		if (fragment != null) {
			setContentFragment(fragment);
			updateHeaderByType(type);
		}
	}

	private void updateHeaderByType(Type type) {
		// A type without a case leaves titleId at 0; setFragmentByType only calls this method once
		// a fragment was found.
		int titleId = 0;

		switch (type) {
		case ORDER_NOTIFICATION:
			titleId = R.string.order_notification;
			break;

		default:
			break;
		}

		mTitleView.setText(titleId);
	}

	@Override
	protected void onResponse(int cmdId, int code, BaseResult result) {
	}

	@Override
	protected void onError(int cmdId, int code, int subcode, String error) {
	}

	public static enum Type {
		INVALID, ORDER_NOTIFICATION
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			onBack();
			break;
		case R.id.header_right: {
			// The current fragment is checked first, but the call goes to the stored
			// mNotiFragment, which setFragmentByType placed as content.
			if (currentFragment() instanceof OrderNotificationFragment) {
				mNotiFragment.deleteAll();
			}
		}
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.clearHeader();
		// Item id 1 is the id that onContextItemSelected tests for deletion.
		menu.add(0, 1, 0, R.string.delete);
		MLog.Info(MLog.MIdentification.DEBUG, "lsh", "on context menu created...");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 1 && currentFragment() instanceof OrderNotificationFragment) {
			int selectedIndex = mSelectedIndex;
			mNotiFragment.deleteItemByPosition(mSelectedIndex);
			MLog.Info(MLog.MIdentification.DEBUG, "lsh", "deleting data of index: ", selectedIndex);
		}

		// Returns true for every item, so the selection counts as handled here.
		return true;
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// Clears the stored position whether or not an item was chosen.
		mSelectedIndex = -1;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is saved before the menu opens so the item handler can read it; returning
		// true consumes the long click.
		mSelectedIndex = position;
		openContextMenu(parent);
		MLog.Info(MLog.MIdentification.DEBUG, "lsh", "on item long click...");
		return true;
	}
}
