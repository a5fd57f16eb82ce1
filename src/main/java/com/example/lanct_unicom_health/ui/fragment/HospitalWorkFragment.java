/*
 * Shows the hospital work screen, where three image buttons open the approval, drug management and
 * inventory activities. initView registers the fragment itself as the click listener for all three
 * buttons. It hides the approval button when the saved audit permission is 0. onClick then matches
 * the clicked view's id to start the corresponding activity.
 */
package com.example.lanct_unicom_health.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.ui.activity.ApprovalActivity;
import com.example.lanct_unicom_health.ui.activity.DrugManagerActivity;
import com.example.lanct_unicom_health.ui.activity.InventoryActivity;
import com.example.lib_network.util.SPUtils;

public class HospitalWorkFragment extends BaseFragment implements View.OnClickListener{

    @Override
    public int getLayout() {
        return R.layout.fragment_hospital_work;
    }

    @Override
    public void initView(View view,Bundle savedInstanceState) {
        view.findViewById(R.id.imgApprove).setOnClickListener(this);
        view.findViewById(R.id.imgDrugs).setOnClickListener(this);
        view.findViewById(R.id.imgInventory).setOnClickListener(this);
        // Only a stored value of exactly 0 hides the approval entry, and any other value shows it.
        // GONE also removes the button's space from the layout, so the other two entries shift
        // into it.
        if (SPUtils.getInt("SP_AUDIT_PERMISSION") == 0){
            view.findViewById(R.id.imgApprove).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.imgApprove).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgApprove) {
            startActivity(new Intent(requireActivity(), ApprovalActivity.class));
        } else if (id == R.id.imgDrugs) {
            startActivity(new Intent(requireActivity(), DrugManagerActivity.class));
        } else if (id == R.id.imgInventory) {
            startActivity(new Intent(requireActivity(), InventoryActivity.class));
        }
    }
}
