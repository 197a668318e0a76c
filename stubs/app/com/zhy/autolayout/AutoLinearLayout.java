package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Stand-in for the AutoLayout library's LinearLayout; the app's layouts size it themselves. */
public class AutoLinearLayout extends LinearLayout {
    /**
     * Unlike AutoLayout's class, this stub never rescales its children to the screen.
     */
    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
