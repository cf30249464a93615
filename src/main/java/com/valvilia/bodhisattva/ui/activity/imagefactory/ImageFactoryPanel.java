/*
 * Base for panels that each wrap one part of the layout. findView looks ids up only inside the
 * panel's own view, and the constructor stores the activity as the context.
 */
package com.valvilia.bodhisattva.ui.activity.imagefactory;

import android.content.Context;
import android.view.View;

public abstract class ImageFactoryPanel {
    protected ImageFactoryActivity activity;
    protected Context context;

    private View view;

    public ImageFactoryPanel(ImageFactoryActivity activity, View panelView) {
        this.activity = activity;
        this.context = activity;
        this.view = panelView;

        // These run inside the superclass constructor, before a subclass's field initializers, so
        // a subclass field set in initViews must not also have an initializer or it would be
        // overwritten.
        this.initViews();
        this.bindListeners();
    }

    public View findView(int id) {
        return this.view.findViewById(id);
    }

    public abstract void initViews();
    public abstract void bindListeners();
}
