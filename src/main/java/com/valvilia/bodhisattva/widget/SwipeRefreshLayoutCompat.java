/*
 * Keeps a swipe-to-refresh container from claiming horizontal drags. onInterceptTouchEvent records
 * where a gesture starts, and once a move goes sideways past the touch slop and further than it
 * goes vertically, it stops intercepting for the rest of that gesture.
 */
package com.valvilia.bodhisattva.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 解决默认手势控制两种冲突：上下刷新 & 水平切换页面
 */
public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {
    private float downX;
    private float downY;

    /**
     * Set once a gesture is judged horizontal; cleared on down, up and cancel.
     */
    private boolean isSwiping;
    private int touchSlop;

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                isSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isSwiping) {
                    // Returning false leaves the remaining events to the child, so a sideways drag
                    // never becomes a refresh.
                    return false;
                }

                float moveY = event.getY();
                float lengthX = Math.abs(event.getX() - downX);
                float lengthY = Math.abs(moveY - downY);
                // E.g. with a slop of 24 px, a move of 30 px sideways and 10 px down counts as
                // horizontal.
                if (lengthX > touchSlop && lengthX > lengthY) {
                    isSwiping = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isSwiping = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
