package com.talnelio.downtubeplus.Helpers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onRowTap with the adapter position of a row that gets a single tap. Scrolls and flings go
 * on to the list, and so does a tap on a row that is being laid out again and has no position yet.
 */
public abstract class OnRowTapListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector detector;

    public OnRowTapListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    public abstract void onRowTap(int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && detector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) return false;
            onRowTap(position);
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
