package com.example.lanct_unicom_health.ui.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.lanct_unicom_health.ui.activity.WebActivity;

public class ChannelIntentFactory {

    /**
     * Opens the screen of the channel and returns its intent; unknown channels open nothing and
     * return null.
     */
    public static Intent createIntent(Context context, String channel, String url, String title) {
        if ("START_WEB".equals(channel)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return intent;
        }
        return null;
    }
}
