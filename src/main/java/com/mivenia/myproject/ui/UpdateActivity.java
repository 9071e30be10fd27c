/*
 * Shows an update screen built from a JSON payload in the launching intent, downloads the package
 * through the system DownloadManager and then opens the downloaded file with the package-archive
 * MIME type. The enqueued download id is kept in a private "download" SharedPreferences file. On a
 * later launch, initSelfView queries that id and restores the button state when the stored
 * download's URI equals the current URL. mStatus carries the last known download status between
 * initSelfView, the completion receiver and onClick, and it decides whether a click opens the
 * file, waits or enqueues. On a hard update the back key and header button only finish the
 * activity; otherwise they also open HomeActivity. A missing or unparsable payload sends the user
 * straight home.
 */
package com.mivenia.myproject.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseActivity;
import com.mivenia.common.utils.MToast;
import com.mivenia.http.response.SUpdateDeviceInfoRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.ConnectionUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.UpdateReceiver;
import com.mivenia.myproject.ui.widget.MButton;
import com.mivenia.myproject.ui.widget.MRedButton;

public class UpdateActivity extends BaseActivity implements View.OnClickListener
{    
    private MButton mLeft = null;
    private String  mDownloadUrl = null;
    private ProgressBar mProgressBar = null;
    private MRedButton  mBtnGo = null;
    private DownloadManager mDownloadManager = null;
    private SharedPreferences mSharedPreferences = null;
    /**
     * Last known DownloadManager status of the stored download. The value -1 matches none of the
     * status constants, so until a status is read, a click on the download button falls to the
     * enqueue branch of onClick.
     */
    private int   mStatus = -1; 
    /**
     * True when the payload's hard-update flag is 1; in that case the back key and the header's
     * left button just finish the activity without opening HomeActivity.
     */
    private boolean mHardUpdate = false;
    
