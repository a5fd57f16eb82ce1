/*
 * Robolectric tests of the main screen's message tab, fed through ImCloud. They cover history
 * loading, live pushes and their notification, a re-login after a failed query, hiding the badge,
 * and being kicked out. push builds a custom service message with a type and title, time-stamped
 * ago milliseconds in the past. openMessagesTab opens the screen, switches to the tab and returns
 * the adapter's items once count of them show. Messages are received before the application's
 * onCreate is run again, so startup sees them.
 */
package com.example.lanct_unicom_health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.bean.IMMessageBean;
import com.example.lanct_unicom_health.ui.activity.LoginActivity;
import com.example.lib_network.util.SPUtils;
import com.netease.nim.uikit.im.ImCache;
import com.netease.nim.uikit.im.extension.VipServiceAttachment;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

public class ImTest extends AppTest {
    private static final String SESSION = "yunxin_release_system";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private static IMMessage push(String session, String type, long ago, String title) {
        return ImCloud.customMessage(session, System.currentTimeMillis() - ago, new VipServiceAttachment(
                "{\"type\":\"" + type + "\",\"data\":{\"title\":\"" + title + "\",\"content\":\"内容\"}}"));
    }

    private List<IMMessageBean> openMessagesTab(int count) throws Exception {
        startServer("{}");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.scale_one).performClick();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == count));
        return ((com.example.lanct_unicom_health.adapter.IMMessageAdapter) list.getAdapter()).getData();
    }

    @Test
    public void historyListsServiceMessagesNewestFirstWithRelativeTimes() throws Exception {
        long day = 24 * 3600_000L;
        // Five of these eight are listed. The other session, the plain text message and the custom
        // message without data are left out, while types 301 and 302 both show.
        ImCloud.receive(push(SESSION, "301", 3 * 3600_000L + 60_000, "三小时"), push(SESSION, "301", 10_000, "刚才"),
                push(SESSION, "301", 400 * day, "去年"), ImCloud.textMessage(SESSION, 5_000, "文字"),
                push(SESSION, "301", 5 * 60_000L + 5_000, "五分钟"), push("other", "301", 1_000, "别处"),
                ImCloud.customMessage(SESSION, 0, new VipServiceAttachment("{\"type\":\"301\"}")),
                push(SESSION, "302", 2 * day, "两天"));
        RuntimeEnvironment.getApplication().onCreate();
        List<IMMessageBean> items = openMessagesTab(5);
        // Items under a minute and under a day get relative texts. The two-day item shows MM-dd
        // HH:mm, and the 400-day item shows the year as well.
        String[] times = {"刚刚", "5分钟前", "3小时前",
                new SimpleDateFormat("MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 2 * day)),
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 400 * day))};
        String[] titles = {"刚才", "五分钟", "三小时", "两天", "去年"};
        // Items are ordered newest first.
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], items.get(i).getTitle());
            assertEquals(times[i], items.get(i).getMessageTime());
        }
    }

    @Test
    public void incomingPushGoesOnTopAndIsNotified() throws Exception {
        ImCloud.receive(push(SESSION, "301", 60 * 60_000L + 1_000, "旧消息"));
        RuntimeEnvironment.getApplication().onCreate();
        List<IMMessageBean> items = openMessagesTab(1);
        // Only the live type 301 push joins the list, at the top. The 302 one is not added.
        ImCloud.receive(push(SESSION, "301", 0, "新处方"), push(SESSION, "302", 0, "其他"));
        assertEquals("新处方", items.get(0).getTitle());
        assertEquals(2, items.size());
        // the screen closes before the notice is due
        controller.destroy();
        // Half a second of looper time after destroy, exactly one notification has been posted. It
        // carries the new push's title and opens MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("新处方", shadowOf(posted.get(0)).getContentTitle().toString());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void failedQueryWhileLoggedInLogsInAgainAndWithoutTokenTheLoginScreenOpens() throws Exception {
        // With an empty token, the failed query re-logs into IM as the stored accid and then
        // starts the login screen.
        SPUtils.put("token", "");
        ImCloud.receive(push(SESSION, "301", 1_000, "补发"));
        ImCloud.setStatus(StatusCode.LOGINED);
        openMessagesTab(1);
        assertEquals("p1001", ImCache.getAccount());
        started(activity, LoginActivity.class);
    }

    @Test
    public void messagesHideTheBadgeAndAKickOutSendsToLogin() throws Exception {
        SPUtils.put("SP_REMEMBER_PWD", true);
        openMessagesTab(0);
        View badge = activity.findViewById(R.id.main_msg);
        badge.setVisibility(View.VISIBLE);
        // A custom notification hides the badge, and so does any received message.
        ImCloud.notify(new CustomNotification());
        assertEquals(View.GONE, badge.getVisibility());
        badge.setVisibility(View.VISIBLE);
        ImCloud.receive(ImCloud.textMessage("doctor", 1, "你好"));
        assertEquals(View.GONE, badge.getVisibility());
        // A second main screen is built and destroyed before the kick-out, and the kick-out still
        // shows exactly one toast.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        ImCloud.setStatus(StatusCode.KICKOUT);
        assertEquals("您的账号已在其它设备登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // The first screen finishes and starts login once, with an empty account extra even though
        // remember-password is set.
        assertTrue(activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", login.getStringExtra("account"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
