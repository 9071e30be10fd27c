/*
 * Shows toasts through one static Toast. Each display cancels the previous toast first, so only
 * the latest message stays visible, and reset cancels it and clears the reference.
 */
package com.mivenia.common.utils;

import android.widget.Toast;

import com.mivenia.myproject.app.AppUtil;

public class MToast {

    private static Toast toast = null;

    /**
     * These values match Toast.LENGTH_SHORT and LENGTH_LONG and go to makeText unchanged.
     */
    public static int SHORT = 0, LONG = 1;

    public static void reset() {
        if (toast != null) {
            toast.cancel();
        }

        toast = null;
    }

    public static void display(String msg) {
        display(msg, LONG);
    }

    public static void display(String msg, int showPeriod) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(AppUtil.ApplicationContext(), msg, showPeriod);
        toast.show();
    }

}
