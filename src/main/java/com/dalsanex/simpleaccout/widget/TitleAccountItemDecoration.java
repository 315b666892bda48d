/*
 * Draws group headers in a RecyclerView list. isFirst asks the callback for the group ids of an
 * item and the item before it; an item whose id differs from its predecessor's starts a group.
 * getItemOffsets reserves a strip of mTitleHeight pixels above each group start. onDraw fills that
 * strip with the background paint, draws the group name on the left and the summary on the right,
 * both centred vertically. Names, summaries and ids all come from the TitleDecorationCallback by
 * item position.
 */
package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.utils.ScreenUtils;

public class TitleAccountItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Header height in pixels, converted from 40dp. getItemOffsets and onDraw both use it, so the
     * painted strip exactly fills the reserved gap; at a density of 2 it is 80px.
     */
    private final int mTitleHeight;
    private final int mTitleTextSize;
    private final int mTitleSummaryTextSize;
    private final Paint mTextPaint;
    private final Paint mTextSummaryPaint;
    private final Paint mPaint;
    private TitleDecorationCallback callback;
    /**
     * Scratch bounds for text measurement; onDraw replaces it before each measurement.
     */
    private Rect textRect;

    public TitleAccountItemDecoration(Context context, TitleDecorationCallback callback) {
        this.callback = callback;

        //尺寸换算为像素

        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        mTitleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
        mTitleSummaryTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics());

        //文本画笔
        mTextPaint = new Paint();
        mTextPaint.setTextSize(mTitleTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#333333"));

        //文本画笔
        mTextSummaryPaint = new Paint();
        mTextSummaryPaint.setTextSize(mTitleSummaryTextSize);
        mTextSummaryPaint.setAntiAlias(true);
        mTextSummaryPaint.setColor(Color.parseColor("#333333"));


        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //背景画笔
        mPaint.setColor(Color.parseColor("#eeeeee"));

        textRect = new Rect();

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the layout position so that the group test matches the positions onDraw uses for
        // the same views.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        //对当前的view的偏移
        if (!isFirst(position)) {
            outRect.top = 0;
        } else {
            outRect.top = mTitleHeight;
        }
    }

    //在每组第一个条目上方绘制组头的背景、标题和汇总文字
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so a header is drawn only while its group's first
        // item is laid out; once that item scrolls away, its header goes with it.
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

            if (position == 0 || isFirst(position)) {
                String tag = callback.getGroupName(position);
                String tagSum = callback.getGroupSummary(position);

                if (tag != null) {
                    textRect = new Rect();
                    // The strip sits in the offset gap, from mTitleHeight above the view's top
                    // down to that top.
                    float top = view.getTop() - mTitleHeight;
                    //获取每个组的第一个显示Title,
                    //画组头
                    c.drawRect((float) left, (float) top, (float) right, (float) view.getTop(), mPaint);
                    //画文字
                    mTextPaint.getTextBounds(tag, 0, tag.length(), textRect);
                    // The name starts 16dp from the canvas edge, independent of the parent's left
                    // padding.
                    float x = ScreenUtils.dip2px(16);
                    // Centres the measured text box in the strip and places the baseline at the
                    // box bottom; with an 80px strip and a 28px text height, y = top + 26 + 28 =
                    // top + 54.
                    float y = top + (mTitleHeight - textRect.height()) / 2 + textRect.height();
                    c.drawText(callback.getGroupName(position), x, y, mTextPaint);
                }

                // A null summary skips only the right-hand text; the background is drawn only when
                // the name is non-null.
                if (tagSum != null) {
                    textRect = new Rect();
                    float top = view.getTop() - mTitleHeight;
                    //画文字
                    mTextSummaryPaint.getTextBounds(tagSum, 0, tagSum.length(), textRect);
                    // Right-aligns the summary 16dp inside the item's right edge; with a right
                    // edge of 1080, a text width of 100 and 16dp as 48px, x = 932.
                    float x = view.getRight() - textRect.width() - ScreenUtils.dip2px(16);
                    float y = top + (mTitleHeight - textRect.height()) / 2 + textRect.height();
                    c.drawText(callback.getGroupSummary(position), x, y, mTextSummaryPaint);
                }
            }


        }
    }

    /**
     * 判断此条目（即每个分组的第一个）
     */
    private boolean isFirst(int position) {
        if (position == 0) {
            return true;
        } else {
            // Only reached for position ≥ 1, so the callback is always asked about a valid
            // previous position.
            long currentId = callback.getGroupId(position);
            long perviousId = callback.getGroupId(position - 1);
            if (currentId != perviousId) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Must return equal ids for adjacent items of the same group; a null name or summary
     * suppresses that text.
     */
    public interface TitleDecorationCallback {
        /**
         * 获取Title的id
         */
        long getGroupId(int itemPosition);

        /**
         * 获取Title的内容
         */
        String getGroupName(int itemPosition);

        String getGroupSummary(int itemPosition);

    }

}
