/*
 * Connects ReviewActivity's toolbar, text field and save button, and sends save clicks to
 * saveAction through a debouncing listener. The button view is kept so unbind can detach that
 * listener after clearing the activity's fields.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class ReviewActivity_ViewBinding implements Unbinder {
  private ReviewActivity target;

  private View viewBtnSave;

  public ReviewActivity_ViewBinding(ReviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReviewActivity_ViewBinding(final ReviewActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtAdvice = Utils.findRequiredViewAsType(source, R.id.et_advice, "field 'mEtAdvice'", AppCompatEditText.class);
    // The same view becomes the typed field, the stored reference and the click source.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'saveAction'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", Button.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAction();
      }
    });
  }

  @Override
  public void unbind() {
    ReviewActivity target = this.target;
    // Throws on a second call, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtAdvice = null;
    target.mBtnSave = null;

    // Detaching the listener keeps later clicks from reaching saveAction once the fields are null.
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
  }
}
