/*
 * Shows short toasts through an application context stored by init. Both show methods silently do
 * nothing until init has run.
 */
package com.example.lib_network.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    private static Context context;

    public static void init(Context context) {
        // Keeping the application context rather than the caller's means no activity is held by
        // this static field.
        ToastUtil.context = context.getApplicationContext();
    }

    public static void showToast(String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showCenterToast(String message) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
