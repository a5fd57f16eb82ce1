/*
 * Robolectric tests of the hospital main screen's notice list against a server seeded with
 * generated notices. They cover paging and retry of a failed page, the filter popup, read-all,
 * tapping rows into approval screens and marking them read, dropping an answer that arrives after
 * the screen closes, and the work tab entries that depend on audit permission. notice builds one
 * notice with a trailing comma, which open strips. page waits for the n-th list request and
 * returns the page it asked for. row lays the list out so a row's view can be reached.
 */
package com.example.lanct_unicom_health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.adapter.MessageFilterAdapter;
import com.example.lanct_unicom_health.ui.activity.ApprovalActivity;
import com.example.lanct_unicom_health.ui.activity.CaiGouApprovalActivity;
import com.example.lanct_unicom_health.ui.activity.DrugManagerActivity;
import com.example.lanct_unicom_health.ui.activity.InventoryActivity;
import com.example.lanct_unicom_health.ui.activity.TiaoJiaApprovalActivity;
import com.example.lanct_unicom_health.ui.activity.TiaoJiaDetailActivity;
import com.example.lib_network.bean.MessageFilterBean;
import com.example.lib_network.util.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class HospitalTest extends AppTest {
    /**
     * N is the prefix shared by the list, readAll and updateReadStatus paths.
     */
    private static final String N = "/operation/process/notice/", LIST = N + "list";
    private MainActivityForHospital host;
    private RecyclerView list;

    /**
     * The code is reused as bizCode, outTradeCode is T followed by the id, and createTime is the
     * id as two digits. Each notice ends in a comma so several can be concatenated.
     */
    private static String notice(int id, String code, int read, int status) {
        return String.format("{\"id\":%d,\"processCode\":\"%s\",\"bizCode\":\"%2$s\",\"readStatus\":%d,\"noticeStatus\":%d,"
                + "\"hospitalCode\":\"H001\",\"outTradeCode\":\"T%1$d\",\"createTime\":\"%1$02d\"},", id, code, read, status);
    }

    private void open(String notices, int rows) throws Exception {
        // The regex removes the last notice's trailing comma. An empty string gives an empty
        // array.
        startServer("{\"notices\":[" + notices.replaceAll(",$", "") + "]}");
        host = Robolectric.buildActivity(MainActivityForHospital.class).setup().get();
        list = host.findViewById(R.id.recycle_view);
        // an empty list shows the empty view as its one row
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == Math.max(rows, 1)));
    }

    /** Waits for the n-th list request and its rows; returns the page it asked for. */
    private int page(int n, int rows) throws Exception {
        awaitRequests(LIST, n);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == rows));
        assertEquals(n, server.requests(LIST).size());
        return server.requests(LIST).get(n - 1).get("current").getAsInt();
    }

    /**
     * Joins the visible texts under the view with no separator, so a hidden or empty view reads as
     * an empty string.
     */
    private String shown(int id) {
        return String.join("", texts(host.findViewById(id)));
    }

    /**
     * Lays the list out first so that the holder at position i is bound.
     */
    private TextView row(int i, int id) {
        return layout(list).findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    @Test
    public void listFilterAndReadAll() throws Exception {
        String all = "";
        // Odd ids (even i) are PURCHASE_PLAN and even ids are DRUG_PLUS_ADJUST. readStatus is 0
        // when i is a multiple of 3, so 15 of the 45 notices are unread.
        for (int i = 0; i < 45; i++) {
            all += notice(i + 1, i % 2 == 0 ? "PURCHASE_PLAN" : "DRUG_PLUS_ADJUST", i % 3 == 0 ? 0 : 1, 0);
        }
        open(all, 20);
        JsonObject first = server.requests(LIST).get(0);
        // The first request asks for page 1 of 20 rows for the signed-in hospital code.
        assertEquals("1 20 \"H001\"", first.get("current") + " " + first.get("pageSize") + " " + first.get("hospitalCode"));
        // The title and the badge both count the 15 unread notices.
        assertEquals("消息(15)", shown(R.id.tvTitle));
        assertEquals("15", shown(R.id.tvUnread));
        View refresh = host.findViewById(R.id.rel_refresh);
        // a failed page is asked for again
        JsonElement notices = server.data().remove("notices");
        pull(refresh, list, true);
        // Page 2 is asked for while the data is missing, so the list stays at 20 rows.
        assertEquals(2, page(2, 20));
        server.data().add("notices", notices);
        pull(refresh, list, true);
        // The third request asks for page 2 again and fills the list to 40 rows.
        assertEquals(2, page(3, 40));
        pull(refresh, list, true);
        assertEquals(3, page(4, 45));
        // all 45 are there: a pull up sends nothing, a pull down asks for the first page again
        pull(refresh, list, true);
        pull(refresh, list, false);
        assertEquals(1, page(5, 20));

        host.findViewById(R.id.llFilter).performClick();
        idleUntil(() -> true);
        View pop = popup(list, R.id.tvReset);
        click(pop, "采购申请");
        click(pop, "未读消息");
        click(pop, "确定");
        // PURCHASE_PLAN and unread means i is a multiple of 6 (0, 6, ..., 42), which gives 8
        // notices with ids 6k+1.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 8));
        JsonObject filter = server.requests(LIST).get(5);
        // The sixth list request sends processCode and readStatus as strings.
        assertEquals("\"PURCHASE_PLAN\" \"0\"", filter.get("processCode") + " " + filter.get("readStatus"));
        List<MessageFilterBean.Msg> msgs = ((MessageFilterAdapter) list.getAdapter()).getData();
        for (int i = 0; i < 8; i++) {
            assertEquals(6 * i + 1, msgs.get(i).getId());
        }
        // Handling row 0 (id 1) takes it out of the adapter's list, leaving 7.
        row(0, R.id.tvHandle).performClick();
        assertEquals(7, msgs.size());
        // the handled row has left the list, so no other row becomes handled
        EventBus.getDefault().post("refresh_approval_list");
        assertEquals(0, msgs.get(0).getNoticeStatus());
        pull(refresh, list, true);

        host.findViewById(R.id.llTitle).performClick();
        // Button -1 is the positive button of the confirmation the title opens, and it sends
        // readAll.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        assertTrue(idleUntil(() -> "消息".equals(shown(R.id.tvTitle))));
        assertEquals(1, server.requests(N + "readAll").size());
        // After readAll, every notice on the server is read, and the title and badge lose their
        // count.
        server.data().getAsJsonArray("notices").forEach(n -> assertEquals(1, n.getAsJsonObject().get("readStatus").getAsInt()));
        assertEquals("", shown(R.id.tvUnread));
        // Six list requests had arrived before the handled row, so the pull and read-all together
        // add exactly one more.
        assertEquals(7, server.requests(LIST).size());
    }

    @Test
    public void aListAnswerAfterTheScreenClosesIsDropped() throws Exception {
        // Empty data, so the first answer has no notices.
        startServer("{}");
        ActivityController<MainActivityForHospital> screen = Robolectric.buildActivity(MainActivityForHospital.class).setup();
        awaitRequests(LIST, 1);
        // the server holds its answer to a pull down until the screen has closed
        synchronized (server.data()) {
            drag(screen.get().findViewById(R.id.rel_refresh), 800);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen.destroy();
        }
        awaitRequests(LIST, 2);
        // The late answer reaches a destroyed screen and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapPathOpensScreensAndMarksRead() throws Exception {
        // Notices 1 and 2 are unread and unhandled. Notice 3 is read and has noticeStatus 1, so
        // the title counts 2.
        open(notice(1, "PURCHASE_PLAN", 0, 0) + notice(2, "DRUG_PLUS_ADJUST", 0, 0) + notice(3, "DRUG_PLUS_ADJUST", 1, 1), 3);
        assertEquals("消息(2)", shown(R.id.tvTitle));
        // Tapping the unread PURCHASE_PLAN row opens purchase approval, and the row counts as read
        // at once: the title drops to 1 and the dot hides.
        row(0, R.id.tvHandle).performClick();
        Intent c = started(host, CaiGouApprovalActivity.class);
        assertEquals("消息(1)", shown(R.id.tvTitle));
        assertEquals("1", shown(R.id.tvUnread));
        assertEquals(View.GONE, row(0, R.id.viewDot).getVisibility());

        row(1, R.id.tvHandle).performClick();
        // The DRUG_PLUS_ADJUST row opens price-adjust approval with isNeedUpdate true, its id as a
        // string, its bizCode and its outTradeCode.
        Intent t = started(host, TiaoJiaApprovalActivity.class);
        assertEquals("true 2 DRUG_PLUS_ADJUST T2", t.getBooleanExtra("isNeedUpdate", false) + " " + t.getStringExtra("id")
                + " " + t.getStringExtra("bizCode") + " " + t.getStringExtra("outTradeCode"));
        assertEquals("消息", shown(R.id.tvTitle));
        assertEquals("", shown(R.id.tvUnread));
        // The row's button text changes only after the refresh event is posted.
        assertEquals("处理", "" + row(1, R.id.tvHandle).getText());
        EventBus.getDefault().post("refresh_approval_list");
        assertEquals("查看", "" + row(1, R.id.tvHandle).getText());

        // Row 3, already handled, opens the detail screen instead of approval.
        row(2, R.id.tvHandle).performClick();
        started(host, TiaoJiaDetailActivity.class);
        assertEquals("消息", shown(R.id.tvTitle));

        // Opening purchase approval from the saved intent sends updateReadStatus with id 1 as a
        // string array, and the server then stores the notice as read.
        Robolectric.buildActivity(CaiGouApprovalActivity.class, c).setup();
        awaitRequests(N + "updateReadStatus", 1);
        assertEquals("[\"1\"]", server.requests(N + "updateReadStatus").get(0).get("ids").toString());
        assertEquals(1, server.data().getAsJsonArray("notices").get(0).getAsJsonObject().get("readStatus").getAsInt());
    }

    @Test
    public void workTabEntriesAndAuditPermission() throws Exception {
        // With no notices, the list shows only its empty row.
        open("", 0);
        host.findViewById(R.id.tvTabWork).performClick();
        // The signed-in audit permission of 1 shows the approve entry.
        assertEquals(View.VISIBLE, host.findViewById(R.id.imgApprove).getVisibility());
        int[] ids = {R.id.imgApprove, R.id.imgDrugs, R.id.imgInventory};
        Class<?>[] to = {ApprovalActivity.class, DrugManagerActivity.class, InventoryActivity.class};
        for (int i = 0; i < 3; i++) {
            host.findViewById(ids[i]).performClick();
            started(host, to[i]);
        }
        // With permission 0, a newly created screen hides the approve entry.
        SPUtils.put("SP_AUDIT_PERMISSION", 0);
        host = Robolectric.buildActivity(MainActivityForHospital.class).setup().get();
        host.findViewById(R.id.tvTabWork).performClick();
        assertEquals(View.GONE, host.findViewById(R.id.imgApprove).getVisibility());
        // The second screen sends its own first list request.
        awaitRequests(LIST, 2);
    }
}
