/*
 * Lazily creates one shared JSONManager behind a synchronized accessor, and that manager owns a
 * single DeviceInfoBuilder, so getJsonBuilder gives every caller the same builder.
 */
package com.mivenia.http.utils;

public class JSONManager {
	
	private static JSONManager mManager = null;
	
	private DeviceInfoBuilder mJsonBuilder = null;

    /***                private function                       ***/
	private JSONManager() 
	{		
		mJsonBuilder = new DeviceInfoBuilder();
	}
	
	private static synchronized JSONManager _getInstance()
	{
		if(mManager == null)
		{
			mManager = new JSONManager();
		}
		
		return mManager;
	}
	
	public static DeviceInfoBuilder getJsonBuilder()
	{
		return _getInstance()._getJsonBuilder();
	}
	
	private DeviceInfoBuilder _getJsonBuilder()
	{
		return mJsonBuilder;
	}

}
