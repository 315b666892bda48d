/*
 * A subclass of ExpandableRecyclerView that adds no behavior. Its three constructors only forward
 * to the superclass, which lets it be created in code or inflated from layout XML.
 */
package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.util.AttributeSet;

import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

public class ExpandableSwipeRecyclerView extends ExpandableRecyclerView {

    public ExpandableSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableSwipeRecyclerView(Context context) {
        super(context);
    }

    public ExpandableSwipeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
