/*
 * Abstract header layout that acts as its own click listener and turns each click into a call to
 * onProcessClick with the clicked view's id. Subclasses therefore handle taps by id, and
 * getOnClickListener hands out this instance for registering on child views.
 */
package com.mivenia.myproject.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class MHeaderView extends RelativeLayout implements
        View.OnClickListener {
    public MHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MHeaderView(Context context) {
        super(context);
    }

    public View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        onProcessClick(v.getId());
    }

    public abstract void onProcessClick(int identity);

    public abstract void onInflated();
}
