/*
 * Tab fragments are created once, on the first switch, and added on demand under the tags "tab0",
 * "tab1" and so on. A switch shows one fragment and hides every other fragment with a tab tag.
 * Subclasses supply the fragments and the container id, and rxManager is cleared on destroy.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.lib_network.base.RxManager;
import com.example.lib_network.ui.BaseActivity;

/**
 * Hosts a fixed set of tab fragments in one container and shows one of them at a time.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
    private static final String TAG_PREFIX = "tab";
    protected RxManager rxManager = new RxManager();
    private Fragment[] fragments;

    public abstract Fragment[] getFragments();

    public abstract int getFragmentViewId();

    public void switchFragment(int position, Bundle bundle) {
        if (fragments == null) {
            // getFragments runs only once, and later switches reuse the same instances.
            fragments = getFragments();
        }
        // A position outside the array, such as -1, or 2 when there are two tabs, is ignored.
        if (position < 0 || position >= fragments.length) {
            return;
        }
        Fragment target = fragments[position];
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!target.isAdded()) {
            // A fragment restored by the system under the same tag is replaced by ours.
            Fragment old = fm.findFragmentByTag(TAG_PREFIX + position);
            if (old != null && old != target) {
                ft.remove(old);
            }
            // Arguments apply only when the fragment is first added, and a bundle passed later is
            // ignored.
            if (bundle != null) {
                target.setArguments(bundle);
            }
            ft.add(getFragmentViewId(), target, TAG_PREFIX + position);
        }
        ft.show(target);
        for (Fragment fragment : fm.getFragments()) {
            String tag = fragment.getTag();
            // Fragments with no tag, or with a tag not starting with the prefix, are left as they
            // are.
            if (fragment != target && tag != null && tag.startsWith(TAG_PREFIX)) {
                ft.hide(fragment);
            }
        }
        // Committing at once makes isAdded true for the next call, and this variant also runs
        // after the state has been saved.
        ft.commitNowAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        rxManager.clear();
        super.onDestroy();
    }
}
