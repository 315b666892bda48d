/*
 * Connects ImportResultActivity to its layout: it finds the toolbar and the swipe list by id, and
 * sends clicks on the import and help buttons to importAction and questionAction. The clicked
 * views are kept so that unbind can remove their listeners and clear the activity's view fields,
 * and unbind may run only once.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ImportResultActivity_ViewBinding implements Unbinder{
  private ImportResultActivity target;
  /**
   * Kept so unbind can detach the listener it set on this view.
   */
  private View view2131296496;
  private View view2131296701;

  public ImportResultActivity_ViewBinding(ImportResultActivity target) {
    // Binds against the window's decor view, so the whole activity layout is searched.
    this(target,target.getWindow().getDecorView());
  }

  public ImportResultActivity_ViewBinding(final ImportResultActivity target, View source) {
    this.target = target;
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSrcResult = Utils.findRequiredViewAsType(source, R.id.src_result, "field 'mSrcResult'", SwipeRecyclerView.class);

    view = Utils.findRequiredView(source,R.id.btn_import,"method 'importAction'");
    view2131296496 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap doesn't run
    // importAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importAction();
      }
    });

    view = Utils.findRequiredView(source,R.id.ib_question,"method 'questionAction'");
    view2131296701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.questionAction();
      }
    });
  }

  @Override
  public void unbind() {
    ImportResultActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSrcResult = null;

    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296701.setOnClickListener(null);
    view2131296701 = null;
  }
}