    /**
     * Preference key in the "download" file holding the id returned by DownloadManager.enqueue.
     * Only onClick writes it; initSelfView, the receiver and onClick read it, with -1 as the
     * absent value.
     */
    public final String key_download_id = "downloadid";
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestCustomConfig((byte) 1);
        super.onCreate(savedInstanceState);
        // 接收下载广播
    	IntentFilter intentFilter = new IntentFilter();  
    	intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    	intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);  
    	
    	// Registered for the activity's whole life and undone in onDestroy, so a completion that
    	// arrives while the activity is gone is not seen here; the next launch recovers the state
    	// by querying the stored id in initSelfView.
    	registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
    	unregisterReceiver(mReceiver);
        super.onDestroy();
    }
    
    @Override
    protected int getViewId() {
        return R.layout.activity_update;
    }

    @Override
    protected int getHeaderId() {
        return R.layout.view_common_header;
    }

    /**
     * Parses the "update" extra with Gson, fills the message, chooses the download URL, wires the
     * button and then restores the button from the stored download. Any exception on the way, such
     * as malformed JSON, ends in gotohome.
     */
    @Override
    protected void initSelfView(View contentView) {    
        mDownloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        mSharedPreferences = getSharedPreferences("download", Context.MODE_PRIVATE);
        mProgressBar = (ProgressBar)contentView.findViewById(R.id.progress);
        
        try
        {
            String json = getIntent().getStringExtra("update");
            if(StringUtil.IsValid(json))
            {
                Gson gson = new Gson();
                SUpdateDeviceInfoRes updateDeviceInfoRes = gson.fromJson(json, SUpdateDeviceInfoRes.class);
                final TextView message = (TextView)contentView.findViewById(R.id.message);
                message.setText(updateDeviceInfoRes.getHardUpdate() == 1 ? updateDeviceInfoRes.getHardUpdateMessage() : updateDeviceInfoRes.getUpdateSoftMessage());
                mHardUpdate = updateDeviceInfoRes.getHardUpdate() == 1 ? true : false;
                // The payload's address is used only when its soft-update flag is 1; otherwise, or
                // when that address is empty (next check), the fixed URL is used. For example,
                // softUpdate 0 gives the fixed URL whatever address was sent.
                mDownloadUrl = updateDeviceInfoRes.getSoftUpdate() == 1 ? updateDeviceInfoRes.getUpdateSoftAddress() : "http://dldir1.qq.com/weixin/android/weixin6313android740.apk";
                if(!StringUtil.IsValid(mDownloadUrl))
                {
                    mDownloadUrl = "http://dldir1.qq.com/weixin/android/weixin6313android740.apk";
                }
                MRedButton btnGo = (MRedButton)contentView.findViewById(R.id.download);
                btnGo.setOnClickListener(this);
                mBtnGo = btnGo;
                if(!StringUtil.IsValid(mDownloadUrl))
                {
                    gotohome();
                    finish();
                }
                else 
                {
                    // With no stored id the query is skipped, mStatus stays -1 and the button
                    // keeps its layout text, so a click starts a fresh download.
                    long downloadId = mSharedPreferences.getLong(key_download_id, -1);
                    
                    if (downloadId > 0)
                    {
                        DownloadManager.Query query = new DownloadManager.Query();
                        
                        query.setFilterById(downloadId);
                        
                        Cursor cursor = mDownloadManager.query(query);
                        // A download of another url is an earlier version's package, not this one's.
                        if (cursor != null && cursor.moveToFirst()
                                && mDownloadUrl.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))) 
                        {
                            // A successful status leaves the button enabled so a click opens the
                            // file. Pending or running disables it and shows the progress bar
                            // until the receiver reports completion. Any other status, such as
                            // paused or failed, re-enables it with the download text so a click
                            // enqueues again.
                            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            mStatus = cursor.getInt(columnIndex);
                            if (DownloadManager.STATUS_SUCCESSFUL == mStatus)
                            {
                                btnGo.setText("\u5b89\u88c5");  
                                btnGo.setEnabled(true);
                            }
                            else if ((DownloadManager.STATUS_PENDING == mStatus) || (DownloadManager.STATUS_RUNNING == mStatus))
                            {
                                btnGo.setText("\u4e0b\u8f7d\u4e2d...");
                                btnGo.setEnabled(false);
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                            else 
                            {
                                btnGo.setText("\u4e0b\u8f7d");
                                btnGo.setEnabled(true);
                            }
                        }        
                        // Closed whether or not the row matched the current URL.
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }
                }
            }
            else
            {
                // Without an "update" extra there is nothing to show, so the user goes straight to
                // the home screen.
                gotohome();
                finish();
            }
            
        } 
        catch (Exception e)
        {
            gotohome();
            finish();
        }

       
    }
    
    /**
     * Forwards the launching intent's "type" (default 0) and "content" extras to HomeActivity and
     * finishes this activity; the back key and header button make the same hand-off for a soft
     * update.
     */
    private void gotohome(){
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("type", getIntent().getIntExtra("type", 0));
        intent.putExtra("content", getIntent().getStringExtra("content"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void initSelfHeader(View contentView) {
        View right = contentView.findViewById(R.id.header_right);
        right.setVisibility(View.GONE);
        TextView text = (TextView)contentView.findViewById(R.id.header_title);
        text.setText("\u66f4\u65b0");
        
        mLeft = (MButton)contentView.findViewById(R.id.header_left);
        
        mLeft.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // For a hard update no HomeActivity is started, so leaving this screen does not
                // open the home screen from here.
                if(!mHardUpdate)
                {
                    Intent intent = new Intent(UpdateActivity.this, HomeActivity.class);
                    intent.putExtra("type", getIntent().getIntExtra("type", 0));
                    intent.putExtra("content", getIntent().getStringExtra("content"));
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true after finish so the default back handling does not also run; all other keys
        // go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!mHardUpdate)
            {
                Intent intent = new Intent(UpdateActivity.this, HomeActivity.class);
                intent.putExtra("type", getIntent().getIntExtra("type", 0));
                intent.putExtra("content", getIntent().getStringExtra("content"));
                startActivity(intent);
            }
            finish();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResponse(int type, int key, BaseResult result) {
    }

    @Override
    protected void onError(int status, int msgKey, int id, String msg) {
    }
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() 
    {  // 广播接收者，接收下载状态更改的广播  
        @Override
        public void onReceive(Context context, Intent intent) 
        {  
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) 
            {  
                // Only the completion of the download whose id is stored is handled; completions
                // with other ids are ignored.
                long completeDownLoadId = mSharedPreferences.getLong(key_download_id, -1);
                long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if(completeDownLoadId == downLoadId)
                { 
                    // The broadcast comes for a failed download too; its status tells which.
                    mStatus = UpdateReceiver.statusOf(mDownloadManager, downLoadId);
                    // Enabled in both outcomes. After success a click opens the file; after
                    // failure mStatus is neither successful, pending nor running, so a click
                    // enqueues a new download.
                    mBtnGo.setEnabled(true);
                    if (DownloadManager.STATUS_SUCCESSFUL == mStatus)
                    {
                        mBtnGo.setText("\u5b89\u88c5");  
                    }
                    else
                    {
                        mBtnGo.setText("\u4e0b\u8f7d");
                        MToast.display("\u4e0b\u8f7d\u5931\u8d25");
                    }
                    
                    // INVISIBLE hides the bar but keeps its space in the layout.
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            } 
            else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) 
            {
                
            }   
        }

    }; 
    
    
    /**
     * Dispatches on mStatus: successful with a stored id opens the file, pending or running does
     * nothing, and anything else enqueues a new download if the network is up.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.download)
        {
            long downloadId = mSharedPreferences.getLong(key_download_id, -1);
            
            try
            {
                if((DownloadManager.STATUS_SUCCESSFUL == mStatus) && (downloadId > 0))
                {   
                    // openDownloadedFile throws when the file can no longer be opened, which jumps
                    // to the catch below and skips the install intent.
                    mDownloadManager.openDownloadedFile(downloadId);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    final Uri saveUri = mDownloadManager.getUriForDownloadedFile(downloadId);
                    // The content URI from DownloadManager is viewed with the package-archive MIME
                    // type so an installer can handle it, and NEW_TASK is added to the flags.
                    intent.setDataAndType(saveUri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else if ((DownloadManager.STATUS_PENDING == mStatus) || (DownloadManager.STATUS_RUNNING == mStatus))
                {
                
                }
                else 
                {
                    // Without a connection nothing is enqueued and only a toast is shown, so the
                    // button stays enabled.
                    if(ConnectionUtil.isNetworkConnected(getApplicationContext()))
                    {
                        final Uri uri = Uri.parse(mDownloadUrl);
                        DownloadManager.Request request = new DownloadManager.Request(uri);                    
                        // The file name in the public Downloads directory is fixed, and the
                        // notification stays visible while downloading and after completion.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "panada_parent.apk");
                        request.setDescription("\u8f6f\u4ef6\u65b0\u7248\u672c\u66f4\u65b0");
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setMimeType("application/vnd.android.package-archive");
                        request.allowScanningByMediaScanner();
                        request.setVisibleInDownloadsUi(true);    
                        
                        long refrence = mDownloadManager.enqueue(request);
                        // commit writes synchronously, so the new id replaces any earlier one
                        // before the completion broadcast or a later launch reads it. mStatus is
                        // not updated here; the disabled button blocks a second enqueue until the
                        // receiver enables it again.
                        mSharedPreferences.edit().putLong(key_download_id, refrence).commit();
                        v.setEnabled(false);
                    
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        MToast.display("\u65e0\u7f51\u7edc\u8fde\u63a5");
                    }
                }
            } catch (Exception e)
            {
        
            }
        }
    }

}
