/*
 * Main screen: four tabs in a FragmentTabHost, switched through a RadioGroup. onCheckedChanged
 * maps each radio id to a tab tag and keeps mCurrentId, which survives recreation through
 * onSaveInstanceState. onCreate registers the activity with the application, sets chat options and
 * initialises EaseUI. It also registers a relogin receiver, which finishes the activity, and a
 * new-message receiver, which rebroadcasts a reload action; both are unregistered in onDestroy. A
 * second back press within 1500 ms resets login state, calls clear() and exits.
 */
package com.mivenia.myproject.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.solteza.student.R;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.fragments.HomeAboutMeFragment;
import com.mivenia.myproject.ui.fragments.HomeMessageFragmentNew;
import com.mivenia.myproject.ui.fragments.HomePaymentFragment;
import com.mivenia.myproject.ui.fragments.HomeTeachersFragment;

public class HomeActivity extends EaseBaseActivity implements
		RadioGroup.OnCheckedChangeListener, NetUtil.IRequestListener {

	private FragmentTabHost mTabHost = null;
	private RadioGroup mHomeTabs = null;

	/**
	 * 消息Fragment
	 */
	private HomeMessageFragmentNew mMessageFragment = null;

	/**
	 * These strings serve as both tab tags and indicators. onCheckedChanged switches tabs by the
	 * same values, so tags and lookups must stay identical.
	 */
	private final String tab_message = AppUtil.GetString(R.string.tab_message);
	private final String tab_payment = AppUtil.GetString(R.string.tab_payment);
	private final String tab_teachers = AppUtil
			.GetString(R.string.tab_teachers);
	private final String tab_me = AppUtil.GetString(R.string.tab_me);

	private int mCurrentId = R.id.tab_home_teachers;

	@Override
	protected void onNewIntent(Intent intent) {
		// Only an extra "type" of 1 opens the order notification screen. A missing extra reads as
		// 0 and does nothing.
		if (intent != null
				&& 1 == intent.getIntExtra("type", 0)) {
			startActivity(new Intent(this, OrderNotificationActivity.class));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the selected radio id so onCreate can restore the same tab after the activity is
		// recreated.
		outState.putInt(getString(R.string.key_current_id), mCurrentId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AppUtil.Application().registerHomeActivity(this);
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		chatOptions.setShowNotificationInBackgroud(true);
		chatOptions.setAcceptInvitationAlways(false);
		chatOptions.setUseSpeaker(true);
		setContentView(R.layout.activity_home);
		EaseUI.getInstance().init(getApplicationContext());
		mHomeTabs = (RadioGroup) findViewById(R.id.hometabs);
		mHomeTabs.setOnCheckedChangeListener(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call. The tabs are added in teachers, payment, message,
		// me order.
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tab_teachers).setIndicator(tab_teachers);
		mTabHost.addTab(tabSpec, HomeTeachersFragment.class, savedInstanceState);
		tabSpec = mTabHost.newTabSpec(tab_payment).setIndicator(tab_payment);
		mTabHost.addTab(tabSpec, HomePaymentFragment.class, savedInstanceState);
		tabSpec = mTabHost.newTabSpec(tab_message).setIndicator(tab_message);
		mTabHost.addTab(tabSpec, HomeMessageFragmentNew.class, savedInstanceState);
		tabSpec = mTabHost.newTabSpec(tab_me).setIndicator(tab_me);
		mTabHost.addTab(tabSpec, HomeAboutMeFragment.class, savedInstanceState);
		if (savedInstanceState == null) {
			mCurrentId = R.id.tab_home_teachers;
		} else {
			// Without a saved value getInt returns 0, which matches no tab case in
			// onCheckedChanged.
			mCurrentId = savedInstanceState.getInt(getString(R.string.key_current_id));
		}
		IntentFilter reloginFilter = new IntentFilter(getString(R.string.bc_action_relogin));
		// Every receiver registered here is unregistered in onDestroy. Adding a receiver without
		// the matching unregister would leak it.
		registerReceiver(mReceiver, reloginFilter);

		mMsgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// The priority orders this receiver among others for the chat library's new-message action
		// when that broadcast is ordered.
		intentFilter.setPriority(3);
		registerReceiver(mMsgReceiver, intentFilter);

		setCurrentTab(mCurrentId);
	}

	private NewMessageBroadcastReceiver mMsgReceiver;

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Passes no message data along; it only tells listeners of the app's
			// reload_message_list action to reload.
			AppUtil.sendBroadcast(AppUtil.getAppAction("reload_message_list"));
		}
	}

	private void setCurrentTab(final int id) {
		// Checking a different radio button fires onCheckedChanged, which actually switches the
		// tab host.
		mHomeTabs.check(mCurrentId);
	}

	/**
	 * Undoes the registration made in onCreate and resets the toast helper. It is called on exit
	 * from onKeyDown.
	 */
	public void clear() {
		MToast.reset();
		AppUtil.Application().registerHomeActivity(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long cur = System.currentTimeMillis();
			// mStartTime starts at 0, so the first press always shows the hint. Worked example: a
			// press at t=10000 stores 10000 and shows the hint; a press at t=11000 differs by 1000
			// ≤ 1500, so the app exits.
			if (cur - mStartTime > 1500) {
				mStartTime = cur;
				MToast.display("再按一次返回退出", MToast.SHORT);
				return true;
			} else {
				LoginUtil.reset();
				clear();
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private long mStartTime = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		unregisterReceiver(mMsgReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter admits only this action, but it is checked again before finish() is
			// called.
			if (StringUtil.IsEqual(getString(R.string.bc_action_relogin), action)) {
				finish();
			}
		}

	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mCurrentId = checkedId;
		switch (checkedId) {
		case R.id.tab_home_teachers:
			mTabHost.setCurrentTabByTag(tab_teachers);
			break;
		case R.id.tab_home_payment:
			mTabHost.setCurrentTabByTag(tab_payment);
			break;
		case R.id.tab_home_message:
			mTabHost.setCurrentTabByTag(tab_message);
			break;
		case R.id.tab_home_me:
			mTabHost.setCurrentTabByTag(tab_me);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(BaseResult br) {
	}

	@Override
	public void onRequestError(int requestId, int statusCode, int errorCode,
			String reason) {

	}
}
