/*
 * The purchase approval screen: goIntent packs a message's codes and flags as extras, and onCreate
 * sets the title, wires the back icon, and marks the message read when asked to.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.ui.contract.TiaoJiaApprovalPresenter;
import com.example.lib_network.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase approval screen opened from a PURCHASE_PLAN message.
 */
public class CaiGouApprovalActivity extends BaseActivity {

    /**
     * Each extra is keyed by its parameter name, for example the id goes under "id", and the two
     * booleans are stored as boolean extras.
     */
    public static void goIntent(Context context, String hospitalCode, String outTradeCode, String processCode, String id, boolean isNeedUpdate, boolean isApproval) {
        Intent intent = new Intent(context, CaiGouApprovalActivity.class);
        intent.putExtra("hospitalCode", hospitalCode);
        intent.putExtra("outTradeCode", outTradeCode);
        intent.putExtra("processCode", processCode);
        intent.putExtra("id", id);
        intent.putExtra("isNeedUpdate", isNeedUpdate);
        intent.putExtra("isApproval", isApproval);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.tvTitle)).setText("采购审批");
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        // Marks the message read on the server, as the price-adjust screens do.
        if (getIntent().getBooleanExtra("isNeedUpdate", false)) {
            List<String> ids = new ArrayList<>();
            ids.add(getIntent().getStringExtra("id"));
            // A presenter with no view is enough here, because updateReadStatus reports nothing to
            // a view.
            new TiaoJiaApprovalPresenter().updateReadStatus(getIntent().getStringExtra("hospitalCode"), ids);
        }
    }
}
