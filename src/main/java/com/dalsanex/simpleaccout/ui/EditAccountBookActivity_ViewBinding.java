/*
 * Binds EditAccountBookActivity's views and clicks. The constructor looks up the toolbar, name
 * field and start-date label into the activity's fields, and routes clicks on the start-date row
 * and save button to startDateAction and saveAction. It keeps both clicked views so unbind can
 * detach their listeners.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class EditAccountBookActivity_ViewBinding implements Unbinder {
  private EditAccountBookActivity target;

  private View startDateView;

  private View saveView;

  @UiThread
  public EditAccountBookActivity_ViewBinding(EditAccountBookActivity target) {
    // Without an explicit source, views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditAccountBookActivity_ViewBinding(final EditAccountBookActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a wrong view type makes construction fail instead
    // of leaving a null field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtBookName = Utils.findRequiredViewAsType(source, R.id.et_bookname, "field 'mEtBookName'", EditText.class);
    target.mTvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'mTvStartDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_start_date, "method 'startDateAction'");
    startDateView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDateAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'saveAction'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAccountBookActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtBookName = null;
    target.mTvStartDate = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    startDateView.setOnClickListener(null);
    startDateView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
