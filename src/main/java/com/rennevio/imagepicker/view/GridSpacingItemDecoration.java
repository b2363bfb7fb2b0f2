/*
 * Gives each RecyclerView grid item offsets so that columns share the spacing evenly. The column
 * comes from the adapter position modulo spanCount, and includeEdge chooses whether the outer
 * edges and the first row also get spacing.
 */
package com.rennevio.imagepicker.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Decoration Class for GridView
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    //Variables to control the grid spacing
    private int spanCount;
    private int spacing;
    private boolean includeEdge;


    /**
     * Creates Grid Spacing
     * @param spanCount   Span count
     * @param spacing     Specific Spacing
     * @param includeEdge Include Edges depending on index
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes every item takes one span and rows fill in order.
        int column = position % spanCount;

        if (includeEdge) {
            // Example: spanCount 3, spacing 30 gives columns 0, 1, 2 left 30, 20, 10 and right 10,
            // 20, 30, so each inner gap is 10+20=30 and both edges get 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Only the first row gets top spacing, while every row gets bottom spacing, so each
            // gap between rows is spacing once.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Example: spanCount 3, spacing 30 gives left 0, 10, 20 and right 20, 10, 0, so the
            // outer edges are 0 and the inner gaps stay 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row except the first gets top spacing here, which separates the rows.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
