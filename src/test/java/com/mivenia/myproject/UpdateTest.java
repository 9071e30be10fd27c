package com.mivenia.myproject;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.UpdateActivity;
import com.solteza.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {

    private static final String APK = "application/vnd.android.package-archive";

    private String url;
    /** Another app's download, already in the download manager (whose ids start at 1 on a device). */
    private long otherDownload;

    @Before
    public void offerNewerVersion() {
        url = server().baseUrl() + "/download/student-2.apk";
        server().setLatestVersion(1000, url, "Version 2 is out");
        otherDownload = ((DownloadManager) AppHost.app().getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other.bin")));
    }

    @After
    public void restoreVersion() {
        server().setLatestVersion(0, "", "");
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() {
        newUser(newPhone());
        assertTrue(restart() instanceof UpdateActivity);
        assertEquals("Version 2 is out", text(R.id.message));

        click(R.id.download);
        assertEquals(2, downloads().getRequestCount());
        long id = downloadId();
        assertEquals(Uri.parse(url), shadowOf(downloads().getRequest(id)).getUri());
        assertFalse(view(R.id.download).isEnabled());

        // Another app's download finishing opens nothing.
        assertNull(complete(otherDownload));

        shadowOf(downloads().getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent install = complete(id);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        assertEquals(ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), id), install.getData());
        host.settle();
        assertEquals("安装", text(R.id.download));
        assertTrue(view(R.id.download).isEnabled());
    }

    @Test
    public void laterStartShowsTheDownloadState() {
        newUser(newPhone());
        restart();
        click(R.id.download);
        long id = downloadId();
        shadowOf(downloads().getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);

        assertTrue(restart() instanceof UpdateActivity);
        assertEquals("下载中...", text(R.id.download));
        assertFalse(view(R.id.download).isEnabled());
        assertTrue(view(R.id.progress).isShown());

        shadowOf(downloads().getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        restart();
        assertEquals("安装", text(R.id.download));
        assertTrue(view(R.id.download).isEnabled());
    }

    @Test
    public void updateCanBeSkippedButNotDownloadedOffline() {
        newUser(newPhone());
        restart();
        shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        click(R.id.download);
        assertEquals("无网络连接", toast());
        assertEquals(1, downloads().getRequestCount());
        assertTrue(view(R.id.download).isEnabled());

        // A soft update is skipped with back.
        assertTrue(host.back() instanceof HomeActivity);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) AppHost.app().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static long downloadId() {
        return AppHost.app().getSharedPreferences("download", Context.MODE_PRIVATE).getLong("downloadid", -1);
    }

    /**
     * The download manager's broadcast that a download has finished; returns the activity that the
     * app starts on it, or null.
     */
    private static Intent complete(long id) {
        while (shadowOf(AppHost.app()).getNextStartedActivity() != null) {
            // Drops the starts that the host has already carried out.
        }
        AppHost.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(AppHost.app().getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
