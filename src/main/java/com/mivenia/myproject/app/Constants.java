/*
 * Global static settings; none are final, so code can change them at runtime.
 */
package com.mivenia.myproject.app;

public class Constants {

    public static boolean DEBUG = false;
    public static boolean AES = true;
    public static String BD_MAP_API = "YOUR_BAIDU_MAP_API_KEY";
    public static boolean ENABLE_HUANXIN = true;

}
