/*
 * Edits the logged-in user's profile. isModified compares the name field and gender radio group
 * with the current user to enable the header's save button. save() sends one update request per
 * changed field and counts the requests still outstanding. Each success or failure callback lowers
 * that count, and at zero the waiting dialog closes and, after success, the page goes back through
 * MyPageActivity. The avatar, address and password rows open an image picker or other
 * MyPageActivity screens. The save button is looked up in the host's header, so the host must be a
 * BaseFragmentActivity that has one.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.common.utils.MImageUtil;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SUpdateUserInfoByUserGenderRes;
import com.mivenia.http.response.SUpdateUserInfoByUserHeadImageRes;
import com.mivenia.http.response.SUpdateUserInfoByUserNicknameRes;
import com.mivenia.http.response.SUpdateUserInfoByUserRealNameRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.MyPageActivity;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.widget.MButton;
import com.mivenia.myproject.ui.widget.MCircleImageView;
import com.mivenia.myproject.ui.widget.WaitingUtil;

public class MyInfoFragment extends BaseFragment implements View.OnClickListener , RadioGroup.OnCheckedChangeListener {
	/**
	 * Request code that onChangeHead passes to the host activity's startActivityForResult; the
	 * host must handle the picked image under this same value.
	 */
	public static final  int    RESULT_FIRST_USER = 1;
	private MCircleImageView     mHeadView = null;
	private EditText             mNameView = null;
	private TextView             mAddressView = null;
	private RadioGroup           mGenderView = null;
	
	//主要记录页面暂停前掉按钮是否可用
	private MButton              mSaveButton = null;
	/**
	 * Captured in onPause and applied in onResume. clear() resets it to false, so a freshly filled
	 * form shows the save button disabled.
	 */
	private boolean              mEnabled = false;
	@Override
	public void onPause() {
		mEnabled = mSaveButton.isEnabled();
		super.onPause();
	}

	//正在请求的次数
	private Byte[] mLock = new Byte[0];
	/**
	 * Counts update requests from save() still waiting for a callback. It is guarded by mLock and
	 * reset to zero at the start of each save.
	 */
	private int mCount = 0;
	private void pushRequestID() {
		synchronized (mLock) {
			mCount ++;
		}
	}

	private void popRequestID() {
		synchronized (mLock) {
			mCount --;
		}
	}

	private void resetRequestCache() {
		synchronized (mLock) {
			mCount = 0;
		}
	}

	private int countRequestID() {
		int count = 0;
		synchronized (mLock) {
			count = mCount;
		}
		return count;
	}	
	
	@Override
	public int getContentView() {
		return R.layout.fragment_my_info;
	}

    private boolean isModified() {
        User user = LoginUtil.CurrentUser();

        // The male button gives gender 1; any other checked id, including no selection, gives 2.
        int gender = mGenderView.getCheckedRadioButtonId() == R.id.male ? 1 : 2;
        if (gender != user.info.getUserGender()) return true;

        String name = mNameView.getText().toString().trim();
        // The trimmed field is compared with the second name and first name joined, so "Wang" and
        // "Wei" match only "WangWei".
        if (!StringUtil.IsEqual(name, user.info.getUserSecondName() + user.info.getUserFirstName())) return true;

        return false;
    }
	
	public void save() {
		//重置请求次数
		resetRequestCache();
		
		//数据处理
		User user = LoginUtil.CurrentUser();
		
		//性别
		int gender = mGenderView.getCheckedRadioButtonId() == R.id.male ? 1 : 2;
		// A gender request is sent only when the choice differs from the stored value, and each
		// request sent raises the count by one.
		if (gender != user.info.getUserGender()) {
			NetUtil.getInstance().updateUserGender(gender, getRequestListener());
			pushRequestID();
		}
		
		//用户名
		String name = mNameView.getText().toString().trim();

		// A changed name is sent as a nickname update, and its response is handled under
		// TAG_UPDATE_USER_NICK_NAME, which stores it as the nickname.
		if (!StringUtil.IsEqual(name, user.info.getUserSecondName() + user.info.getUserFirstName())) {
			NetUtil.getInstance().updateUserNickName(name, getRequestListener());
			pushRequestID();
		}
		
		// With nothing changed the count stays 0, no dialog appears and save does nothing visible.
		if (countRequestID() > 0) {
			WaitingUtil.show(this);
		}
	}
	
	@Override
	public void initSelfView(View view ) {
		mHeadView = (MCircleImageView)view.findViewById(R.id.head);
		mNameView = (EditText)view.findViewById(R.id.name);
		mAddressView = (TextView)view.findViewById(R.id.address);
		mGenderView = (RadioGroup)view.findViewById(R.id.gender);
		
		// Each edit recomputes isModified and sets the save button from it, so typing the original
		// name back disables the button again.
		mNameView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mSaveButton.setEnabled(isModified());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		view.findViewById(R.id.head_view).setOnClickListener(this);
		view.findViewById(R.id.address_view).setOnClickListener(this);
		view.findViewById(R.id.chanage_pwd_view).setOnClickListener(this);
		
		//注册保存事件
        BaseFragmentActivity fragActivity = (BaseFragmentActivity)getActivity();
        // If there is no activity or no header, mSaveButton stays null; the pause, resume and
        // change handlers all require it to be found.
        if (fragActivity != null) {
            View head = fragActivity.getHeaderView();
            if (head != null) {
                mSaveButton = (MButton)head.findViewById(R.id.header_right);
            }
        }
		
		mGenderView.setOnCheckedChangeListener(this);
		
		// Runs after the listeners are attached, so its setText and check calls fire them;
		// onResume then applies mEnabled, which clear has set to false.
		clear();
	}
	
	public void clear() {
		mEnabled = false;

		User user = LoginUtil.CurrentUser();

        String userNickname = user.info.getUserNickname();
        mNameView.setText(userNickname);
		mAddressView.setText(user.info.getUserAddress());
		// A stored gender of 1 checks male; every other value checks female.
		mGenderView.check(user.info.getUserGender() == 1 ? R.id.male : R.id.female);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		User user = LoginUtil.CurrentUser();
        // The avatar and address are reloaded on every resume, so changes stored in the current
        // user while this screen was hidden appear.
        MImageUtil.setImage(mHeadView, user.info.getUserHeadImage(), R.drawable.default_image);
		mAddressView.setText(user.info.getUserAddress());
		mSaveButton.setEnabled(mEnabled);
	}
	
	@Override
    protected void onResponse(int tag, int requestId, BaseResult result) {
        // Avatar updates are not counted by save(), so this branch closes the dialog directly.
        if (tag == NetConstants.TAG_UPDATE_USER_HEAD) {
            MToast.display("更新头像成功");
            SUpdateUserInfoByUserHeadImageRes responseInfo = (SUpdateUserInfoByUserHeadImageRes) result.getResCommon();
            LoginUtil.CurrentUser().info.setUserHeadImage(responseInfo.getUserHeadImage());
            LoginUtil.updateUserInfo();
            
            MImageUtil.setImage(mHeadView, responseInfo.getUserHeadImage(), R.drawable.default_image);
            
            WaitingUtil.dismiss(this);
        } else if (NetConstants.TAG_UPDATE_USER_GENDER == tag) {
           User user = LoginUtil.CurrentUser();
           SUpdateUserInfoByUserGenderRes responseInfo = (SUpdateUserInfoByUserGenderRes)result.getResCommon();
           user.info.setUserGender(responseInfo.getUserGender());
           LoginUtil.updateUserInfo();
           
           popRequestID();
           // Only the last outstanding callback closes the dialog. If gender and name both changed
           // the count is 2: the first response leaves 1 and does nothing, and the second reaches
           // 0. If the last response is a failure, onError shows the failure message and the page
           // stays.
           if (countRequestID() == 0) {
        	   WaitingUtil.dismiss(this);
               Activity activity = getActivity();
        	   if (activity != null && activity instanceof MyPageActivity) {
                   ((MyPageActivity)activity).performOnBack();
        		   MToast.display("信息保存成功");
        	   }
           }
        } else if (NetConstants.TAG_UPDATE_USER_REAL_NAME == tag) {
            User user = LoginUtil.CurrentUser();
            SUpdateUserInfoByUserRealNameRes responseInfo = (SUpdateUserInfoByUserRealNameRes)result.getResCommon();
            user.info.setUserFirstName(responseInfo.getUserFirstName());
            user.info.setUserSecondName(responseInfo.getUserSecondName());
            LoginUtil.updateUserInfo();

            popRequestID();
            if (countRequestID() == 0) {
                WaitingUtil.dismiss(this);
                Activity activity = getActivity();
                if (activity != null && activity instanceof MyPageActivity) {
                    ((MyPageActivity)activity).performOnBack();
                    MToast.display("信息保存成功");
                }
            }
        } else if (NetConstants.TAG_UPDATE_USER_NICK_NAME == tag) {
            User user = LoginUtil.CurrentUser();
            SUpdateUserInfoByUserNicknameRes responseInfo = (SUpdateUserInfoByUserNicknameRes)result.getResCommon();
            user.info.setUserNickname(responseInfo.getUserNickname());
            LoginUtil.updateUserInfo();

            popRequestID();
            if (countRequestID() == 0) {
                WaitingUtil.dismiss(this);
                Activity activity = getActivity();
                if (activity != null && activity instanceof MyPageActivity) {
                    ((MyPageActivity)activity).performOnBack();
                    MToast.display("信息保存成功");
                }
            }
        }
	}
	
	@Override
    protected void onError(int tag, int requestId, int errorCode, String errorMessage) {
        // Failures lower the same count; the failure message and dialog close happen only when no
        // request is left.
        if (NetConstants.TAG_UPDATE_USER_GENDER == tag) {
            popRequestID();
            if (countRequestID() == 0) {
            	MToast.display("信息保存失败");
            	WaitingUtil.dismiss(this);
            }
        } else if (NetConstants.TAG_UPDATE_USER_REAL_NAME == tag) {
            popRequestID();
            if (countRequestID() == 0) {
            	MToast.display("信息保存失败");
            	WaitingUtil.dismiss(this);
            }
        } else if (NetConstants.TAG_UPDATE_USER_NICK_NAME == tag) {
            popRequestID();
            if (countRequestID() == 0) {
            	MToast.display("信息保存失败");
            	WaitingUtil.dismiss(this);
            }
        } else if (tag == NetConstants.TAG_UPDATE_USER_HEAD) {
           MToast.display("更新头像失败");

           WaitingUtil.dismiss(this);
        }
	}
	
	/***********user operation**********/
    public void onChangeHead(View v) {
    	Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	    intent.setType("image/*");
	    getActivity().startActivityForResult(intent, RESULT_FIRST_USER);
	}
    
    public void onAddressManagementClicked(View v) {
		Activity activity  =  getActivity();
    	// Navigates only when hosted by MyPageActivity; in any other host the click does nothing.
    	if (activity != null && activity instanceof MyPageActivity) {
    		((MyPageActivity)activity).setFragmentByType(MyPageActivity.Type.ADDRESS_MANA);
    	}
	}

	public void onChangePasswordClicked(View v) {
		Activity activity  =  getActivity();
    	if (activity != null && activity instanceof MyPageActivity) {
    		((MyPageActivity)activity).setFragmentByType(MyPageActivity.Type.CHANGE_PWD);
    	}
	}

	@Override
	public void onClick(View v) {
		// Clicks from views with other ids fall through and are ignored.
		switch (v.getId()) {
		case R.id.head_view:
			onChangeHead(v);
			break;
		case R.id.address_view:
			onAddressManagementClicked(v);
			break;
		case R.id.chanage_pwd_view:
			onChangePasswordClicked(v);
			break;
		}
	}

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A gender change recomputes isModified, so choosing the stored gender again disables the
        // save button when the name is also unchanged.
        mSaveButton.setEnabled(isModified());
    }
}
