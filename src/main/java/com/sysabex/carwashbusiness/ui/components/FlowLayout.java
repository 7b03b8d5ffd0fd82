/*
 * Lays children out left to right and wraps to a new row when the next child plus its margins
 * would pass the inner width, which is the width minus padding. onMeasure runs the wrap once to
 * find the widest row and the summed row heights, and uses them when a spec is not EXACTLY.
 * onLayout repeats the wrap on the real width, stores each row's views, height and width, then
 * places each row from the left, the centre or the right according to gravity. Both passes cast
 * children to MarginLayoutParams, which the generateLayoutParams overrides supply.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sysabex.carwashbusiness.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Rows built by the last onLayout, each holding its visible children in order; lineHeights and
     * lineWidths hold the matching entries by index.
     */
    protected List<List<View>> lines = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();
    /**
     * The row being filled during onLayout; each wrap replaces it with a new list, so lists
     * already stored in lines stay unchanged.
     */
    private List<View> currentLine = new ArrayList<>();
    private int gravity;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        // gravity attribute: -1 left, 0 center, 1 right
        gravity = a.getInt(1, -1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // widthUse is the widest finished row and heightUse the sum of finished row heights;
        // lineWidth and viewHeight track the open row.
        int widthUse = 0;
        int heightUse = 0;
        int lineWidth = 0;
        int viewHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                // A GONE last child skips the closing step below, so the open row is closed here
                // instead.
                if (i == childCount - 1) {
                    widthUse = Math.max(lineWidth, widthUse);
                    heightUse += viewHeight;
                }
                continue;
            }
            // measureChild accounts for padding but not margins, so margins are added to the sizes
            // separately.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childWidthAll = childWidth + params.leftMargin + params.rightMargin;
            int childHeightAll = childHeight + params.topMargin + params.bottomMargin;
            // Example: width 300 with padding 10 on each side gives an inner width of 280; a row
            // at 200 plus a 100-wide child makes 300 > 280, so the row closes and the child starts
            // a new row of width 100.
            if (lineWidth + childWidthAll > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                widthUse = Math.max(widthUse, lineWidth);
                heightUse += viewHeight;
                lineWidth = childWidthAll;
                viewHeight = childHeightAll;
            } else {
                lineWidth += childWidthAll;
                viewHeight = Math.max(viewHeight, childHeightAll);
            }
            // Closes the last row, because the loop closes a row only when a later child wraps.
            if (i == childCount - 1) {
                widthUse = Math.max(lineWidth, widthUse);
                heightUse += viewHeight;
            }
        }
        // Unless the parent fixed the size, the width is the widest row plus horizontal padding,
        // and the height below is the row sum plus vertical padding.
        if (modeWidth != MeasureSpec.EXACTLY) {
            sizeWidth = widthUse + getPaddingLeft() + getPaddingRight();
        }

        if (modeHeight != MeasureSpec.EXACTLY) {
            sizeHeight = heightUse + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
        // Uses the width this view actually got rather than the measure spec.
        int width = getWidth();

        int lineHeight = 0;
        int lineWidth = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Same wrap test as onMeasure. If the very first child is too wide, an empty row of
            // height 0 is stored before it.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lines.add(currentLine);
                lineWidths.add(lineWidth);

                lineWidth = 0;
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                currentLine = new ArrayList<>();
            }

            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);

            currentLine.add(child);
        }
        // Stores the row still open when the loop ends; with no visible children this is a single
        // empty row.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineNum = lines.size();

        for (int i = 0; i < lineNum; i++) {
            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);
            // Sets the start x of each row from gravity. Centre example: width 300, row 200,
            // padding 10 on each side, so left = 40 + 10 = 50.
            switch (gravity) {
                case -1: // left
                    left = getPaddingLeft();
                    break;
                case 0: // center
                    left = (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2 + getPaddingLeft();
                    break;
                case 1: // right
                    // Example: width 300, row 200 and right padding 10 give left = 90.
                    left = width - lineWidth - getPaddingRight();
                    break;
            }

            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == View.GONE) continue;

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                // The child sits inside its margins, and left then moves past its right margin so
                // the next child starts there.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            top += lineHeight;
        }

    }

    /**
     * Lets XML margin attributes on children be read, which the casts in both passes rely on.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(this.getContext(), attrs);
    }

    /**
     * Children added without params get wrap_content margin params, so the casts still hold.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
