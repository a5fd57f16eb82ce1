/*
 * Both constructors run one setup, so views built in code and inflated views match; the default
 * hint applies only when no text is set.
 */
package com.example.lanct_unicom_health.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Centred grey hint shown when a list has nothing to show.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context) {
        super(context);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#999999"));
        // When inflated, super has already applied the XML text, so a text given in the layout is
        // kept.
        if (TextUtils.isEmpty(getText())) {
            setText("暂无消息");
        }
    }
}
