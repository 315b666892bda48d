/*
 * Stand-in for ExpandableRecyclerView's (pokercc.android.expandablerecyclerview)
 * ExpandableRecyclerView: a RecyclerView that hands back its ExpandableAdapter.
 */
package pokercc.android.expandablerecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ExpandableRecyclerView extends RecyclerView {

    public ExpandableRecyclerView(Context context) {
        super(context);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandableAdapter<?> getExpandableAdapter() {
        return (ExpandableAdapter<?>) getAdapter();
    }
}
