/*
 * Draws a 1px-or-thicker divider below each row that is not the list's last item. getItemOffsets
 * reserves mHeight pixels under such rows, and onDraw paints the line into that gap, from the 16dp
 * inset to the right padding. Both methods test the position the same way, so every painted line
 * has reserved space.
 */
package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin light-gray line under every row of a vertical list except the last, indented by 16dp on
 * the left like the list rows' content.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mHeight;
    private final int mLeftInset;

    public DividerDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 0.5dp rounded down: density 2 gives 1px, while density 0.75 would give 0 and is raised
        // to 1.
        mHeight = Math.max(1, (int) (0.5f * density));
        mLeftInset = (int) (16 * density);
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows with no adapter position, such as ones being removed, and the last item get no gap.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mLeftInset;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // Adding translationY keeps the line under a row while it animates.
            int top = child.getBottom() + (int) child.getTranslationY();
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
