/*
 * Adds spacing between the cells of a RecyclerView grid and can paint a Drawable into it.
 * getItemOffsets derives each cell's column from its adapter position and spanCount and splits
 * spaceSize between neighbours. onDraw asks getItemOffsets again for each visible child and fills
 * the resulting strips. Settings are written only through Builder.
 */
package cn.rensaza.map.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of spaceSize px between the cells of a grid, painted with mDivider. The include*Edge
 * flags also put gaps on the outer edges; the draw*Edge flags paint the side (left/right) or the
 * top/bottom gaps.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private boolean drawLREdge, drawTBEdge, includeTBEdge, includeLREdge;
    private int spanCount = 1, spaceSize;
    private Drawable mDivider;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes each item takes one span and rows fill in order; a spanCount of zero makes the
        // division throw.
        int column = position % spanCount;
        // Each column gets the same total inset, so cells keep equal widths. Example with
        // spanCount 3 and spaceSize 30: with edges the left/right insets are 30/10, 20/20, 10/30;
        // without edges they are 0/20, 10/10, 20/0. Adjacent cells are 30 apart either way, and
        // integer division rounds down when the numbers do not divide evenly.
        if (includeLREdge) {
            outRect.left = spaceSize - column * spaceSize / spanCount;
            outRect.right = (column + 1) * spaceSize / spanCount;
        } else {
            outRect.left = column * spaceSize / spanCount;
            outRect.right = spaceSize - (column + 1) * spaceSize / spanCount;
        }
        // With edges, every cell gets a bottom gap and the first row also gets a top gap; without
        // edges, only rows after the first get a top gap.
        if (includeTBEdge) {
            outRect.top = position < spanCount ? spaceSize : 0;
            outRect.bottom = spaceSize;
        } else {
            outRect.top = position >= spanCount ? spaceSize : 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a divider the decoration only spaces the cells.
        if (mDivider == null) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            if (drawLREdge) {
                draw(c, l - offsets.left, t, l, b);
                draw(c, r, t, r + offsets.right, b);
            }
            if (drawTBEdge) {
                // The horizontal strips reach across the side gaps, so the corners get painted
                // too.
                draw(c, l - offsets.left, t - offsets.top, r + offsets.right, t);
                draw(c, l - offsets.left, b, r + offsets.right, b + offsets.bottom);
            }
        }
    }

    private void draw(Canvas c, int left, int top, int right, int bottom) {
        // Zero-sized strips, such as an outer edge when edges are not included, are skipped.
        if (right > left && bottom > top) {
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance and build returns it, so calls made after
         * build still change the returned decoration.
         */
        private final GridItemDecoration decoration = new GridItemDecoration();

        public Builder drawLREdge(boolean draw) {
            decoration.drawLREdge = draw;
            return this;
        }

        public Builder drawTBEdge(boolean draw) {
            decoration.drawTBEdge = draw;
            return this;
        }

        public Builder includeTBEdge(boolean include) {
            decoration.includeTBEdge = include;
            return this;
        }

        public Builder includeLREdge(boolean include) {
            decoration.includeLREdge = include;
            return this;
        }

        public Builder spanCount(int spanCount) {
            decoration.spanCount = spanCount;
            return this;
        }

        public Builder spaceSize(int spaceSize) {
            decoration.spaceSize = spaceSize;
            return this;
        }

        public Builder mDivider(Drawable divider) {
            decoration.mDivider = divider;
            return this;
        }

        public GridItemDecoration build() {
            return decoration;
        }
    }
}
