/*
 * Grid layout manager that can raise the span count above the one requested, so that on a
 * RecyclerView wider than the reference width each column stays near the width one column would
 * have there. Requested counts are kept in lastSpanCount by setSpanCount, while computed counts go
 * straight to the superclass, so every recomputation starts from the request rather than an
 * earlier result. The attached RecyclerView supplies the width. On attach the count is recomputed,
 * and if the view has no width yet a one-shot SpanCountUpdater repeats the work after the next
 * global layout.
 */
package com.mivorio.dev660614.app720290;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Set on attach and cleared on detach; it is weak so the manager does not keep the view alive,
     * and a cleared reference makes computeSpanCount return the request unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef;
    protected int lastSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        recyclerViewRef = new WeakReference<>(null);
    }

    protected final int computeSpanCount(final int requestedSpanCount) {
        final RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return requestedSpanCount;
        } else if (recyclerView.getWidth() == 0) {
            // Not laid out yet; recompute once the view has a width.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return requestedSpanCount;
        } else {
            Context context = recyclerView.getContext();
            if (ScreenMetrics.isWidthKnown(context)) {
                int width = recyclerView.getWidth();
                int targetWidth = ScreenMetrics.getReferenceWidth(context) / requestedSpanCount;
                int optimalCount = requestedSpanCount;
                int optimalDiff = Integer.MAX_VALUE;
                int previousDiff = Integer.MAX_VALUE;
                // Try up to nine larger span counts and pick the one whose item width is closest to the target.
                for (int extraColumns = 0; extraColumns < 9; extraColumns++) {
                    int count = requestedSpanCount + extraColumns;
                    int itemWidth = width / count;
                    int itemDiff = Math.abs(itemWidth - targetWidth);
                    // Only a strictly smaller difference wins, so ties keep the lower count.
                    // Reference width 1080 with 3 requested gives a 360 target; on a 1600-wide
                    // view, counts 3, 4, 5, 6 give widths 533, 400, 320, 266 and differences 173,
                    // 40, 40, 94, so 4 is kept and the rise at 6 ends the loop.
                    if (itemDiff < optimalDiff) {
                        optimalDiff = itemDiff;
                        optimalCount = count;
                    } else if (itemDiff > previousDiff) {
                        break;
                    }
                    previousDiff = itemDiff;
                }
                return optimalCount;
            } else {
                return requestedSpanCount;
            }
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        // The computed count bypasses setSpanCount, so each attach starts again from the count
        // asked for.
        super.setSpanCount(computeSpanCount(lastSpanCount));
    }


    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        lastSpanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // removeGlobalOnLayoutListener is the name used before API 16; removing the listener
            // first makes it run only once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Read before setSpanCount because, when the manager is this class, its override
            // overwrites lastSpanCount with the computed count.
            int requestedSpanCount = lastSpanCount;
            layoutManager.setSpanCount(computeSpanCount(requestedSpanCount));
            // Keeps the count asked for as the base of the next computation.
            lastSpanCount = requestedSpanCount;
        }
    }
}
