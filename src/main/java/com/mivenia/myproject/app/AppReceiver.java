/*
 * Restarts data loading when connectivity returns: a connectivity-change broadcast starts
 * InitializationService if the network is up and data is not yet marked initialised.
 */
package com.mivenia.myproject.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mivenia.http.utils.ConnectionUtil;
import com.mivenia.http.utils.StringUtil;

public class AppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (StringUtil.IsEqual(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
            // After InitializationService marks data initialised, later connectivity broadcasts no
            // longer start it.
            if (!AppUtil.isDataInitialized() && ConnectionUtil.isNetworkConnected(context)) {
                Intent start = new Intent(AppUtil.ApplicationContext(), InitializationService.class);
                AppUtil.Application().startService(start);
            }
        }
    }
}
