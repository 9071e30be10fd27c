/*
 * Application entry point. onCreate initialises AppUtil, starts the chat service, then touches the
 * users and info database singletons. It also holds the registered HomeActivity and one shared
 * request listener, which turns a device-info reply into an unread-count broadcast and a stored
 * config value.
 */
package com.mivenia.myproject.app;

import android.app.Application;
import android.content.Intent;

import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.http.response.SUpdateDeviceInfoRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.datastructure.InfoDatabaseHelper;

public class MyApplication extends Application {

	private HomeActivity mHomeActivity = null;

	public void registerHomeActivity(HomeActivity activity)
	{
		
		mHomeActivity = activity;
		
	}
	
	public HomeActivity homeActivity()
	{
		return this.mHomeActivity;
	}

	@Override
	public void onCreate()
	{
		AppUtil.Intialise(this);

		startService(new Intent(this, MyInnerChatService.class));
		LoginUtil.initialise();
		InfoDatabaseHelper.instance();
		
	}

	/**
	 * Casts the reply's common part to SUpdateDeviceInfoRes; any other type throws
	 * ClassCastException. The count is sent as a long extra "count" and saved as its decimal
	 * string, so 7 becomes "7". Errors are ignored.
	 */
	NetUtil.IRequestListener myRequestListener = new NetUtil.IRequestListener() {

		@Override
		public void onRequestSuccess(BaseResult result)
		{
			Intent countIntent = new Intent(AppUtil.getAppAction("unread.message.count"));
			SUpdateDeviceInfoRes response = (SUpdateDeviceInfoRes)result.getResCommon();


			long count = response.getUnreadMessageCount();
			countIntent.putExtra("count", count);
			AppUtil.sendBroadcast(countIntent);

			AppConfiguration.getSysConfiguration().setConfig("unread_message_count", "" + response.getUnreadMessageCount());
			
		}

		@Override
		public void onRequestError(int errorCode, int servCode, int reason,
				String customMsg)
		{
		}

	};

	public NetUtil.IRequestListener getRequestListener(){
		return myRequestListener;
	}

}
