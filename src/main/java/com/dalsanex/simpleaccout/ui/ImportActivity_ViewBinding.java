/*
 * Binds the import screen's views into ImportActivity's fields and routes clicks on eight of them
 * to the matching activity methods. The two-argument constructor does all lookups and listener
 * wiring against one root view; the one-argument form uses the activity window's decor view, so it
 * only works after the activity has set its content view. Each clickable view is also kept in a
 * private field so that unbind() can later detach its listener. unbind() may run once: it clears
 * the activity's view fields and these private references, and a second call throws.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

public class ImportActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), which is how a repeated unbind is detected.
     */
    private ImportActivity target;

    /**
     * Only views that got a click listener are kept here; views bound without a listener need no
     * later cleanup.
     */
    private View importTeachView;
    private View importRecordView;
    private View importFromTemplateView;
    private View importButtonView;
    private View importFileView;
    private View importSourcesView;
    private View importAccountBookView;
    private View importAccountView;

    public ImportActivity_ViewBinding(ImportActivity target) {
        // The decor view is the root of the whole window, so every id below is searched in the
        // layout the activity has already inflated.
        this(target, target.getWindow().getDecorView());
    }

    public ImportActivity_ViewBinding(final ImportActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // findRequiredView fails with an exception if the id is absent; the description string
        // names both the field and the method so that failure points at what the layout lacks.
        View view = Utils.findRequiredView(source, R.id.rl_import_teach, "field 'mRlImportTeach' and method 'importTeachAction'");
        // castView checks that the found view is a RelativeLayout before it is stored, so a layout
        // that uses another widget type for this id fails here rather than later in the activity.
        target.mRlImportTeach = Utils.castView(view, R.id.rl_import_teach, "field 'mRlImportTeach'", RelativeLayout.class);
        importTeachView = view;
        // A debouncing listener suppresses rapid repeat taps, so one quick double tap calls
        // importTeachAction only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.importTeachAction();
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.rl_import_record, "field 'mRlImportRecord' and method 'importRecordAction'");
        target.mRlImportRecord = Utils.castView(view1, R.id.rl_import_record, "field 'mRlImportRecord'", RelativeLayout.class);
        importRecordView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.importRecordAction();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.rl_import_from_template, "field 'mRlImportFromTemplate' and method 'importFromTemplate'");
        target.mRlImportFromTemplate = Utils.castView(view2, R.id.rl_import_from_template, "field 'mRlImportFromTemplate'", RelativeLayout.class);
        importFromTemplateView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.importFromTemplate();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.btn_import, "field 'mBtnImport' and method 'importAction'");
        target.mBtnImport = Utils.castView(view3, R.id.btn_import, "field 'mBtnImport'", Button.class);
        importButtonView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.importAction();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.rl_import_file, "field 'mRlImportFile' and method 'chooseFileAction'");
        target.mRlImportFile = Utils.castView(view4, R.id.rl_import_file, "field 'mRlImportFile'", RelativeLayout.class);
        importFileView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseFileAction();
            }
        });
        // These three views are read or changed by the activity but are not clickable, so they are
        // assigned directly and not kept for unbind.
        target.mTvFilePath = Utils.findRequiredViewAsType(source, R.id.tv_file_path, "field 'mTvFilePath'", TextView.class);
        target.mTvFilePathDesc = Utils.findRequiredViewAsType(source, R.id.tv_file_path_desc, "field 'mTvFilePathDesc'", TextView.class);
        target.mRlImportPath = Utils.findRequiredViewAsType(source, R.id.rl_import_path, "field 'mRlImportPath'", RelativeLayout.class);
        View view5 = Utils.findRequiredView(source, R.id.rl_import_sources, "field 'mRlImportSources' and method 'importSources'");
        target.mRlImportSources = Utils.castView(view5, R.id.rl_import_sources, "field 'mRlImportSources'", RelativeLayout.class);
        importSourcesView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.importSources();
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.rl_import_account_book, "field 'mRlImportAccountBook' and method 'importAccountBook'");
        target.mRlImportAccountBook = Utils.castView(view6, R.id.rl_import_account_book, "field 'mRlImportAccountBook'", RelativeLayout.class);
        importAccountBookView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.importAccountBook();
            }
        });
        // Typed as QMUILinearLayout, so the layout must use that class for this id or the typed
        // lookup fails.
        target.mLlImportBottom = Utils.findRequiredViewAsType(source, R.id.ll_import_bottom, "field 'mLlImportBottom'", QMUILinearLayout.class);
        target.mTvImportSource = Utils.findRequiredViewAsType(source, R.id.tv_import_source, "field 'mTvImportSource'", TextView.class);
        target.mTvImportAccountBook = Utils.findRequiredViewAsType(source, R.id.tv_import_account_book, "field 'mTvImportAccountBook'", TextView.class);
        // The account field is an EditText, but taps on its surrounding row are routed separately
        // through importAccountAction below.
        target.mEtImportAccount = Utils.findRequiredViewAsType(source, R.id.et_import_account, "field 'mEtImportAccount'", EditText.class);
        View view7 = Utils.findRequiredView(source, R.id.rl_import_account, "field 'mRlImportAccount' and method 'importAccountAction'");
        target.mRlImportAccount = Utils.castView(view7, R.id.rl_import_account, "field 'mRlImportAccount'", RelativeLayout.class);
        importAccountView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.importAccountAction();
            }
        });
    }

    @Override
    public void unbind() {
        ImportActivity target = this.target;
        // A second unbind has nothing left to clear, so it fails loudly instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, so this binding no longer holds on to the
        // activity.
        this.target = null;

        // Nulling the activity's fields keeps it from reaching views that belong to a discarded
        // layout.
        target.mToolbar = null;
        target.mRlImportTeach = null;
        target.mRlImportRecord = null;
        target.mRlImportFromTemplate = null;
        target.mBtnImport = null;
        target.mRlImportFile = null;
        target.mTvFilePath = null;
        target.mTvFilePathDesc = null;
        target.mRlImportPath = null;
        target.mRlImportSources = null;
        target.mRlImportAccountBook = null;
        target.mLlImportBottom = null;
        target.mTvImportSource = null;
        target.mTvImportAccountBook = null;
        target.mEtImportAccount = null;
        target.mRlImportAccount = null;

        // Removing each listener breaks the link from the view to the anonymous listener, which
        // captured the activity as target.
        importTeachView.setOnClickListener(null);
        importTeachView = null;
        importRecordView.setOnClickListener(null);
        importRecordView = null;
        importFromTemplateView.setOnClickListener(null);
        importFromTemplateView = null;
        importButtonView.setOnClickListener(null);
        importButtonView = null;
        importFileView.setOnClickListener(null);
        importFileView = null;
        importSourcesView.setOnClickListener(null);
        importSourcesView = null;
        importAccountBookView.setOnClickListener(null);
        importAccountBookView = null;
        importAccountView.setOnClickListener(null);
        importAccountView = null;
    }
}
