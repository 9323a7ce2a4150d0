/*
 * Stacks a header, a subclass-created scrollable view and a footer vertically, with the header and
 * footer at height zero. Touch handling starts a drag only when the child sits at an edge the Mode
 * allows. During a drag it sizes the header or footer to half the finger distance. On release it
 * either collapses or pins the header or footer at the trigger height and calls the listener.
 * mRefreshing then ignores all touches until onRefreshComplete resets it.
 */
package com.miroro.fresh.frame.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.utils.DisplayUtil;

/**
 * 下拉刷新/上拉加载的容器：竖直排列 头部、可刷新的View、底部。
 * 可刷新的View在顶部时下拉，松手时头部高度够了就调用onPullDownToRefresh；
 * 在底部时上拉同理调用onPullUpToRefresh（都要看Mode是否允许）。onRefreshComplete()收起头部/底部。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * 手指移动距离与头部拉开高度之比
     */
    private static final float FRICTION = 2.0f;

    /**
     * Mode chooses which edges can start a pull: the top (pull down), the bottom (pull up), both
     * or neither.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;

    private View mHeader;
    private View mFooter;
    private TextView mHeaderText;
    private TextView mFooterText;
    private ProgressBar mHeaderProgress;
    private ProgressBar mFooterProgress;

    /**
     * Minimum finger travel before a move counts as a pull, which keeps taps and small jitters
     * going to the child.
     */
    private final int mTouchSlop;
    /**
     * 60dp. A release at or beyond this height starts a refresh, and the header or footer stays at
     * this height while refreshing.
     */
    private final int mTriggerHeight;
    private float mInitialY;
    private boolean mIsBeingDragged;
    /**
     * Fixed when a drag starts: true means the header grows, false means the footer grows.
     */
    private boolean mPullFromStart;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = DisplayUtil.dip2px(context, 60);
        init(context, attrs);
    }

    /**
     * The Mode is applied after init, so it overrides the PULL_FROM_START default.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null);
        mMode = mode;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeader = inflater.inflate(R.layout.ptr_loading_layout, this, false);
        mFooter = inflater.inflate(R.layout.ptr_loading_layout, this, false);
        mHeaderText = (TextView) mHeader.findViewById(R.id.ptr_text);
        mFooterText = (TextView) mFooter.findViewById(R.id.ptr_text);
        mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.ptr_progress);
        mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.ptr_progress);
        // Called from the constructor, before subclass field initialisers run, so implementations
        // must not rely on their own instance fields.
        mRefreshableView = createRefreshableView(context, attrs);
        // 头部、底部平时高度为0，拉动时按距离撑开
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Height 0 with weight 1 lets the child fill whatever space the header and footer leave.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * 创建被包裹的View（ListView、GridView等）
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新的View已滚到顶部
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 可刷新的View已滚到底部
     */
    protected abstract boolean isReadyForPullEnd();

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 刷新或加载结束，收起头部/底部
     */
    public void onRefreshComplete() {
        // Must be called by the listener after every refresh; until then mRefreshing stays true
        // and every touch is ignored.
        mRefreshing = false;
        mIsBeingDragged = false;
        setLoadingHeight(mHeader, 0);
        setLoadingHeight(mFooter, 0);
        mHeaderProgress.setVisibility(View.GONE);
        mFooterProgress.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or disabled, events go straight to the child and no new pull can begin.
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down leaves the gesture with the child until a move turns
                // into a pull.
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // Once a drag starts, this returns true, and the framework sends later events
                    // to onTouchEvent instead of the child.
                    startDragIfReady(ev.getY() - mInitialY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 列表没有消费按下事件（如没有数据）时才会到这里
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                // Claims the gesture only when some allowed edge is reachable; returning false
                // here means no further events arrive for this gesture.
                return (mMode.permitsPullFromStart() && isReadyForPullStart())
                        || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, so the header height follows the total distance
                // rather than each step.
                float dy = ev.getY() - mInitialY;
                if (!mIsBeingDragged) {
                    startDragIfReady(dy);
                }
                if (mIsBeingDragged) {
                    onPull(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                }
                return true;
        }
        return false;
    }

    private void startDragIfReady(float dy) {
        // Positive dy means the finger moved down. The top pull takes priority, so an empty list,
        // which counts as both at top and at bottom, pulls down for downward moves.
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mPullFromStart = true;
            mIsBeingDragged = true;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mPullFromStart = false;
            mIsBeingDragged = true;
        }
        // Stops parents such as a ScrollView from taking over the gesture once the pull has begun.
        if (mIsBeingDragged && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void onPull(float dy) {
        // Example: 150px of finger travel gives a 75px header. Moving back past the down point
        // clamps to 0 rather than going negative.
        int height = (int) Math.max(0, (mPullFromStart ? dy : -dy) / FRICTION);
        if (mPullFromStart) {
            setLoadingHeight(mHeader, height);
            mHeaderText.setText(height >= mTriggerHeight ? R.string.ptr_release_label : R.string.ptr_pull_label);
        } else {
            setLoadingHeight(mFooter, height);
            mFooterText.setText(height >= mTriggerHeight ? R.string.ptr_release_label : R.string.ptr_pull_up_label);
        }
    }

    private void onRelease() {
        View loading = mPullFromStart ? mHeader : mFooter;
        // A release short of the trigger height just collapses, with no listener call.
        if (loading.getLayoutParams().height < mTriggerHeight) {
            onRefreshComplete();
            return;
        }
        // Set before the listener runs, so a listener that calls onRefreshComplete synchronously
        // still ends in the idle state.
        mRefreshing = true;
        setLoadingHeight(loading, mTriggerHeight);
        if (mPullFromStart) {
            mHeaderText.setText(R.string.ptr_refreshing_label);
            mHeaderProgress.setVisibility(View.VISIBLE);
        } else {
            mFooterText.setText(R.string.ptr_refreshing_label);
            mFooterProgress.setVisibility(View.VISIBLE);
        }
        if (mOnRefreshListener != null) {
            if (mPullFromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void setLoadingHeight(View loading, int height) {
        // The cast holds because init added the header and footer with LinearLayout.LayoutParams.
        LayoutParams params = (LayoutParams) loading.getLayoutParams();
        params.height = height;
        loading.setLayoutParams(params);
    }

    /**
     * 列表类View是否滚到顶部（没有数据也算）
     */
    static boolean isFirstItemVisible(AbsListView view) {
        // An empty list, or one with no laid-out children, counts as scrolled to the top so an
        // empty screen can still be pulled.
        if (view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        // The list is at the top only if item 0 is visible and its top edge is not above the top
        // padding.
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    /**
     * 列表类View是否滚到底部（没有数据也算）
     */
    static boolean isLastItemVisible(AbsListView view) {
        if (view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        // The list is at the bottom only if the last adapter item is visible and its bottom fits
        // inside the bottom padding.
        return view.getLastVisiblePosition() == view.getCount() - 1
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
