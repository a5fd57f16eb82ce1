/*
 * A dialog-style screen with two buttons: one opens the system overlay permission page for this
 * app, and the other just closes the screen.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.example.lanct_unicom_health.R;

/**
 * Asks for the overlay permission the floating call window needs.
 */
public class GlobaldialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_globaldialog);
        findViewById(R.id.tvOpen).setOnClickListener(v -> {
            // The package URI opens the page for this app alone. Finishing at once means the
            // dialog is gone when the user comes back.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            finish();
        });
        findViewById(R.id.tvCancel).setOnClickListener(v -> finish());
    }
}
