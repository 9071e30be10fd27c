/*
 * Process-wide helpers built around one stored Application context; Intialise must run first,
 * since most methods read that context and throw or do nothing without it. Other helpers build
 * package-scoped broadcast actions, resolve storage paths, read manifest meta-data, switch push on
 * or off and clear cached files. Paths prefer external storage when it is mounted and fall back to
 * the internal cache. The data-initialised flag is state shared between InitializationService,
 * which sets it, and AppReceiver, which reads it.
 */
package com.mivenia.myproject.app;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.mivenia.common.utils.MLog;
import com.mivenia.myproject.exception.NonApplicationException;
import com.mivenia.myproject.ui.ServiceTermsActivity;

import java.io.File;

public class AppUtil {
	
	
	
	/**
	 * Set only by Intialise, and then always to an Application instance; null until then.
	 */
	private static Context application = null;
	private static boolean  datainitialized = false;
	
	public static void setDataInitialized(boolean value) {
		datainitialized = value;
	}
	
	public static boolean isDataInitialized() {
		return datainitialized;
	}

    private AppUtil() {

    }

    public static String getAppAction(String action) {
        // Prefixes the upper-cased action with the package name: package a.b and
        // "reload_message_list" give "a.b.RELOAD_MESSAGE_LIST". Before Intialise the prefix is
        // "2", and a null action throws.
        String key = String.format("%s.%s", application == null ? "2" : application.getPackageName(), action.toUpperCase());
        return key;
    }

    /**
     * A null context raises NullPointerException and any non-Application context raises
     * NonApplicationException, so the stored context always lives as long as the process.
     */
    public static void Intialise(Context context) {
        if (context != null) {
            if (context instanceof Application) {
                application = context;
            }
            else {
                throw new NonApplicationException("The parameter MUST be an instance of Application.");
            }
        }
        else {
            throw new NullPointerException("To intialise AppUtil need NON-Null parameter context.");
        }
    }

    public static boolean IsInitialised() {
        return application != null && application instanceof Application;
    }

    public static Context ApplicationContext() {
    	return application;
    }

    /**
     * Returns null before Intialise and throws ClassCastException if the stored Application is not
     * a MyApplication.
     */
    public static MyApplication Application() {
    	return (MyApplication) application;
    }

    public static String GetString(int id) {
    	return application.getString(id);
    }

    public static String getDatabasePath(String name) {
    	return application.getDatabasePath(name).getAbsolutePath();
    }

	public synchronized static String getExDataPath() {
		// Creates the folder on first use; a failing mkdirs is not reported, so the returned path
		// may not exist.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "panada" + File.separator;
		File folder = new File(dir);
		if (!folder.exists())
			folder.mkdirs();
		return dir;
	}

	public synchronized static String getExInnerPath() {
		// A "student" subfolder under the getExDataPath root, used as the cache root by
		// getImageCacheFile and clearDataCache while storage is mounted.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "panada" + File.separator + "student" + File.separator;
		File folder = new File(dir);
		MLog.Info(MLog.MIdentification.DEBUG, "lsh", "external path: ", dir);
		if (!folder.exists())
			folder.mkdirs();
		return dir;
	}

	private static boolean isSupportSDCard() {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	/**
	 * Either branch yields a path ending in "images/", which is created if missing.
	 */
	public synchronized static File getImageCacheFile() {
		String dirpath;
		if (isSupportSDCard())
			dirpath = AppUtil.getExInnerPath() + "images" + File.separator;
		else
			dirpath = ApplicationContext().getCacheDir().getAbsolutePath() + File.separator + "images" + File.separator;
		File cacheDir = new File(dirpath);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		return cacheDir;
	}

    /**
     * File drops the trailing separator, so callers append File.separator themselves.
     */
    public static String getImageCachePath() {
        return getImageCacheFile().getAbsolutePath();
    }

	public static void sendBroadcast(Intent i) {
		// Broadcasts sent before Intialise are dropped without notice.
		if (application != null)
			application.sendBroadcast(i);
	}

	public static void sendBroadcast(String action) {
		sendBroadcast(new Intent(action));
	}

    /**
     * Returns null if either argument is null, the package is not found, the manifest has no
     * meta-data, or the key is missing or not a string.
     */
    public static String getMetaValue(Context context, final String key) {

        String result = null;

        if (context != null && key != null) {

            try {

                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                Bundle meta = null;

                if (info != null) {
                    meta = info.metaData;
                }

                if (meta != null) {
                    result = meta.getString(key);
                }
            }
            catch (PackageManager.NameNotFoundException e) {
                result = null;
            }
        }

        return result;
    }

    public static void enablePush(boolean enable, final Context context) {

        if (enable) {

            // Uses the api_key meta-data value; if it is absent, null is passed as the key.
            PushManager.startWork(ApplicationContext(), 0, getMetaValue(ApplicationContext(), "api_key"));
            // Layout, view and drawable IDs are looked up by name in the caller's package;
            // getIdentifier yields 0 for a name that does not exist.
            Resources resource = context.getResources();
            String packageName = context.getPackageName();
            CustomPushNotificationBuilder b = new CustomPushNotificationBuilder(
                    resource.getIdentifier("notification_custom_builder", "layout", packageName),
                    resource.getIdentifier("notification_icon", "id", packageName),
                    resource.getIdentifier("notification_title", "id", packageName),
                    resource.getIdentifier("notification_text", "id", packageName));

            b.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
            b.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
            b.setStatusbarIcon(ApplicationContext().getApplicationInfo().icon);
            b.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", packageName));
            PushManager.setNotificationBuilder(context, 1, b);
        }
        else {
            PushManager.stopWork(ApplicationContext());
        }
    }

	/**
	 * Clears the same root that getImageCacheFile builds on: the external "student" folder when
	 * mounted, otherwise the internal cache directory.
	 */
	public static void clearDataCache() {

		String dirpath;
		if (isSupportSDCard())
			dirpath = AppUtil.getExInnerPath();
		else
			dirpath = ApplicationContext().getCacheDir().getAbsolutePath() + File.separator;
		File cacheDir = new File(dirpath);
		// listFiles returns null when the directory does not exist or cannot be read: then there is
		// nothing to clear.
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		// Only plain files directly in the root are deleted. Subdirectories such as images/ and
		// their contents stay, and failed deletes are ignored.
		for (int i = 0; i < files.length; ++i) {
			File f = files[i];
			if (f.isFile())
				f.delete();
		}
	}

    public static void displayServiceTerms(final Context context) {
        Intent service_terms = new Intent(context, ServiceTermsActivity.class);
        context.startActivity(service_terms);
    }
}
