/*
 * ViewPager whose swiping can be switched off with setEnableTouchScroll. While it is off, the
 * pager intercepts every touch so its child views receive none, and then ignores those events so
 * no page change happens.
 */
package com.valvilia.bodhisattva.ui.view.photograph;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollViewPager extends ViewPager {

    private boolean touchScrollEnabled = true;
    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchScrollEnabled) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchScrollEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setEnableTouchScroll(boolean enabled) {
        touchScrollEnabled = enabled;
    }
}
