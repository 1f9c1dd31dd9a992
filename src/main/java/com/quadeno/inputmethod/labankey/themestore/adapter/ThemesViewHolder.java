/*
 * Row holder for a horizontal strip of themes: it wires the given theme adapter and the store
 * adapter's billing helper into a horizontal RecyclerView, and snaps the strip to a whole item
 * each time scrolling stops. The first scroll state change seen by a holder also logs a counter.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.autoplayvideo.AAH_CustomViewHolder;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

public class ThemesViewHolder extends AAH_CustomViewHolder {

    ThemeAdapter themeAdapter;
    View container;
    ImageView thumbnail;
    TextView titleView;
    TextView moreButton;
    RecyclerView recyclerView;

    final NewThemeStoreAdapter adapter;

    boolean loggedScroll = false;

    public ThemesViewHolder(final NewThemeStoreAdapter adapter, View view, ThemeAdapter themeAdapter) {
        super(view);

        this.adapter = adapter;
        container = view.findViewById(R.id.container);
        thumbnail = (ImageView) view.findViewById(R.id.img);
        titleView = (TextView) view.findViewById(R.id.title);
        moreButton = (TextView) view.findViewById(R.id.more);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(adapter.activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        ((DefaultItemAnimator)(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);

        recyclerView.setAdapter(themeAdapter);
        themeAdapter.setBillingHelper(adapter.billingHelper);
        this.themeAdapter = themeAdapter;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Stops the outer store list from taking over the touch stream while the strip
                // scrolls sideways.
                adapter.recyclerView.requestDisallowInterceptTouchEvent(true);
                if (!loggedScroll) {
                    loggedScroll = true;
                    CounterLogger.logCount(adapter.activity, "lbk_shs");
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Snap to the nearest item once scrolling stops.
                    final View firstChild = recyclerView.getChildAt(0);
                    // The first child snaps back if less than half of it is hidden, otherwise the
                    // strip advances to the next item. With width 300, left -100 gives a scroll of
                    // -100; left -200 gives a scroll of 100, the child's right edge.
                    if (Math.abs(firstChild.getLeft()) < (firstChild.getWidth() >> 1)) {

                        if(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                            // At position 0 the left padding is subtracted so the first item stays
                            // inset by that padding instead of touching the edge.
                            recyclerView.smoothScrollBy(firstChild.getLeft() - recyclerView.getPaddingLeft(), 0);
                        } else {
                            recyclerView.smoothScrollBy(firstChild.getLeft(), 0);
                        }
                    } else if (recyclerView.canScrollHorizontally(1)) {
                        // Only advances while the strip can still scroll right, so the last item
                        // is not pushed past the end.
                        recyclerView.smoothScrollBy(firstChild.getRight(), 0);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
}
