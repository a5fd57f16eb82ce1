/*
 * Start-up initialises the preference, toast, IM cache and foreground-tracking helpers, then
 * starts the IM SDK with the account saved at sign-in, if there is one. It also posts
 * high-priority notifications for service messages, and a tap on one opens MainActivity.
 */
package com.example.lanct_unicom_health.ui;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.example.lanct_unicom_health.MainActivity;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.bean.IMMessageBean;
import com.example.lib_network.util.SPUtils;
import com.example.lib_network.util.ToastUtil;
import com.netease.nim.uikit.im.ImCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.takwolf.android.foreback.Foreback;

public class LancetApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // SPUtils must be initialised before the saved accid and token are read below.
        SPUtils.init(this);
        ToastUtil.init(this);
        ImCache.setContext(this);
        Foreback.init(this);
        // The IM account is the accid; its token is the one saved at sign-in.
        String accid = SPUtils.getString("accid");
        // With no saved accid the SDK gets null and starts signed out. An empty accid still builds
        // a LoginInfo but is not set as the cache account.
        NIMClient.init(this, accid == null ? null : new LoginInfo(accid, SPUtils.getString("token")));
        if (!TextUtils.isEmpty(accid)) {
            ImCache.setAccount(accid);
        }
    }

    public void showNotification(IMMessageBean bean) {
        // The app name serves as both the channel id and the channel name, so later calls reuse
        // one channel.
        String channelId = getString(R.string.app_name);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android 12 and later require a mutability flag on a PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // to MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(bean.getTitle())
                .setContentText(bean.getContent())
                .setSmallIcon(R.mipmap.icon_logo)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Using the current time as the id gives each notification its own slot, so a new one does
        // not replace an older one. The cast keeps only the low 32 bits.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
