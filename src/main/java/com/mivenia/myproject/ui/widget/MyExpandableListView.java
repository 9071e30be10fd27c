/*
 * ExpandableListView whose shorter constructors chain to the three-argument form with default
 * style 0, and which reports every group as collapsed.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView {
    public MyExpandableListView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyExpandableListView(Context context) {
        this(context, null, 0);
    }

    /**
     * Always returns false, whatever the real state, so any code asking this view sees no group as
     * expanded.
     */
    @Override
    public boolean isGroupExpanded(int groupPosition) {
        return false;
    }
}
