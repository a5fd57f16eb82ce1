/*
 * A bound service that puts a small overlay window over other apps and runs a call timer in it. A
 * client binds, gets the service from MyBinder and calls initSurface. The window is removed when
 * the last client unbinds or when the service is destroyed. The cover image can be toggled only
 * while the window exists.
 */
package com.example.lanct_unicom_health.im.server;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;

import com.example.lanct_unicom_health.R;
import com.netease.nim.avchatkit.FloatVideoBean;

/**
 * Small floating window shown while a call is minimised; it times the call from its start.
 */
public class FloatVideoWindowService extends Service {
    /**
     * Every client gets this same binder, and through it calls methods on this instance directly
     * within the process.
     */
    private final MyBinder binder = new MyBinder();
    private WindowManager windowManager;
    private View floatView;
    private Chronometer chronometer;
    private View imgCover;

    public class MyBinder extends Binder {
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * startTime is on the SystemClock.elapsedRealtime() clock.
     */
    public void initSurface(FloatVideoBean bean, long startTime) {
        // Repeat calls reuse the existing window and only reset the timer base.
        if (floatView == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            floatView = LayoutInflater.from(this).inflate(R.layout.float_video_window, null);
            chronometer = floatView.findViewById(R.id.chronometer);
            imgCover = floatView.findViewById(R.id.imgCover);
            float density = getResources().getDisplayMetrics().density;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // From Android O onwards, overlays must use TYPE_APPLICATION_OVERLAY, and both types
            // need the overlay permission for addView to succeed.
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            // The window takes no key focus and lets touches outside it reach the windows behind
            // it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = Gravity.TOP | Gravity.END;
            // Sizes are in dp: at density 2.0 the window is 200 by 280 px, 24 px from the right
            // edge and 160 px from the top.
            params.width = (int) (100 * density);
            params.height = (int) (140 * density);
            params.x = (int) (12 * density);
            params.y = (int) (80 * density);
            windowManager.addView(floatView, params);
        }
        chronometer.setBase(startTime);
        chronometer.start();
    }

    public void setsmallSizePreviewCoverImgViewVISIBLE(boolean visible) {
        if (imgCover != null) {
            imgCover.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        removeWindow();
        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }

    @Override
    public void onDestroy() {
        removeWindow();
        super.onDestroy();
    }

    private void removeWindow() {
        // The null check makes the second call, from onDestroy after onUnbind, do nothing.
        if (floatView != null) {
            chronometer.stop();
            windowManager.removeView(floatView);
            floatView = null;
            chronometer = null;
            imgCover = null;
        }
    }
}
