// Stand-in for ChipsLayoutManager: a RecyclerView.LayoutManager that places items left to right
// and wraps them into rows. Every item is laid out (chip lists are short), rows are aligned
// horizontally by the child gravity, items inside a row vertically by the gravity resolver (or
// the child gravity), and the rows can be scrolled vertically when scrolling is enabled. It
// measures itself from its children, so a wrap_content RecyclerView shows all chips.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import java.util.ArrayList;
import java.util.List;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    /** Items flow along rows (left to right), rows stack downwards. */
    public static final int HORIZONTAL = 1;
    /** Free space in a row is left where the row gravity puts it. */
    public static final int STRATEGY_DEFAULT = 1;

    private int childGravity = Gravity.TOP | Gravity.LEFT;
    private IChildGravityResolver gravityResolver;
    private boolean scrollingEnabled = true;
    private int orientation = HORIZONTAL;
    private int rowStrategy = STRATEGY_DEFAULT;
    private boolean withLastRow;

    /** Height of all rows together, without padding. */
    private int contentHeight;
    /** How far the rows are scrolled up, in pixels. */
    private int scrollOffset;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        return new Builder();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }

        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // With no width to go by (unspecified measure), everything goes in one row.
        boolean unbounded = available <= 0;

        List<View> row = new ArrayList<>();
        List<Integer> rowPositions = new ArrayList<>();
        int rowWidth = 0;
        int rowHeight = 0;
        int rowTop = 0;

        for (int position = 0; position < itemCount; position++) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = widthWithMargins(child);
            int height = heightWithMargins(child);

            if (!row.isEmpty() && !unbounded && rowWidth + width > available) {
                layoutRow(row, rowPositions, rowWidth, rowHeight, rowTop, available);
                rowTop += rowHeight;
                row.clear();
                rowPositions.clear();
                rowWidth = 0;
                rowHeight = 0;
            }
            row.add(child);
            rowPositions.add(position);
            rowWidth += width;
            rowHeight = Math.max(rowHeight, height);
        }
        layoutRow(row, rowPositions, rowWidth, rowHeight, rowTop, available);
        contentHeight = rowTop + rowHeight;

        // Keep the scroll position inside the new content.
        int maxOffset = Math.max(0, contentHeight - visibleHeight());
        int wanted = Math.max(0, Math.min(scrollOffset, maxOffset));
        scrollOffset = 0;
        if (wanted > 0) {
            offsetChildrenVertical(-wanted);
            scrollOffset = wanted;
        }
    }

    private void layoutRow(List<View> row, List<Integer> positions, int rowWidth, int rowHeight,
                           int rowTop, int available) {
        int horizontal = childGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int left = getPaddingLeft();
        if (available > rowWidth) {
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                left += (available - rowWidth) / 2;
            } else if (horizontal == Gravity.RIGHT) {
                left += available - rowWidth;
            }
        }
        int top = getPaddingTop() + rowTop;

        for (int i = 0; i < row.size(); i++) {
            View child = row.get(i);
            int width = widthWithMargins(child);
            int height = heightWithMargins(child);
            int gravity = gravityResolver != null
                    ? gravityResolver.getItemGravity(positions.get(i)) : childGravity;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int childTop = top;
            if (vertical == Gravity.CENTER_VERTICAL) {
                childTop += (rowHeight - height) / 2;
            } else if (vertical == Gravity.BOTTOM) {
                childTop += rowHeight - height;
            }
            layoutDecoratedWithMargins(child, left, childTop, left + width, childTop + height);
            left += width;
        }
    }

    private int widthWithMargins(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int heightWithMargins(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && contentHeight > visibleHeight();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!scrollingEnabled || getChildCount() == 0) {
            return 0;
        }
        int maxOffset = Math.max(0, contentHeight - visibleHeight());
        int target = Math.max(0, Math.min(scrollOffset + dy, maxOffset));
        int consumed = target - scrollOffset;
        if (consumed != 0) {
            offsetChildrenVertical(-consumed);
            scrollOffset = target;
        }
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return Math.max(0, visibleHeight());
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    public static class Builder {
        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        Builder() {
        }

        /** Row alignment (horizontal part) and default item alignment in a row (vertical part). */
        public Builder setChildGravity(int gravity) {
            manager.childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            manager.scrollingEnabled = enabled;
            return this;
        }

        /** Per-item alignment inside its row; overrides the vertical part of the child gravity. */
        public Builder setGravityResolver(IChildGravityResolver resolver) {
            manager.gravityResolver = resolver;
            return this;
        }

        /** Only HORIZONTAL (rows) is laid out; the value is kept. */
        public Builder setOrientation(int orientation) {
            manager.orientation = orientation;
            return this;
        }

        /** Only STRATEGY_DEFAULT is laid out; the value is kept. */
        public Builder setRowStrategy(int strategy) {
            manager.rowStrategy = strategy;
            return this;
        }

        /** Whether the row strategy also applies to the last row; kept, no effect by default. */
        public Builder withLastRow(boolean withLastRow) {
            manager.withLastRow = withLastRow;
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }
}
