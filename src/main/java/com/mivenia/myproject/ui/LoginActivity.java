/*
 * Shows one of four account screens (login, registration, password change, password reset) inside
 * one activity, picking the fragment from the "interface_tag" intent extra in onCreate or from a
 * tag passed to displayNewFragment. initFragments creates each fragment lazily and caches it, so a
 * later request for the same tag reuses that instance. The header is hidden for login and shown
 * with a matching title for the others. After a back action, goBack rebuilds the header from the
 * tag stored in the now-current fragment and calls resetTime on registration and password-change
 * fragments.
 */
package com.mivenia.myproject.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.ui.fragments.ChangePasswordFragment;
import com.mivenia.myproject.ui.fragments.LoginFragment;
import com.mivenia.myproject.ui.fragments.RegisterFragment;
import com.mivenia.myproject.ui.fragments.ResetPasswordFragment;
import com.mivenia.myproject.ui.widget.MHeaderView;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static String INTERFACE_LOGIN = "login";
	public static String INTERFACE_REGISTER = "register";
	public static String INTERFACE_FORGET_PWD = "forgetpwd";
	public static String INTERFACE_RESET_PWD = "resetpwd"; 
	public static String keyInterface = "interface_tag";
	
	/**
	 * Each fragment field stays null until its tag is first requested; after that, every request
	 * for that tag returns the same instance.
	 */
	private LoginFragment mLoginFragment = null;
	private RegisterFragment mRegisterFragment = null;
	private ChangePasswordFragment mChgPwdFragment = null;
	private ResetPasswordFragment mResetPwdFragment = null;

	@Override
	public void onBroadcast(String action, Intent intent) {
		if(StringUtil.IsEqual(action, getString(R.string.bc_action_relogin))) {
			return;
		}
	}
	
	/**
	 * The "forgetpwd" tag maps to ChangePasswordFragment, and any unmatched tag, including null,
	 * falls through to the login fragment. setFragInfo runs only at creation and stores the tag
	 * that goBack later reads to restore the title.
	 */
	private BaseFragment initFragments(String tag) {
		BaseFragment frag = null;
		if(StringUtil.IsEqual(INTERFACE_REGISTER, tag)) {
			if(mRegisterFragment == null) {
				mRegisterFragment = new RegisterFragment();
				mRegisterFragment.setFragInfo(tag);
			}
			frag = mRegisterFragment;
		} else if (StringUtil.IsEqual(INTERFACE_FORGET_PWD, tag)) {
			if(mChgPwdFragment == null) {
				mChgPwdFragment = new ChangePasswordFragment();
				mChgPwdFragment.setFragInfo(tag);
			}
			frag = mChgPwdFragment;
		} else if (StringUtil.IsEqual(INTERFACE_RESET_PWD, tag)) {
			if(mResetPwdFragment == null) {
				mResetPwdFragment = new ResetPasswordFragment();
				mResetPwdFragment.setFragInfo(tag);
			}
			frag = mResetPwdFragment;
		} else {
			if(mLoginFragment == null) {
				mLoginFragment = new LoginFragment();
				mLoginFragment.setFragInfo(tag);
			}
			frag = mLoginFragment;
		}
		return frag;
	}
	
	/**
	 * Calls resetTime only when a registration or password-change fragment is still current before
	 * going back; other fragments are left alone.
	 */
	@Override
	public void beforeBack() {
		Fragment curfrag = currentFragment();
		if(curfrag instanceof RegisterFragment) {
			RegisterFragment pFrag = (RegisterFragment) curfrag;
			pFrag.resetTime();
		} else if (curfrag instanceof ChangePasswordFragment) {
			ChangePasswordFragment pFrag = (ChangePasswordFragment) curfrag;
			pFrag.resetTime();
		}
	}

	@Override
	public void processBackAction() {
		// goBack runs after the superclass's back handling and updates the header for whichever
		// fragment is current at that point.
		super.processBackAction();
		goBack();
	}

	private void goBack() {
		Fragment curfrag = currentFragment();
		if(curfrag == null) {
			return;
		}
		// The login fragment hides the header. Any other fragment restores its title from the tag
		// it was created with, because the activity keeps no other record of it, and again gets
		// resetTime if it is a registration or password-change fragment.
		if(curfrag instanceof LoginFragment) {
			showHeader(false);
		} else {
			showHeader(true);
			String fragInfo = ((BaseFragment)curfrag).getFragInfo();
			MHeaderView headerView = getHeaderView();
			resetHeaderView(headerView, fragInfo);
			if(curfrag instanceof RegisterFragment) {
				RegisterFragment pFrag = (RegisterFragment) curfrag;
				pFrag.resetTime();
			} else if (curfrag instanceof ChangePasswordFragment) {
				ChangePasswordFragment pFrag = (ChangePasswordFragment) curfrag;
				pFrag.resetTime();
			}
		}
	}
	
	/**
	 * Tags other than the three non-login constants leave the title unchanged, so it keeps the
	 * previous screen's text.
	 */
	private void resetHeaderView(MHeaderView headerView, String tag) {
		TextView title = (TextView) headerView.findViewById(R.id.header_title);
		if(StringUtil.IsEqual(INTERFACE_REGISTER, tag)) {
			title.setText(R.string.user_register);
		} else if (StringUtil.IsEqual(INTERFACE_FORGET_PWD, tag)) {
			title.setText(R.string.forget_pwd);
		} else if (StringUtil.IsEqual(INTERFACE_RESET_PWD, tag)) {
			title.setText(R.string.reset_pwd);
		}
	}

	/**
	 * Mirrors the header handling in onCreate, but only the exact "login" tag hides the header, so
	 * a null or unknown tag shows the login fragment with the header visible.
	 */
	public void displayNewFragment(String tag) {
		BaseFragment frag = initFragments(tag);
		MHeaderView headerView = getHeaderView();
		if(StringUtil.IsEqual(INTERFACE_LOGIN, tag)) {
			showHeader(false);
		} else {
			showHeader(true);
			resetHeaderView(headerView, tag);
		}
		setContentFragment(frag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestCustomConfig((byte) 2);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String interfaceTag = intent.getStringExtra(keyInterface);
		BaseFragment fragment = initFragments(interfaceTag);
		if(StringUtil.IsEqual(INTERFACE_LOGIN, interfaceTag)) {
			showHeader(false);
		} else {
			showHeader(true);
			MHeaderView headerView = getHeaderView();
			resetHeaderView(headerView, interfaceTag);
		}
		setContentFragment(fragment);
		// The left header button calls onBack. The right one is registered but set to GONE, so it
		// takes no clicks while hidden.
		getHeaderView().findViewById(R.id.header_left).setOnClickListener(

				this);
        getHeaderView().findViewById(R.id.header_right).setOnClickListener(this);
        getHeaderView().findViewById(R.id.header_right).setVisibility(View.GONE);
	}

	@Override
	protected void onResponse(int reqID, int resType, BaseResult result) {
		
	}

	@Override
	protected void onError(int reqID, int errCode, int statuCode, String msg) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			onBack();
			break;
		case R.id.header_right:
			// The instanceof check makes the cached mRegisterFragment non-null here, because
			// initFragments stores the instance it shows.
			if(currentFragment() instanceof RegisterFragment) {
				mRegisterFragment.onGoNext();
			}
			break;
		default:
			break;
		}
	}
	
	

}
