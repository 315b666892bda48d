/*
 * Stand-in for ExpandableRecyclerView's (pokercc.android.expandablerecyclerview)
 * ExpandableItemAnimator (used by ui.AccountDetailActivity): RecyclerView's plain item animator
 * with all durations set to the given one (0 = no animation).
 */
package pokercc.android.expandablerecyclerview;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class ExpandableItemAnimator extends DefaultItemAnimator {

    public ExpandableItemAnimator(RecyclerView recyclerView, long animDuration) {
        setAddDuration(animDuration);
        setRemoveDuration(animDuration);
        setMoveDuration(animDuration);
        setChangeDuration(animDuration);
    }
}
