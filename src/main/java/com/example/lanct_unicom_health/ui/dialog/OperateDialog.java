/*
 * Builds and immediately shows a confirm/cancel AlertDialog in one call; only the positive button
 * reaches the caller, through OnCallBackListener.
 */
package com.example.lanct_unicom_health.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

//操作确认对话框
public class OperateDialog {

    /**
     * Returns the dialog already shown, so callers keep it only to dismiss it.
     */
    public static AlertDialog build(Activity activity, String title, String message, String confirmText, OnCallBackListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is allowed; the button then only closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        return dialog;
    }

    public interface OnCallBackListener {
        void onConfirm();
    }
}
