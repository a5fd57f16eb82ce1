/*
 * Shows a single centred text label at 18 sp as its whole content, and the activity holds no call
 * state.
 */
package com.example.lanct_unicom_health.im;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Team call screen; the call itself needs a device.
 */
public class TeamAVChatActivityForSH extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        textView.setText("多人音视频通话");
        setContentView(textView);
    }
}
