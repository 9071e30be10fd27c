/*
 * Small null-tolerant string helpers, plus string-resource lookup through the context held by
 * AppUtil.
 */
package com.mivenia.http.utils;

import com.mivenia.myproject.app.AppUtil;

public class StringUtil {

    public static boolean IsEqual(String left, String right) {
        // Two nulls count as equal; a null and a non-null value never do.
        return (left == null && right == null)
                || (left != null && left.equals(right));
    }

    public static boolean IsValid(String str) {
        return str != null && str.length() > 0;
    }

    public static String ObtainValue(int id) {
        return AppUtil.ApplicationContext().getString(id);
    }
}
