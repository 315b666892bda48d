/*
 * Connects ImportRecordActivity's toolbar, list of past imports and empty view to its layout.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ImportRecordActivity_ViewBinding implements Unbinder {
  private ImportRecordActivity target;

  /**
   * Binds against the activity's window decor view, so the activity must have set its content view
   * first or the required lookups below fail.
   */
  public ImportRecordActivity_ViewBinding(ImportRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is absent from source or the view has another type; the quoted
   * field name appears in that error.
   */
  public ImportRecordActivity_ViewBinding(final ImportRecordActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSrcvImportRecord = Utils.findRequiredViewAsType(source, R.id.srcv_import_record, "field 'mSrcvImportRecord'", SwipeRecyclerView.class);
    target.mIvEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mIvEmpty'", ImageView.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'mRlEmpty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ImportRecordActivity target = this.target;
    // A second unbind fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the activity drop its references to the layout's views.
    target.mToolbar = null;
    target.mSrcvImportRecord = null;
    target.mIvEmpty = null;
    target.mRlEmpty = null;
  }
}
