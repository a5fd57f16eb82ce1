/*
 * Popup on the BasePopupWindow library whose constructor sets popup_filter as its content; showing
 * and dismissing are left to callers.
 */
package com.example.lanct_unicom_health.ui.dialog;

import android.content.Context;

import com.example.lanct_unicom_health.R;

import razerdp.basepopup.BasePopupWindow;

//筛选弹窗
public class FilterPopWindow extends BasePopupWindow {

    public FilterPopWindow(Context context) {
        super(context);
        setContentView(R.layout.popup_filter);
    }
}
