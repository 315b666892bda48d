/*
 * Connects PropertyFragment to its layout: it finds the list, add button and empty-state views in
 * the given root and assigns them to the fragment's fields. It also routes clicks on the add
 * button and the archive button to addAccount and archivedAction. unbind reverses all of this and
 * may run once; a second call throws IllegalStateException.
 */
package com.dalsanex.simpleaccout.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalsanex.simpleaccout.R;

import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

public class PropertyFragment_ViewBinding implements Unbinder {
  private PropertyFragment target;

  private View fabAddCommentView;
  private View archivedButtonView;

  public PropertyFragment_ViewBinding(final PropertyFragment target, View source) {
    this.target = target;

    target.mRcvProperty = Utils.findRequiredViewAsType(source, R.id.rcv_property, "field 'mRcvProperty'", ExpandableRecyclerView.class);
    // A required lookup throws IllegalStateException naming the field or method when the id is
    // missing from the layout.
    View view = Utils.findRequiredView(source, R.id.fab_add_comment, "field 'mFabAddComment' and method 'addAccount'");
    target.mFabAddComment = Utils.castView(view, R.id.fab_add_comment, "field 'mFabAddComment'", FloatingActionButton.class);
    fabAddCommentView = view;
    // The debouncing listener drops a repeat click until the current one has been handled, so a
    // double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAccount();
      }
    });
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'mRlEmpty'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_archived, "method 'archivedAction'");
    archivedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.archivedAction();
      }
    });
  }

  @Override
  public void unbind() {
    PropertyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.mRcvProperty = null;
    target.mFabAddComment = null;
    target.mRlEmpty = null;

    fabAddCommentView.setOnClickListener(null);
    fabAddCommentView = null;
    archivedButtonView.setOnClickListener(null);
    archivedButtonView = null;
  }
}
