/*
 * Hosts a chat screen and its settings screen as two fragments inside one activity, with a shared
 * header bar. onCreate picks the first fragment from an int extra. setFragmentType swaps in a
 * fragment, creating it on first use, and calls updateHeader so the header matches it.
 * processBackAction and the header's right button keep the header in step with whichever fragment
 * currentFragment() reports. Each fragment is created at most once per activity instance and then
 * reused.
 */
package com.mivenia.myproject.ui;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.myproject.ui.fragments.ChatFragment;
import com.mivenia.myproject.ui.fragments.ChatSettingsFragment;
import com.mivenia.myproject.ui.widget.MButton;

public class ChatActivityOld extends BaseFragmentActivity implements
		View.OnClickListener {

	public static enum Type {
		INVALID, CHAT, SETTINGS;
	}

	private ChatFragment mChatFragment = null;
	private ChatSettingsFragment mSettingsFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestCustomConfig((byte) 3);
		super.onCreate(savedInstanceState);
		// The header views are looked up only after super.onCreate, because getHeaderView() is
		// read from the base class at that point.
		mBackButton = (MButton) getHeaderView().findViewById(R.id.header_left);
		mRightButton = (MButton) getHeaderView().findViewById(R.id.header_right);
		mTitleView = (TextView) getHeaderView().findViewById(R.id.header_title);
		mBackButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		// A missing extra reads as 0 and opens the chat. A value of 1 opens settings. Any other
		// value sets no fragment at all.
		int type = getIntent().getIntExtra(getString(R.string.key_type), 0);
		if (type == 0) {
			setFragmentType(Type.CHAT);
		} else if (1 == type) {
			setFragmentType(Type.SETTINGS);
		}
	}

	private MButton mBackButton = null;
	private MButton mRightButton = null;
	private TextView mTitleView = null;

	/**
	 * Adjusts the shared header for the given screen. INVALID falls to the default branch and
	 * leaves the header unchanged.
	 */
	private void updateHeader(Type type) {
		switch (type) {
		case CHAT:
			mRightButton.setVisibility(View.VISIBLE);
			mRightButton.setText("");
			Drawable drawable = getResources().getDrawable(R.drawable.ic_chat_settings);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set here to
			// the intrinsic size. Without this the icon would have zero size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mRightButton.setCompoundDrawables(null, null, drawable, null);
			break;

		case SETTINGS:
			mRightButton.setVisibility(View.GONE);
			mTitleView.setText("设置");
			break;

		default:
			break;
		}
	}

	public void setFragmentType(Type type) {
		switch (type) {
		case CHAT:
			if (mChatFragment == null) {
				mChatFragment = new ChatFragment();
			}
			setContentFragment(mChatFragment);
			updateHeader(Type.CHAT);
			break;
		case SETTINGS:
			if (mSettingsFragment == null) {
				mSettingsFragment = new ChatSettingsFragment();
				// Arguments can be set only before the fragment is first added; a reused instance
				// keeps the launching intent's extras it was given then.
				mSettingsFragment.setArguments(getIntent().getExtras());
			}
			setContentFragment(mSettingsFragment);
			updateHeader(Type.SETTINGS);
			break;

		default:
			break;
		}
	}

	@Override
	public void processBackAction() {
		// getType() re-derives the screen from the fragment now shown, so the header follows
		// whatever fragment is current after a back action.
		updateHeader(getType());
	}

	/**
	 * Maps the current fragment's class to a Type. Anything else, including no fragment, gives
	 * INVALID.
	 */
	private Type getType() {
		Fragment f = currentFragment();
		if (f instanceof ChatFragment) {
			return Type.CHAT;
		} else if (f instanceof ChatSettingsFragment) {
			return Type.SETTINGS;
		} else {
			return Type.INVALID;
		}
	}

	@Override
	protected void onResponse(int requestId, int code, BaseResult result) {
	}

	@Override
	protected void onError(int requestId, int errorCode, int httpCode,
			String exception) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			onBack();
			break;
		case R.id.header_right:
			// Settings opens only from the chat screen. On the settings screen the right button is
			// also hidden by updateHeader.
			if (currentFragment() instanceof ChatFragment) {
				setFragmentType(Type.SETTINGS);
			}
			break;
		default:
			break;
		}
	}
}
