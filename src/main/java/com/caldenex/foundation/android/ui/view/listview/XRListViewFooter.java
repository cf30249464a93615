/*
 * Shows the pull indicator at the end of the list, using a container inflated from a layout whose
 * height starts at 0 and which XRListView sets directly. Bottom gravity keeps the content on the
 * bottom edge as the container grows. setState switches between an arrow with a hint and a
 * progress bar, and rotates the arrow when the ready state is entered.
 */
package com.caldenex.foundation.android.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldenex.foundation.android.R;

/**
 * Footer view of XRListView. Also controls its states
 * include STATE_NORMAL, STATE_READY, STATE_REFRESHING
 */
public class XRListViewFooter extends LinearLayout {

    /**
     * The states setState knows. Any other int still updates the arrow, the progress bar and
     * mState, but leaves the hint text unchanged.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
    private LinearLayout mContainer;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    /**
     * Starts at NORMAL, so a first setState(STATE_NORMAL) changes nothing.
     */
    private int mState = STATE_NORMAL;
    private Animation mRotateDownAnim;

    /**
     * Animation time duration in milliseconds used to rotate arrow icon.
     */
    private final int ROTATE_ANIM_DURATION = 180;

    public XRListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XRListViewFooter(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Initializes the view as a LinearLayout
     *
     * @param context {@link Context}
     */
    private void initView(Context context) {
        // initially remove the height, the layout is the container
        LinearLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);

        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.xrlistview_header, null);
        // The container gets the zero-height params here, since it was inflated without a parent.
        addView(mContainer, lp);

        setGravity(Gravity.BOTTOM);

        mArrowImageView = (ImageView) findViewById(R.id.xrlistview_header_arrow);
        mHintTextView = (TextView) findViewById(R.id.xrlistview_header_hint_textview);
        mProgressBar = (ProgressBar) findViewById(R.id.xrlistview_header_progressbar);

        // Creates the rotate down animation used to rotate arrow icon
        // while releasing to refresh the list view
        mRotateDownAnim = new RotateAnimation(0.0f, -180.0f,
                                              Animation.RELATIVE_TO_SELF, 0.5f,
                                              Animation.RELATIVE_TO_SELF, 0.5f);
        // The arrow turns to -180 degrees about its centre over 180 ms, and fill-after keeps it
        // turned once the animation ends.
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }

    /**
     * Sets the state and updates arrow, progress bar and hint text.
     * If state == STATE_REFRESHING, shows the progress bar instead of the arrow.
     *
     * @param state
     *         new state to update
     */
    public void setState(int state) {
        // Repeating the current state returns at once, so per-move calls do not restart the
        // animation.
        if (state == mState)
            return;
        // Refreshing hides the arrow, keeping its space, and shows the progress bar; every other
        // state does the reverse.
        if (state == STATE_REFRESHING) {
            // clear old animation when it's still running
            mArrowImageView.clearAnimation();
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mArrowImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                mHintTextView.setText(R.string.xrlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (mState != STATE_READY) {
                    mArrowImageView.clearAnimation();
                    mArrowImageView.startAnimation(mRotateDownAnim);
                    mHintTextView.setText(R.string.xrlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(R.string.xrlistview_header_hint_loading);
                break;
            default:
        }

        mState = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights, from a drag that overshoots, are clamped to 0.
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
                .getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns the laid-out height, so after setVisiableHeight it lags until the next layout
        // pass.
        return mContainer.getHeight();
    }

}
