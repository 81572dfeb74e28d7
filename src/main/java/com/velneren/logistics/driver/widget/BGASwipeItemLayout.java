/*
 * Turns a list row into an item that slides to reveal a bottom view. checkStartDrag decides
 * whether a move is a horizontal drag. While dragging, onTouchEvent moves the top view with the
 * finger through setOffset; on release, smoothTo animates to fully open or closed, stepping a
 * Scroller once per frame. mOffset is the single position, which setOffset clamps and applies,
 * while mOpened only records the state last reported to the delegate. Taps on a closed row go to
 * the enclosing AdapterView as item clicks.
 */
package com.velneren.logistics.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 左滑露出删除按钮的列表项。
 * 第一个子 View 是底层（删除按钮，放在右边），第二个子 View 是上层内容。
 * 上层跟着手指左移，最多移出底层的宽度；松手时移过一半就打开，否则关上。
 * 长按仍交给所在列表的 OnItemLongClickListener。
 */
public class BGASwipeItemLayout extends FrameLayout {

    private static final int ANIM_DURATION = 250;

    private View mBottomView;
    private View mTopView;
    /** 上层向左移开的距离：0 为关闭，底层宽度为完全打开 */
    private int mOffset;
    /**
     * Changed only by openWithAnim and closeWithAnim, so each delegate callback fires once per
     * change even though mOffset moves on every frame.
     */
    private boolean mOpened;
    private boolean mDragging;
    /**
     * The down point is used for the slop test; mLastX is the position already applied to the
     * offset.
     */
    private float mDownX, mDownY, mLastX;
    private int mTouchSlop;
    private Scroller mScroller;
    private BGASwipeItemLayoutDelegate mDelegate;

    /**
     * Only the XML constructor exists, so the item is built by inflation, which also runs
     * onFinishInflate.
     */
    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        // 自己接住按下事件才收得到后面的滑动；长按经 showContextMenu 传给列表的 OnItemLongClickListener
        setClickable(true);
        setLongClickable(true);
        // Set on super, so calling setOnClickListener on this view replaces this handler.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOffset > 0) {
                    // 打开时点上层就关上
                    closeWithAnim();
                } else {
                    performListItemClick();
                }
            }
        });
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must declare both children, in this order.
        mBottomView = getChildAt(0);
        mTopView = getChildAt(1);
        // 关闭时底层不可见，被盖住的删除按钮也就收不到点击
        mBottomView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 底层总是靠右摆放
        int r = getWidth() - getPaddingRight();
        // FrameLayout has already placed it; this moves it to the right edge while keeping its top
        // and bottom.
        mBottomView.layout(r - mBottomView.getMeasuredWidth(), mBottomView.getTop(), r, mBottomView.getBottom());
        // Reapplies the translation and clamps it to the bottom view's current width.
        setOffset(mOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging) {
                checkStartDrag(ev);
            }
            break;
        default:
            break;
        }
        // Children keep receiving events until a drag starts; from then on, this view takes over
        // the gesture.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging) {
                checkStartDrag(ev);
            }
            if (mDragging) {
                int dx = (int) (ev.getX() - mLastX);
                // Advances by the whole pixels used, so fractions carry over: moves of 3.6 px and
                // then 0.6 px apply 3 px and then 1 px.
                mLastX += dx;
                // Moving left gives a negative dx and a larger offset; for example, dx -10 from 0
                // gives 10.
                setOffset(mOffset - dx);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                mDragging = false;
                // Midpoint test: with a 160 px bottom view, an offset of 81 opens and 80 closes.
                if (mOffset > mBottomView.getWidth() / 2) {
                    openWithAnim();
                } else {
                    closeWithAnim();
                }
                // 滑动结束不算点击：让 View 清掉按下状态
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 横向移动超过 touchSlop 且比纵向多时开始拖动，此后不让列表抢走事件
     */
    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // With a slop of 16, dx -20 and dy 5 starts a drag, while dx -20 and dy 25 is left to the
        // list as a vertical move.
        if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return;
        }
        // 关闭时向右滑没有意义，交给列表
        if (mOffset == 0 && dx > 0) {
            return;
        }
        mDragging = true;
        mLastX = ev.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps the list from intercepting, so it does not scroll while the row is being
            // dragged.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Drops any pending long press and the pressed state, and stops any animation, so the drag
        // continues from the current offset.
        cancelLongPress();
        setPressed(false);
        removeCallbacks(mScrollRunnable);
        mScroller.forceFinished(true);
    }

    private void openWithAnim() {
        smoothTo(mBottomView.getWidth());
        if (!mOpened) {
            mOpened = true;
            if (mDelegate != null) {
                mDelegate.onBGASwipeItemLayoutOpened(this);
            }
        }
    }

    /**
     * 以动画关上
     */
    public void closeWithAnim() {
        smoothTo(0);
        if (mOpened) {
            mOpened = false;
            if (mDelegate != null) {
                mDelegate.onBGASwipeItemLayoutClosed(this);
            }
        }
    }

    private void smoothTo(int target) {
        removeCallbacks(mScrollRunnable);
        mScroller.forceFinished(true);
        // Any running animation has already been stopped, so a call for the current offset simply
        // ends the motion.
        if (target == mOffset) {
            return;
        }
        mScroller.startScroll(mOffset, 0, target - mOffset, 0, ANIM_DURATION);
        postOnAnimation(mScrollRunnable);
    }

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Applies the next scroller position and posts itself again until the scroller reports
            // it has finished.
            if (mScroller.computeScrollOffset()) {
                setOffset(mScroller.getCurrX());
                postOnAnimation(this);
            }
        }
    };

    private void setOffset(int offset) {
        // With a 160 px bottom view, 200 becomes 160 and -5 becomes 0. Before layout, the width is
        // 0, so any offset becomes 0.
        int max = mBottomView.getWidth();
        if (offset > max) {
            offset = max;
        }
        if (offset < 0) {
            offset = 0;
        }
        mOffset = offset;
        mTopView.setTranslationX(-offset);
        mBottomView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 关闭状态下的点击仍当作所在列表的条目点击
     */
    private void performListItemClick() {
        ViewParent parent = getParent();
        // Walks up to the nearest AdapterView ancestor. If there is none, or the list cannot place
        // this row, the tap does nothing.
        while (parent != null && !(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        }
    }

    /**
     * Called when the item's reported state changes between open and closed, not on each animation
     * frame.
     */
    public interface BGASwipeItemLayoutDelegate {
        /**
         * 变为打开状态
         */
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        /**
         * 变为关闭状态
         */
        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);
    }
}
