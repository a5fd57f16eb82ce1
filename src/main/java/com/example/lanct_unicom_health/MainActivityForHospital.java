/*
 * Hospital home screen with two tabs, messages and work, whose positions index both the tabs array
 * and the fragment array from getFragments. A tap on a tab recolours every tab and asks the base
 * class to show the matching fragment, while other code sets the unread badge.
 */
package com.example.lanct_unicom_health;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.lanct_unicom_health.ui.activity.BaseFragmentActivity;
import com.example.lanct_unicom_health.ui.fragment.HospitalMessageFragment;
import com.example.lanct_unicom_health.ui.fragment.HospitalWorkFragment;

/**
 * Hospital home: 0 messages, 1 work.
 */
public class MainActivityForHospital extends BaseFragmentActivity {
    /**
     * Tab views in fragment order: index 0 is messages, index 1 is work.
     */
    private TextView[] tabs;
    private TextView tvUnread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_hospital);
        tvUnread = findViewById(R.id.tvUnread);
        tabs = new TextView[]{findViewById(R.id.tvTabMessage), findViewById(R.id.tvTabWork)};
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(v -> selectTab(position));
        }
        // Shows the message tab at once, so a fragment is visible as soon as the screen opens.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == position;
            tabs[i].setSelected(selected);
            tabs[i].setTextColor(Color.parseColor(selected ? "#FE7F40" : "#666666"));
        }
        switchFragment(position, null);
    }

    /**
     * Works only after onCreate, because tvUnread is found there. A count of 3 shows "3", while a
     * count of 0 or below hides the badge.
     */
    public void requestMessageUnreadCount(int count) {
        tvUnread.setText(String.valueOf(count));
        tvUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public Fragment[] getFragments() {
        // The order must match the tabs array, since both use the same position.
        return new Fragment[]{new HospitalMessageFragment(), new HospitalWorkFragment()};
    }

    @Override
    public int getFragmentViewId() {
        return R.id.fl_content;
    }
}
