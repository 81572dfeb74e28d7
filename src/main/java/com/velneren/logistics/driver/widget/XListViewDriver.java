/*
 * A ListView whose header grows when the user drags down at the top, and whose footer's bottom
 * margin grows when the user drags up at the bottom; onTouchEvent tracks the finger for both.
 * Releasing past the header's content height switches to refreshing and calls onRefresh. Releasing
 * past mPullLoadDelta, tapping the footer or scrolling to the end calls onLoadMore through
 * startLoadMore. Two Scrollers animate the header and footer back, stepped frame by frame by
 * mHeaderScrollBack and mFooterScrollBack. mPullRefreshing and mPullLoading block repeat requests
 * until the caller reports the end with stopRefresh or stopLoadMore.
 */
package com.velneren.logistics.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.velneren.logistics.driver.R;

/**
 * 下拉刷新、上拉加载更多的列表（Maxwin XListView 的做法）。
 * 列表只有一个头视图 XListViewHeaderDriver，所以数据行的位置要减 1；底部是"查看更多"的尾视图。
 */
public class XListViewDriver extends ListView {

    private final static int SCROLL_DURATION = 400;
    /** 手指移动距离与头、尾伸长量之比，拉起来有阻尼感 */
    private final static float OFFSET_RADIO = 1.8f;
    /** 上拉超过这个距离（dp）松手就加载更多 */
    private final static int PULL_LOAD_MORE_DELTA = 50;

    private final static int FOOTER_NORMAL = 0;
    private final static int FOOTER_READY = 1;
    private final static int FOOTER_LOADING = 2;

    /**
     * mListenerId is handed back unchanged in each callback, so one listener can serve several
     * lists.
     */
    private IXListViewListener mListViewListener;
    private int mListenerId;

    private XListViewHeaderDriver mHeaderView;
    private View mHeaderViewContent;
    /** 头部内容的高度，拉过它松手就刷新 */
    private int mHeaderViewHeight;
    /** 当前设给头部的可见高度（getVisiableHeight 要等下一次布局才更新，所以自己记） */
    private int mHeaderVisibleHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private View mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterHintView;
    private int mPullLoadDelta;
    private boolean mEnablePullLoad;
    private boolean mPullLoading = false;

    private Scroller mHeaderScroller;
    private Scroller mFooterScroller;
    /**
     * -1 means no touch is being tracked; up or cancel resets it to this value.
     */
    private float mLastY = -1;
    /**
     * Kept from the scroll listener so onScroll can tell a user scroll or fling from a layout pass
     * while the list is idle.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /** 上次刷新的时间；头部没有显示时间的控件，只记下来 */
    private long mRefreshTime;

    public XListViewDriver(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mHeaderScroller = new Scroller(context, new DecelerateInterpolator());
        mFooterScroller = new Scroller(context, new DecelerateInterpolator());
        // Converts 50 dp to pixels with rounding. At density 1.5 this is 50 × 1.5 + 0.5 = 75.5,
        // truncated to 75 px.
        mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density + 0.5f);

        // 头视图：可见高度从 0 开始，内容的自然高度就是"松开刷新"的界限
        mHeaderView = new XListViewHeaderDriver(context);
        // The header's first child holds its content. It is measured with no size limits so its
        // natural height is known before any layout pass.
        mHeaderViewContent = mHeaderView.getChildAt(0);
        mHeaderViewContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderViewHeight = mHeaderViewContent.getMeasuredHeight();
        // false makes the header row not selectable, so taps on it are not treated as item clicks.
        addHeaderView(mHeaderView, null, false);

