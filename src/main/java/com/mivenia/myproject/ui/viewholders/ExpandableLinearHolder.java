package com.mivenia.myproject.ui.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.http.utils.PhoneUtil;
import com.mivenia.myproject.exception.TypeNotMatchedException;

import java.util.Stack;

/**
 * A LinearLayout-Only view container.
 * It is able to use it to create a dynamical view container.This container can update by using 'addView' and
 * 'removeView' functions.
 * Views in this container are controllable: they are cachable.
 *     1. user can remove a view from this container and put its inside a local cache.
 *     2. user can fetch view from this cache and place it into this container at any time.
 * </br>
 * The helper class helps you to manage views in the container (LinearLayout).
 */
public class ExpandableLinearHolder extends ViewBinder {

    /**
     * Container -- a LinearLayout which the target this holder manages.
     */
    private LinearLayout mLinearLayout = null;

    /**
     * Views creator
     */
    private LayoutInflater mLayoutInflater = null;

    /**
     * Inner cache container.
     */
    private Stack<View> mViewCache = null;

    /**
     * Use a internal LayoutParams for views in this container.
     * Set as a default LayoutParams for views in this container.
     */
    private LinearLayout.LayoutParams mLayoutParams = null;

    /**
     * Constructor
     * Create a new helper to manage target - view container.
     * @param view target views container
     */
    public ExpandableLinearHolder(View view) {
        super(view);

        // Only a LinearLayout can be managed; any other view type fails construction here, before
        // any field is set.
        if (view instanceof LinearLayout) {
            mLinearLayout = (LinearLayout) view;
        } else {
            String actual = view.getClass().getSimpleName();
            throw new TypeNotMatchedException("Wrong view type matched <" + actual + " VS LinearLayout>");
        }

        // The inflater is bound to the container's context, so views inflated through
        // getLayoutInflater() match its theme.
        mLayoutInflater = LayoutInflater.from(view.getContext());

        mViewCache = new Stack<>();

        // One shared params object is applied to every view added below: full width, content
        // height, and a top margin of 8 dp.
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.topMargin =  PhoneUtil.dip2px(view.getContext(), 8);
    }

    /**
     * To update the related view container's gravity.
     *  @param gravity new gravity value for the target view container in this class
     */
    public void setGravity(int gravity) {
        mLinearLayout.setGravity(gravity);
    }

    /**
     * Add a new view into view container.
     * User should create views by himself;this helper class cannot create any view.
     */
    public void addView(View view) {
        // Every added view gets the shared params, so the 8 dp top margin also applies to the
        // first child.
        mLinearLayout.addView(view, mLayoutParams);
    }

    /**
     * Remove target view from view container,and put that view to local cache.
     * @param view target view, this view will be removed from its parent by this view holder.
     */
    public void removeView(View view) {
        // The view is detached from the container first and only then cached, so a cached view has
        // no parent and can be added again.
        mLinearLayout.removeView(view);

        cache(view);
    }

    /**
     * Cache a view into inner cache container.
     * @param view any view, it can be a view that had been removed from view container.
     */
    public void cache(View view) {
        // The cache is a stack: the view cached last is the first one returned by get().
        mViewCache.push(view);
    }

    /**
     * Get a view from local cache.
     * User can use this view to create a new view into this view container.
     */
    public View get() {
        // An empty cache returns null instead of throwing, so callers must check the result before
        // adding it.
        if (mViewCache.size() > 0) {
            return mViewCache.pop();
        }
        return null;
    }

    /**
     * Update container data with new data value.
     * Here doesn't use any operation.
     * @param data any type data
     */
    @Override
    public void update(Object data) {

    }

    /**
     * Get the local views creator.
     * User can to use this creator to create view.
     */
    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }
}
