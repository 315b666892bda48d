/*
 * Connects DeleteUserAccoutActivity's toolbar and confirm button to its layout and routes
 * confirm-button clicks to confirmAction.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

/**
 * Binds the toolbar and the confirm button and wires the button's click to the activity; unbind
 * removes that listener again.
 */
public class DeleteUserAccoutActivity_ViewBinding implements Unbinder {
  private DeleteUserAccoutActivity target;

  /**
   * Kept so that unbind can detach the click listener after the field has been nulled.
   */
  private View viewBtnConfirm;

  public DeleteUserAccoutActivity_ViewBinding(DeleteUserAccoutActivity target) {
    // Searches the decor view, which needs the content view set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public DeleteUserAccoutActivity_ViewBinding(final DeleteUserAccoutActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // One lookup serves both the field and the click handler; the error text names both in case
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'confirmAction'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    viewBtnConfirm = view;
    // A debouncing listener drops clicks that arrive in quick succession, so a double tap runs
    // confirmAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmAction();
      }
    });
  }

  @Override
  public void unbind() {
    DeleteUserAccoutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBtnConfirm = null;

    // Detaches the listener so the button no longer calls into the released activity.
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
