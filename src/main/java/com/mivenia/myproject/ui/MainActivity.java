/*
 * Runs app start-up: initSelfView binds InitializationService, and once it connects, the activity
 * registers as its listener and runs BackAsync. That task logs into the chat server for a
 * logged-in user, loads chat data and copies district.db from assets when absent. It then routes
 * to login, or starts location and service initialization, or, without network, posts msg_start at
 * once. A location fix is saved to the system configuration and triggers a device-info request
 * whose response is kept in mUpdateDeviceRes. When the service finishes initializing, msg_start
 * opens the update, home or city-selection screen based on that response and the saved city and
 * province codes.
 */
package com.mivenia.myproject.ui;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import cn.smssdk.SMSSDK;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.NetUtils;
import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseActivity;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MFileUtil;
import com.mivenia.common.utils.MLog;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.client.NetConstants;
import com.mivenia.http.response.SUpdateDeviceInfoRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.ConnectionUtil;
import com.mivenia.http.utils.NetUtil;
import com.mivenia.http.utils.PhoneUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.app.Constants;
import com.mivenia.myproject.app.InitializationService;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.datastructure.User;

import java.io.File;

public class MainActivity extends BaseActivity implements LocationListener,
        InitializationService.OnInitializationListener {
    /**
     * Message codes handled by mHandler. msg_start routes to the next screen and msg_login opens
     * login; both finish this activity.
     */
    private final int msg_start = 0x01, msg_login = 0x02;
    private LocationManager mLocationManager = null;
    private BackAsync mInitBackground;
    /**
     * Holds the last device-info response and is read when msg_start is handled, so if none has
     * arrived by then, no update screen is shown.
     */
    private SUpdateDeviceInfoRes mUpdateDeviceRes = null;
    private InitializationService mDataService;
    /**
     * Holds the id of the pending device-info request and is set to -1 once that request succeeds
     * or fails.
     */
    private int mUpdateReqID = 0;
    /**
     * True only between onPostInitialization and the next onPreInitialization; gotoStart does
     * nothing while it is false.
     */
    private boolean mDataInited = false;

    /**
     * Uses the current user's phone number as the chat user name and runs only when a user is
     * logged in and Constants.ENABLE_HUANXIN is set.
     */
    private void loginIM() {
        if (!LoginUtil.loggedIn())
            return;
        User user = LoginUtil.CurrentUser();
        final String username = user.info.getUserPhone();
        final String password = "000000";
        if (Constants.ENABLE_HUANXIN)
            EMChatManager.getInstance().login(username, password, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // Posts to mHandler so that group and conversation loading and the nickname
                    // update run on the main thread, where the handler was created. The nickname
                    // is the second name followed directly by the first name, with no separator.
                    mHandler.post(new Runnable() {
                        public void run() {
                            User user = LoginUtil.CurrentUser();
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            EMChatManager.getInstance().updateCurrentUserNick(user.info.getUserSecondName() + user.info.getUserFirstName());
                            MLog.Info(MLog.MIdentification.DEBUG, "vvv", "登陆聊天服务器成功！");
                        }
                    });

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                // A failed chat login is only logged, and start-up continues without it.
                @Override
                public void onError(int code, String message) {
                    MLog.Info(MLog.MIdentification.DEBUG, "vvv", "登陆聊天服务器失败！by ", message);
                }
            });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestCustomConfig((byte) 2);
        super.onCreate(savedInstanceState);
        User user = LoginUtil.CurrentUser();
        AppConfiguration sysConfig = AppConfiguration.getSysConfiguration();
        // Push is enabled only when the saved value reads "true" in any case, since
        // Boolean.valueOf returns false for any other text; the default "true" applies when
        // nothing is saved.
        AppUtil.enablePush(Boolean.valueOf(sysConfig.getConfig("whether_receive_push_message", "true")), this);
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getHeaderId() {
        return 0;
    }

    @Override
    protected void initSelfView(View selfview) {
        Intent intent = new Intent();
        intent.setClass(this, InitializationService.class);
        // Start-up work begins only when mConnection receives the connection, and BIND_AUTO_CREATE
        // creates the service if it is not already running.
        bindService(intent, mConnection, Service.BIND_AUTO_CREATE);

    }

    /**
     * Requests GPS updates every 2000 ms or 50 m when PhoneUtil.isOPen reports location on, and
     * network-provider updates with no minimum time or distance when a connection exists. Both
     * feed onLocationChanged.
     */
    private void startLocation() {
        boolean requested = false;
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//设置为最大精度
        criteria.setAltitudeRequired(false);//不要求海拔信息
        criteria.setBearingRequired(false);//不要求方位信息
        criteria.setCostAllowed(true); //是否允许付费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//对电量的要求
        String provider = mLocationManager.getBestProvider(criteria, true);//获取最佳定位方式
        Location location = mLocationManager.getLastKnownLocation(provider);
        if (PhoneUtil.isOPen(MainActivity.this)) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 50, this);
            requested = true;
        } else {
            MToast.display("您尚未打开定位功能，打开定位后才能查看附近的老师哦~");

        }
        if (ConnectionUtil.isNetworkConnected(this)) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            requested = true;
        }
        // With no provider requested, no fix will arrive, so device info is sent at once with
        // coordinates saved by an earlier onLocationChanged, or empty strings if none were saved.
        if (!requested) {
            AppConfiguration sysConfig = AppConfiguration.getSysConfiguration();
            String channelId = sysConfig.getConfig("pushchannelid", "");
            String longitude = sysConfig.getConfig("longitude", "");
            String latitude = sysConfig.getConfig("latitude", "");
            mUpdateReqID = NetUtil.getInstance().requestUpdateDeviceInfo(channelId, longitude, latitude, getRequestListener());
        }
    }

    @Override
    protected void initSelfHeader(View selfheader) {
    }

    private void gotoStart() {
        // Posts msg_start after 300 ms, but only after service initialization has finished.
        if (mDataInited)
            mHandler.sendEmptyMessageDelayed(msg_start, 300);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_start:
                    AppConfiguration aConf = AppConfiguration.getSysConfiguration();
                    String cityCode = aConf.getConfig("loc_city_code", "");
                    String provCode = aConf.getConfig("loc_prov_code", "");
                    // A hard or soft update flag of 1 leads to UpdateActivity, which receives the
                    // response serialized to JSON with Gson. Otherwise, home needs both the saved
                    // city and province codes, and if either is missing, the user picks a location
                    // first. Every branch forwards the launch intent's "type" (default 0) and
                    // "content" extras.
                    if (mUpdateDeviceRes != null
                            && (mUpdateDeviceRes.getHardUpdate() == 1 || mUpdateDeviceRes.getSoftUpdate() == 1)) {
                        Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                        intent.putExtra("type", MainActivity.this.getIntent().getIntExtra("type", 0));
                        intent.putExtra("content", MainActivity.this.getIntent().getStringExtra("content"));
                        intent.putExtra("update", new com.google.gson.Gson().toJson(mUpdateDeviceRes));
                        startActivity(intent);
                        finish();
                    } else if (StringUtil.IsValid(cityCode) && StringUtil.IsValid(provCode)) {
                        Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                        intent.putExtra("type", MainActivity.this.getIntent().getIntExtra("type", 0));
                        intent.putExtra("content", MainActivity.this.getIntent().getStringExtra("content"));
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(MainActivity.this, LocationSelectionActivity.class);
                        intent.putExtra("type", MainActivity.this.getIntent().getIntExtra("type", 0));
                        intent.putExtra("content", MainActivity.this.getIntent().getStringExtra("content"));
                        startActivity(intent);
                        finish();
                    }
                    break;
                case msg_login:
                    LoginUtil.startLoginActivity(MainActivity.this);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResponse(int reqID, int resType, BaseResult result) {
        MLog.Info(MLog.MIdentification.DEBUG, "data", "success >> tag >>", reqID);
        switch (reqID) {
            case NetConstants.TAG_UPDATE_DEVICE:
                Intent intent = new Intent(AppUtil.getAppAction("unread.message.count"));
                // The result is cast to SUpdateDeviceInfoRes, so this tag must carry that
                // response. The unread count is broadcast and also saved as a string, so 3 is
                // stored as "3".
                SUpdateDeviceInfoRes res = (SUpdateDeviceInfoRes) result.getResCommon();
                mUpdateDeviceRes = res;
                intent.putExtra("count", res.getUnreadMessageCount());
                AppUtil.sendBroadcast(intent);
                AppConfiguration aConf = AppConfiguration.getSysConfiguration();
                aConf.setConfig("unread_message_count",
                        res.getUnreadMessageCount() + "");
                mUpdateReqID = -1;
                break;

            default:
                break;
        }
    }

    @Override
    protected void onError(int reqID, int errCode, int statuCode, String msg) {
        switch (reqID) {
            // On failure mUpdateDeviceRes is left unchanged, so msg_start shows no update screen
            // unless an earlier response set it.
            case NetConstants.TAG_UPDATE_DEVICE:
                mUpdateReqID = -1;
                break;

            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removes updates from both providers at the first fix, since the same listener was
        // registered for each.
        mLocationManager.removeUpdates(this);
        MLog.Info(MLog.MIdentification.DEBUG, "lsh", "LOCATION <", location.getLongitude(),
                ", ", location.getLatitude(), ">");

        AppConfiguration sysConfig = AppConfiguration.getSysConfiguration();
        String channelId = sysConfig.getConfig("pushchannelid", "");
        // Coordinates are saved as Double strings, so 116.4 becomes "116.4". The load_teachers
        // broadcast goes out after both are saved, so receivers reading the configuration see the
        // new values.
        String longitude = Double.valueOf(location.getLongitude()).toString();
        sysConfig.setConfig("longitude", longitude);
        String latitude = Double.valueOf(location.getLatitude()).toString();
        sysConfig.setConfig("latitude", latitude);
        sendBroadcast(new Intent(AppUtil.getAppAction("load_teachers")));
        mUpdateReqID = NetUtil.getInstance().requestUpdateDeviceInfo(channelId, longitude, latitude, getRequestListener());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
    }

    private class BackAsync extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, and loginIM checks login state
            // again itself.
            if (LoginUtil.loggedIn())
                loginIM();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            AppUtil.getExInnerPath();
            try {
                MLog.Info(MLog.MIdentification.DEBUG, "panada", "++++++++++ data in background ++++++++++");
                if (Constants.ENABLE_HUANXIN && LoginUtil.loggedIn()) {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                }

                // The district database is copied from assets only when no file exists at the
                // app's database path, so an existing copy is kept unchanged.
                String dbPath = MainActivity.this.getApplication().getDatabasePath("district.db").getAbsolutePath();
                File dbFile = new File(dbPath);
                if (!dbFile.exists()) {
                    // 如果数据库不存在，则copy数据库文件到设备中
                    MFileUtil.copyAssetsFile("district.db", dbPath);
                }
                MLog.Info(MLog.MIdentification.DEBUG, "panada", "++++++++++ data DONE in background ++++++++++");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }


        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            boolean logged = LoginUtil.loggedIn();
            MLog.Info(MLog.MIdentification.DEBUG, "panada", "LOGGED IN: ", logged);
            // Logged-out users go straight to login. Logged-in users with a network start location
            // and service initialization, and the end of that initialization posts msg_start
            // through onPostInitialization. Without a network, msg_start is sent at once, with no
            // wait for initialization or a device-info response.
            if (logged) {
                if (ConnectionUtil.isNetworkConnected(MainActivity.this)) {
                    MainActivity.this.startLocation();

                    if (mDataService != null) {
                        mDataService.initialization();
                    }
                    if (Constants.ENABLE_HUANXIN)
                        EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
                } else {
                    MToast.display("网络异常");
                    MainActivity.this.mHandler.sendEmptyMessage(msg_start);
                }
            } else {
                MainActivity.this.mHandler.sendEmptyMessage(msg_login);
            }

        }
    }

    /**
     * 内部类，实现连接变化的监听
     *
     */
    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (error == -1023
                            || error == -1014) {
                    } else {
                        if (NetUtils.hasNetwork(MainActivity.this))
                            ;
                        else
                            ;
                    }
                }

            });
        }

    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MLog.Info(MLog.MIdentification.DEBUG, "panada", "service connected!!");
            // The service is registered before BackAsync starts, so the initialization callbacks
            // reach this activity when onPostExecute calls initialization().
            InitializationService.DataBinder binder = (InitializationService.DataBinder) service;
            mDataService = binder.getService();
            mDataService.register(MainActivity.this);
            mInitBackground = new BackAsync();
            mInitBackground.execute();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MLog.Info(MLog.MIdentification.DEBUG, "panada", "service DISconnected!!");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDataService is set only in onServiceConnected, so unregister and unbind run only after
        // a connection was made.
        if (mDataService != null) {
            mDataService.unregister();
            unbindService(mConnection);
        }
    }

    @Override
    public void onPreInitialization() {
        // Clears the flag so gotoStart cannot post msg_start while a new initialization is
        // running.
        mDataInited = false;
    }

    @Override
    public void onInitialization() {
    }

    @Override
    public void onPostInitialization() {
        mDataInited = true;
        gotoStart();
    }

    @Override
    public void onInitializationError(int errorCode) {
        // Only error code 1004 has an effect, sending the user to login; other codes are ignored
        // here.
        switch (errorCode) {
            case 1004:
                mHandler.sendEmptyMessage(msg_login);
                break;
            default:
                break;
        }
    }
}
