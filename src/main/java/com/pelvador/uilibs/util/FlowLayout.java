/*
 * Lays children out left to right and starts a new row when the next child plus its margins would
 * pass the available width. onMeasure measures the children and then calls compute. compute places
 * each child, stores its final bounds as a Rect in the child's tag and returns the content width
 * and height in a map. onLayout only reads those tags back, so it depends on a measure pass having
 * already run over the same children. Every child must carry MarginLayoutParams.
 */
package com.pelvador.uilibs.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 流式布局
 */
public class FlowLayout extends ViewGroup {
    /**
     * 存放所有的内容的宽高
     */
    private int mMeasuredWidth;
    /**
     * Both fields are reset to zero on every measure pass and feed setMeasuredDimension.
     */
    private int mMeasuredHeight;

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
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        mMeasuredWidth = 0;
        mMeasuredHeight = 0;

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Right padding is removed here, while compute starts each row at the left padding, so a
        // child fits only if it ends within the width minus the right padding.
        Map<String, Integer> allChildWidthAndHeight = compute(sizeWidth - getPaddingRight());
        //设置ViewGroup自己的测量宽度Android ViewGroup的摆放一共有三种模式：EXACTLY、AT_MOST、UNSPECIFIED。wrap_content就是AT_MOST(至多)模式，match_parent就是EXACTLY(精确)模式
        if (modeWidth == MeasureSpec.EXACTLY) {
            mMeasuredWidth = sizeWidth;
        } else if (modeWidth == MeasureSpec.AT_MOST) {
            // In UNSPECIFIED mode neither branch runs, so the width stays 0.
            mMeasuredWidth = allChildWidthAndHeight.get("allChildWidth");
        }
        if (modeHeight == MeasureSpec.EXACTLY) {
            mMeasuredHeight = sizeHeight;
        } else {
            // For AT_MOST and UNSPECIFIED heights, the content height from compute is used,
            // including top and bottom padding.
            mMeasuredHeight = allChildWidthAndHeight.get("allChildHeight");
        }
        //必须类似 ：setMeasuredDimension(2000,1533)这样设置整个控件的宽高，不然在xml中不能使控件变宽变高
        setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // The tag is the Rect that compute stored for this child during the last measure.
            Rect rect = (Rect) getChildAt(i).getTag();
            childView.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    private Map<String, Integer> compute(int viewgroupWidth) {
        boolean isOneRow = true;
        int controlMaxTop = 0;//最大高度
        int cumulativeControlLeft = getPaddingLeft();//累加子控件的宽，每次换行后，都要重新累加,初始值为padding
        int cumulativeControlTop = getPaddingTop();//累加子控件的高，，每次换行后，都要重新累加,初始值为padding
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childViewMeasuredWidth = childView.getMeasuredWidth();//子控件的宽度
            int childViewMeasuredHeight = childView.getMeasuredHeight();//子控件的高度
            //ViewGroup.MarginLayoutParams 是ViewGroup.LayoutParams的子类，LayoutParams是layout_width和layout_height的载体，以便于在layout.xml中布局设置大小
            //如果我们想在xml中设置一个margin值的话，我们必须用ViewGroup.MarginLayoutParams
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
            int childViewTotalMeasuredWidth = childViewMeasuredWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            int childViewTotalMeasuredHeight = childViewMeasuredHeight + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;

            // With width 300, no padding and three children 120 wide, the third child starts at
            // 240, and 360 > 300 wraps it to the left edge. If the first child is too wide, it
            // still wraps, but top stays unchanged because controlMaxTop is still 0.
            if ((cumulativeControlLeft + childViewTotalMeasuredWidth) > viewgroupWidth) {//需要换行了，初始化后开始新一行
                cumulativeControlLeft = getPaddingLeft();//需要加上左padding
                cumulativeControlTop += controlMaxTop;
                // The row height restarts from the child that opened the new row instead of
                // carrying over the previous row's tallest child.
                controlMaxTop = childViewTotalMeasuredHeight;
                isOneRow = false;
            }
            controlMaxTop = Math.max(controlMaxTop, childViewTotalMeasuredHeight);
            cumulativeControlLeft += childViewTotalMeasuredWidth;
            // The margin box is shrunk by the margins. A child 100 wide with margins of 8 at left
            // 0 moves the cursor to 116 and spans 8 to 108.
            Rect childRect = new Rect(cumulativeControlLeft - childViewTotalMeasuredWidth + marginLayoutParams.leftMargin,
                    cumulativeControlTop + marginLayoutParams.topMargin,
                    cumulativeControlLeft - marginLayoutParams.rightMargin,
                    cumulativeControlTop + childViewTotalMeasuredHeight - marginLayoutParams.bottomMargin);
            childView.setTag(childRect);

        }
        Map<String, Integer> map = new HashMap<>();
        // A single row reports its actual right edge, without right padding; once any wrap
        // happens, the full available width is reported.
        if (isOneRow) {
            map.put("allChildWidth", cumulativeControlLeft);
        } else {
            map.put("allChildWidth", viewgroupWidth);
        }
        // The last row's top plus its tallest child plus bottom padding; with no children, this is
        // just top padding plus bottom padding.
        map.put("allChildHeight", cumulativeControlTop + controlMaxTop + getPaddingBottom());
        return map;
    }
}
