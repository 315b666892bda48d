/*
 * Puts the views of a bill-export screen into the activity's fields and routes clicks on ten views
 * to its action methods, and unbind undoes both. The two-argument constructor looks up every id in
 * the given source view; the one-argument form searches the whole window instead. Each view that
 * gets a listener is also kept in a field here, so that unbind can detach it later. unbind clears
 * the target reference first, so a binding can be unbound only once.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class ExportBillActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set back to null by unbind, which also uses that null to detect a second
   * call.
   */
  private ExportBillActivity target;

  /**
   * Views that carry a listener, kept so unbind can remove it. Several actions have two entry
   * points: the start-time field and its row both call startTimeAction, the end-time field and its
   * row both call endTimeAction, and the email row and the email field both call emailAction.
   */
  private View startTimeClickView;
  private View endTimeClickView;
  private View categoryClickView;
  private View emailClickView;
  private View emailEditClickView;
  private View exportClickView;
  private View startTimeRowView;
  private View accountBookRowView;
  private View endTimeRowView;
  private View exportWayRowView;

  public ExportBillActivity_ViewBinding(ExportBillActivity target) {
    // Uses the decor view as the search root, so any id in the activity's window layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public ExportBillActivity_ViewBinding(final ExportBillActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'mTvBookName'", TextView.class);
    // One lookup serves two purposes: the view is cast into the field and also receives the click
    // listener. The lookup fails if the layout lacks this id, so the layout must contain every id
    // named here.
    view = Utils.findRequiredView(source, R.id.et_start_time, "field 'mTvStartTime' and method 'startTimeAction'");
    target.mTvStartTime = Utils.castView(view, R.id.et_start_time, "field 'mTvStartTime'", EditText.class);
    startTimeClickView = view;
    // ButterKnife's debouncing listener drops rapid repeated clicks, so a double tap does not open
    // two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTimeAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_end_time, "field 'mTvEndTime' and method 'endTimeAction'");
    target.mTvEndTime = Utils.castView(view, R.id.et_end_time, "field 'mTvEndTime'", EditText.class);
    endTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endTimeAction();
      }
    });
    target.mTvBookCategory = Utils.findRequiredViewAsType(source, R.id.tv_book_category, "field 'mTvBookCategory'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_category, "field 'mRlCategory' and method 'categoryAction'");
    target.mRlCategory = Utils.castView(view, R.id.rl_category, "field 'mRlCategory'", RelativeLayout.class);
    categoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.categoryAction();
      }
    });
    target.mRcvExport = Utils.findRequiredViewAsType(source, R.id.rcv_export, "field 'mRcvExport'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_email, "field 'mRlEmail' and method 'emailAction'");
    target.mRlEmail = Utils.castView(view, R.id.rl_email, "field 'mRlEmail'", RelativeLayout.class);
    emailClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailAction();
      }
    });
    target.mTvExportWay = Utils.findRequiredViewAsType(source, R.id.tv_export_way, "field 'mTvExportWay'", TextView.class);
    // The email field forwards to the same emailAction as the email row, so a tap on either one
    // behaves the same.
    view = Utils.findRequiredView(source, R.id.et_email, "field 'mEtEmail' and method 'emailAction'");
    target.mEtEmail = Utils.castView(view, R.id.et_email, "field 'mEtEmail'", EditText.class);
    emailEditClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailAction();
      }
    });
    // The export button gets only a handler; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.btn_export, "method 'exportAction'");
    exportClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exportAction();
      }
    });
    // Row containers repeat the handlers of their inner fields, so a tap anywhere on the row opens
    // the same picker.
    view = Utils.findRequiredView(source, R.id.rl_startTime, "method 'startTimeAction'");
    startTimeRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTimeAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_account_book, "method 'accountBookAction'");
    accountBookRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountBookAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_endTime, "method 'endTimeAction'");
    endTimeRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endTimeAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_export_way, "method 'exportWayAction'");
    exportWayRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exportWayAction();
      }
    });
  }

  @Override
  public void unbind() {
    ExportBillActivity target = this.target;
    // A second unbind lands here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Null the activity's view fields so they no longer point at views from this layout.
    target.mToolbar = null;
    target.mTvBookName = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mTvBookCategory = null;
    target.mRlCategory = null;
    target.mRcvExport = null;
    target.mRlEmail = null;
    target.mTvExportWay = null;
    target.mEtEmail = null;

    // Each anonymous listener holds the activity. Removing the listeners stops taps after unbind
    // from reaching a stale activity, and the views no longer keep it reachable.
    startTimeClickView.setOnClickListener(null);
    startTimeClickView = null;
    endTimeClickView.setOnClickListener(null);
    endTimeClickView = null;
    categoryClickView.setOnClickListener(null);
    categoryClickView = null;
    emailClickView.setOnClickListener(null);
    emailClickView = null;
    emailEditClickView.setOnClickListener(null);
    emailEditClickView = null;
    exportClickView.setOnClickListener(null);
    exportClickView = null;
    startTimeRowView.setOnClickListener(null);
    startTimeRowView = null;
    accountBookRowView.setOnClickListener(null);
    accountBookRowView = null;
    endTimeRowView.setOnClickListener(null);
    endTimeRowView = null;
    exportWayRowView.setOnClickListener(null);
    exportWayRowView = null;
  }
}
