/*
 * Shows a new version's number and notes, taken from a JSON extra, with a close button as the only
 * action.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;
import com.example.lib_network.bean.UpdataBean;
import com.google.gson.Gson;

/**
 * Update prompt; the extra "up_dialog_data" holds the UpdataBean as JSON.
 */
public class UpdateDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);
        TextView tvVersion = findViewById(R.id.tvVersion);
        TextView tvContent = findViewById(R.id.tvContent);
        String json = getIntent().getStringExtra("up_dialog_data");
        // Without the extra, or when the JSON parses to null, both texts keep their layout
        // defaults. Gson throws on malformed JSON.
        UpdataBean bean = json == null ? null : new Gson().fromJson(json, UpdataBean.class);
        if (bean != null) {
            // The version number follows the fixed text and the letter "V".
            tvVersion.setText("发现新版本 V" + bean.getVersion());
            tvContent.setText(bean.getContent());
        }
        findViewById(R.id.tvClose).setOnClickListener(v -> finish());
    }
}
