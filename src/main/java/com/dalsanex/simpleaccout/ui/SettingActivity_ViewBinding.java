/*
 * Binds the views of a SettingActivity and wires up its row clicks. The constructor does all the
 * work at once: it finds each required view in a source tree, casts it to the field's type and
 * stores it on the activity. For seven row layouts it also adds a debounced click listener that
 * calls the matching action method on the activity. unbind() undoes this by nulling the activity's
 * fields, detaching the listeners and dropping the target. It may run only once, because a second
 * call throws.
 */
package com.dalsanex.simpleaccout.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind(), so it also serves as the "already cleared" marker checked there.
   */
  private SettingActivity target;

  /**
   * This and the six similar fields keep their own references to the clickable rows. unbind() can
   * then detach the listeners after the activity's fields have already been nulled.
   */
  private View mOutcomeIncomeColorView;

  private View mStartWeekView;

  private View mDefaultAccountView;

  private View mAverageView;

  private View mDiaryView;

  private View mLightNoteView;

  private View mAccountBookStartDateView;

  /**
   * Searches the window's decor view. The activity therefore needs its content view set before
   * this runs, or every required lookup fails.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused in turn for each clickable row, because those rows are both stored on the activity
    // and given a listener.
    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // text only names the field in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvOutcomeIncomeColor = Utils.findRequiredViewAsType(source, R.id.tv_outcome_income_color, "field 'mTvOutcomeIncomeColor'", TextView.class);
    target.mSwitchSound = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'mSwitchSound'", SwitchCompat.class);
    target.mSwitchQuicklyAdd = Utils.findRequiredViewAsType(source, R.id.switch_quickly_add, "field 'mSwitchQuicklyAdd'", SwitchCompat.class);
    target.mTvStartWeek = Utils.findRequiredViewAsType(source, R.id.tv_start_week, "field 'mTvStartWeek'", TextView.class);
    target.mTvAverage = Utils.findRequiredViewAsType(source, R.id.tv_average, "field 'mTvAverage'", TextView.class);
    target.mSwitchHideProperty = Utils.findRequiredViewAsType(source, R.id.switch_hide_property, "field 'mSwitchHideProperty'", SwitchCompat.class);
    target.mTvDefaultAccount = Utils.findRequiredViewAsType(source, R.id.tv_default_account, "field 'mTvDefaultAccount'", TextView.class);
    target.mSwitchTime = Utils.findRequiredViewAsType(source, R.id.switch_time, "field 'mSwitchTime'", SwitchCompat.class);
    // The lookup and the cast are split so the raw view stays available for the listener. The
    // description names both the field and the method so a missing view reports both.
    view = Utils.findRequiredView(source, R.id.rl_outcome_income_color, "field 'mRlOutcomeIncomeColor' and method 'outcomeIncomeColorAction'");
    target.mRlOutcomeIncomeColor = Utils.castView(view, R.id.rl_outcome_income_color, "field 'mRlOutcomeIncomeColor'", RelativeLayout.class);
    mOutcomeIncomeColorView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // cannot open an action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target and keeps the activity reachable until unbind()
        // detaches it.
        target.outcomeIncomeColorAction();
      }
    });
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvQuickly = Utils.findRequiredViewAsType(source, R.id.tv_quickly, "field 'mTvQuickly'", TextView.class);
    target.mTvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'mTvStartDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_start_week, "field 'mRlStartWeek' and method 'startWeekAction'");
    target.mRlStartWeek = Utils.castView(view, R.id.rl_start_week, "field 'mRlStartWeek'", RelativeLayout.class);
    mStartWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startWeekAction();
      }
    });
    target.mTvAccountBookStartDateTips = Utils.findRequiredViewAsType(source, R.id.tv_account_book_start_date_tips, "field 'mTvAccountBookStartDateTips'", TextView.class);
    target.mTvAccountBookStartDate = Utils.findRequiredViewAsType(source, R.id.tv_account_book_start_date, "field 'mTvAccountBookStartDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_default_account, "field 'mRlDefaultAccount' and method 'defaultAccountAction'");
    target.mRlDefaultAccount = Utils.castView(view, R.id.rl_default_account, "field 'mRlDefaultAccount'", RelativeLayout.class);
    mDefaultAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.defaultAccountAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_average, "field 'mRlAverage' and method 'averageAction'");
    target.mRlAverage = Utils.castView(view, R.id.rl_average, "field 'mRlAverage'", RelativeLayout.class);
    mAverageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.averageAction();
      }
    });
    target.mIvDiary = Utils.findRequiredViewAsType(source, R.id.iv_diary, "field 'mIvDiary'", ImageView.class);
    target.mTvDiary = Utils.findRequiredViewAsType(source, R.id.tv_diary, "field 'mTvDiary'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_diary, "field 'mRlDiary' and method 'diaryAction'");
    target.mRlDiary = Utils.castView(view, R.id.rl_diary, "field 'mRlDiary'", RelativeLayout.class);
    mDiaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.diaryAction();
      }
    });
    target.mIvLightNote = Utils.findRequiredViewAsType(source, R.id.iv_light_note, "field 'mIvLightNote'", ImageView.class);
    target.mTvLightNote = Utils.findRequiredViewAsType(source, R.id.tv_light_note, "field 'mTvLightNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_light_note, "field 'mRlLightNote' and method 'lightNoteAction'");
    target.mRlLightNote = Utils.castView(view, R.id.rl_light_note, "field 'mRlLightNote'", RelativeLayout.class);
    mLightNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lightNoteAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_account_book_start_date, "field 'mRlAccountBookStartDate' and method 'startDateAction'");
    target.mRlAccountBookStartDate = Utils.castView(view, R.id.rl_account_book_start_date, "field 'mRlAccountBookStartDate'", RelativeLayout.class);
    mAccountBookStartDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDateAction();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local first so the field can be cleared before the work starts. A repeated
    // unbind() then sees null and fails fast.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the activity with no references to its view tree after
    // unbinding.
    target.mToolbar = null;
    target.mTvOutcomeIncomeColor = null;
    target.mSwitchSound = null;
    target.mSwitchQuicklyAdd = null;
    target.mTvStartWeek = null;
    target.mTvAverage = null;
    target.mSwitchHideProperty = null;
    target.mTvDefaultAccount = null;
    target.mSwitchTime = null;
    target.mRlOutcomeIncomeColor = null;
    target.mTvTime = null;
    target.mTvQuickly = null;
    target.mTvStartDate = null;
    target.mRlStartWeek = null;
    target.mTvAccountBookStartDateTips = null;
    target.mTvAccountBookStartDate = null;
    target.mRlDefaultAccount = null;
    target.mRlAverage = null;
    target.mIvDiary = null;
    target.mTvDiary = null;
    target.mRlDiary = null;
    target.mIvLightNote = null;
    target.mTvLightNote = null;
    target.mRlLightNote = null;
    target.mRlAccountBookStartDate = null;

    // The anonymous listeners hold the activity. Setting them to null breaks that link in case the
    // views outlive the activity.
    mOutcomeIncomeColorView.setOnClickListener(null);
    mOutcomeIncomeColorView = null;
    mStartWeekView.setOnClickListener(null);
    mStartWeekView = null;
    mDefaultAccountView.setOnClickListener(null);
    mDefaultAccountView = null;
    mAverageView.setOnClickListener(null);
    mAverageView = null;
    mDiaryView.setOnClickListener(null);
    mDiaryView = null;
    mLightNoteView.setOnClickListener(null);
    mLightNoteView = null;
    mAccountBookStartDateView.setOnClickListener(null);
    mAccountBookStartDateView = null;
  }
}
