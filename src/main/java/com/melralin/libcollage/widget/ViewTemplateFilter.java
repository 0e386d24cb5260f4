/*
 * A FrameLayout holding a TemplateFilterListener and a FilterAdapter getter; its constructor is
 * protected, so only subclasses or same-package code can create one.
 */
package com.melralin.libcollage.widget;

import android.widget.FrameLayout;

import unnamed.FilterAdapter;

public class ViewTemplateFilter extends FrameLayout {

    private FilterAdapter adapter;

    private TemplateFilterListener listener;

    public void setOnTemplateFilterViewListener(TemplateFilterListener listener) {
        this.listener = listener;
    }

    public FilterAdapter getRecyclerViewAdapter() {
        return adapter;
    }

    protected ViewTemplateFilter() {
        super(null);
    }

    public interface TemplateFilterListener{

    }
}
