/*
 * Shared constants: two integer codes, a row count of 10, a network error message and an app
 * package name.
 */
package com.zaltetia.qqsend.util;

public class StaticDataUtil {
    public static final int    GOOD         = 1;
    public static final int    BAD          = 2;
    public static final int    ROWS         = 10;
    public static final String netErrorTxt  = "网络不给力！";

    public static final String QQ_NAME      = "com.tencent.mobileqq";
}
