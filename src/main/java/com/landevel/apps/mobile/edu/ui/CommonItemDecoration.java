/*
 * Computes per-item spacing for a RecyclerView, turning a gap between items and a margin on each
 * outer edge into offsets for linear, grid and staggered grid layouts in either orientation.
 * getItemOffsets checks the layout manager type and works out whether the item is at the start or
 * end and, for grids, which column it sits in. It then passes these to one of three setters. The
 * setters read every size through private helpers, which return 0 when no listener is set and
 * split the gap in half unless a horizontal or vertical listener supplies per-position values. The
 * numeric constructors wrap fixed numbers in an anonymous listener.
 */
package com.landevel.apps.mobile.edu.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 通用Item间距装饰类
 * <p>
 * 1、支持线性、方格、瀑布流布局（水平与垂直方向）;
 * <p>
 * 2、通过构造参数来初始间距，或传入自定义的间距监听器;
 * <p>
 * 3、首尾项在布局边缘使用各自的Margin，其它项使用Item间距;
 * <p>
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {


    //Item间距监听器
    private ItemGapListener mListener;

    /**
     * 常用基础项设置，四周边缘间距为0：
     * <p>
     * @param horizontalSpace 水平间距
     * @param verticalSpace   垂直间距
     */
    public CommonItemDecoration(int horizontalSpace, int verticalSpace) {
        this(horizontalSpace, verticalSpace, 0, 0, 0, 0);
    }

    /**
     * @param horizontalSpace 水平间距
     * @param verticalSpace   垂直间距
     * @param rectEdge        四个方向上的边缘
     */
    public CommonItemDecoration(int horizontalSpace, int verticalSpace, int rectEdge) {

        this(horizontalSpace, verticalSpace, rectEdge, rectEdge, rectEdge, rectEdge);
    }

    /**
     * 通用常用基础项设置
     */
    public CommonItemDecoration(int horizontalSpace, int verticalSpace,
                                int leftRectEdge, int topRectEdge, int rightRectEdge, int bottomRectEdge) {
        // All three numeric constructors end here; the values are captured in a listener whose
        // margins do not depend on position.
        this.mListener = getItemGapListener(horizontalSpace,
                verticalSpace, leftRectEdge, topRectEdge, rightRectEdge, bottomRectEdge);
    }

    public CommonItemDecoration(ItemGapListener listener) {
        // A null listener makes every offset 0 through the null checks in the helpers.
        this.mListener = listener;
    }

    /**
     * (必须)通过Rect来装载上下左右的间距(offset);值的单位是像素
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call clears outRect to zero, so a layout manager of any other type leaves the
        // item with no offsets.
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        // Expects an adapter to be set; its item count decides which item or line is the last.
        int totalCount = parent.getAdapter().getItemCount();

        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // take the linear path.
        if (layoutManager instanceof GridLayoutManager) {
            /**
             * 水平布局或垂直布局下的方格布局的Grid列表：
             */
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();

            int spanCount = gridLayoutManager.getSpanCount();
            int spanSize = spanSizeLookup.getSpanSize(position);
            // An item spanning the whole line gives 1 and takes the single-item path; for example,
            // spanCount 4 with spanSize 2 gives 2 items per line.
            int itemLineCount = spanCount / spanSize;//每行的Item数
            // With span size 2, span indexes 0 and 2 map to columns 0 and 1.
            int columnIndex = (spanSizeLookup.getSpanIndex(position, spanCount)) / spanSize;//即列数组索引
            int spanGroupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);
            // Span groups are rows in a vertical grid and columns in a horizontal one; every item
            // in the last item's group counts as the last line, not only the final item.
            int lastGroupIndex = spanSizeLookup.getSpanGroupIndex(totalCount - 1, spanCount);

            boolean isFirstLine = spanGroupIndex == 0;//是否为第1行
            boolean isLastLine = spanGroupIndex == lastGroupIndex;//是否为末尾行

            if (RecyclerView.VERTICAL == gridLayoutManager.getOrientation()) {
                setGridOffset(true, outRect, position, itemLineCount, columnIndex, isFirstLine, isLastLine);
            } else if (gridLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                setGridOffset(false, outRect, position, itemLineCount, columnIndex, isFirstLine, isLastLine);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            /**
             * 水平或垂直方向上的线性布局列表：
             */
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Only the first and last positions get the edge margins; the others get half-gaps on
            // both sides along the scroll axis.
            boolean isStart = position == 0;                    //水平时则是最左，垂直时是最上
            boolean isEnd = position == totalCount - 1;         //水平时是最右，垂直时是最下
            if (RecyclerView.VERTICAL == linearLayoutManager.getOrientation()) {
                setLinearOffset(true, outRect, position, isStart, isEnd);
            } else if (linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                setLinearOffset(false, outRect, position, isStart, isEnd);
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            /**
             * 水平布局或垂直的瀑布流列表：
             */
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            // The first line is simply the first spanCount positions by index, while the last-line
            // test matches only the final position, not a whole row.
            boolean isFirstLine = (position / spanCount == 0);
            boolean isLastLine = position == totalCount - 1;
            if (RecyclerView.VERTICAL == staggeredGridLayoutManager.getOrientation()) {
                // The column comes from the span index stored in the view's layout params, not
                // from the position.
                int columnIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                setStaggeredGridOffset(true, outRect, position, spanCount, columnIndex, isFirstLine, isLastLine);
            } else if (staggeredGridLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                int columnIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                setStaggeredGridOffset(false, outRect, position, spanCount, columnIndex, isFirstLine, isLastLine);
            }
        }
    }


    /**
     * 线性布局Item的Offset
     */
    private void setLinearOffset(boolean isVertical, Rect outRect, int position, boolean isStart, boolean isEnd) {

        float left, top, right, bottom;

        // Cross-axis sides always get the outer margins. Along the scroll axis, neighbours each
        // give half the gap: a vertical space of 20 gives 10 bottom plus 10 top, while an odd 15
        // gives 7 + 7 = 14 because the helpers halve with integer division.
        if (isVertical) {
            left = getLeftMargin(position);
            top = (isStart) ? getTopMargin(position) : getVerticalSpaceTop(position);
            right = getRightMargin(position);
            bottom = (isEnd) ? getBottomMargin(position) : getVerticalSpaceBottom(position);
        } else {
            left = (isStart) ? getLeftMargin(position) : getHorizontalSpaceLeft(position);
            top = getTopMargin(position);
            right = (isEnd) ? getRightMargin(position) : getHorizontalSpaceRight(position);
            bottom = getBottomMargin(position);
        }

        outRect.set((int) left, (int) top, (int) right, (int) bottom);
    }


    /**
     * 方格(垂直即从上到下，水平即从左到右，下同)布局Item的Offset
     *
     * @param itemLineCount :每行的Item数
     * @param columnIndex   :列数组索引
     */
    private void setGridOffset(boolean isVertical, Rect outRect, int position, int itemLineCount, int columnIndex,
                               boolean isFirstLine, boolean isLastLine) {

        float left, top, right, bottom;

        if (isVertical) {
            // With one item per line the grid behaves like a linear list, with the first and last
            // lines taking the top and bottom margins.
            if (itemLineCount == 1) { //单列情况下
                left = getLeftMargin(position);
                top = (isFirstLine) ? getTopMargin(position) : getVerticalSpaceTop(position);
                right = getRightMargin(position);
                bottom = (isLastLine) ? getBottomMargin(position) : getVerticalSpaceBottom(position);
            } else {
                int leftMargin = getLeftMargin(position);
                int rightMargin = getRightMargin(position);
                int gapCount = itemLineCount - 1;
                // 每个Item平均分得的左右偏移总和
                float itemSpace = (float) (getHorizontalSpace() * gapCount + leftMargin + rightMargin) / itemLineCount;
                // Offsets grow by a fixed step per column, so every item loses the same total
                // width itemSpace and neighbours add up to the gap. Example: 3 per line, space 30,
                // margins 12 and 12 give itemSpace (60+24)/3 = 28 and step (28-24)/2 = 2, so
                // columns 0, 1, 2 get left 12, 14, 16 and right 16, 14, 12, and neighbours meet
                // with 16+14 = 30.
                left = leftMargin + columnIndex * (itemSpace - leftMargin - rightMargin) / gapCount;
                top = (isFirstLine) ? getTopMargin(position) : getVerticalSpaceTop(position);
                right = itemSpace - left;
                bottom = (isLastLine) ? getBottomMargin(position) : getVerticalSpaceBottom(position);
            }
        } else {
            // In a horizontal grid a line is a column, so the first and last lines take the left
            // and right margins.
            if (itemLineCount == 1) {
                left = (isFirstLine) ? getLeftMargin(position) : getHorizontalSpaceLeft(position);
                top = getTopMargin(position);
                right = (isLastLine) ? getRightMargin(position) : getHorizontalSpaceRight(position);
                bottom = getBottomMargin(position);
            } else {
                int topMargin = getTopMargin(position);
                int bottomMargin = getBottomMargin(position);
                int gapCount = itemLineCount - 1;
                // 每个Item平均分得的上下偏移总和
                float itemSpace = (float) (getVerticalSpace() * gapCount + topMargin + bottomMargin) / itemLineCount;
                left = (isFirstLine) ? getLeftMargin(position) : getHorizontalSpaceLeft(position);
                // Same stepping as the vertical case, applied to top and bottom, with columnIndex
                // as the row within the column and the vertical space shared out.
                top = topMargin + columnIndex * (itemSpace - topMargin - bottomMargin) / gapCount;
                right = (isLastLine) ? getRightMargin(position) : getHorizontalSpaceRight(position);
                bottom = itemSpace - top;
            }
        }

        // Float offsets are truncated by the int cast; for example, 9.33 becomes 9.
        outRect.set((int) left, (int) top, (int) right, (int) bottom);
    }


    /**
     * 瀑布流布局Item的Offset，边缘Margin均按位置0获取
     */
    private void setStaggeredGridOffset(boolean isVertical, Rect outRect, int position, int columnSize, int columnIndex,
                                        boolean isFirstLine, boolean isLastLine) {

        float left, top, right, bottom;

        // Same arithmetic as setGridOffset, with columnSize as the number of items per line; gaps
        // still use the real position, so a per-position listener can vary them.
        if (isVertical) {
            if (columnSize == 1) { //单列情况下
                left = getLeftMargin(0);
                top = (isFirstLine) ? getTopMargin(0) : getVerticalSpaceTop(position);
                right = getRightMargin(0);
                bottom = (isLastLine) ? getBottomMargin(0) : getVerticalSpaceBottom(position);
            } else {
                int leftMargin = getLeftMargin(0);
                int rightMargin = getRightMargin(0);
                int gapCount = columnSize - 1;
                // 每个Item平均分得的左右偏移总和
                float itemSpace = (float) (getHorizontalSpace() * gapCount + leftMargin + rightMargin) / columnSize;
                // Example with 2 columns, space 20 and no margins: itemSpace is 10 and the step is
                // 10, so column 0 gets left 0 and right 10, and column 1 gets left 10 and right 0.
                left = leftMargin + columnIndex * (itemSpace - leftMargin - rightMargin) / gapCount;
                top = (isFirstLine) ? getTopMargin(0) : getVerticalSpaceTop(position);
                right = itemSpace - left;
                bottom = (isLastLine) ? getBottomMargin(0) : getVerticalSpaceBottom(position);
            }
        } else {
            if (columnSize == 1) {
                left = (isFirstLine) ? getLeftMargin(0) : getHorizontalSpaceLeft(position);
                top = getTopMargin(0);
                right = (isLastLine) ? getRightMargin(0) : getHorizontalSpaceRight(position);
                bottom = getBottomMargin(0);
            } else {
                int topMargin = getTopMargin(0);
                int bottomMargin = getBottomMargin(0);
                int gapCount = columnSize - 1;
                // 每个Item平均分得的上下偏移总和
                float itemSpace = (float) (getVerticalSpace() * gapCount + topMargin + bottomMargin) / columnSize;
                left = (isFirstLine) ? getLeftMargin(0) : getHorizontalSpaceLeft(position);
                top = topMargin + columnIndex * (itemSpace - topMargin - bottomMargin) / gapCount;
                right = (isLastLine) ? getRightMargin(0) : getHorizontalSpaceRight(position);
                bottom = itemSpace - top;
            }
        }

        outRect.set((int) left, (int) top, (int) right, (int) bottom);
    }


    /**
     * 通用Item间距监听器(通用项)
     */
    private ItemGapListener getItemGapListener(int horizontalSpace, int verticalSpace,
                                               int leftRectEdge, int topRectEdge, int rightRectEdge, int bottomRectEdge) {

        // The anonymous listener is a plain ItemGapListener, so the half-gap helpers below split
        // its fixed spaces evenly instead of asking per position.
        return new ItemGapListener() {

            @Override
            public int getHorizontalSpace() {
                return horizontalSpace;
            }

            @Override
            public int getVerticalSpace() {
                return verticalSpace;
            }

            @Override
            public int getLeftMargin(int position) {
                return leftRectEdge;
            }

            @Override
            public int getTopMargin(int position) {
                return topRectEdge;
            }

            @Override
            public int getRightMargin(int position) {
                return rightRectEdge;
            }

            @Override
            public int getBottomMargin(int position) {
                return bottomRectEdge;
            }
        };
    }

    /**
     * 分别获取父布局具体类型的间距实现(分别处理空引用)：
     */

    private int getHorizontalSpace() {
        // Used only to share the gap across a multi-item grid line; the gap on each side goes
        // through the Left and Right helpers below.
        return mListener == null ? 0 : mListener.getHorizontalSpace();
    }

    private int getHorizontalSpaceLeft(int position) {
        if (mListener == null) return 0;

        // A horizontal listener supplies each side per position; any other listener splits the
        // fixed gap, so 25 gives 12 on each side.
        if (mListener instanceof ItemGapHorizontalListener) {
            return ((ItemGapHorizontalListener) mListener).getHorizontalSpaceLeft(position);
        } else {
            return mListener.getHorizontalSpace() / 2;
        }
    }

    private int getHorizontalSpaceRight(int position) {
        if (mListener == null) return 0;

        if (mListener instanceof ItemGapHorizontalListener) {
            return ((ItemGapHorizontalListener) mListener).getHorizontalSpaceRight(position);
        } else {
            return mListener.getHorizontalSpace() / 2;
        }
    }

    private int getVerticalSpace() {
        return mListener == null ? 0 : mListener.getVerticalSpace();
    }

    private int getVerticalSpaceTop(int position) {
        if (mListener == null) return 0;

        // Vertical counterpart of the rule above; a plain listener's 30 gives 15 top and 15
        // bottom.
        if (mListener instanceof ItemGapVerticalListener) {
            return ((ItemGapVerticalListener) mListener).getVerticalSpaceTop(position);
        } else {
            return mListener.getVerticalSpace() / 2;
        }
    }

    private int getVerticalSpaceBottom(int position) {
        if (mListener == null) return 0;

        if (mListener instanceof ItemGapVerticalListener) {
            return ((ItemGapVerticalListener) mListener).getVerticalSpaceBottom(position);
        } else {
            return mListener.getVerticalSpace() / 2;
        }
    }

    private int getLeftMargin(int position) {
        // Margins take the position so a custom listener can vary them; the staggered path always
        // passes 0.
        return mListener == null ? 0 : mListener.getLeftMargin(position);
    }

    private int getTopMargin(int position) {
        return mListener == null ? 0 : mListener.getTopMargin(position);
    }

    private int getRightMargin(int position) {
        return mListener == null ? 0 : mListener.getRightMargin(position);
    }

    private int getBottomMargin(int position) {
        return mListener == null ? 0 : mListener.getBottomMargin(position);
    }


    /**
     * 通用Item间距监听器
     */
    public static abstract class ItemGapListener {

        /**
         * 父布局水平间距值
         */
        public abstract int getHorizontalSpace();

        /**
         * 父布局垂直间距值
         */
        public abstract int getVerticalSpace();

        /**
         * items左边缘间距值
         */
        public int getLeftMargin(int position) {
            // Edge margins default to 0, so a subclass only has to supply the two spaces.
            return 0;
        }

        /**
         * items上边缘间距值
         */
        public int getTopMargin(int position) {
            return 0;
        }

        /**
         * 通过position获取父布局的水平右间距值
         */
        public int getRightMargin(int position) {
            return 0;
        }

        /**
         * 通过position获取父布局的垂直底间距值
         */
        public int getBottomMargin(int position) {
            return 0;
        }

    }

    /**
     * 水平方向布局的ItemGap监听器(如需实现左右自定义间距，一般为此类)
     */
    public static abstract class ItemGapHorizontalListener extends ItemGapListener {

        /**
         * 父布局水平间距(这里代表左右两边间距相等时)
         */
        @Override
        public int getHorizontalSpace() {
            // The default is 0. A vertical grid with several items per line shares out this value
            // rather than the per-side values, so it gets no column gap unless this is overridden.
            return 0;
        }

        /**
         * 所有父布局水平左间距
         */
        public abstract int getHorizontalSpaceLeft(int position);

        /**
         * 所有父布局水平右间距
         */
        public abstract int getHorizontalSpaceRight(int position);
    }

    /**
     * 垂直方向布局的ItemGap监听器(如需实现上下自定义间距，一般为此类)
     */
    public static abstract class ItemGapVerticalListener extends ItemGapListener {

        /**
         * 父布局垂直间距(这里代表上下两边间距相等时)
         */
        @Override
        public int getVerticalSpace() {
            // The default is 0. A horizontal grid with several items per column shares out this
            // value rather than the per-side values, so it gets no gap between rows unless this is
            // overridden.
            return 0;
        }

        /**
         * 所有父布局垂直上间距
         */
        public abstract int getVerticalSpaceTop(int position);

        /**
         * 所有父布局垂直下间距
         */
        public abstract int getVerticalSpaceBottom(int position);

    }
}
