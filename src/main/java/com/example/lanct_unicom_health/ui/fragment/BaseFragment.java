/*
 * Base for the app's tab fragments: a subclass names a layout and wires its views in initView,
 * which runs once the inflated view exists. It also offers subclasses a main-thread Handler and
 * one lazily made progress dialog, which is dismissed and dropped with the view.
 */
package com.example.lanct_unicom_health.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public abstract int getLayout();

    public abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    public void showProgressDialog(String message) {
        // Before attach or after detach there is no context, so the call does nothing.
        if (getContext() == null) {
            return;
        }
        // Made once and reused, so repeated calls only swap the message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onDestroyView() {
        hideProgressDialog();
        progressDialog = null;
        super.onDestroyView();
    }
}
