/*
 * A ListView that adds a header, grown by dragging down, which starts a refresh, and a footer,
 * whose bottom margin grows by dragging up or which is clicked, which loads the next page.
 * onTouchEvent resizes either view while the finger moves; on release it may call startRefresh or
 * startLoadMore, and one shared Scroller animates the view back, with computeScroll picking the
 * target through mScrollBack. A refresh resets paging to 1. Load-more increments mPageIndex and
 * passes it to jobSupport. Both then call the IXListViewListener and, only when a job was set
 * through the Builder, run jobSupport at once. stopLoadData ends both loading states.
 */
package com.caldenex.foundation.android.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.caldenex.foundation.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with pull-to-refresh at the top and pull-to-load-more at the bottom. The data comes
 * page by page from an XBackgroundJob run by XBackgroundJobSupport; pages start at 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Each touch move is divided by this ratio, so a 90px drag grows the header or footer by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f; // drag distance / header or footer growth

    private static final int SCROLL_DURATION = 400; // scroll back duration

    /**
     * Compared with the footer's bottom margin in raw pixels, not dp: a release at a 60px margin
     * loads more, but a release at 50px does not.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50; // when pull up >= 50px

    /**
     * Fallback threshold when the header content has no measured height yet. At density 2.0 it
     * becomes 120px.
     */
    private static final int DEFAULT_HEADER_HEIGHT_DP = 60;

    /**
     * Tells computeScroll whether the current Scroller run drives the header height or the footer
     * margin.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    /**
     * -1 means no gesture is being tracked. It is reset on release or cancel and reseeded from the
     * next event.
     */
    private float mLastY = -1; // save event y

    private Scroller mScroller; // used for scroll back

    /**
     * Holds SCROLLBACK_HEADER or SCROLLBACK_FOOTER. It is set just before each startScroll.
     */
    private int mScrollBack;

    private OnScrollListener mScrollListener; // user's scroll listener

    private IXListViewListener mListViewListener;

    private HeaderView mHeaderView;

    /**
     * The header is a list header only while pull refresh is enabled.
     */
    private boolean mIsHeaderAdded;

    /**
     * The onTouchEvent checks use this flag, so header pulls are ignored while it is false.
     */
    private boolean mEnablePullRefresh;

    /**
     * True from startRefresh until stopLoadData. While true, the header keeps its full height and
     * its state no longer follows the drag.
     */
    private boolean mPullRefreshing;

    private FooterView mFooterView;

    /**
     * Ensures the footer is added only once across repeated setAdapter calls.
     */
    private boolean mIsFooterReady;

    /**
     * Set by the builder. When false, a finished page cannot turn load-more back on.
     */
    private boolean mPullLoadAllowed = true;

    /**
     * The flag onTouchEvent actually checks. It is true only when the latest setPullLoadEnable
     * asked for it and the builder allows it.
     */
    private boolean mEnablePullLoad;

    /**
     * True from startLoadMore until stopLoadData, or until setPullLoadEnable(true) clears it. It
     * blocks a second load-more.
     */
    private boolean mPullLoading;

    // total item count of the list, headers and footers included
    private int mTotalItemCount;

    /**
     * All paging goes through this object: page index, adapter, job, running check and runs.
     */
    private XBackgroundJobSupport jobSupport;

    /**
     * True only after the Builder was given a non-null job. Otherwise refresh and load-more only
     * call the listener.
     */
    private boolean hasBackgroundJob;

    /**
     * Page last asked for. Load-more increments it before the request, so after page 1 the first
     * load-more asks for page 2.
     */
    private int mPageIndex = 1;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // XListView needs the scroll events itself and passes them on to the user's listener.
        super.setOnScrollListener(this);

        mHeaderView = new HeaderView(context);
        mFooterView = new FooterView(context);
        // The footer content starts at zero height and is shown only by setPullLoadEnable(true).
        mFooterView.hide();

        jobSupport = new XBackgroundJobSupport(this, null);
    }

    public Builder builder() {
        return new Builder();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // add the footer once, so it stays below the rows
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // isSelectable is false, so the footer row cannot be selected as a list item.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 设置Adapter，后台任务的结果也交给它
     */
    public void autoSetAdapter(CursorAdapter adapter) {
        setAdapter(adapter);
        jobSupport.setAdapter(adapter);
    }

    /**
     * enable or disable pull refresh feature.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // The header is added or removed only when the state changes, so calling this twice with
        // the same value does nothing.
        if (enable && !mIsHeaderAdded) {
            mIsHeaderAdded = true;
            addHeaderView(mHeaderView, null, false);
        } else if (!enable && mIsHeaderAdded) {
            mIsHeaderAdded = false;
            removeHeaderView(mHeaderView);
        }
    }

    /**
     * enable or disable pull load more feature.
     */
    public void setPullLoadEnable(boolean enable) {
        // After builder().setPullLoadEnable(false), mPullLoadAllowed is false, so a later
        // setPullLoadEnable(true) still leaves the footer hidden and without a click listener.
        mEnablePullLoad = enable && mPullLoadAllowed;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Clearing mPullLoading lets a new load-more start even if the previous one never
            // reached stopLoadData.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(FooterView.STATE_NORMAL);
            // both "pull up" and "click" will invoke load more.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 延迟执行后台任务，从第一页重新加载
     */
    public void schedule(int delayMillis) {
        // Paging is reset before the job is handed over, so a scheduled run starts from page 1
        // again.
        resetPaging();
        jobSupport.schedule(delayMillis);
    }

    /**
     * 立即执行后台任务，从第一页重新加载
     */
    public void runImmediately() {
        resetPaging();
        jobSupport.runImmediately();
    }

    /**
     * 结束下拉刷新或加载更多的状态，由 XBackgroundJobSupport 在任务完成后调用
     */
    public void stopLoadData() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(HeaderView.STATE_NORMAL);
            // Shows the finish time at minute precision in the header's time view, in the default
            // locale.
            mHeaderView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            // mPullRefreshing is already false here, so resetHeaderHeight animates the header back
            // to zero height.
            resetHeaderHeight();
        }
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(FooterView.STATE_NORMAL);
        }
    }

    private void resetPaging() {
        mPageIndex = 1;
        jobSupport.resetJobTask();
    }

    private void startRefresh() {
        // A pull is ignored while a job runs. mPullRefreshing stays false, so the release handler
        // then collapses the header instead of holding it open.
        if (jobSupport.isRunning()) {
            return;
        }
        mPullRefreshing = true;
        mHeaderView.setState(HeaderView.STATE_REFRESHING);
        // The listener runs before resetPaging, so during onRefresh mPageIndex still holds the old
        // page.
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
        resetPaging();
        if (hasBackgroundJob) {
            // Without a background job, the listener must load the data itself and end the refresh
            // with stopLoadData.
            jobSupport.runImmediately();
        }
    }

    private void startLoadMore() {
        // Guards against a footer click and a drag release starting two loads, or a load
        // overlapping a refresh.
        if (mPullLoading || jobSupport.isRunning()) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(FooterView.STATE_LOADING);
        mPageIndex++;
        // The incremented page goes to jobSupport before the listener and the job run, so both
        // already see the new page.
        jobSupport.setPageIndex(mPageIndex);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
        if (hasBackgroundJob) {
            jobSupport.runImmediately();
        }
    }

    /**
     * Pulling the header further than this starts a refresh.
     */
    private int getHeaderContentHeight() {
        // getHeight returns 0 until the header content has been laid out, and in that case the dp
        // fallback is used.
        int height = mHeaderView.getContentHeight();
        if (height <= 0) {
            height = Math.round(DEFAULT_HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        return height;
    }

    private void updateHeaderHeight(float delta) {
        // delta is already divided by OFFSET_RADIO and may be negative. setVisiableHeight clamps
        // the result at 0, so pushing up never gives a negative height.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (!mPullRefreshing) {
            // The state follows the threshold only while not refreshing, so a header that is
            // already refreshing keeps its progress display while dragged.
            if (mHeaderView.getVisiableHeight() > getHeaderContentHeight()) {
                mHeaderView.setState(HeaderView.STATE_READY);
            } else {
                mHeaderView.setState(HeaderView.STATE_NORMAL);
            }
        }
        // Keeps the list pinned to its first row, so the growing header stays in view.
        setSelection(0); // scroll to top each time
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        int headerHeight = getHeaderContentHeight();
        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && height <= headerHeight) {
            return;
        }
        // default: scroll back to dismiss header; while refreshing, show the whole header.
        int finalHeight = mPullRefreshing ? headerHeight : 0;
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // delta is positive when the finger moves up, because onTouchEvent negates deltaY before
        // calling this.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (!mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) { // height enough to invoke load more.
                mFooterView.setState(FooterView.STATE_READY);
            } else {
                mFooterView.setState(FooterView.STATE_NORMAL);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            // Always animates the margin down to 0, whether or not a load was started.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds mLastY when the first event seen is not ACTION_DOWN, so the first move does not
        // compute a delta from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down the screen.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch wins whenever the first row is visible. The footer branch
                // needs the last visible position to equal mTotalItemCount - 1, a count from
                // onScroll that includes header and footer.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Any action other than down or move, including cancel, ends the gesture and may
                // trigger refresh or load-more.
                mLastY = -1; // reset
                if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > 0) {
                    // invoke refresh
                    if (!mPullRefreshing && mHeaderView.getVisiableHeight() > getHeaderContentHeight()) {
                        // startRefresh sets mPullRefreshing first, so the resetHeaderHeight call
                        // below snaps to full header height instead of zero.
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (mEnablePullLoad && mFooterView.getBottomMargin() > 0) {
                    // invoke load more.
                    if (!mPullLoading && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling and item clicks keep working
        // during pulls.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true until the animation ends, and postInvalidate keeps asking
        // for frames until then.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The user's listener is stored rather than registered, because the list registered itself
        // in initWithContext and forwards both callbacks.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // send to user's listener
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Called on pull refresh and on load more, before the background job (if any) runs. Whoever
     * does the loading here ends it with stopLoadData().
     */
    public interface IXListViewListener {

        void onRefresh();

        void onLoadMore();
    }

    /**
     * Every setting goes straight to the list, so a new builder() continues where an earlier one
     * stopped.
     */
    public class Builder {

        public Builder setPullLoadEnable(boolean enable) {
            // mPullLoadAllowed is written first, so the call below respects it. Passing true
            // allows load-more again.
            mPullLoadAllowed = enable;
            XListView.this.setPullLoadEnable(enable);
            return this;
        }

        public Builder setPullRefreshEnable(boolean enable) {
            XListView.this.setPullRefreshEnable(enable);
            return this;
        }

        public Builder setAdapter(CursorAdapter adapter) {
            autoSetAdapter(adapter);
            return this;
        }

        public Builder setXListViewListener(IXListViewListener listener) {
            mListViewListener = listener;
            return this;
        }

        public Builder setBackgroundJobListener(XBackgroundJob job) {
            jobSupport.setBackgroundJob(job);
            // Passing null clears the flag, so refresh and load-more then only call the listener.
            hasBackgroundJob = job != null;
            return this;
        }

        public XListView build() {
            // Returns the same list the builder came from. Nothing is created.
            return XListView.this;
        }
    }

    /**
     * 下拉刷新的头部。It inflates xlistview_header; only the inflated root's height changes while
     * pulling.
     */
    private static class HeaderView extends LinearLayout {

        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_REFRESHING = 2;

        private static final int ROTATE_ANIM_DURATION = 180;

        private final View mContainer;
        private final View mContentView;
        private final ImageView mArrowImageView;
        private final View mProgressBar;
        private final TextView mHintTextView;
        private final TextView mTimeView;
        private final Animation mRotateUpAnim;
        private final Animation mRotateDownAnim;
        private int mState = STATE_NORMAL;

        HeaderView(Context context) {
            super(context);
            // initially the header has no height
            mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
            // The container starts at zero height. With bottom gravity, the content is revealed
            // from its bottom edge as the height grows.
            addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            setGravity(Gravity.BOTTOM);

            mContentView = findViewById(R.id.xlistview_header_content);
            mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
            mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
            mProgressBar = findViewById(R.id.xlistview_header_progressbar);
            mTimeView = (TextView) findViewById(R.id.xlistview_header_time);

            mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
            mRotateUpAnim.setFillAfter(true);
            mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
            mRotateDownAnim.setFillAfter(true);
        }

        void setState(int state) {
            // updateHeaderHeight calls this on every move, so returning when the state has not
            // changed keeps the arrow animation from restarting each frame.
            if (state == mState)
                return;
            if (state == STATE_REFRESHING) {
                // show progress instead of the arrow
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mArrowImageView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            switch (state) {
                case STATE_NORMAL:
                    // The arrow rotates back only when leaving READY. Coming from REFRESHING, the
                    // animation is just cleared.
                    if (mState == STATE_READY) {
                        mArrowImageView.startAnimation(mRotateDownAnim);
                    } else if (mState == STATE_REFRESHING) {
                        mArrowImageView.clearAnimation();
                    }
                    mHintTextView.setText(R.string.xlistview_header_hint_normal);
                    break;
                case STATE_READY:
                    mArrowImageView.clearAnimation();
                    // With fillAfter set, the arrow stays turned by -180 degrees for as long as
                    // the state is READY.
                    mArrowImageView.startAnimation(mRotateUpAnim);
                    mHintTextView.setText(R.string.xlistview_header_hint_ready);
                    break;
                case STATE_REFRESHING:
                    mHintTextView.setText(R.string.xlistview_header_hint_loading);
                    break;
                default:
            }
            mState = state;
        }

        void setRefreshTime(String time) {
            mTimeView.setText(time);
        }

        void setVisiableHeight(int height) {
            if (height < 0)
                height = 0;
            ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
            // Only the container's height changes. The content inside keeps its own measured
            // height, which getContentHeight reports.
            lp.height = height;
            mContainer.setLayoutParams(lp);
        }

        int getVisiableHeight() {
            return mContainer.getLayoutParams().height;
        }

        int getContentHeight() {
            return mContentView.getHeight();
        }
    }

    /**
     * 加载更多的底部。It inflates xlistview_footer; pulling up grows the content's bottom margin.
     */
    private static class FooterView extends LinearLayout {

        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_LOADING = 2;

        private final View mContentView;
        private final View mProgressBar;
        private final TextView mHintView;

        FooterView(Context context) {
            super(context);
            View moreView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
            addView(moreView, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            mContentView = moreView.findViewById(R.id.xlistview_footer_content);
            mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
            mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
        }

        /**
         * Keeps no current state, so every call updates the views even when the state has not
         * changed.
         */
        void setState(int state) {
            if (state == STATE_LOADING) {
                mHintView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.INVISIBLE);
                mHintView.setVisibility(View.VISIBLE);
                mHintView.setText(state == STATE_READY
                        ? R.string.xlistview_footer_hint_ready
                        : R.string.xlistview_footer_hint_normal);
            }
        }

        void setBottomMargin(int height) {
            if (height < 0)
                height = 0;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
            // The margin adds space under the footer content, so the footer grows as the user
            // pulls up.
            lp.bottomMargin = height;
            mContentView.setLayoutParams(lp);
        }

        int getBottomMargin() {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
            return lp.bottomMargin;
        }

        /**
         * hide footer when disable pull load more
         */
        void hide() {
            ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
            // Only the height is zeroed. The footer stays in the list, and any bottom margin it
            // has is left as is.
            lp.height = 0;
            mContentView.setLayoutParams(lp);
        }

        /**
         * show footer
         */
        void show() {
            ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mContentView.setLayoutParams(lp);
        }
    }
}
