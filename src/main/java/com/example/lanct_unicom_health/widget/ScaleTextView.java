/*
 * Keeps two drawable ids and redraws the top icon, text colour and scale from them whenever
 * showSelected runs. initScaleTextView must come first; until then both ids are 0, which clears
 * the icon.
 */
package com.example.lanct_unicom_health.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Bottom tab: icon above the text; the selected tab swaps its icon, turns orange and grows a little.
 */
public class ScaleTextView extends TextView {
    private int normalIcon;
    private int selectedIcon;

    public ScaleTextView(Context context) {
        super(context);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initScaleTextView(int normalIcon, int selectedIcon) {
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        setCompoundDrawablesWithIntrinsicBounds(0, normalIcon, 0, 0);
    }

    public void showSelected(boolean selected) {
        setSelected(selected);
        setCompoundDrawablesWithIntrinsicBounds(0, selected ? selectedIcon : normalIcon, 0, 0);
        setTextColor(Color.parseColor(selected ? "#FE7F40" : "#999999"));
        // Scaling is drawn about the pivot, the centre by default, so the selected tab grows 10%
        // without changing its layout size.
        float scale = selected ? 1.1f : 1.0f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
