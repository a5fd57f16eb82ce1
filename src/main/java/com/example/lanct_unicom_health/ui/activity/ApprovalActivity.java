/*
 * The screen only sets the shared plain layout's title to the approval label and lets the back
 * icon close the activity.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;
import com.example.lib_network.ui.BaseActivity;

public class ApprovalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.tvTitle)).setText("审批");
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
    }
}
