/*
 * Shows short toasts. showCenterToast places the toast at the bottom, raised by 100, while
 * showToash keeps the default position.
 */
package com.zaltetia.qqsend.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    public static void showCenterToast(Context context,String str){
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.show();
    }
    public static void showToash(Context context,String str){
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}
