/*
 * Drives MainActivity under Robolectric against a local server whose latest version is 1.1.4, and
 * checks tab switching, the timed refresh of the data tab's time label, the double back press, the
 * handling of scan results and the reactions to FloatVideoBean events posted on EventBus. Each
 * test starts from the activity that startMain builds, after the server has recorded the version
 * request. The controller is kept so a test can move the activity through pause, stop, start and
 * resume.
 */
package com.example.lanct_unicom_health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.lanct_unicom_health.im.server.FloatVideoWindowService;
import com.example.lanct_unicom_health.ui.activity.GlobaldialogActivity;
import com.example.lanct_unicom_health.ui.activity.WebActivity;
import com.netease.nim.avchatkit.FloatVideoBean;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.yzq.zxinglibrary.android.CaptureScanActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainScreenTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startMain() throws Exception {
        // 1.1.4 is also the version the app reports in StartTest, where this reply opens no
        // screen, so getNextStartedActivity here only sees what each test causes.
        startServer("{\"latestVersion\":{\"version\":\"1.1.4\"}}");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits for the single version request the start sends before any test begins.
        awaitRequests("/api/appVersion/latestVersion", 1);
    }

    @Test
    public void tabsSwitchFragmentsAndOnlyTheDataTabRefreshes() {
        // Tabs in click order; index j also picks fragment tag "tab" + j, so scale_one is tab0,
        // scale_four tab1, scale_two tab2 and scale_thr tab3, and this order must match the tags
        // the activity gives.
        int[] tabs = {R.id.scale_one, R.id.scale_four, R.id.scale_two, R.id.scale_thr};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(i == j, activity.findViewById(tabs[j]).isSelected());
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("tab" + j);
                // A fragment that was never added counts as not shown, e.g. after the first click
                // tab1 to tab3 may be null and still pass.
                assertEquals(i == j, fragment != null && !fragment.isHidden());
            }
        }
        // scale_four (tab1) is the tab whose refresh time is checked; the click alone fills the
        // label with the prefix text.
        activity.findViewById(R.id.scale_four).performClick();
        TextView refreshed = activity.findViewById(R.id.tvRefreshTime);
        assertTrue(refreshed.getText().toString().startsWith("数据更新于 "));
        // The label is cleared and the clock moved 31 seconds, so a non-empty label proves a timed
        // refresh with a period of at most 31 seconds while resumed.
        refreshed.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(refreshed.getText().length() > 0);
        // After pause and stop the same 31 seconds leave the label empty, so the timer stops with
        // the activity.
        controller.pause().stop();
        refreshed.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("", refreshed.getText().toString());
        controller.start().resume();
        // Back in the foreground but on scale_two, the label stays empty, so the refresh runs only
        // while the data tab is shown.
        activity.findViewById(R.id.scale_two).performClick();
        refreshed.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("", refreshed.getText().toString());
    }

    @Test
    public void backTwiceWithinOneSecondExits() {
        // The first press only shows the exit hint toast; the second press straight after finishes
        // the activity.
        activity.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanResultOpensItsUrlAndAMissingResultShowsTheToast() {
        // Taps the view labelled 扫一扫, which must start CaptureScanActivity for a result.
        click(activity.getWindow().getDecorView(), "扫一扫");
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // A result carrying codedContent makes the activity open WebActivity with that text as its
        // url extra.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "http://shop.example/item/7"));
        Intent web = shadow.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://shop.example/item/7", web.getStringExtra("url"));
        // Cleared so the assertNull below sees only what the missing-result case starts.
        shadow.clearNextStartedActivities();
        // A null result intent shows the rescan toast and starts nothing.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, null);
        assertEquals("结果有误，请重新扫码", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void callWindowEvents() {
        ShadowActivity shadow = shadowOf(activity);
        // Without overlay permission, event 1 opens GlobaldialogActivity and binds no service.
        ShadowSettings.setCanDrawOverlays(false);
        EventBus.getDefault().post(new FloatVideoBean(1, 0, SessionTypeEnum.P2P));
        assertEquals(GlobaldialogActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        // The built service's binder is registered for FloatVideoWindowService, so the activity's
        // bindService reaches it.
        FloatVideoWindowService service = Robolectric.buildService(FloatVideoWindowService.class).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FloatVideoWindowService.class), service.onBind(null));
        // With permission, event 1 carrying 5000 shows the floating window after one second of
        // idling, and its chronometer base becomes that 5000.
        EventBus.getDefault().post(new FloatVideoBean(1, 5000, SessionTypeEnum.P2P));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = popup(activity.findViewById(R.id.main_msg), R.id.chronometer);
        assertEquals(5000, ((Chronometer) window.findViewById(R.id.chronometer)).getBase());
        // Event 4 shows imgCover and event 5 hides it again.
        EventBus.getDefault().post(new FloatVideoBean(4, 0, SessionTypeEnum.P2P));
        assertEquals(View.VISIBLE, window.findViewById(R.id.imgCover).getVisibility());
        EventBus.getDefault().post(new FloatVideoBean(5, 0, SessionTypeEnum.P2P));
        assertEquals(View.GONE, window.findViewById(R.id.imgCover).getVisibility());

        // Event 2 starts AVChatActivity once 500 ms have run on the main looper.
        EventBus.getDefault().post(new FloatVideoBean(2, 0, SessionTypeEnum.P2P));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(AVChatActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Event 9 for a team session posts notification 999 on channel okdownload, whose content
        // intent opens AVChatActivity.
        EventBus.getDefault().post(new FloatVideoBean(9, 0, SessionTypeEnum.Team));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = shadowOf(shadowOf(notifications).getNotification(999).contentIntent).getSavedIntent();
        assertEquals(AVChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("okdownload", shadowOf(notifications).getNotification(999).getChannelId());

        // Event 3 cancels notification 999 and unbinds the service once; the repeated event 3 adds
        // no second unbind, so it only unbinds while bound.
        EventBus.getDefault().post(new FloatVideoBean(3, 0, SessionTypeEnum.P2P));
        assertNull(shadowOf(notifications).getNotification(999));
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
        EventBus.getDefault().post(new FloatVideoBean(3, 0, SessionTypeEnum.P2P));
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }
}
