/*
 * Shows a grid of category icons as checkboxes and keeps exactly one of them checked through the
 * selected position mSelectedPos. A full bind sets the icon and check state. A bind with a payload
 * only refreshes the check state, which lets the old selection uncheck itself without reloading
 * its icon. Clicks are reported to an optional listener before the selection moves.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;

import java.util.List;

public class CategoryIconAdapter extends RecyclerView.Adapter<CategoryIconAdapter.CategoryIconViewHolder> {
    private List<String> categoryIcons;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Defaults to the first icon. Changing it through the setter does not refresh any rows, so the
     * caller must notify the adapter.
     */
    private int mSelectedPos = 0;

    public CategoryIconAdapter(Context context, List<String> categoryIcons) {
        this.categoryIcons = categoryIcons;
        this.context = context;
    }

    @Override
    public CategoryIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_category_icon_item, null);
        return new CategoryIconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryIconViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            String icon = categoryIcons.get(position);
            holder.mCbCategoryIcon.setButtonDrawable(ResourcesUtils.getDrawableId(context, icon));
            // The checkbox ignores touches so taps reach itemView, and its checked state follows
            // only mSelectedPos.
            holder.mCbCategoryIcon.setClickable(false);
            holder.mCbCategoryIcon.setChecked(mSelectedPos == position);
        } else {
            holder.mCbCategoryIcon.setChecked(mSelectedPos == position);
        }
        // Listeners are attached only if one was set at bind time; rows bound earlier get none
        // until they are bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);
                    // The old row is notified before mSelectedPos moves. Its rebind runs on a
                    // later layout pass, where the new value leaves it unchecked. The payload 0
                    // makes that rebind take the check-only path.
                    if (mSelectedPos != position) {
                        holder.mCbCategoryIcon.setChecked(true);
                        notifyItemChanged(mSelectedPos, 0);
                        mSelectedPos = position;
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position);
                    // Returning false leaves the long press unconsumed, so the view can still
                    // deliver a normal click when the finger is released.
                    return false;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(CategoryIconViewHolder holder, int position) {

    }

    /**
     * Only stores the value; rows that are already bound keep their check state until they are
     * bound again.
     */
    public void setmSelectedPos(int mSelectedPos) {
        this.mSelectedPos = mSelectedPos;
    }

    public int getmSelectedPos() {
        return mSelectedPos;
    }

    @Override
    public int getItemCount() {
        return categoryIcons.size();
    }

    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class CategoryIconViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCbCategoryIcon;

        public CategoryIconViewHolder(View itemView) {
            super(itemView);
            mCbCategoryIcon = itemView.findViewById(R.id.cb_category_icon);
        }
    }

    /**
     * The callback receives the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }
}
