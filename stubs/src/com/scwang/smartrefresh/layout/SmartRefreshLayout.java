// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a small
// stand-in. A FrameLayout around the content: a pull down while the content is at its top calls
// onRefresh, a pull up while it is at its bottom calls onLoadMore; each stays busy (no second call)
// until finishRefresh / finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshLoadMoreListener listener;
    private boolean refreshing;
    private boolean loading;

    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    /** +1 pulling down (refresh), -1 pulling up (load more), 0 none. */
    private int pull;
    private View target;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Clears the busy flag at once, with no header to close, unlike SmartRefreshLayout, which
        // animates its header closed after a short delay.
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                pull = pullDirection(ev.getY() - downY);
                return pull != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // no child took the touch (e.g. an empty area): track the pull here
            startTracking(ev);
            return true;
        }
        float dy = ev.getY() - downY;
        if (pull == 0) {
            if (action == MotionEvent.ACTION_MOVE) pull = pullDirection(dy);
            return true;
        }
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) content.setTranslationY(pull > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                return true;
            case MotionEvent.ACTION_UP:
                // The content springs back to rest on release even when a refresh or load starts,
                // unlike SmartRefreshLayout, which holds it open under a header or footer until
                // finishRefresh or finishLoadMore.
                if (content != null) content.setTranslationY(0);
                int direction = pull;
                pull = 0;
                if (direction > 0 && dy >= triggerDistance) {
                    refreshing = true;
                    if (listener != null) listener.onRefresh(this);
                } else if (direction < 0 && -dy >= triggerDistance) {
                    loading = true;
                    if (listener != null) listener.onLoadMore(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (content != null) content.setTranslationY(0);
                pull = 0;
                return true;
            default:
                return true;
        }
    }

    private void startTracking(MotionEvent ev) {
        downY = ev.getY();
        pull = 0;
        target = findScrollTarget(this, ev.getX(), ev.getY());
    }

    /** +1 for a pull down at the top, -1 for a pull up at the bottom, else 0 (also while busy). */
    private int pullDirection(float dy) {
        if (refreshing || loading || target == null) return 0;
        if (dy > touchSlop && !target.canScrollVertically(-1)) return 1;
        if (dy < -touchSlop && !target.canScrollVertically(1)) return -1;
        return 0;
    }

    /** The innermost visible scrolling view under (x, y); the content child when there is none. */
    private View findScrollTarget(ViewGroup group, float x, float y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            float cx = x - child.getLeft() + group.getScrollX();
            float cy = y - child.getTop() + group.getScrollY();
            if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) continue;
            if (child instanceof ScrollingView || child instanceof AbsListView
                    || child instanceof ScrollView || child instanceof WebView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findScrollTarget((ViewGroup) child, cx, cy);
                if (found != null && found != child) return found;
            }
        }
        if (group == this) return getChildCount() > 0 ? getChildAt(0) : this;
        return null;
    }
}
