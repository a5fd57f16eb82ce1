/*
 * Shows when the data tab last refreshed. One runnable refreshes and then reposts itself on a
 * main-thread handler until finishAutoRefresh or onDestroy removes it; ticks while no view exists
 * change nothing.
 */
package com.example.lanct_unicom_health.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Data tab. Its refresh runs every 30 s while started by restartAutoRefreshDelay().
 */
public class DataFragment extends BaseFragment {
    private static final long REFRESH_INTERVAL = 30 * 1000;
    // Created here because the host calls the refresh methods before this fragment is attached.
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    private TextView tvRefreshTime;

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
            refreshHandler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    @Override
    public int getLayout() {
        return R.layout.fragment_data;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tvRefreshTime = view.findViewById(R.id.tvRefreshTime);
    }

    public void restartAutoRefreshDelay() {
        // Removing first leaves at most one pending tick, so repeated restarts never stack loops;
        // the first tick then runs at once on the calling thread, which must be the main thread
        // because it touches the view.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshRunnable.run();
    }

    public void finishAutoRefresh() {
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    private void refresh() {
        if (tvRefreshTime != null) {
            // 24-hour clock, e.g. 14:05:09.
            String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            tvRefreshTime.setText("数据更新于 " + time);
        }
    }

    @Override
    public void onDestroyView() {
        tvRefreshTime = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stopped here, not in onDestroyView, so the loop spans view rebuilds and ends with the
        // fragment.
        finishAutoRefresh();
        super.onDestroy();
    }
}
