/*
 * Opens the price adjust approval and detail screens against a local server seeded with one unread
 * notice and one adjust or strategy record, and checks the rendered texts, the read mark, the
 * opinion popup and the audit requests it sends. serve seeds the data, open starts a screen
 * through its goIntent helper and keeps its decor view, showPopup and tap drive the popup, and
 * awaitStatus waits on the status label. The agree test registers this object on EventBus, and
 * onEvent collects the String events in events.
 */
package com.example.lanct_unicom_health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.ui.activity.TiaoJiaApprovalActivity;
import com.example.lanct_unicom_health.ui.activity.TiaoJiaDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class TiaoJiaTest extends AppTest {
    /**
     * Audit paths for adjusts and strategies; the refuse test shows the strategy one is used and
     * the adjust one gets nothing.
     */
    private static final String ADJUST = "/operation/drug/priceAdjust/audit",
            STRATEGY = "/operation/drug/priceStrategy/audit";
    private String events = "";
    private View screen;

    /**
     * Appends each String event with a semicolon, e.g. one refresh gives refresh_approval_list;.
     */
    @Subscribe
    public void onEvent(String event) {
        events += event + ";";
    }

    /**
     * Two stores, A店 and B店, with the given custom prices, in single-quoted JSON for serve.
     */
    private static String stores(String a, String b) {
        return "[{'drugstoreName':'A店','customPrice':'" + a + "'},{'drugstoreName':'B店','customPrice':'" + b + "'}]";
    }

    /**
     * kind is the data key (priceAdjusts or priceStrategies) under which the record sits by code;
     * current prices are 5 and 6 and checks is the raw list of check objects. Single quotes become
     * double quotes at the end, so no value here may contain a quote.
     */
    private void serve(String kind, String code, String checks) {
        startServer(("{'notices':[{'id':7,'readStatus':0,'hospitalCode':'H001','outTradeCode':'" + code + "'}],'" + kind
                + "':{'" + code + "':{'drugName':'阿莫西林','drugCount':'24粒','drugDosageForm':'胶囊剂','successAdjustList':"
                + stores("5", "6") + ",'priceCheckList':[" + checks + "]}}}").replace('\'', '"'));
    }

    /**
     * goIntent starts the screen from a plain activity; started takes that intent so the built
     * screen gets the same extras as from the app.
     */
    private void open(Class<? extends Activity> type, boolean update, String bizCode, String code) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (type == TiaoJiaApprovalActivity.class) {
            TiaoJiaApprovalActivity.goIntent(from, update, "H001", "7", bizCode, code);
        } else {
            TiaoJiaDetailActivity.goIntent(from, update, "H001", "7", bizCode, code);
        }
        screen = Robolectric.buildActivity(type, started(from, type)).setup().get().getWindow().getDecorView();
    }

    private View showPopup(int button) {
        // The click shows the popup; idling lets it attach before it is found by its ed_zhusu
        // field.
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return popup(screen, R.id.ed_zhusu);
    }

    private static void tap(View popup, int id) throws Exception {
        popup.findViewById(id).performClick();
        // Waits until the tapped button has closed the popup, so each tapped button must dismiss
        // it.
        assertTrue(idleUntil(() -> !popup.isAttachedToWindow()));
    }

    private void awaitStatus(String status) throws Exception {
        // contentEquals compares the label's CharSequence with the expected text.
        assertTrue(idleUntil(() -> status.contentEquals(((TextView) screen.findViewById(R.id.tvStatus)).getText())));
    }

    @Test
    public void approvalLoadsRowsAndAgrees() throws Exception {
        serve("priceAdjusts", "TJ1", "{'status':0,'adjustType':0,'createTime':'2026-12-01 09:30:00',"
                + "'priceRemark':'进价上调','customPriceDTO':" + stores("5.5", "6.5") + "}");
        EventBus.getDefault().register(this);
        open(TiaoJiaApprovalActivity.class, true, "DRUG_PLUS_ADJUST", "TJ1");
        awaitStatus("审批中");
        // Opening marks notice 7 as read, so the server's readStatus goes from 0 to 1.
        awaitRequests("/operation/process/notice/updateReadStatus", 1);
        assertEquals(1, server.data().getAsJsonArray("notices").get(0).getAsJsonObject().get("readStatus").getAsInt());
        // adjustType 0 shows as 普通调价, current prices come from successAdjustList and new ones from
        // the check's customPriceDTO, one store per line, and only the date part of createTime is
        // shown.
        assertEquals("[返回, 调价审批, 调价申请, 审批中, 药品名称, 阿莫西林, 药品规格, 24粒, 药品剂型, 胶囊剂, 当前售价, "
                + "A店：¥5\nB店：¥6, 调价类型, 普通调价, 调整价格, A店：¥5.5\nB店：¥6.5, 申请日期, 2026-12-01, 调价原因, 进价上调, "
                + "拒绝, 同意]", texts(screen).toString());

        View popup = showPopup(R.id.tvAgree);
        ((EditText) popup.findViewById(R.id.ed_zhusu)).setText("同意");
        // The counter shows typed length over the limit, 2/100 for the two characters.
        assertEquals("[审批意见, ×, 同意, 2/100, 取消, 确定]", texts(popup).toString());
        tap(popup, R.id.tvSure);
        awaitRequests(ADJUST, 1);
        // The opinion is sent as remark, and the server sets the first check's status to 99, which
        // the screen then shows as 审核通过.
        assertEquals("同意", server.requests(ADJUST).get(0).get("remark").getAsString());
        assertEquals(99, server.data().getAsJsonObject("priceAdjusts").getAsJsonObject("TJ1")
                .getAsJsonArray("priceCheckList").get(0).getAsJsonObject().get("status").getAsInt());
        awaitStatus("审核通过");
        // A successful audit posts refresh_approval_list exactly once.
        assertEquals("refresh_approval_list;", events);
    }

    @Test
    public void refuseOnAStrategyUsesTheStrategyCall() throws Exception {
        // adjustType 1 with a uniformPrice; the strategy's start and end times appear on screen.
        serve("priceStrategies", "CL1", "{'status':0,'adjustType':1,'uniformPrice':'9.9','createTime':'2026-12-01 09:30:00',"
                + "'startTime':'2026-12-20 00:00:00','endTime':'2027-01-20 00:00:00'}");
        open(TiaoJiaApprovalActivity.class, false, "DRUG_PLUS_ADJUSTSTRATEGY", "CL1");
        awaitStatus("审批中");
        assertTrue(texts(screen).toString().contains("开始时间, 2026-12-20 00:00:00, 结束时间, 2027-01-20 00:00:00"));
        // Cancel and the close icon each dismiss the popup.
        tap(showPopup(R.id.tvRefuse), R.id.tvCancel);
        tap(showPopup(R.id.tvRefuse), R.id.imgClose);

        tap(showPopup(R.id.tvRefuse), R.id.tvSure);
        awaitRequests(STRATEGY, 1);
        // Refusing sends status -10 on the strategy path.
        assertEquals(-10, server.requests(STRATEGY).get(0).get("status").getAsInt());
        assertTrue(server.requests(ADJUST).isEmpty());
        awaitStatus("审核拒绝");

        // The record is no longer pending, so a second audit gets the already-reviewed toast from
        // the server and no dialog is left showing.
        tap(showPopup(R.id.tvAgree), R.id.tvSure);
        awaitRequests(STRATEGY, 2);
        assertTrue(idleUntil(() -> "该申请已审核".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRequestWithoutChecksStillShows() throws Exception {
        // With an empty check list both screens still show the current prices and raise no toast.
        serve("priceAdjusts", "TJ3", "");
        for (Class<? extends Activity> type : Arrays.asList(TiaoJiaApprovalActivity.class, TiaoJiaDetailActivity.class)) {
            open(type, false, "DRUG_PLUS_ADJUST", "TJ3");
            assertTrue(idleUntil(() -> texts(screen).contains("A店：¥5\nB店：¥6")));
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void detailListsEveryCheck() throws Exception {
        // Three checks with statuses 99, -10 and 0 and mixed adjust types, numbered 01 to 03 in
        // list order and shown as passed, refused and pending.
        serve("priceAdjusts", "TJ2", "{'status':99,'adjustType':1,'uniformPrice':'9.9','createTime':'2026-12-01 09:30:00',"
                + "'priceRemark':'进价上调','remarkWithdraw':'同意'},{'status':-10,'adjustType':0,'createTime':"
                + "'2026-11-01 08:00:00','priceRemark':'促销','remarkWithdraw':'偏低','customPriceDTO':" + stores("4", "3") + "},"
                + "{'status':0,'adjustType':1,'uniformPrice':'8.8','createTime':'2026-10-01 08:00:00','priceRemark':'清仓'}");
        open(TiaoJiaDetailActivity.class, false, "DRUG_PLUS_ADJUST", "TJ2");
        RecyclerView list = screen.findViewById(R.id.rvData);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3));
        // tvRight6 shows the first check's uniform price, ¥9.9.
        assertEquals("¥9.9", ((TextView) screen.findViewById(R.id.tvRight6)).getText().toString());
        // Row 3 is checked through scrolledRows, rows 1 and 2 through the first two children.
        assertTrue(scrolledRows(list).containsAll(Arrays.asList("调价记录 03", "2026-10-01 08:00:00", "¥8.8", "清仓", "待审核")));
        // adjustType 1 rows show the uniform price, adjustType 0 rows the per-store prices, and
        // each row also shows its remarkWithdraw.
        assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList(
                "调价记录 01", "2026-12-01 09:30:00", "¥9.9", "进价上调", "审核通过", "同意")));
        assertTrue(texts(list.getChildAt(1)).containsAll(Arrays.asList(
                "调价记录 02", "2026-11-01 08:00:00", "A店：¥4\nB店：¥3", "促销", "审核拒绝", "偏低")));
    }
}
