/*
 * Binds ShenFangAdapter2 to two prescription rows parsed with Gson and checks what each row shows:
 * order type, source, patient line, date, the three review steps with their result text, colour
 * and visibility, the status text and colour, and the detail tap callback. The adapter's
 * constructor argument decides the status cell: when it is empty each row shows its own status
 * name, when it is 已完成 that text shows in grey for the row.
 */
package com.example.lanct_unicom_health;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.adapter.ShenFangAdapter2;
import com.example.lib_network.bean.ChuFangBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class ShenFangAdapter2Test extends AppTest {
    /**
     * Gson reads this lenient JSON with unquoted names and single quotes. Row 0 has storeType 0,
     * sex 1, approval 2, deploy 3 and an empty check; row 1 has storeType 1 with a store name, sex
     * 5 with no age, approval 1, deploy 2 and check 3. The assertions below show 2 read as passed,
     * 3 as refused and 1 as pending.
     */
    private static final String ROWS = "[{id:'7',scene:3,storeType:0,patientName:'张三',patientSex:1,patientAge:'30',"
            + "addtime:1765000000,approvalStatus:'2',approvalUserName:'李药师',deployStatus:'3',deployUserName:'王药师',"
            + "checkStatus:'',prescriptionStatus:2,prescriptionStatusName:'调配驳回',detailUrl:'http://shop.example/rx/7'},"
            + "{id:'8',scene:9,storeType:1,storeName:'城西店',patientName:'李四',patientSex:5,approvalStatus:'1',"
            + "deployStatus:'2',deployUserName:'赵药师',checkStatus:'3',checkUserName:'钱药师',prescriptionStatusName:'待核对'}]";

    /**
     * Each call builds a fresh activity, adapter and list; the callback joins id, url and status
     * with spaces into detail[0], and the list is returned after layout so both rows have view
     * holders.
     */
    private RecyclerView bind(String status, String[] detail) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShenFangAdapter2 adapter = new ShenFangAdapter2(status);
        adapter.setOnClick(new ShenFangAdapter2.imOnClick() {
            @Override
            public void reviseOrder(String prescriptionNo) {
            }

            @Override
            public void checkDetail(String id, String detailUrl, String prescriptionStatus) {
                detail[0] = id + " " + detailUrl + " " + prescriptionStatus;
            }
        });
        List<ChuFangBean.InnerData> rows = new Gson().fromJson(ROWS, new TypeToken<List<ChuFangBean.InnerData>>() {
        }.getType());
        adapter.setNewData(rows);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        return layout(list);
    }

    private static TextView text(RecyclerView list, int row, int id) {
        // Throws if the row has no view holder, so it needs a list that has been laid out.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    @Test
    public void rowsShowReviewStatesAndStatusColoursAndHandOnTheDetailTap() {
        String[] detail = new String[1];
        RecyclerView list = bind("", detail);
        assertEquals("院内开方", text(list, 0, R.id.tvOrderType).getText().toString());
        assertEquals("其他", text(list, 1, R.id.tvOrderType).getText().toString());
        assertEquals("药店", text(list, 0, R.id.tvResource).getText().toString());
        assertEquals("城西店", text(list, 1, R.id.tvResource).getText().toString());
        // Row 0 joins name, 男 and age with two spaces each; row 1, with sex 5 and no age, keeps
        // the separators and ends in four spaces.
        assertEquals("张三  男  30", text(list, 0, R.id.tvName).getText().toString());
        assertEquals("李四    ", text(list, 1, R.id.tvName).getText().toString());
        // addtime 1765000000 is in seconds; the expected text formats 1765000000000 ms with the
        // same pattern in the default time zone, so the check holds in any zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(1765000000_000L)),
                text(list, 0, R.id.tvDate).getText().toString());
        // review passed (green), dispense refused (red), check empty (hidden)
        assertEquals("（通过）", text(list, 0, R.id.tvShenFang).getText().toString());
        assertEquals(Color.parseColor("#00CC66"), text(list, 0, R.id.tvShenFang).getCurrentTextColor());
        assertEquals("李药师", text(list, 0, R.id.tvShenFangName).getText().toString());
        assertEquals("（驳回）", text(list, 0, R.id.tvTiaoPei).getText().toString());
        assertEquals(Color.parseColor("#FF5040"), text(list, 0, R.id.tvTiaoPei).getCurrentTextColor());
        // An empty checkStatus hides both the check label tvLeft10 and its result.
        assertEquals(View.GONE, text(list, 0, R.id.tvLeft10).getVisibility());
        assertEquals(View.GONE, text(list, 0, R.id.tvHeDui).getVisibility());
        // pending review (hidden), dispense passed, check refused
        assertEquals(View.GONE, text(list, 1, R.id.tvShenFangName).getVisibility());
        assertEquals(View.VISIBLE, text(list, 1, R.id.tvTiaoPei).getVisibility());
        assertEquals("钱药师", text(list, 1, R.id.tvHeDuiName).getText().toString());
        assertEquals("（驳回）", text(list, 1, R.id.tvHeDui).getText().toString());
        // each row's own status name when the adapter has none: red for refusals, orange for pending
        assertEquals("调配驳回", text(list, 0, R.id.tvStatus).getText().toString());
        assertEquals(Color.parseColor("#FF5040"), text(list, 0, R.id.tvStatus).getCurrentTextColor());
        assertEquals(Color.parseColor("#FE7F40"), text(list, 1, R.id.tvStatus).getCurrentTextColor());
        // Tapping row 0's detail hands on id 7, its detailUrl and prescriptionStatus 2, which the
        // callback writes as one string.
        text(list, 0, R.id.tvCheckDetail).performClick();
        assertEquals("7 http://shop.example/rx/7 2", detail[0]);

        // A non-empty adapter status replaces each row's own status name and is shown in grey.
        list = bind("已完成", detail);
        assertEquals("已完成", text(list, 1, R.id.tvStatus).getText().toString());
        assertEquals(Color.parseColor("#B3B3B3"), text(list, 1, R.id.tvStatus).getCurrentTextColor());
    }
}
