/*
 * A LinearLayout that inflates a list layout holding an EmptyView, a LoadingView and an XListView,
 * chosen at construction by the divider_mode attribute, and forwards list calls to that inner
 * XListView. The three view fields are looked up from each inflated layout, and every wrapper
 * method and the inner Builder act on whatever XListView the field currently holds. Builder passes
 * its settings on to the XListView's own builder and wraps the background job so that the loading
 * animation and the empty view react to each job's progress.
 */
package com.caldenex.foundation.android.ui.view.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldenex.foundation.android.R;
import com.caldenex.foundation.android.ui.view.EmptyView;
import com.caldenex.foundation.android.ui.view.LoadingView;

/**
 * Wraps an XListView together with an empty view and a loading view.
 */
public class XXListView extends LinearLayout {

    /**
     * Values of the divider_mode attribute; only DIVIDER_MODE_LARGE changes the layout, and any
     * other value gives the normal one.
     */
    public static final int DIVIDER_MODE_LARGE = 1;
    public static final int DIVIDER_MODE_SMALL = 2;

    private EmptyView emptyView;
    private LoadingView loadingView;
    private XListView xlistView;
    private Context mContext;

    /**
     * Constructor of <code>XXListView<code> with divider mode
     *
     * @param context       a <code>{@link Context}</code>
     * @param attributeSets a <code>{@link AttributeSet}</code>
     */
    public XXListView (Context context , AttributeSet attributeSets ) {
        super(context, attributeSets);
        this.mContext = context;
        TypedArray array;
        int dividerMode;
        array = context.obtainStyledAttributes(attributeSets, R.styleable.XXListView);
        // The default of 2 (DIVIDER_MODE_SMALL) applies when the attribute is missing, and it
        // selects the normal layout below.
        dividerMode = array.getInt(R.styleable.XXListView_divider_mode, 2);
        array.recycle();
        int resId ;
        if (dividerMode == DIVIDER_MODE_LARGE){
            resId = R.layout.foundation_xxlistview_largedivider;
        } else {
            resId = R.layout.foundation_xxlistview;
        }
        // Inflated with a null parent, so the root view gets no layout params from XML and they
        // are set explicitly below.
        View rootView = LayoutInflater.from(context).inflate(resId, null);
        emptyView = (EmptyView) rootView.findViewById(R.id.emptyView);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingViewLayout);
        xlistView = (XListView) rootView.findViewById(R.id.listView);
        // During construction this view has not yet been added to a parent, so getParent() is null
        // and the RelativeLayout branch is the one taken here.
        if(this.getParent() instanceof LinearLayout){
            this.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        } else {
            this.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            rootView.setLayoutParams(
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        }
        addView(rootView);
    }

    /**
     * Replaces the current content with the large-divider layout.
     */
    public void rebuildLargeDividerListView(){
        // Drops the old content and then replaces all three field references, so headers,
        // listeners and adapters set on the previous XListView are not carried over and must be
        // set again after this call.
        this.removeAllViews();
        int resId = R.layout.foundation_xxlistview_largedivider;
        View rootView = LayoutInflater.from(mContext).inflate(resId, null);
        emptyView = (EmptyView) rootView.findViewById(R.id.emptyView);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingViewLayout);
        xlistView = (XListView) rootView.findViewById(R.id.listView);
        if(this.getParent() instanceof LinearLayout){
            this.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            rootView.setLayoutParams(
                    new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        } else {
            // This reuses the params already on this view, which must be
            // RelativeLayout.LayoutParams; any other params type makes the cast throw, and missing
            // params throw at the width assignment.
            RelativeLayout.LayoutParams thisLayoutParam = (RelativeLayout.LayoutParams)this.getLayoutParams();
            thisLayoutParam.width = LayoutParams.MATCH_PARENT;
            thisLayoutParam.height = LayoutParams.WRAP_CONTENT;
            this.setLayoutParams(thisLayoutParam);
            rootView.setLayoutParams(
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        }
        this.addView(rootView);
    }

    /**
     * wrapper apis here
     */
    public void addHeaderView(View v) {
        xlistView.addHeaderView(v);
    }

    /**
     * wrapper apis here
     */
    public void addFooterView(View v) {
        xlistView.addFooterView(v);
    }

    /**
     * wrapper apis here
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        xlistView.addHeaderView(v, data, isSelectable);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        xlistView.addFooterView(v, data, isSelectable);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        xlistView.setOnScrollListener(listener);
    }

    public void removeHeaderView(View v) {
        xlistView.removeHeaderView(v);
    }

    public void removeFooterView(View v) {
        xlistView.removeFooterView(v);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        xlistView.setOnItemClickListener(listener);
    }

    /**
     * An inner class bound to this XXListView, so each setter reaches the current xlistView,
     * emptyView and loadingView fields.
     */
    public class Builder {
        /**
         * True until the first job completes, so only the first load shows and then clears the
         * loading animation; later refreshes skip it.
         */
        private boolean firstLoadingAnimtion = true;

        public Builder setPullLoadEnable(boolean isPullLoadEnable) {
            xlistView.builder().setPullLoadEnable(isPullLoadEnable);
            return this;
        }

        public Builder setPullRefreshEnable(boolean isPullRefreshble) {
            xlistView.builder().setPullRefreshEnable(isPullRefreshble);
            return this;
        }

        public Builder setAdapter(CursorAdapter adapter) {
            xlistView.builder().setAdapter(adapter);
            return this;
        }

        public Builder setXListViewListener(XListView.IXListViewListener listener) {
            xlistView.builder().setXListViewListener(listener);
            return this;
        }

        public Builder setBackgroundJobListener(final XBackgroundJob listener) {

            // The caller's job is wrapped instead of passed on directly, so each prepare and
            // onComplete first updates the loading and empty views and then delegates.
            xlistView.builder().setBackgroundJobListener(new XBackgroundJob() {
                @Override
                public void prepare() {
                    if(firstLoadingAnimtion) loadingView.startAnimation();
                    // The empty view is hidden before each run, so an earlier empty result does
                    // not stay visible while new data loads.
                    emptyView.setVisibility(View.GONE);
                    listener.prepare();
                }

                @Override
                public XBackgroundJobResult run(int flag) {
                    return listener.run(flag);
                }

                @Override
                public void onComplete(XBackgroundJobResult result) {
                    // The empty view is shown only when the result is empty and the list has no
                    // header views, because headers already give the list visible content.
                    if(result.isEmpty() && xlistView.getHeaderViewsCount()<=0)
                        emptyView.setVisibility(View.VISIBLE);
                    if(firstLoadingAnimtion){
                        firstLoadingAnimtion = false;
                        loadingView.clearAnimation(false);
                    }
                    listener.onComplete(result);
                }
            });
            return this;
        }

        public XXListView build(){
            // Finishes the XListView's builder and returns the outer view so calls can be chained.
            xlistView.builder().build();
            return XXListView.this;
        }
    }

    public Builder builder(){
        // Each call makes a new Builder with its own first-load flag, so a job set through a new
        // builder shows the loading animation again on its first run.
        return new Builder();
    }

    public  void schedule(){
        // Uses a default delay of 600 ms.
        schedule(600);
    }

    public  void schedule(int delayMillis){
        xlistView.schedule(delayMillis);
    }

    public void runImmediately(){
        xlistView.runImmediately();
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        xlistView.setOnItemLongClickListener(listener);
    }

    public void autoSetAdapter(CursorAdapter adapter){
        xlistView.autoSetAdapter(adapter);
    }

}
