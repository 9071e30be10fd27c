package com.mivenia.myproject.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

public class UpdateReceiver  extends BroadcastReceiver
{
	/** The download's status (DownloadManager.STATUS_*), or -1 when the manager has no such download. */
	public static int statusOf(DownloadManager downloadManager, long downloadId)
	{
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor cursor = downloadManager.query(query);
		int status = (cursor != null && cursor.moveToFirst()) ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
		if (cursor != null)
		{
			cursor.close();
		}
		return status;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		DownloadManager downloadManager;  
		downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
		// Mode 0 is MODE_PRIVATE. "downloadid" holds the ID of the download this app started.
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("download", 0);
        
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) || 
        		DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action))
        {
            long downloadId = sp.getLong("downloadid", -1);
            long intentDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // A notification click names its downloads in a list of IDs instead.
            long[] clicked = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            if (clicked != null)
            {
                for (long id : clicked)
                {
                    if (id == downloadId)
                    {
                        intentDownloadId = id;
                    }
                }
            }
            // Both sides default to -1, so an intent with no ID matches when nothing is stored;
            // no download has that ID, so the status check below stops it.
            if (downloadId == intentDownloadId)
            {
                // 下载的是本应用记录的安装包，启动安装
                try
                {
                    // Completion is broadcast for a failed download too; only a successful one
                    // has a package to install.
                    if (statusOf(downloadManager, intentDownloadId) != DownloadManager.STATUS_SUCCESSFUL)
                    {
                        return;
                    }

                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(downloadManager.getUriForDownloadedFile(intentDownloadId),
                            "application/vnd.android.package-archive");
                    // NEW_TASK is needed because the activity is started from the application
                    // context, not from an activity.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(install);

                } catch (Exception e)
                {
                }
            }
        }
	}
}
