package com.mivorio.dev660614.app720290;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Implementation of {@link RecyclerView} which detaches its adapter when the view is detached from
 * a window.
 */
public class DetachingRecyclerView extends RecyclerView {

    /**
     * {@inheritDoc}
     */
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the adapter and recycling its views drops the references they hold while
        // detached. A reattached view shows nothing until an adapter is set again.
        swapAdapter(null, true);
    }
}
