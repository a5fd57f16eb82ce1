// Stand-in for the sign-in screen: shows a label and the account it was opened with.
package com.example.lanct_unicom_health.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getIntent().getStringExtra("account");
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(TextUtils.isEmpty(account) ? "登录" : "登录\n" + account);
        setContentView(textView);
    }
}
