/*
 * Adds a pull-down hook to a RecyclerView: while the list cannot scroll further up, a downward
 * drag beyond the touch slop calls the refresh listener. onTouchEvent keeps the gesture's starting
 * Y in lastY and still passes every event on to RecyclerView for normal scrolling.
 */
package com.valvilia.bodhisattva.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PullRefreshRecyclerView extends RecyclerView {
    private boolean atTop;
    private OnRefreshListener refreshListener;
    private int touchSlop;
    /**
     * -1 marks no gesture in progress; raw screen Y is stored so the value does not shift with the
     * view.
     */
    private float lastY = -1;

    public PullRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isAtTop() {
        // canScrollVertically(-1) is false when the content cannot move any further up, that is,
        // when the list is at its start.
        if (!canScrollVertically(-1)) {
            atTop = true;
        } else {
            atTop = false;
        }
        return atTop;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Covers a gesture whose ACTION_DOWN never reached this view by taking the first event
        // seen as the start.
        if (lastY == -1) {
            lastY = event.getRawY();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY is not updated on moves, so distance is measured from the start, and the
                // listener is called on every further move event while the drag stays past the
                // slop.
                if (isAtTop() && event.getRawY() - lastY > touchSlop) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the gesture.
                lastY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnRefreshCompleteListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
