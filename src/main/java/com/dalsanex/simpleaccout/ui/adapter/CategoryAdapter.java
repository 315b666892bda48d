/*
 * Shows selectable categories followed by one trailing settings item, so the item count is one
 * more than the list. A single selection is tracked in mSelectedPos and redrawn through a partial
 * rebind with a payload, which updates only the checked state. Taps and long presses on categories
 * go to an OnItemClickListener by position. The settings item opens the login screen when no
 * LeanCloud user is signed in and the category editor otherwise, so the adapter's context must be
 * an Activity.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.LCUser;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.ui.EditCategoryActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.dalsanex.simpleaccout.utils.SoundUtils;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<CategoryModel> mCategories;
    /**
     * Index of the checked category, or -1 when none is checked.
     */
    private int mSelectedPos = -1;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Category type handed to the editor screen as the category_select_type extra.
     */
    private int currentCategoryType = 0;

    public CategoryAdapter(Context context, List<CategoryModel> categories, int currentCategoryType) {
        this.mCategories = categories;
        this.context = context;
        this.currentCategoryType = currentCategoryType;
    }

    public void setCurrentCategoryType(int currentCategoryType) {
        this.currentCategoryType = currentCategoryType;
    }

    public int getCurrentCategoryType() {
        return currentCategoryType;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the layout's root layout params.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_category, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // A full bind (no payloads) sets name and icon. A payload bind, such as the one sent on a
        // selection change, skips straight to the checked state below.
        if (payloads.isEmpty()) {
            if (position < mCategories.size()) {
                CategoryModel model = mCategories.get(position);
                holder.mTvCategoryName.setText(model.getCategoryName());
                holder.mCbCategory.setButtonDrawable(ResourcesUtils.getDrawableId(context, model.getIconName()));
                // The checkbox is made non-clickable so taps fall through to the item view's
                // listener.
                holder.mCbCategory.setClickable(false);
            } else {
                holder.mTvCategoryName.setText("设置");
                holder.mCbCategory.setButtonDrawable(ResourcesUtils.getDrawableId(context, "ic_category_setting"));
                holder.mCbCategory.setClickable(false);
            }
        }
        if (position < mCategories.size()) {
            // Runs on both full and payload binds, so a previously checked item unchecks itself
            // when it is rebound.
            holder.mCbCategory.setChecked(mSelectedPos == position);
            holder.mCbCategory.setClickable(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new item is checked directly, while the old one is only queued for a
                    // rebind with payload 0. That rebind runs after mSelectedPos is updated below,
                    // so it sees the new index and unchecks. Example: with 5 selected, tapping 2
                    // checks 2, queues 5 and stores 2; item 5 then rebinds unchecked.
                    if (mSelectedPos != position) {
                        holder.mCbCategory.setChecked(true);
                        if (mSelectedPos != -1) {
                            notifyItemChanged(mSelectedPos, 0);
                        }
                        mSelectedPos = position;
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(position);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(position);
                    }
                    // Returning false leaves the long press unconsumed by this listener.
                    return false;
                }
            });
        } else {
            holder.mTvCategoryName.setText("设置");
            holder.mCbCategory.setButtonDrawable(ResourcesUtils.getDrawableId(context, "ic_category_setting"));
            holder.mCbCategory.setClickable(false);
            holder.mCbCategory.setChecked(false);
            // The settings item clears any long-click listener that a recycled category holder may
            // still carry.
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundUtils.playCategorySelect(context);
                    if (LCUser.getCurrentUser() == null) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        ((Activity) context).startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, EditCategoryActivity.class);
                        // The editor is started for a result with request code 1119, so the
                        // hosting Activity receives its result.
                        intent.putExtra("category_select_type", currentCategoryType);
                        ((Activity) context).startActivityForResult(intent, 1119);
                    }
                }
            });
        }
    }

    public int getmSelectedPos() {
        return mSelectedPos;
    }

    public void setmSelectedPos(int mSelectedPos) {
        // Only stores the index; checkboxes change only when items are next bound.
        this.mSelectedPos = mSelectedPos;
    }


    @Override
    public int getItemCount() {
        // One extra position for the trailing settings item.
        return mCategories.size() + 1;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCbCategory;
        TextView mTvCategoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            mCbCategory = itemView.findViewById(R.id.cb_category);
            mTvCategoryName = itemView.findViewById(R.id.tv_category_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives taps and long presses on category items by adapter position; the settings item
     * never calls it.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }
}
