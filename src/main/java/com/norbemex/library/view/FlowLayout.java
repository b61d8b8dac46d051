/*
 * onMeasure and onLayout walk the visible children in the same order and break rows by the same
 * rule, so the rows measured are the rows laid out; GONE children take no space in either.
 * onMeasure sums the row heights and keeps the widest row to size the view. onLayout gathers each
 * row's children and hands them to layoutLine, which places them left to right and shifts each one
 * down inside its row. The LayoutParams overrides make every child carry FlowLayout.LayoutParams,
 * which both passes cast to.
 */
package com.norbemex.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.norbemex.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right, starting a new row when the next child does not fit the
 * width. Within a row each child sits at the top, or as its LayoutParams.gravity says vertically
 * (center or bottom).
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Room for a row is the offered width less padding; in UNSPECIFIED mode there is no limit,
        // so all children stay on one row.
        int maxLineWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean wraps = widthMode != MeasureSpec.UNSPECIFIED;

        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // With zero used space each child is measured as if it had the whole width and height
            // of the spec, less its margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 keeps a child that is wider than a row on a row of its own instead of
            // breaking before it. With 300 px of room and children 120, 120 and 120 wide, the
            // third gives 240 + 120 > 300, so it starts row two and the widest row is 240.
            if (wraps && lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                widest = Math.max(widest, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is closed here, because the loop closes a row only when a child overflows
        // it.
        widest = Math.max(widest, lineWidth);
        height += lineHeight;

        int width = widest + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the result within an AT_MOST limit and gives way to an EXACTLY size.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The same limit as onMeasure's maxLineWidth, written as a right edge and taken from the
        // width actually given.
        int maxRight = r - l - getPaddingRight();
        int top = getPaddingTop();
        List<View> line = new ArrayList<View>();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The same break rule as onMeasure: a row is never left empty, so a child too wide for
            // any row still gets one.
            if (!line.isEmpty() && getPaddingLeft() + lineWidth + childWidth > maxRight) {
                layoutLine(line, top, lineHeight);
                top += lineHeight;
                line.clear();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Places the last row; with no visible children the list is empty and nothing is laid out.
        layoutLine(line, top, lineHeight);
    }

    private void layoutLine(List<View> line, int top, int lineHeight) {
        int left = getPaddingLeft();
        for (View child : line) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childHeight = child.getMeasuredHeight();
            // space is the vertical room the child's box leaves in the row: a row 60 high and a 40
            // px child without margins give 20, so center moves the child down 10 and bottom moves
            // it down 20.
            int space = lineHeight - childHeight - lp.topMargin - lp.bottomMargin;
            int childTop = top + lp.topMargin;
            int vertical = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            // gravity -1 (unset) keeps the child at the top; horizontal gravity bits have no
            // effect.
            if (lp.gravity != -1 && vertical == Gravity.CENTER_VERTICAL) {
                childTop += space / 2;
            } else if (lp.gravity != -1 && vertical == Gravity.BOTTOM) {
                childTop += space;
            }
            int childLeft = left + lp.leftMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + childHeight);
            // The next child starts after this child's right margin.
            left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams(ViewGroup.LayoutParams) when a child is added, so the casts in
        // onMeasure and onLayout hold.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the source has them; other sources start with zero margins, and
        // every path starts with gravity -1.
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /** Margins plus the vertical place in the row (android:layout_gravity); -1 is top. */
    public static class LayoutParams extends MarginLayoutParams {

        public int gravity = -1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // layout_gravity is read through the library's styleable, because MarginLayoutParams
            // does not read it; a missing attribute gives -1, and the TypedArray is recycled once
            // read.
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
            gravity = a.getInt(R.styleable.FlowLayout_Layout_android_layout_gravity, -1);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
