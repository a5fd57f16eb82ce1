/*
 * Robolectric tests of the drug list and drug detail screens against a server seeded with two
 * categories and 45 generated drugs. openList seeds the server and opens the list. request and
 * page wait for the n-th list request and the count text, and tap returns the intent that opens a
 * row's detail. The tests cover search, the filter popup, paging, retry of a failed page, empty
 * answers, the order of the detail rows, how the description HTML is wrapped, and a failed detail
 * lookup.
 */
package com.example.lanct_unicom_health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.ui.activity.DrugDetailActivity;
import com.example.lanct_unicom_health.ui.activity.DrugManagerActivity;
import com.example.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Function;

public class DrugTest extends AppTest {
    private static final String LIST = "/operation/drug/list";
    private DrugManagerActivity activity;
    private RecyclerView rows;
    private View refresh;

    private void openList() throws Exception {
        StringBuilder drugs = new StringBuilder();
        // For drug i the format gives categoryCode C1 when i is even and C2 when it is odd, and
        // enabled 1 only when i is a multiple of 3. Only drug 1 has a full html document as its
        // detail. Every other drug has a fragment.
        for (int i = 0; i < 45; i++) {
            drugs.append(i > 0 ? "," : "").append(String.format("{\"drugCode\":\"D%d\",\"drugName\":\"药%d\","
                    + "\"commonName\":\"品%d\",\"categoryCode\":\"C%d\",\"enabled\":%d,\"drugCount\":\"%d片\","
                    + "\"categoryParentName\":\"处方药\",\"drugDosageForm\":\"胶囊\",\"packingUnit\":\"盒\","
                    + "\"approvalNumber\":\"H1\",\"manufacturingEnterprise\":\"药厂\",\"categoryName\":\"维生素\","
                    + "\"takingMedicineMethod\":\"口服\",\"dosage\":2,\"dosagePerUnit\":\"粒\",\"session\":\"每日3次\","
                    + "\"drugNo\":\"YP\",\"nationalMedicalInsuranceCode\":\"YB\",\"suggestedPrice\":\"12.5\","
                    + "\"currentPrice\":\"9.9\",\"imgList\":[\"${server}/img/1.png\"],\"detail\":\"%s\"}",
                    i, i, i, i % 2 + 1, i % 3 == 0 ? 1 : 0, i, i == 1 ? "<html><head></head>说明</html>" : "<p>说明</p>"));
        }
        // The filter test picks the second category by its name, and the list request then carries
        // C2.
        startServer("{\"categories\":[{\"name\":\"感冒用药\",\"categoryCode\":\"C1\"},"
                + "{\"name\":\"维生素\",\"categoryCode\":\"C2\"}],\"drugs\":[" + drugs + "]}");
        activity = Robolectric.buildActivity(DrugManagerActivity.class).setup().get();
        rows = activity.findViewById(R.id.rvData);
        refresh = activity.findViewById(R.id.rel_refresh);
    }

    /**
     * Waits for the n-th request and its count text, then for the adapter to hold shown rows.
     * Returns the page number that request asked for.
     */
    private int page(int n, String count, int shown) throws Exception {
        JsonObject request = request(n, count);
        assertTrue(idleUntil(() -> rows.getAdapter().getItemCount() == shown));
        return request.get("current").getAsInt();
    }

    /**
     * Waits until at least n list requests have arrived and the count text equals count, asserts
     * there were exactly n, and returns the n-th request body.
     */
    private JsonObject request(int n, String count) throws Exception {
        awaitRequests(LIST, n);
        TextView number = activity.findViewById(R.id.tvDrugNumber);
        assertTrue(idleUntil(() -> count.contentEquals(number.getText())));
        assertEquals(n, server.requests(LIST).size());
        return server.requests(LIST).get(n - 1);
    }

    /**
     * Waits for the first page of 20 rows, clicks the row showing name, and returns the intent
     * that started the detail screen.
     */
    private Intent tap(String name) throws Exception {
        idleUntil(() -> rows.getAdapter().getItemCount() == 20);
        click(rows, name);
        return started(activity, DrugDetailActivity.class);
    }

