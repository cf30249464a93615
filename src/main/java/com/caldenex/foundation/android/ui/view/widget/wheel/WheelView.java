/*
 * A vertical picker that draws adapter texts around a centre row, shifted by scrollOffset pixels
 * from the current item. Drags call doScroll directly; flings, animated setCurrentItem and the
 * final snap run the Scroller, and computeScroll feeds its per-frame deltas to doScroll. doScroll
 * moves currentItem whenever the offset passes half an item, so change listeners fire during
 * motion, not at the end. When the scroller stops with no finger down, computeScroll calls justify
 * to animate the offset back to zero. The stop after that calls finishScrolling, which closes the
 * session for scroll listeners, and the flags scrollingPerformed, justifying and touching carry
 * this state between those calls.
 */
package com.caldenex.foundation.android.ui.view.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.caldenex.foundation.android.ui.view.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择控件：中间一行为当前项，可拖动、快速滑动，停下时对齐到整项，点击某项回调点击监听。
 */
public class WheelView extends View {

    private static final int SCROLL_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    /**
     * Fixed 40dp row height; every offset and distance in this class is in these pixels, e.g. 120
     * at density 3.
     */
    private final int itemHeight;
    // 内容相对当前项的偏移（像素），大于 0 表示向下拖动
    private float scrollOffset;

    /**
     * True from the first movement until finishScrolling; computeScroll does nothing while it is
     * false.
     */
    private boolean scrollingPerformed;
    /**
     * Set while the scroller runs a snap or an animated move, so its end finishes the session
     * instead of starting another snap.
     */
    private boolean justifying;
    /**
     * Keeps computeScroll from snapping while a finger is still down.
     */
    private boolean touching;
    /**
     * Scroller position already applied; every startScroll and fling starts at 0, so this is reset
     * to 0 with them.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final TextPaint textPaint;
    private final Paint linePaint;

    /**
     * Each dispatch loops over a copy, so a listener may add listeners during its callback.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        itemHeight = Math.round(40 * density);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(18 * scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setStrokeWidth(Math.max(1, density));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press off, a finger held still before moving still produces scroll events.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // 新数据比原来少时，当前项落到最后一项
        int count = getItemsCount();
        // Example: index 7 with a new five-item adapter becomes 4, and an empty adapter gives 0;
        // the field is set directly, so change listeners are not called.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        if (!scrollingPerformed) {
            scrollOffset = 0;
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 超出范围的下标被忽略
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || index < 0 || index >= getItemsCount()) {
            return;
        }
        // computeScroll runs only when the view draws, so a hidden wheel jumps instead of
        // animating.
        if (animated && isShown()) {
            // Example: itemHeight 120, current 2, offset 10 and index 5 give (2 - 5) * 120 - 10 =
            // -370; doScroll turns that into offset -360, which steps three items and ends at
            // offset 0.
            int distance = Math.round((currentItem - index) * itemHeight - scrollOffset);
            if (distance == 0) {
                return;
            }
            scroller.forceFinished(true);
            startScrolling();
            // Makes computeScroll end the session when this move stops, instead of calling
            // justify.
            justifying = true;
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
            invalidate();
        } else {
            scroller.forceFinished(true);
            scrollOffset = 0;
            setCurrentItemInternal(index);
            invalidate();
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void setCurrentItemInternal(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private void startScrolling() {
        // onScrollingStarted fires once per session, however many drags or flings occur in it.
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        scrollOffset = 0;
        invalidate();
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    // 移动 dy 像素，偏移超过半项时换到相邻项，两端最多越过半项
    private void doScroll(float dy) {
        // Example: itemHeight 120, current 3, offset 50 and dy 80 give 130, above 60, so the item
        // becomes 2 and the offset 10.
        int count = getItemsCount();
        int item = currentItem;
        scrollOffset += dy;
        while (scrollOffset > itemHeight / 2f && item > 0) {
            item--;
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -itemHeight / 2f && item < count - 1) {
            item++;
            scrollOffset += itemHeight;
        }
        float limit = itemHeight / 2f;
        // At the first or last item the loops stop, so the offset is clamped to half an item; a
        // fling is stopped there, while a snap or animated move is left running.
        if (scrollOffset > limit || scrollOffset < -limit) {
            scrollOffset = Math.max(-limit, Math.min(limit, scrollOffset));
            if (!justifying) {
                scroller.forceFinished(true);
            }
        }
        setCurrentItemInternal(item);
        invalidate();
    }

    // 停下后滚动到整项位置
    private void justify() {
        justifying = true;
        lastScrollY = 0;
        // Example: offset 37.4 gives a distance of -37, leaving 0.4, which finishScrolling clears.
        int distance = -Math.round(scrollOffset);
        if (distance == 0) {
            finishScrolling();
            return;
        }
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!scrollingPerformed) {
            return;
        }
        // Each frame applies only the change since the last one; the invalidate in doScroll draws
        // again, which calls computeScroll for the next frame.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            return;
        }
        // With a finger down nothing happens; the invalidate on release brings computeScroll back
        // here.
        if (!touching) {
            if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // Redrawing after release lets computeScroll snap or finish the motion now that
            // touching is false.
            invalidate();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            // Clearing justifying makes the stop after release snap again instead of finishing at
            // a fractional offset.
            justifying = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is previous minus current position, so it is negated: dragging down makes
            // the offset positive and moves toward lower indices.
            doScroll(-distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            justifying = false;
            lastScrollY = 0;
            // Flings from 0 with near-unbounded limits; doScroll's clamp at the ends is what stops
            // it.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Example: height 600, itemHeight 120, offset 0, current 3 and a tap at y 500 give
            // round(200 / 120) = 2, so item 5; taps past either end report nothing.
            int index = currentItem + Math.round((e.getY() - getHeight() / 2f - scrollOffset) / itemHeight);
            if (index >= 0 && index < getItemsCount()) {
                for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
                    listener.onItemClicked(WheelView.this, index);
                }
            }
            return true;
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int count = getItemsCount();
        // One extra row on each side so rows sliding in are drawn; five visible rows give 3,
        // drawing current - 3 to current + 3.
        int half = visibleItems / 2 + 1;
        float textWidth = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(i);
            if (text == null) {
                continue;
            }
            float itemCenter = centerY + (i - currentItem) * itemHeight + scrollOffset;
            float distance = Math.abs(itemCenter - centerY) / itemHeight;
            // 离中间越远越淡
            textPaint.setColor(distance < 0.5f ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // setColor sets full alpha, so this must follow it; e.g. distance 1.5 with half 3
            // gives alpha 127, and the floor keeps far rows at 51.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / half)));
            String label = TextUtils.ellipsize(text, textPaint, textWidth, TextUtils.TruncateAt.END).toString();
            // ascent is negative and descent positive, so subtracting their mean centres the
            // glyphs vertically on itemCenter.
            float baseline = itemCenter - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(label, centerX, baseline, textPaint);
        }
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }
}
