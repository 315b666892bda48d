/*
 * Stand-in for ExpandableRecyclerView's (pokercc.android.expandablerecyclerview) ExpandableAdapter
 * (used by AccountExpandAdapter, AccountChangeAdapter): a RecyclerView adapter over groups, each
 * followed by its children while it is expanded (all start collapsed). A tap on a group row expands
 * or collapses it; onGroupViewHolderExpandChange is then called for that row (and with duration 0
 * each time a group row is bound, so it shows its state). View types: getGroupItemViewType (default
 * 1) for groups, -1 for children; isGroup tells them apart.
 */
package pokercc.android.expandablerecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableAdapter<VH extends ExpandableAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int CHILD_VIEW_TYPE = -1;
    private final Set<Integer> mExpanded = new HashSet<>();
    private RecyclerView mRecyclerView;

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public boolean isGroup(int viewType) {
        return viewType > 0;
    }

    public int getGroupItemViewType(int groupPosition) {
        return 1;
    }

    protected abstract VH onCreateGroupViewHolder(ViewGroup viewGroup, int viewType);

    protected abstract VH onCreateChildViewHolder(ViewGroup viewGroup, int viewType);

    protected abstract void onBindGroupViewHolder(VH holder, int groupPosition, boolean expand, List<?> payloads);

    protected abstract void onBindChildViewHolder(VH holder, int groupPosition, int childPosition, List<?> payloads);

    /** A group was expanded or collapsed; animDuration is the item animator's (0 without one). */
    protected void onGroupViewHolderExpandChange(VH holder, int groupPosition, long animDuration, boolean expand) {
    }

    public void expandAllGroup() {
        for (int i = 0; i < getGroupCount(); i++) {
            mExpanded.add(i);
        }
        notifyDataSetChanged();
    }

    /** {group, child}; child is -1 on a group row. */
    private int[] locate(int position) {
        int pos = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            if (pos == position) {
                return new int[]{g, -1};
            }
            pos++;
            int children = mExpanded.contains(g) ? getChildCount(g) : 0;
            if (position < pos + children) {
                return new int[]{g, position - pos};
            }
            pos += children;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    private int groupAdapterPosition(int group) {
        int pos = 0;
        for (int g = 0; g < group; g++) {
            pos += 1 + (mExpanded.contains(g) ? getChildCount(g) : 0);
        }
        return pos;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += 1 + (mExpanded.contains(g) ? getChildCount(g) : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? getGroupItemViewType(at[0]) : CHILD_VIEW_TYPE;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return isGroup(viewType) ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position, @NonNull List<Object> payloads) {
        int[] at = locate(position);
        if (at[1] >= 0) {
            onBindChildViewHolder(holder, at[0], at[1], payloads);
            return;
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                toggle(holder, locate(pos)[0]);
            }
        });
        boolean expand = mExpanded.contains(at[0]);
        onBindGroupViewHolder(holder, at[0], expand, payloads);
        onGroupViewHolderExpandChange(holder, at[0], 0, expand);
    }

    private void toggle(VH holder, int group) {
        int position = groupAdapterPosition(group);
        int children = getChildCount(group);
        boolean expand = !mExpanded.contains(group);
        if (expand) {
            mExpanded.add(group);
            notifyItemRangeInserted(position + 1, children);
        } else {
            mExpanded.remove(group);
            notifyItemRangeRemoved(position + 1, children);
        }
        RecyclerView.ItemAnimator animator = mRecyclerView == null ? null : mRecyclerView.getItemAnimator();
        onGroupViewHolderExpandChange(holder, group, animator == null ? 0 : animator.getAddDuration(), expand);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }
}
