/*
 * Converts a dp gap to pixels once, in the constructor, and pads every RecyclerView item by that
 * amount on all four sides.
 */
package com.mivorio.dev660614.app720290;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Keeps the given space, in dp, around each grid item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, float dp) {
        // For example, 4 dp on an xhdpi screen (density 2) gives 8 px; rounding keeps the offset a
        // whole pixel.
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item pads all its sides, so two neighbours end up twice the spacing apart while the
        // outer edges get single spacing.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
