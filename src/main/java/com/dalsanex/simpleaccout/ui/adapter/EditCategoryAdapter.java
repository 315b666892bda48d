/*
 * Lays out one list from two category lists: a title, the current categories, and then a second
 * title and the removed categories, but only if the removed list is non-empty. Positions become
 * list indexes by fixed offsets: 1 for the current list, and the current list's size plus 2 for
 * the removed list. The edit, remove and add buttons report those indexes to the OnItemListener.
 * Both lists are held by reference and read at bind and click time.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;

import java.util.List;

/**
 * EditCategoryActivity's list: a title row at position 0, the book's categories at positions
 * 1..n (each with 删除, and 编辑 for the user's own categories), then, when there are any, a second
 * title row and the default categories that can be added back (each with 添加). The listener gets
 * list indexes: into the book's categories for edit and remove, into the removable ones for add.
 */
public class EditCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: the two title rows, rows of the current list, and rows of the removed list.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SELECTED = 1;
    private static final int TYPE_REMOVED = 2;

    private Context mContext;
    private List<CategoryModel> mCategories;
    private List<CategoryModel> mRemoveCategories;
    private OnItemListener mItemListener;

    public EditCategoryAdapter(Context context, List<CategoryModel> categories, List<CategoryModel> removeCategories) {
        mContext = context;
        mCategories = categories;
        mRemoveCategories = removeCategories;
    }

    /**
     * Until a listener is set, button clicks are ignored.
     */
    public void setmItemListener(OnItemListener itemListener) {
        mItemListener = itemListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 current and 2 removed, positions 0 and 4 are titles, 1–3 are current and 5–6 are
        // removed. Position size+1 is the second title; when the removed list is empty,
        // getItemCount stops before it, so it is never requested.
        if (position == 0 || position == mCategories.size() + 1) {
            return TYPE_HEADER;
        }
        return position <= mCategories.size() ? TYPE_SELECTED : TYPE_REMOVED;
    }

    @Override
    public int getItemCount() {
        // One title plus the current rows, plus a second title and the removed rows only when
        // there are any: 3 current and 2 removed give 7, while 3 current and none give 4.
        int count = 1 + mCategories.size();
        if (mRemoveCategories.size() > 0) {
            count += 1 + mRemoveCategories.size();
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_sticky_header, parent, false));
        }
        return new CategoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_edit_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).mTvHeader.setText(position == 0 ? "当前分类（长按拖动排序）" : "更多分类");
            return;
        }
        final CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        boolean selected = getItemViewType(position) == TYPE_SELECTED;
        // Current rows are offset by the first title, and removed rows by both titles plus the
        // current rows: with 3 current categories, position 5 is removed index 5 - 3 - 2 = 0.
        CategoryModel model = selected ? mCategories.get(position - 1) : mRemoveCategories.get(position - mCategories.size() - 2);
        // Icons are resource names built from the model's iconName with a _press suffix.
        categoryHolder.mIvCategory.setImageResource(ResourcesUtils.getMipmapId(mContext, model.getIconName() + "_press"));
        categoryHolder.mTvCategoryName.setText(model.getCategoryName());
        categoryHolder.mTvRemove.setVisibility(selected ? View.VISIBLE : View.GONE);
        // Only the user's own categories can be renamed; the defaults are shared by every book.
        categoryHolder.mTvEdit.setVisibility(selected && model.getIsPrivate() == 1 ? View.VISIBLE : View.GONE);
        categoryHolder.mTvAdd.setVisibility(selected ? View.GONE : View.VISIBLE);
        // Positions are read at click time, since dragging moves rows without rebinding them all.
        categoryHolder.mTvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout is
                // changing. The range check drops such clicks and any that land outside the
                // current rows.
                int pos = categoryHolder.getAdapterPosition();
                if (mItemListener != null && pos > 0 && pos <= mCategories.size()) {
                    mItemListener.onItemRemove(pos - 1);
                }
            }
        });
        categoryHolder.mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = categoryHolder.getAdapterPosition();
                if (mItemListener != null && pos > 0 && pos <= mCategories.size()) {
                    mItemListener.onItemEdit(pos - 1);
                }
            }
        });
        categoryHolder.mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same offset as in binding; a negative or too large index, as from a
                // title row or NO_POSITION, is dropped.
                int index = categoryHolder.getAdapterPosition() - mCategories.size() - 2;
                if (mItemListener != null && index >= 0 && index < mRemoveCategories.size()) {
                    mItemListener.onItemAdd(index);
                }
            }
        });
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView mTvHeader;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mTvHeader = itemView.findViewById(R.id.tv_header);
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvCategory;
        TextView mTvCategoryName;
        TextView mTvEdit;
        TextView mTvRemove;
        TextView mTvAdd;

        CategoryViewHolder(View itemView) {
            super(itemView);
            mIvCategory = itemView.findViewById(R.id.iv_category);
            mTvCategoryName = itemView.findViewById(R.id.tv_category_name);
            mTvEdit = itemView.findViewById(R.id.tv_edit);
            mTvRemove = itemView.findViewById(R.id.tv_remove);
            mTvAdd = itemView.findViewById(R.id.tv_add);
        }
    }

    /**
     * Each callback receives an index into one of the two lists, not an adapter position.
     */
    public interface OnItemListener {
        void onItemEdit(int position);

        void onItemRemove(int position);

        void onItemAdd(int position);
    }
}