        // 尾视图：点击也能加载更多
        mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer_driver, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while loading is off or already running, so taps cannot start a second
                // request.
                if (mEnablePullLoad && !mPullLoading) {
                    startLoadMore();
                }
            }
        });
        addFooterView(mFooterView, null, false);
        // The footer starts hidden until the caller turns loading on with setPullLoadEnable(true).
        setPullLoadEnable(false);

        // Set through super, so it takes ListView's single scroll-listener slot. A later
        // setOnScrollListener call on this list would replace it and stop the automatic loading.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 用户把列表滚到了最后（头部已滚出屏幕）时自动加载下一页；正在加载或刷新时不重复触发
                if (mScrollState != SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading && !mPullRefreshing
                        && firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoadMore();
                }
            }
        });
    }

    /**
     * 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 是否允许上拉加载更多；不允许时隐藏尾视图的内容
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Turning loading on also clears mPullLoading, so a load that never got stopLoadMore
            // cannot block the footer. Turning it off leaves that flag as it is.
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(FOOTER_NORMAL);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    /**
     * 记下当前时间作为上次刷新时间
     */
    public void setRefreshTime() {
        mRefreshTime = System.currentTimeMillis();
    }

    public void setXListViewListener(IXListViewListener l, int id) {
        mListViewListener = l;
        mListenerId = id;
    }

    /**
     * 尾视图显示"正在加载..."，并通知监听者加载更多
     */
    public void startLoadMore() {
        // mPullLoading is set before the callback, so onScroll, footer taps and releases cannot
        // start a second load while the listener works. The footer stays in the loading state
        // until stopLoadMore.
        mPullLoading = true;
        setFooterState(FOOTER_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore(mListenerId);
        }
    }

    /**
     * 刷新结束，头部收回
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeaderDriver.STATE_NORMAL);
            // With mPullRefreshing now false, resetHeaderHeight animates the header all the way to
            // 0.
            resetHeaderHeight();
        }
    }

    /**
     * 加载更多结束，尾视图恢复"查看更多"
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(FOOTER_NORMAL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move that arrives without a down seen first starts from its own position rather than
        // from the stale -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            // 手指按下时停住正在收回的头、尾，接着拖
            stopScrollBack();
            break;
        case MotionEvent.ACTION_MOVE:
            final float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Position 0 visible means the header row is on screen. Once the header is stretched,
            // upward moves also shrink it because mHeaderVisibleHeight > 0. The else branch does
            // the same at the bottom: getCount() includes header and footer, so the last position
            // is the footer.
            if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                    && (mHeaderVisibleHeight > 0 || deltaY > 0)) {
                // 在顶部往下拉：拉长头部
                updateHeaderHeight(deltaY / OFFSET_RADIO);
            } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                    && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                // 在底部往上拉：拉长尾部
                updateFooterHeight(-deltaY / OFFSET_RADIO);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            // mPullRefreshing is set before resetHeaderHeight so the header settles at its content
            // height instead of collapsing to 0. Example: released at 300 px with 200 px of
            // content, the header animates from 300 back to 200.
            if (mEnablePullRefresh && !mPullRefreshing && mHeaderVisibleHeight > mHeaderViewHeight) {
                mPullRefreshing = true;
                mHeaderView.setState(XListViewHeaderDriver.STATE_REFRESHING);
                if (mListViewListener != null) {
                    mListViewListener.onRefresh(mListenerId);
                }
            }
            resetHeaderHeight();
            // The margin is read before resetFooterHeight animates it back. The footer always
            // returns to a 0 margin; the loading hint shows in its content.
            if (mEnablePullLoad && !mPullLoading && getFooterBottomMargin() > mPullLoadDelta) {
                startLoadMore();
            }
            resetFooterHeight();
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void updateHeaderHeight(float delta) {
        // The (int) cast drops the fraction of each move, so a move of under 1.8 px per event does
        // not stretch the header.
        setHeaderHeight((int) delta + mHeaderVisibleHeight);
        if (!mPullRefreshing) {
            // The state uses the height just set. During a refresh the header keeps its refreshing
            // state whatever the pull.
            mHeaderView.setState(mHeaderVisibleHeight > mHeaderViewHeight
                    ? XListViewHeaderDriver.STATE_READY : XListViewHeaderDriver.STATE_NORMAL);
        }
        // 拉动时保持在最顶部
        setSelection(0);
    }

    private void setHeaderHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        mHeaderVisibleHeight = height;
        mHeaderView.setVisiableHeight(height);
    }

    /**
     * 松手后头部收回：正在刷新时停在内容高度，否则收到 0
     */
    private void resetHeaderHeight() {
        int height = mHeaderVisibleHeight;
        if (height == 0) {
            return;
        }
        // While refreshing, a header at or below its content height stays where it is; only the
        // part above the content height springs back.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        mHeaderScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // Removing the callback first keeps a single frame callback running when a new reset
        // starts during an animation.
        removeCallbacks(mHeaderScrollBack);
        postOnAnimation(mHeaderScrollBack);
    }

    private void updateFooterHeight(float delta) {
        int margin = getFooterBottomMargin() + (int) delta;
        setFooterBottomMargin(margin);
        if (!mPullLoading) {
            // Example: at density 2, mPullLoadDelta is 100 px, so a margin of 101 shows the
            // release hint.
            setFooterState(margin > mPullLoadDelta ? FOOTER_READY : FOOTER_NORMAL);
        }
    }

    private void resetFooterHeight() {
        int margin = getFooterBottomMargin();
        if (margin > 0) {
            mFooterScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
            removeCallbacks(mFooterScrollBack);
            postOnAnimation(mFooterScrollBack);
        }
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        if (margin < 0) {
            margin = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = margin;
        mFooterContent.setLayoutParams(lp);
    }

    private void setFooterState(int state) {
        switch (state) {
        case FOOTER_READY:
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterHintView.setText("松开载入更多");
            break;
        case FOOTER_LOADING:
            mFooterProgressBar.setVisibility(View.VISIBLE);
            mFooterHintView.setText("正在加载...");
            break;
        default:
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterHintView.setText("查看更多");
            break;
        }
    }

    /**
     * forceFinished makes computeScrollOffset return false, so a runnable already queued stops at
     * its next frame instead of fighting the finger.
     */
    private void stopScrollBack() {
        removeCallbacks(mHeaderScrollBack);
        removeCallbacks(mFooterScrollBack);
        mHeaderScroller.forceFinished(true);
        mFooterScroller.forceFinished(true);
    }

    private final Runnable mHeaderScrollBack = new Runnable() {
        @Override
        public void run() {
            // Each frame applies the Scroller's current value and posts itself again until the
            // animation ends.
            if (mHeaderScroller.computeScrollOffset()) {
                setHeaderHeight(mHeaderScroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    private final Runnable mFooterScrollBack = new Runnable() {
        @Override
        public void run() {
            if (mFooterScroller.computeScrollOffset()) {
                setFooterBottomMargin(mFooterScroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    /**
     * 下拉刷新、加载更多的回调；id 是 setXListViewListener 时传入的列表标识
     */
    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }
}
