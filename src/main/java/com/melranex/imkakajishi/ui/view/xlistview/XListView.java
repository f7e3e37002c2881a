/*
 * Extends ListView with a pull-down header that triggers a refresh and a footer that triggers
 * loading more. onTouchEvent tracks finger travel between events through lastY. Pulling down at
 * the top grows the header container's layout height. On release, that height decides whether
 * startRefresh runs, and then resetHeaderHeight animates the header back through the Scroller and
 * computeScroll. Pulling up at the last row, tapping the footer, or an idle scroll at the end with
 * auto load on all call startLoadMore. The refreshing and loading flags stop each callback from
 * firing again until the caller calls stopRefresh or stopLoadMore.
 */
package com.melranex.imkakajishi.ui.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 支持下拉刷新和上拉加载更多的ListView。
 * 头部（下拉刷新）作为第0行加在列表最前面，所以数据第i项在列表中的位置是i+1；
 * 底部（加载更多）在setAdapter时加在最后。刷新、加载通过IXListViewListener回调，
 * 数据取完后调用stopRefresh/stopLoadMore收起。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * Finger travel is divided by this before it grows the header, so a 90 px drag opens it by 50
     * px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int SCROLL_DURATION = 400;
    /**
     * An upward drag of more than this many raw pixels in one move event, at the last row, arms
     * the footer for loading.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener listener;
    private final Scroller scroller;
    /**
     * -1 means no previous Y is held. onTouchEvent seeds it from the first event it sees and
     * resets it when a gesture ends.
     */
    private float lastY = -1;
    /**
     * True only while the Scroller drives the header height; computeScroll applies scroller
     * positions only while it is set.
     */
    private boolean scrollingBack;

    // header
    private final LinearLayout headerContainer;
    private final LinearLayout headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final ProgressBar headerProgress;
    /**
     * Height of the header's content. Pulling beyond it arms a refresh, and during a refresh the
     * header settles back to this height.
     */
    private final int headerHeight;
    private boolean enablePullRefresh = true;
    private boolean refreshing;
    private int headerState = STATE_NORMAL;

    // footer
    private final LinearLayout footerView;
    private final LinearLayout footerContent;
    private final TextView footerHint;
    private final ProgressBar footerProgress;
    /**
     * Guards setAdapter so the footer is added to the list only once, even if the adapter is
     * replaced.
     */
    private boolean footerAdded;
    private boolean enablePullLoad;
    private boolean enableAutoLoad;
    private boolean loading;
    private int footerState = STATE_NORMAL;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        // Registers this view as its own scroll listener so onScrollStateChanged can auto load. A
        // later setOnScrollListener call on this view would replace it.
        super.setOnScrollListener(this);
        headerHeight = dp(60);

        headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        headerContent.addView(headerProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setPadding(dp(8), 0, 0, 0);
        headerHint = newText(context, "下拉刷新", 14);
        headerTime = newText(context, "", 12);
        headerTime.setVisibility(View.GONE);
        texts.addView(headerHint);
        texts.addView(headerTime);
        headerContent.addView(texts);

        // The container's height is the pulled distance; the content sits at its bottom.
        headerContainer = new LinearLayout(context);
        headerContainer.setGravity(Gravity.BOTTOM);
        headerContainer.addView(headerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        // Starts at height 0, so the header takes no space until it is pulled.
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header, which makes it list position 0. The
        // getFirstVisiblePosition() == 0 checks below therefore mean the header row is on screen.
        addHeaderView(headerContainer, null, false);

        // The outer footer stays in the list; hiding the inner content collapses it to no height.
        footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(0, dp(12), 0, dp(12));
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(View.GONE);
        footerHint = newText(context, "查看更多", 14);
        footerHint.setPadding(dp(8), 0, 0, 0);
        footerContent.addView(footerProgress);
        footerContent.addView(footerHint);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the footer goes through the same guard as pulling, so it does nothing
                // when loading is disabled or already running.
                startLoadMore();
            }
        });
        footerContent.setVisibility(View.GONE);
        footerView = new LinearLayout(context);
        footerView.addView(footerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView newText(Context context, String text, int sp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 8 dp at density
        // 1.33 is 10.64, which becomes 11 rather than 10.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added before super.setAdapter, the order ListView required for footers on
        // older Android releases.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** 是否允许下拉刷新 */
    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /** 是否显示底部的“查看更多” */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Disabling also clears a pending loading flag, so a later enable starts with the footer
        // idle.
        if (!enable) {
            loading = false;
        }
        setFooterState(STATE_NORMAL);
        footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** 滚到底部时是否自动加载更多 */
    public void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    /** 头部显示的上次刷新时间 */
    public void setRefreshTime(String time) {
        headerTime.setText("上次更新：" + time);
        headerTime.setVisibility(View.VISIBLE);
    }

    /** 刷新完成，收起头部 */
    public void stopRefresh() {
        // Acts only after a refresh was started, so extra calls do nothing.
        if (refreshing) {
            refreshing = false;
            setHeaderState(STATE_NORMAL);
            // With refreshing already false, resetHeaderHeight animates the header fully closed to
            // 0.
            resetHeaderHeight();
        }
    }

    /** 加载完成，底部恢复“查看更多” */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        // Set before the listener runs, so a stopRefresh made from inside onRefresh finds it true
        // and closes the header.
        refreshing = true;
        setHeaderState(STATE_LOADING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!enablePullLoad || loading) {
            return;
        }
        // Set before the listener runs, so a stopLoadMore made inside onLoadMore resets the
        // footer.
        loading = true;
        setFooterState(STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderState(int state) {
        // Skips repeated states, so the hint text is set only on a real change during continuous
        // pulling.
        if (state == headerState) {
            return;
        }
        headerState = state;
        headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                headerHint.setText("松开刷新数据");
                break;
            case STATE_LOADING:
                headerHint.setText("正在加载...");
                break;
            default:
                headerHint.setText("下拉刷新");
                break;
        }
    }

    private void setFooterState(int state) {
        footerState = state;
        footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                footerHint.setText("松开载入更多");
                break;
            case STATE_LOADING:
                footerHint.setText("正在加载...");
                break;
            default:
                footerHint.setText("查看更多");
                break;
        }
    }

    private int getHeaderVisibleHeight() {
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // Negative heights from an upward drag are clamped to 0.
        lp.height = Math.max(0, height);
        headerContainer.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // The delta is cast to int before adding, so the fraction of a pixel is dropped on each
        // move event.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        // While a refresh runs, the hint stays on loading however far the header is pulled.
        if (enablePullRefresh && !refreshing) {
            setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
        }
        // Jumps to position 0 so the header row stays at the top while its height changes.
        setSelection(0);
    }

    /** 收起头部：刷新中停在头部高度，否则完全收起 */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // There is nothing to animate when the header is already closed, or when it is refreshing
        // and at or below its resting height.
        if (height == 0 || (refreshing && height <= headerHeight)) {
            return;
        }
        int finalHeight = refreshing ? headerHeight : 0;
        scrollingBack = true;
        // Animates from the current height to finalHeight. For example, with a 180 px header,
        // releasing at 250 px during a refresh scrolls by -70 down to 180.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when the first event seen in a gesture is not ACTION_DOWN, so the first move
        // gives a delta of 0 instead of a jump.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive means the finger moved down since the previous event, measured in raw
                // screen coordinates.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // While the header is open, upward moves shrink it too, which lets the user push
                // it closed. When it is closed, only a downward move opens it.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (enablePullLoad && !loading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    setFooterState(-deltaY > PULL_LOAD_MORE_DELTA || footerState == STATE_READY
                            ? STATE_READY : STATE_NORMAL);
                }
                break;
            default:
                // Every action other than down or move lands here and ends the gesture, including
                // UP and CANCEL.
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // The header's height at release decides: beyond headerHeight starts a
                    // refresh, then resetHeaderHeight settles it at headerHeight or closes it.
                    if (enablePullRefresh && getHeaderVisibleHeight() > headerHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                // An armed footer loads on release. startLoadMore switches it to LOADING, so a
                // later release does not load again.
                if (enablePullLoad && footerState == STATE_READY) {
                    startLoadMore();
                }
                break;
        }
        // The event always reaches ListView, so normal scrolling and clicks keep working alongside
        // the header tracking.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation ends, which clears scrollingBack.
        // postInvalidate requests another frame so computeScroll runs again.
        if (scrollingBack && scroller.computeScrollOffset()) {
            setHeaderVisibleHeight(scroller.getCurrY());
            postInvalidate();
        } else {
            scrollingBack = false;
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto load fires when scrolling comes to rest with the last position, the footer,
        // visible.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && enableAutoLoad
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
