/*
 * Popup on the BasePopupWindow library whose constructor sets popup_refuse as its content; callers
 * show and dismiss it.
 */
package com.example.lanct_unicom_health.widget;

import android.content.Context;

import com.example.lanct_unicom_health.R;

import razerdp.basepopup.BasePopupWindow;

//审批意见弹窗
public class RefusePopWindow extends BasePopupWindow {

    public RefusePopWindow(Context context) {
        super(context);
        setContentView(R.layout.popup_refuse);
    }
}
