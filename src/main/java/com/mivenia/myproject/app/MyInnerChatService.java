/*
 * Long-running service started by the application. Each start command initialises the chat helper
 * when Constants.ENABLE_HUANXIN is set and returns START_STICKY, so the system recreates it after
 * a kill; onDestroy starts it again, and binding returns null.
 */
package com.mivenia.myproject.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyInnerChatService extends Service
{
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		if (Constants.ENABLE_HUANXIN) 
		{
			EaseHelper.Instance().init(AppUtil.Application());
		}
		
		return START_STICKY;
	}
	
	@Override
	public void onDestroy()
	{
		Intent intent = new Intent(AppUtil.ApplicationContext(), MyInnerChatService.class);
		AppUtil.ApplicationContext().startService(intent);
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

}
