/*
 * Shows the settings page and acts on it directly. The push switch stores its state in the system
 * configuration and turns push on or off through AppUtil. The change-password row asks the hosting
 * MyPageActivity to show the change-password page, and the clear-cache row clears the data cache
 * and shows a toast. No network requests are made, so the response and error callbacks do nothing.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.ui.MyPageActivity;

/**
 * Settings page of MyPageActivity: the receive-push switch, change password and clear cache.
 */
public class SettingsMainFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * The config key MainActivity reads at start to turn push on or off.
	 */
	private static final String KEY_RECEIVE_PUSH = "whether_receive_push_message";

	@Override
	public int getContentView() {
		return R.layout.fragment_settings_main;
	}

	@Override
	public void initSelfView(View view) {
		CompoundButton pushSwitch = (CompoundButton) view.findViewById(R.id.sw_settings_push);
		// A missing key reads as "true", so push counts as on until the user turns it off;
		// Boolean.valueOf gives false for any stored text other than "true" in any case.
		String receive = AppConfiguration.getSysConfiguration().getConfig(KEY_RECEIVE_PUSH, "true");
		// The stored state is shown before the listener is set, so showing it changes nothing.
		pushSwitch.setChecked(Boolean.valueOf(receive));
		pushSwitch.setOnCheckedChangeListener(this);

		view.findViewById(R.id.tv_settings_change_pwd).setOnClickListener(this);
		view.findViewById(R.id.tv_settings_clear_cache).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The value is stored as "true" or "false", the same form initSelfView reads back on the
		// next visit.
		AppConfiguration.getSysConfiguration().setConfig(KEY_RECEIVE_PUSH, String.valueOf(isChecked));
		AppUtil.enablePush(isChecked, buttonView.getContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_settings_change_pwd: {
			Activity activity = getActivity();
			// Only a MyPageActivity host can switch pages; in any other host the tap does nothing.
			if (activity instanceof MyPageActivity) {
				((MyPageActivity) activity).setFragmentByType(MyPageActivity.Type.CHANGE_PWD);
			}
			break;
		}
		case R.id.tv_settings_clear_cache:
			AppUtil.clearDataCache();
			MToast.display("缓存已清除");
			break;
		}
	}

	@Override
	protected void onResponse(int tag, int requestId, BaseResult result) {
	}

	@Override
	protected void onError(int tag, int requestId, int errorCode, String errorMessage) {
	}
}
