/*
 * Home tab whose scan button asks the host activity to start scanning.
 */
package com.example.lanct_unicom_health.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.example.lanct_unicom_health.MainActivity;
import com.example.lanct_unicom_health.R;

public class HomeFragment extends BaseFragment {

    @Override
    public int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Assumes the host is MainActivity; any other host throws ClassCastException on click.
        view.findViewById(R.id.btnScan).setOnClickListener(v -> ((MainActivity) requireActivity()).startScanAc());
    }
}