    @Test
    public void listSearchFilterAndPaging() throws Exception {
        openList();
        assertEquals(1, server.requests("/operation/drug/category/list").size());
        // The first request asks for page 1 of size 20, with category all, enabled -1 and an empty
        // keyword.
        assertEquals(JsonParser.parseString("{\"drugCode\":\"\",\"pageSize\":20,\"current\":1,\"categoryCode\":\"all\","
                + "\"enabled\":-1,\"keyword\":\"\"}"), request(1, "共45种药品"));
        assertEquals(20, rows.getAdapter().getItemCount());
        pull(refresh, rows, true);
        // With 20 per page over 45 drugs, page 2 brings the list to 40 rows and page 3 to 45.
        assertEquals(2, page(2, "共45种药品", 40));
        pull(refresh, rows, true);
        assertEquals(3, page(3, "共45种药品", 45));
        // all 45 are there: a pull up sends nothing, a pull down asks for the first page again
        pull(refresh, rows, true);
        pull(refresh, rows, false);
        assertEquals(1, page(4, "共45种药品", 20));
        EditText input = activity.findViewById(R.id.et_input);
        View clear = activity.findViewById(R.id.iv_icon_clear);
        input.setText("药1");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Action id 3 is the IME search action. It sends a page-1 request with the typed keyword,
        // which matches drug 1 and drugs 10 to 19, 11 in all.
        input.onEditorAction(3);
        JsonObject search = request(5, "共11种药品");
        assertEquals("药1", search.get("keyword").getAsString());
        assertEquals(1, search.get("current").getAsInt());
        // Clearing hides the icon and requests again with an empty keyword.
        clear.performClick();
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals("", request(6, "共45种药品").get("keyword").getAsString());
        // request(7) asserts exactly seven list requests, so this search and the filter together
        // add only one.
        input.onEditorAction(3);
        activity.findViewById(R.id.llFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pop = popup(input, R.id.tvReset);
        // C2 (odd i) with enabled 1 (multiple of 3) leaves drugs 3, 9, 15, 21, 27, 33 and 39,
        // which gives 7 rows.
        click(pop, "维生素");
        click(pop, "在线");
        click(pop, "确定");
        JsonObject filter = request(7, "共7种药品");
        assertEquals("C2", filter.get("categoryCode").getAsString());
        assertEquals(1, filter.get("enabled").getAsInt());
        assertEquals(7, rows.getAdapter().getItemCount());
        input.setText("xyz");
        input.onEditorAction(3);
        request(8, "共0种药品");
        // With no match, the list holds a single row whose text quotes the keyword.
        assertEquals("[未找到“xyz”的相关内容]", texts(layout(rows)).toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedPageIsAskedForAgainAndAnAnswerWithoutDataEmptiesTheList() throws Exception {
        openList();
        request(1, "共45种药品");
        // Without a drugs array, the next page's answer carries no data, so that page fails.
        JsonElement drugs = server.data().remove("drugs");
        pull(refresh, rows, true);
        awaitRequests(LIST, 2);
        server.data().add("drugs", drugs);
        pull(refresh, rows, true);
        // The third request again asks for page 2, so the failed page did not move the page number
        // on.
        assertEquals(2, page(3, "共45种药品", 40));
        Field paths = StandInServer.class.getDeclaredField("paths");
        paths.setAccessible(true);
        ((Map<String, Function<JsonObject, JsonElement>>) paths.get(server)).put(LIST, b -> null);
        pull(refresh, rows, false);
        awaitRequests(LIST, 4);
        // A pull down answered with null leaves only the empty row.
        assertEquals("[暂无数据]", texts(layout(rows)).toString());
        // only the failed page was told
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void detailRowsInOrderAndHtmlWrapping() throws Exception {
        openList();
        Intent intent = tap("药0");
        // The intent carries the drug code and the drugCount under the key guige.
        assertEquals("D0", intent.getStringExtra("drugCode"));
        assertEquals("0片", intent.getStringExtra("guige"));
        DrugDetailActivity detail = Robolectric.buildActivity(DrugDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.rvData);
        // The detail list has 16 labelled rows in fixed order. Dosage is joined with
        // dosagePerUnit, and both prices get a yen sign.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 16));
        assertEquals("通用名称 药0 商品名称 品0 药品类型 处方药 药品规格 0片 药品剂型 胶囊 包装单位 盒 批准文号 H1 "
                + "生产企业 药厂 药品分类 维生素 服药方法 口服 单次用量 2粒 使用频率 每日3次 药品编码 YP 国家医保码 YB "
                + "建议销售价 ¥12.5 当前售价 ¥9.9", String.join(" ", scrolledRows(list)));
        WebView web = detail.findViewById(R.id.webView);
        // A fragment description is loaded wrapped in a div with id content.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<div id='content'><p>说明</p></div>"));
        detail = Robolectric.buildActivity(DrugDetailActivity.class, tap("药1")).setup().get();
        WebView page = detail.findViewById(R.id.webView);
        // Waits until the second detail screen has loaded some data before comparing.
        assertTrue(idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null));
        // A description that is already a full html document is loaded unchanged.
        assertEquals("<html><head></head>说明</html>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void detailFailureShowsTheServerMessage() throws Exception {
        openList();
        Intent intent = tap("药0");
        // An empty drugs array replaces the seeded one, so the detail lookup fails.
        server.data().add("drugs", new JsonArray());
        DrugDetailActivity detail = Robolectric.buildActivity(DrugDetailActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("药品不存在", ShadowToast.getTextOfLatestToast());
        // After the failure, the toast shows the server's message and the detail list stays empty.
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.rvData)).getAdapter().getItemCount());
    }
}
