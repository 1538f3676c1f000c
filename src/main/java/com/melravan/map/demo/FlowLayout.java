/*
 * Lays out children left to right in rows, starting a new row when the next child would overrun
 * the content width, and gives every MATCH_PARENT child a row of its own. onMeasure walks the
 * visible children to add up row heights and find the widest row. onLayout repeats the same
 * wrapping rule to place them, so the two passes must keep matching break conditions. Spacing
 * between children and between rows is fixed in dp and converted to pixels once, at construction.
 */
package com.melravan.map.demo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局，子view按行排列，超出宽度自动换行
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gaps in dp: 6 between neighbours in a row, 4 between rows.
     */
    private static final int HORIZONTAL_SPACING = 6;
    private static final int VERTICAL_SPACING = 4;

    private int horizontalSpacingPx;
    private int verticalSpacingPx;

    public FlowLayout(Context context) {
        super(context);
        init(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so spacing is in pixels before the first measure; the int cast
     * truncates, e.g. density 1.5 gives 9 px and 6 px, density 2.0 gives 12 px and 8 px.
     */
    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        horizontalSpacingPx = (int) (HORIZONTAL_SPACING * density);
        verticalSpacingPx = (int) (VERTICAL_SPACING * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int currentLineWidth = 0;
        int currentLineHeight = 0;
        int totalHeight = 0;
        int maxLineWidth = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // GONE children take no space and get no spacing; onLayout skips them the same way.
            if (child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams lp = child.getLayoutParams();
            boolean isFullWidth = (lp != null && lp.width == LayoutParams.MATCH_PARENT);

            if (isFullWidth) {
                // MATCH_PARENT 子view: 测量占满可用宽度
                int parentLeft = getPaddingLeft();
                int parentRight = getPaddingRight();
                // Width is exactly the parent's content width; height is unspecified so the child
                // reports its natural height.
                int childWidthSpec = MeasureSpec.makeMeasureSpec(
                        widthSize - parentLeft - parentRight, MeasureSpec.EXACTLY);
                int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidthSpec, childHeightSpec);
            } else {
                // Ordinary children go through measureChild, which subtracts this layout's padding
                // from the parent specs.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }

            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            if (isFullWidth) {
                // 先结束当前行
                maxLineWidth = Math.max(maxLineWidth, currentLineWidth);
                // Closes the current row, if it holds a child, before the full-width child; that
                // row's trailing spacing is counted too.
                if (currentLineWidth > 0) {
                    totalHeight += currentLineHeight + verticalSpacingPx;
                }
                // 全宽子view独占一行
                maxLineWidth = Math.max(maxLineWidth, childW);
                totalHeight += childH + verticalSpacingPx;
                currentLineWidth = 0;
                currentLineHeight = 0;
            } else if (currentLineWidth == 0) {
                currentLineWidth = childW;
                currentLineHeight = Math.max(currentLineHeight, childH);
            } else if (currentLineWidth + horizontalSpacingPx + childW <= widthSize - getPaddingLeft() - getPaddingRight()) {
                currentLineWidth += horizontalSpacingPx + childW;
                currentLineHeight = Math.max(currentLineHeight, childH);
            } else {
                // 换行
                maxLineWidth = Math.max(maxLineWidth, currentLineWidth);
                totalHeight += currentLineHeight + verticalSpacingPx;
                currentLineWidth = childW;
                currentLineHeight = childH;
            }
        }

        // 加上最后一行
        maxLineWidth = Math.max(maxLineWidth, currentLineWidth);
        // The last row adds no trailing spacing; after a full-width child currentLineHeight is 0,
        // so that child's trailing spacing stays in the total.
        totalHeight += currentLineHeight;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Width is the exact size when given, otherwise padding plus the widest row; height goes
        // through resolveSize, which caps it at an AT_MOST limit.
        int measuredWidth = (widthMode == MeasureSpec.EXACTLY) ? widthSize
                : paddingLeft + paddingRight + maxLineWidth;
        int measuredHeight = (heightMode == MeasureSpec.EXACTLY) ? heightSize
                : paddingTop + paddingBottom + totalHeight;

        setMeasuredDimension(measuredWidth, resolveSize(measuredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();

        // Content width comes from the final bounds, and the wrap test below mirrors the one in
        // onMeasure.
        int availableWidth = r - l - paddingLeft - paddingRight;

        int x = paddingLeft;
        int y = paddingTop;
        int lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            LayoutParams lp = child.getLayoutParams();
            boolean isFullWidth = (lp != null && lp.width == LayoutParams.MATCH_PARENT);

            if (isFullWidth) {
                // 确保在行首，如果不在则先换行
                if (x > paddingLeft) {
                    y += lineHeight + verticalSpacingPx;
                    x = paddingLeft;
                }
                // 独占一行
                child.layout(x, y, x + availableWidth, y + childH);
                y += childH + verticalSpacingPx;
                // Resetting lineHeight makes the next row's height count only children placed
                // after this one.
                lineHeight = 0;
            } else {
                // 检查是否需要换行
                if (x > paddingLeft && x + horizontalSpacingPx + childW > paddingLeft + availableWidth) {
                    // 换到下一行
                    y += lineHeight + verticalSpacingPx;
                    x = paddingLeft;
                    lineHeight = 0;
                }

                // 在当前行放置
                if (x > paddingLeft) {
                    // The gap goes only between neighbours, never before the first child of a row.
                    x += horizontalSpacingPx;
                }
                child.layout(x, y, x + childW, y + childH);
                x += childW;
                lineHeight = Math.max(lineHeight, childH);
            }
        }
    }
}
