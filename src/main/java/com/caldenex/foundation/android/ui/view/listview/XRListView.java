/*
 * A ListView that stretches a footer when the user drags up past the last row and a header when
 * they drag down at the top, then animates both back with a Scroller that computeScroll drives
 * frame by frame. The list registers itself as its own scroll listener and forwards every callback
 * to the one set by the caller. When scrolling comes to rest at the top with pull-load enabled, it
 * loads the next page. Each load runs in an AsyncTask through a BackgroundJobListener: setup on
 * the UI thread, a Cursor query in the background, then conversion of the rows into chatItems and
 * notifyDataSetChanged on the adapter. setAdapter must receive a BaseAdapter before items are
 * inserted, deleted or loaded.
 */
package com.caldenex.foundation.android.ui.view.listview;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.caldenex.foundation.android.R;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.model.BaseChatItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * ListView with the features of pull loading and pull refreshing.
 */
public class XRListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Divides raw finger movement before it resizes the header or footer, so a 90px drag changes
     * the height by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means there is no previous touch position; onTouchEvent reseeds it from the next event,
     * so the first move yields a delta of 0.
     */
    private float mLastY = -1; // save event y

    /**
     * Animates the header margin or the footer height back after release; computeScroll reads its
     * current Y each frame.
     */
    private Scroller mScroller; // used for scroll back

    private OnScrollListener mScrollListener; // user's scroll listener

    // header view content, use to adjust the visible height
    private XRListViewHeader mHeaderView;

    /**
     * Footer children found by id: the content's measured height becomes mFooterViewHeight, and
     * setRefreshTime writes into the time view.
     */
    private RelativeLayout mFooterViewContent;
    private TextView mFooterTimeView;

    private XRListViewFooter mFooterView;

    // total item count of the list
    private int mTotalItemCount;

    // is header view ready
    private boolean mIsHeaderReady = false;

    // for mScroller, scroll back from header or footer.
    private int mScrollBack;
    /**
     * Values of mScrollBack: SCROLLBACK_HEADER makes computeScroll animate the footer's visible
     * height, and SCROLLBACK_FOOTER animates the header's bottom margin.
     */
    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;

    private final static int SCROLL_DURATION = 400; // scroll back duration
    /**
     * While dragging at the top, a header bottom margin above this many pixels switches the header
     * to state 1.
     */
    private final static int PULL_LOAD_MORE_DELTA = 50; // when pull >= 50px
    private boolean mEnablePullLoad; // pull at top to load more.

    private boolean mPullRefreshing; // is refreashing.

    /**
     * Set by the cast in setAdapter and null until then, so insertItem, loads and deleteItem need
     * setAdapter to have run first.
     */
    private BaseAdapter mBaseAdapter;

    private BackgroundJobListener mBackgroundJobListener;

    /**
     * Starts at 1, returns to 1 on every plain reload and is raised by startLoadMore;
     * onPostExecute compares it with the page count.
     */
    private int mCurrentPageNum;

    private boolean mEnablePullRefresh = true;

    private static final int DEFAULT_PAGE_SIZE = 15;

    /**
     * Passed to run() on every load; set to the current time plus ten years on each plain reload
     * and left unchanged during load-more.
     */
    private Date chatRefreshDate;

    /**
     * True while a load task is in flight; runImmediately and startLoadMore return early while it
     * is set, so loads never overlap.
     */
    private boolean checkLoading;

    /**
     * Set by startLoadMore and cleared when its task finishes; it stops onPreExecute from
     * resetting the page and makes onPostExecute prepend instead of replace.
     */
    private boolean loadingMore;

    /**
     * The live item list; getDataSource returns this same instance, and every change here is
     * followed by notifyDataSetChanged.
     */
    protected List<Object> chatItems;

    public XRListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XRListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    /**
     * Shared by all three constructors; the footer is attached here, while the header is only
     * created and waits for setAdapter.
     */
    private void initWithContext(Context context) {
        mCurrentPageNum = 1;
        chatRefreshDate = new Date();

        // DecelerateInterpolator makes each snap-back slow down as it nears its end.
        mScroller = new Scroller(context,
                                 new DecelerateInterpolator());
        // XRListView need the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);

        // init footer view
        mFooterView = new XRListViewFooter(context);
        mFooterViewContent = (RelativeLayout) mFooterView
                .findViewById(R.id.xrlistview_header_content);
        mFooterTimeView = (TextView) mFooterView
                .findViewById(R.id.xrlistview_header_time);

        // XRListView需要先添加FooterView
        addFooterView(mFooterView);
        mHeaderView = new XRListViewHeader(context);
        // A no-op listener, so a load started before setOnBackgroundJobListener finds a listener
        // instead of null.
        mBackgroundJobListener = new BackgroundJobListener.Adapter();
        chatItems = new ArrayList<Object>();

        // init footer height
        mFooterView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Measured once after the first layout; the listener then removes itself
                        // so later layouts do not change it. Until then the threshold is 0.
                        mFooterViewHeight = mFooterViewContent.getHeight();
                        getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                    }
                });

    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // add the header view only once.
        if (mIsHeaderReady == false) {
            // The flag keeps a second setAdapter call from adding the header twice.
            mIsHeaderReady = true;
            addHeaderView(mHeaderView);
        }
        // Throws ClassCastException for any adapter that is not a BaseAdapter.
        mBaseAdapter = (BaseAdapter) adapter;
        super.setAdapter(adapter);
    }

    /**
     * enable or disable pull refresh feature.
     */
    public void setPullRefreshEnable(boolean enable) {
        // INVISIBLE keeps the footer content's space in the layout, unlike GONE.
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) {
            // disable, hide the content
            mFooterViewContent.setVisibility(View.INVISIBLE);
        } else {
            mFooterViewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull load more feature.
     */
    public void setPullLoadEnable(boolean enable) {
        // Disabling hides the header and drops the footer's click listener; enabling also clears a
        // stale loading flag and puts the header back in state 0.
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mHeaderView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mHeaderView.show();
            mHeaderView.setState(0);
            mHeaderView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * stop footer refreshing.
     */
    public void stopRefresh() {
        // The flag is cleared before resetHeaderHeight1 runs, so it picks a final height of 0 and
        // the footer scrolls fully away.
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            resetHeaderHeight1();
        }
    }

    /**
     * stop header. set to normal state.
     */
    public void stopLoadMore() {
        if (mPullLoading == true) {
            mPullLoading = false;
            mHeaderView.setState(0);
        }
    }

    /**
     * set the footer last refresh time.
     */
    public void setRefreshTime(String time) {
        // Text only; nothing in this class fills the time view on its own.
        mFooterTimeView.setText(time);
    }

    /**
     * Only a listener that also implements OnXRScrollListener gets this extra callback; a plain
     * OnScrollListener gets just the standard two.
     */
    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXRScrollListener) {
            OnXRScrollListener l = (OnXRScrollListener) mScrollListener;
            l.onXRScrolling(this);
        }
    }

    /**
     * footer height.
     */
    private int mFooterViewHeight;
    private boolean mPullLoading;

    /**
     * Adds delta to the footer's visible height. When not refreshing, the footer shows ready once
     * it is taller than its measured content, and normal otherwise.
     */
    private void updateHeaderHeight(float delta) {
        mFooterView.setVisiableHeight((int) delta + mFooterView.getVisiableHeight());

        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mFooterView.getVisiableHeight() > mFooterViewHeight) {
                mFooterView.setState(XRListViewFooter.STATE_READY);
            } else {
                mFooterView.setState(XRListViewFooter.STATE_NORMAL);
            }
        }
    }

    /**
     * Hidden footers are left alone, and a refreshing footer that is not taller than its content
     * stays put. Otherwise the footer animates to 0, or down to full content height while
     * refreshing.
     */
    private void resetHeaderHeight1() {
        int height = mFooterView.getVisiableHeight();
        if (height == 0) // not visible.
        {
            return;
        }
        // refreshing and footer isn't shown fully. do nothing.
        if (mPullRefreshing && height <= mFooterViewHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss footer.
        // is refreshing, just scroll back to show all the footer.
        if (mPullRefreshing && height > mFooterViewHeight) {
            finalHeight = mFooterViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // For example, at height 120 with a threshold of 80 while refreshing, dy is -40, so the
        // footer settles at 80.
        mScroller.startScroll(0, height, 0, finalHeight - height,
                              SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // Adds delta to the header's bottom margin. For example, a margin of 30 plus a 45px drag
        // (45/1.8 = 25) gives 55, which is over 50 and switches to state 1.
        int height = mHeaderView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) { // height enough to invoke load
                // more.
                mHeaderView.setState(1);
            } else {
                mHeaderView.setState(0);
            }
        }
        mHeaderView.setBottomMargin(height);
    }

    private void resetHeaderHeight() {
        // A margin of 0 or less needs no animation.
        int height = mHeaderView.getBottomMargin();
        if (height <= 0) {
            return;
        }
        // scroll back to dismiss the header.
        mScrollBack = SCROLLBACK_FOOTER;
        mScroller.startScroll(0, height, 0, -height,
                              SCROLL_DURATION);
        invalidate();
    }

    /**
     * Runs a load of the next page through runImmediately. The task is asynchronous, so the
     * loading flag and header state are reset right after launch rather than when the data
     * arrives.
     */
    private void startLoadMore() {
        if (checkLoading) {
            return;
        }
        mPullLoading = true;
        mHeaderView.setState(2);
        loadingMore = true;
        // Raised before the task starts, so onPostExecute compares the new page number against the
        // page count.
        mCurrentPageNum++;
        runImmediately(Status.REFRESH);
        if (mPullLoading == true) {
            mPullLoading = false;
            mHeaderView.setState(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moved down since the last event.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // AbsListView's total counts header and footer views, so a match with the last
                // position means the footer is on screen; a negative delta is a pull upward.
                if (getLastVisiblePosition() == mTotalItemCount - 1
                    && (mFooterView.getVisiableHeight() > 0 || deltaY < 0)) {
                    // the last item is showing, footer has shown or pull up.
                    updateHeaderHeight(-deltaY / OFFSET_RADIO);
                    invokeOnScrolling();
                } else if (getFirstVisiblePosition() == 0 && (mHeaderView.getBottomMargin() > 0 || deltaY > 0)) {
                    // At the top, a downward drag or an already opened header changes the header
                    // margin instead.
                    updateFooterHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Any action other than down or move, such as up or cancel, ends the gesture.
                mLastY = -1; // reset
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // invoke refresh.
                    if (mEnablePullRefresh && mFooterView.getVisiableHeight() > mFooterViewHeight) {
                        // Releasing a footer taller than its content enters refreshing;
                        // resetHeaderHeight1 then holds it at full content height until
                        // stopRefresh.
                        mPullRefreshing = true;
                        mFooterView.setState(XRListViewFooter.STATE_REFRESHING);
                    }
                    resetHeaderHeight1();
                } else if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullLoad
                        && mHeaderView.getBottomMargin() > PULL_LOAD_MORE_DELTA
                        && !mPullLoading) {


                    }
                    // On release at the top, the header margin is always animated back to zero.
                    resetHeaderHeight();
                }
                break;
        }
        // Passing every event on to ListView keeps normal scrolling and clicks working while the
        // header or footer stretches.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the animation runs; postInvalidate schedules another
        // frame, so this repeats until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mFooterView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mHeaderView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener instead of registering it, because super already has this
        // list registered as the real listener.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // A load of the next page starts each time scrolling settles with position 0, the header,
        // visible.
        if (mEnablePullLoad && getFirstVisiblePosition() == 0 && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            startLoadMore();

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // send to user's listener
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                                     totalItemCount);
        }
    }

    public void runImmediately() {
        runImmediately(Status.REFRESH);
    }

    /**
     * Only one load runs at a time. Every status goes through the same listener, which decides
     * what run() queries.
     */
    public void runImmediately(final Status status) {
        if (checkLoading) {
            Log.v("@@ChatSupportActivity@@", " search chat list working...");
            return;
        }
        // Runs before the guard flag is set, on the calling thread.
        mHeaderView.normal();
        checkLoading = true;
        new AsyncTask<Void, Void, Cursor>() {

            @Override
            protected void onPreExecute() {
                // before background job

                // unblock header or footer
                getXRHeader().setVisibility(View.VISIBLE);

                // set refresh date for current page.
                if (status == XRListView.Status.REFRESH && !loadingMore) {
                    // a reload (first load, refresh, push) reads the newest page again
                    mCurrentPageNum = 1;
                    // A reload starts from page 1 and moves the date ten years past now.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.YEAR, 10);
                    chatRefreshDate = calendar.getTime();
                }

                // prepare() is called only when the list has no items, on the UI thread before the
                // background work.
                if (chatItems.size() == 0) {
                    mBackgroundJobListener.prepare();
                }
            }

            @Override
            protected Cursor doInBackground(Void... params) {
                // Runs off the UI thread, so run() must not touch views; it receives the status
                // and date, and the page number is available from getCurrentPageNum.
                return mBackgroundJobListener.run(status, chatRefreshDate);
            }

            @Override
            protected void onPostExecute(Cursor cursor) {
                mBackgroundJobListener.onComplete(cursor);
                List<Object> extraItem = new ArrayList<Object>();
                // A ceiling division by the page size: 31 gives (31+14)/15 = 3, and 30 gives 2. A
                // count of 0 gives 0, so every page counts as past the end.
                int totalPageNum = (mBackgroundJobListener
                        .getTotalPageNum() + DEFAULT_PAGE_SIZE -
                                    1) / DEFAULT_PAGE_SIZE;

                // insert item
                if (status != XRListView.Status.REFRESH) {
                    // RECEVING and SENDING append rows in cursor order and jump to the last
                    // position.
                    extraItem.clear();
                    extraCursorList(extraItem, cursor);
                    chatItems.addAll(extraItem);
                    mBaseAdapter.notifyDataSetChanged();
                    setSelection(mBaseAdapter.getCount() - 1);
                } else if (mCurrentPageNum > totalPageNum) {
                    /**
                     * 已经到了最后一个item，不做操作
                     */
                    mBaseAdapter.notifyDataSetChanged();
                } else {
                    // A reload or load-more reverses the cursor rows; load-more puts them in front
                    // of the existing items, while a reload replaces the items.
                    extraItem.clear();
                    extraCursorList(extraItem, cursor);
                    Collections.reverse(extraItem);
                    // The number of new rows, used afterwards as the selection position.
                    int last = extraItem.size();
                    if (loadingMore) {
                        extraItem.addAll(chatItems);
                    }
                    chatItems.clear();
                    chatItems.addAll(extraItem);
                    mBaseAdapter.notifyDataSetChanged();
                    setSelection(last);

                }

                // unblock header or footer
                getXRHeader().setVisibility(View.GONE);

                // Both flags are reset only here, on the UI thread, which allows the next load.
                checkLoading = false;

                loadingMore = false;
            }

            // Converts every row with convert() and closes the cursor in finally even if convert
            // throws. A null cursor adds nothing.
            private <T extends BaseChatItem> void extraCursorList(List<Object> extraItem,
                                                                  Cursor cursor) {
                if (cursor == null) {
                    return;
                }
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            // An unchecked cast: items are later cast to BaseChatItem, so convert
                            // must return such objects.
                            T chatItem = (T) mBackgroundJobListener
                                    .convert(cursor);
                            extraItem.add(chatItem);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (!cursor.isClosed()) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            private boolean showTipsTime(Date lastDate,
                                         Date currentDate) {
                if (lastDate == null || currentDate == null) {
                    return false;
                }
                long temp = Math
                        .abs(lastDate.getTime() - currentDate.getTime());
                // True when the two dates are at least 10 minutes (600000 ms) apart, in either
                // order; a null date gives false.
                return temp >= 1000 * 60 * 10;

            }
        }.execute();


    }

    /**
     * Replaces the no-op default; it must be set before a load starts, or that load returns no
     * rows.
     */
    public void setOnBackgroundJobListener(BackgroundJobListener listener) {
        mBackgroundJobListener = listener;
    }

    public interface OnXRScrollListener extends OnScrollListener {

        public void onXRScrolling(View view);

    }

    /**
     * Call order per load: prepare (UI thread, only when the list is empty), run (background),
     * onComplete, getTotalPageNum (an item count split into pages of 15), then convert once per
     * row.
     */
    public interface BackgroundJobListener<T extends BaseChatItem> {

        public int getTotalPageNum();

        public void prepare();

        public Cursor run(Status status,
                          Date date);

        public void onComplete(Cursor chatCursor);

        public T convert(Cursor cursor);

        /**
         * Does nothing: run returns null, so a load adds no rows, and a total of 0 means a REFRESH
         * with pages left never occurs.
         */
        public class Adapter implements BackgroundJobListener {

            @Override
            public void prepare() {

            }

            @Override
            public Cursor run(Status status, Date date) {
                return null;
            }

            @Override
            public void onComplete(Cursor cursor) {
            }

            @Override
            public BaseChatItem convert(Cursor cursor) {
                return null;
            }

            @Override
            public int getTotalPageNum() {
                return 0;
            }
        }
    }

    /**
     * REFRESH reloads or prepends a page; the other two values append rows at the end.
     */
    public enum Status {
        RECEVING,
        SENDING,
        REFRESH
    }

    /**
     * A call before setAdapter throws on the null adapter; the exception is caught and printed.
     */
    public void destroy() {
        try {
            chatItems.clear();
            setSelection(0);
            mBaseAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对chat service 数据插入的一个简单处理
     */
    public void insertItem(BaseChatItem item) {
        // Appends at the end and jumps to the last position.
        chatItems.add(item);
        mBaseAdapter.notifyDataSetChanged();
        setSelection(mBaseAdapter.getCount() - 1);
    }

    /**
     * Keeps only items whose message id differs from the given one, so duplicates with that id go
     * too; every stored item must be a BaseChatItem.
     */
    public void deleteItem(BaseChatItem item) {
        List<Object> handle = new ArrayList<Object>();
        for (Object chatItem : chatItems) {
            if (!StringUtils.equals(((BaseChatItem) chatItem).getMessageId(),
                                    item.getMessageId())) {
                handle.add(chatItem);
            }
        }
        chatItems.clear();
        chatItems.addAll(handle);
        mBaseAdapter.notifyDataSetChanged();
        // When nothing is left, the selection is not moved.
        if (handle.size() > 0) {
            setSelection(mBaseAdapter.getCount() - 1);
        }
    }

    public List getDataSource() {
        return chatItems;
    }

    /**
     * The current page number, for a listener's run() to read.
     */
    public int getCurrentPageNum() {
        return mCurrentPageNum;
    }

    /**
     * The header that each load shows while it runs and hides when it completes.
     */
    public XRListViewHeader getXRHeader() {
        return mHeaderView;
    }
}
