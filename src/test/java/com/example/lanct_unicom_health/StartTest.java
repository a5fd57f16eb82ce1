/*
 * Starts the patient and hospital main activities against a local server with tailored replies and
 * checks the default tab, the update prompt and its dialog, the data tab hidden by the saved menu,
 * and the hospital message list. It also drives NetworkForHospital's drug detail call to see how a
 * server error and a refused connection reach onError.
 */
package com.example.lanct_unicom_health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.ui.activity.UpdateDialogActivity;
import com.example.lib_network.base.HttpResultSubscriber;
import com.example.lib_network.base.NetworkForHospital;
import com.example.lib_network.bean.DrugManagerBean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class StartTest extends AppTest {

    @Test
    public void patientStartShowsHomeAndOpensTheUpdatePrompt() throws Exception {
        // 1.10.0 differs from the 1.1.4 the app reports, and as text it sorts before 1.1.4, yet
        // this reply still opens the prompt.
        startServer("{\"latestVersion\":{\"version\":\"1.10.0\",\"content\":\"修复问题\"}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.scale_two).isSelected());
        assertFalse(activity.findViewById(R.id.scale_one).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scale_four).getVisibility());
        // The start leaves family_id 1001 in SPUtils.
        assertEquals(1001, SPUtils.getInt("family_id"));
        ShadowActivity shadow = shadowOf(activity);
        // The prompt only starts after the version reply arrives, so the looper is idled until a
        // start is queued.
        assertTrue(idleUntil(() -> shadow.peekNextStartedActivity() != null));
        Intent prompt = shadow.getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), prompt.getComponent().getClassName());
        // The dialog is built with the prompt intent, so it shows the version and content carried
        // there.
        Activity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, prompt).setup().get();
        assertEquals("发现新版本 V1.10.0", ((TextView) dialog.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("1.1.4", server.requests("/api/appVersion/latestVersion").get(0).get("version").getAsString());
        // The start also sends updatePatientInfo once.
        assertTrue(idleUntil(() -> server.requests("/api/takeWith/updatePatientInfo").size() == 1));
    }

    @Test
    public void currentVersionOpensNothingAndNoStoreMenuHidesTheDataTab() throws Exception {
        // Saved before the activity starts: a menu holding only code OTHER hides scale_four at
        // once.
        SPUtils.put("SP_MENU", "[{\"code\":\"OTHER\"}]");
        startServer("{\"latestVersion\":{\"version\":\"1.1.4\"}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.scale_four).getVisibility());
        // With the same version as the app's, nothing is started once the version request has gone
        // out.
        awaitRequests("/api/appVersion/latestVersion", 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hospitalStartShowsTheMessagesTab() throws Exception {
        // One unread notice: the title counts it as 消息(1), tvUnread shows 1 and the messages tab
        // is selected by default.
        startServer("{\"notices\":[{\"id\":1,\"hospitalCode\":\"H001\",\"title\":\"采购计划审批\",\"readStatus\":0,"
                + "\"createTime\":\"2026-12-01 10:00:00\"}]}");
        Activity activity = Robolectric.buildActivity(MainActivityForHospital.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("消息(1)", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvUnread)).getText().toString());
        assertTrue(activity.findViewById(R.id.tvTabMessage).isSelected());
        assertTrue(texts(layout(list)).contains("采购计划审批"));
    }

    @Test
    public void serverErrorsAndNetworkFailuresReachOnErrorWithCodeAndMessage() {
        // With empty data the detail call gets code 500 and its message; once the server is
        // stopped the call fails with code -1 and a message.
        startServer("{}");
        assertEquals("500 药品不存在", detailOutcome());
        server.stop();
        assertTrue(detailOutcome().startsWith("-1 "));
    }

    /**
     * Returns what the subscriber saw right after subscribe, so the call must finish on this
     * thread; a later answer would leave seen[0] null.
     */
    private static String detailOutcome() {
        String[] seen = new String[1];
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"drugCode\":\"none\"}");
        NetworkForHospital.getInstance().getDrugDetail("http://pharmacy.example/operation/drug/detail", body)
                .subscribe(new HttpResultSubscriber<DrugManagerBean>() {
                    @Override
                    public void success(HttpResult<DrugManagerBean> t) {
                        seen[0] = "success";
                    }

                    @Override
                    public void onError(int code, String message) {
                        seen[0] = code + " " + message;
                    }
                });
        return seen[0];
    }
}
