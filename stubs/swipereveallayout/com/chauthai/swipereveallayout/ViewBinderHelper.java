/*
 * Stand-in for SwipeRevealLayout's ViewBinderHelper (used by the list adapters): remembers, per id,
 * whether a row's SwipeRevealLayout is open, so a recycled row is shown open or shut for the item
 * now bound to it; with setOpenOnlyOne(true), opening one row shuts the others.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {
    private final Set<String> mOpenIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> mLayouts = new HashMap<>();
    private boolean mOpenOnlyOne;

    public void bind(SwipeRevealLayout layout, String id) {
        if (layout.mBindId != null) {
            mLayouts.remove(layout.mBindId);
        }
        layout.mBinder = null;
        layout.setOpen(mOpenIds.contains(id));
        layout.mBinder = this;
        layout.mBindId = id;
        mLayouts.put(id, layout);
    }

    public void setOpenOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    void onStateChanged(SwipeRevealLayout layout, boolean open) {
        if (!open) {
            mOpenIds.remove(layout.mBindId);
            return;
        }
        mOpenIds.add(layout.mBindId);
        if (mOpenOnlyOne) {
            for (SwipeRevealLayout other : mLayouts.values().toArray(new SwipeRevealLayout[0])) {
                if (other != layout) {
                    other.close(false);
                }
            }
        }
    }
}
