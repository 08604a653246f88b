/*
 * Holds the root of item_indicator_layout and its two child views, each looked up once by id in
 * bind. inflate always inflates detached and then attaches the root itself when asked. bind casts
 * the root to FrameLayout, so any root of another type fails there.
 */
package com.solrobex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solrobex.R;

/**
 * The view binding of layout item_indicator_layout (one dot of an image indicator), written by hand
 * in the form the view-binding generator gives.
 */
public final class ItemIndicatorLayoutBinding {

    private final FrameLayout rootView;

    public final View indicatorLayout;

    public final View selectLayout;

    /**
     * Private, so instances come only from inflate or bind.
     */
    private ItemIndicatorLayoutBinding(FrameLayout rootView, View indicatorLayout, View selectLayout) {
        this.rootView = rootView;
        this.indicatorLayout = indicatorLayout;
        this.selectLayout = selectLayout;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ItemIndicatorLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, because it is added to directly.
     */
    public static ItemIndicatorLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the new root rather than the parent, and bind needs
        // that root.
        View root = inflater.inflate(R.layout.item_indicator_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * An id that is missing from the layout leaves its field null, and nothing here checks for
     * that.
     */
    public static ItemIndicatorLayoutBinding bind(View rootView) {
        return new ItemIndicatorLayoutBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.indicatorLayout), rootView.findViewById(R.id.selectLayout));
    }
}
