/*
 * Splits each gap between neighbouring cells across the two cells, so outer edges and inner
 * gutters come out the same size.
 */
package com.bralerix.plugin.themestore.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of spacing px around and between the cells of a grid of span columns.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int span;
    private final int spacing;

    public SpacingItemDecoration(int span, int spacing) {
        this.span = span;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % span;
        // Example with span 2 and spacing 16: column 0 gets left 16 and right 8, column 1 gets
        // left 8 and right 16, so the middle gutter is 8+8=16.
        outRect.left = spacing - column * spacing / span;
        outRect.right = (column + 1) * spacing / span;
        outRect.top = position < span ? spacing : 0;
        outRect.bottom = spacing;
    }
}
