/*
 * Shows either a spinning loading icon with a text label or, when offline, a message with a
 * refresh button, switching between them by removing all children and rebuilding. Network state is
 * checked through ConnectivityManager at construction, in startAnimation, in clearAnimation and in
 * the refresh button's handler. The loadingButton field also marks which layout is present:
 * setupChild makes it non-null, and clearAnimation sets it to null when it builds the offline
 * layout. The listener from setRefreshListener runs only after a refresh tap finds the network
 * connected.
 */
package com.caldenex.foundation.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.R;
import com.caldenex.foundation.android.utils.StringUtils;

public class LoadingView extends LinearLayout {

    public final static int MODE_LARGE = 0;
    public final static int MODE_SMALL = 1;
    public final static int MODE_ONLY_LOADING = 2;
    private ImageView loadingButton;
    private Button refreshButton;
    private int mode;
    private String loadingText;
    private Context context;
    private View.OnClickListener closure;
    private TextView loadingTextView;

    public LoadingView(Context context) {
        // With this constructor, mode stays 0 (MODE_LARGE) and loadingText stays null. When
        // offline, no children are added at all.
        super(context);
        this.context = context;
        if (isConnected())
            setupChild();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        // Mode defaults to MODE_LARGE, and blank text falls back to a string resource.
        mode = attributes.getInt(R.styleable.LoadingView_loading_mode, 0);
        loadingText = attributes.getString(R.styleable.LoadingView_loading_text);
        if(StringUtils.isBlank(loadingText))
            loadingText = context.getString(R.string.loading_amtf);
        attributes.recycle();

        boolean isOnlyLoading = mode == MODE_ONLY_LOADING;
        // The offline layout is used only when there is no connection and the mode is not
        // MODE_ONLY_LOADING. MODE_ONLY_LOADING always builds the loading children and starts
        // spinning at once.
        boolean needShowRefreshButton = !isConnected() && (!isOnlyLoading);
        if (needShowRefreshButton)
            setupNoneConnectView();
        else {
            setupChild();
            if (isOnlyLoading)
                startAnimation();
        }
    }

    public void refreshLoadingView(boolean needRefresh) {
        if (needRefresh) {
            // Drops the current children before rebuilding, so repeated refreshes do not stack
            // extra icons and labels.
            removeAllViewsInLayout();
            setupChild();
            startAnimation();
        }
    }

    private void setupNoneConnectView() {
        setOrientation(LinearLayout.VERTICAL);

        TextView childView = new TextView(context);
        childView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        childView.setText(R.string.connect_none_message);
        childView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(childView);

        refreshButton = new Button(context);
        refreshButton.setText(R.string.refresh);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top margin is 6 raw pixels, not scaled by density.
        params.topMargin = 6;
        refreshButton.setLayoutParams(params);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while still offline does nothing. Once connected, the loading layout
                // replaces this one and the caller's listener is invoked.
                if (isConnected()) {
                    //fresh layout
                    removeAllViewsInLayout();
                    setupChild();
                    if (closure != null)
                        closure.onClick(v);
                }
            }
        });
        addView(refreshButton);
        // The offline layout starts hidden; clearAnimation makes it visible when it builds this
        // layout there.
        setVisibility(View.GONE);
    }

    private void setupChild() {
        setOrientation(LinearLayout.HORIZONTAL);

        //loadingButton
        loadingButton = new ImageView(context);
        // Large and only-loading modes use the large icon; MODE_SMALL uses the small one.
        loadingButton.setBackgroundResource(((mode == MODE_LARGE) || (mode == MODE_ONLY_LOADING))
                ? R.drawable.ic_loading_large_icon2 :R.drawable.ic_loading_small_icon2);
        addView(loadingButton);

        //loadingTextView
        loadingTextView = new TextView(context);
        // Padding is in raw pixels: 8 on the left and 5 on top.
        loadingTextView.setPadding(8, 5, 0, 0);
        loadingTextView.setGravity(Gravity.CENTER_VERTICAL);
        loadingTextView.setTextColor(getResources().getColor(R.color.middle_gray));
        loadingTextView.setText(loadingText);
        loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(loadingTextView);
    }

    public void setRefreshListener(View.OnClickListener closure) {
        this.closure = closure;
    }

    private boolean isConnected() {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        // Counts as connected only when an active network exists and its state is CONNECTED;
        // connecting or suspended states count as offline.
        return info != null && (info.getState() == NetworkInfo.State.CONNECTED);
    }

    public void setLoadingText(String loadingText) {
        this.loadingTextView.setText(loadingText);
    }

    public TextView getLoadingTextView() {
        return loadingTextView;
    }

    public void startAnimation() {
        startAnimation(true);
    }

    public void startAnimation(boolean checkConnection) {
        // With checkConnection false the network is not consulted, and the loading layout is
        // rebuilt whenever it is missing. With true it is rebuilt only when connected; otherwise
        // the offline layout stays and is shown without any animation.
        boolean notNeedShowRefreshButtonCon = checkConnection ? isConnected() : true;
        if(loadingButton == null && notNeedShowRefreshButtonCon){
            //fresh layout
            removeAllViewsInLayout();
            setupChild();
        }
        setVisibility(VISIBLE);
        if(loadingButton != null){
            // Loads the indicator animation and repeats it forever at constant speed until
            // clearAnimation stops it.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.indicator_loading);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setInterpolator(new LinearInterpolator());
            loadingButton.startAnimation(anim);
        }
    }

    @Override
    public void clearAnimation() {
        // Overrides View.clearAnimation on the container, so any call to it goes through the
        // connection check below.
        clearAnimation(true);
    }

    public void clearAnimation(boolean checkConnection) {
        // When offline and checking, the spinner is stopped, the loading children are replaced by
        // the offline message and button, and the view is shown. Otherwise the view is hidden and
        // the spinner stopped, with its children kept for the next startAnimation.
        boolean needShowRefreshButton = !isConnected() && checkConnection;
        if (needShowRefreshButton) {
            if( loadingButton != null ){
                loadingButton.clearAnimation();
            }
            loadingButton = null;
            removeAllViewsInLayout();
            setupNoneConnectView();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            if( loadingButton != null ){
                loadingButton.clearAnimation();
            }
        }
    }
}
