/*
 * Tab fragment that only inflates fragment_my; its initView wires nothing, so the layout shows as
 * declared.
 */
package com.example.lanct_unicom_health.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.example.lanct_unicom_health.R;

public class MyFragment extends BaseFragment {

    @Override
    public int getLayout() {
        return R.layout.fragment_my;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
    }
}
