// Stand-in for the BRVAH 2.x row click listener: an item touch listener that turns a tap on a row into onSimpleItemClick.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    onTap(ev);
                    return false;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    private void onTap(MotionEvent ev) {
        View child = recyclerView.findChildViewUnder(ev.getX(), ev.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        // A tap inside a view marked with addOnClickListener is dropped and reported nowhere, as
        // this stub has no child-click callback.
        if (position == RecyclerView.NO_POSITION || inChildClickView(child, ev)) {
            return;
        }
        onSimpleItemClick((BaseQuickAdapter) recyclerView.getAdapter(), child, position);
    }

    private boolean inChildClickView(View child, MotionEvent ev) {
        BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(child);
        for (int id : holder.getChildClickViewIds()) {
            View view = child.findViewById(id);
            if (view != null && view.isShown()) {
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                recyclerView.offsetDescendantRectToMyCoords(view, rect);
                if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                    return true;
                }
            }
        }
        return false;
    }
}
