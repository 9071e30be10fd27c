/*
 * Drives the app's update screen against a server that offers a newer version. The Before and
 * After methods frame every test, and each test restarts a new user's app onto UpdateActivity. The
 * tests then cover a download that is installed, a download that fails, and a device that is
 * offline. installed() reads the installer intent the app started and returns the bytes behind its
 * uri, so each check compares those bytes with the package the server serves.
 */
package com.mivenia.myproject;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.UpdateActivity;
import com.solteza.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import host.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {

    @Before
    public void offerNewerVersion() {
        // Every test starts with version 1000 offered, so a restart lands on UpdateActivity rather
        // than home.
        server().setLatestVersion(1000, "Version 2 is out");
    }

    @After
    public void restoreVersion() {
        server().setLatestVersion(0, "");
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws IOException {
        newUser(newPhone());
        assertTrue(restart() instanceof UpdateActivity);
        assertEquals("Version 2 is out", text(R.id.message));

        click(R.id.download);
        // The download is expected under this name in the public Downloads directory, and its
        // bytes must match the server's package.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "panada_parent.apk");
        assertArrayEquals(server().latestPackage(), Files.readAllBytes(apk.toPath()));
        // UpdateReceiver opens the installer for the finished download.
        assertArrayEquals(server().latestPackage(), installed());
        // After a finished download the button reads 安装 and stays enabled rather than greyed out.
        assertEquals("安装", text(R.id.download));
        assertTrue(view(R.id.download).isEnabled());

        // A later start shows the finished download; 安装 opens the installer for it.
        assertTrue(restart() instanceof UpdateActivity);
        assertEquals("安装", text(R.id.download));
        click(R.id.download);
        assertArrayEquals(server().latestPackage(), installed());

        // A newer version is downloaded anew, not the finished earlier one installed.
        server().setLatestVersion(1001, "Version 3 is out");
        // With 1001 now offered, the earlier finished download no longer counts, so the button
        // reads 下载 again.
        assertTrue(restart() instanceof UpdateActivity);
        assertEquals("下载", text(R.id.download));
        click(R.id.download);
        assertArrayEquals(server().latestPackage(), installed());
    }

    @Test
    public void aFailedDownloadIsOfferedAgainNotInstalled() {
        newUser(newPhone());
        assertTrue(restart() instanceof UpdateActivity);
        // A newer version replaces the offered one on the server, whose package is then not served.
        server().setLatestVersion(1001, "Version 3 is out");
        // Clearing earlier started activities lets the null check below prove that this failed
        // download opened no installer.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        click(R.id.download);
        assertEquals("下载", text(R.id.download));
        assertTrue(view(R.id.download).isEnabled());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        assertEquals("下载失败", toast());
    }

    @Test
    public void updateCanBeSkippedButNotDownloadedOffline() {
        newUser(newPhone());
        restart();
        // A null active network makes the app see no connection. A request count of 0 then proves
        // nothing was queued, and the button stays usable for a retry.
        shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        click(R.id.download);
        assertEquals("无网络连接", toast());
        assertEquals(0, shadowOf((DownloadManager) AppHost.app().getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequestCount());
        assertTrue(view(R.id.download).isEnabled());

        // A soft update is skipped with back.
        assertTrue(host.back() instanceof HomeActivity);
    }

    /** The package that the installer the app opened last is given, read through its uri. */
    private static byte[] installed() throws IOException {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call checks
        // the next installer opened after the previous check.
        Intent install = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is read through the content resolver from the intent's uri, exactly as an
        // installer would receive it.
        try (InputStream in = AppHost.app().getContentResolver().openInputStream(install.getData())) {
            return in.readAllBytes();
        }
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
