/*
 * Lets a VIP user pick the colour, opacity and click action of one home-screen widget, previews
 * the result over the current wallpaper, then saves the choices and asks the widget provider to
 * update. onCreate first marks the result as cancelled, binds the views, and wires three dialogs.
 * Each dialog updates one field (color, opacity, clickMethod) and the preview at once. Tapping the
 * toolbar's check icon calls onCompletedConfigure, which stores the three fields under keys
 * prefixed with the widget id, returns them in a RESULT_OK intent, broadcasts an update for that
 * id and closes the screen.
 */
package com.dalsanex.simpleaccout.ui;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.provider.AccountWidgetProvider;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * 编辑桌面小部件
 */

public class EditWidgetActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rl_widget_color)
    RelativeLayout mRlWidgetColor;
    @BindView(R.id.rl_widget_opacity)
    RelativeLayout mRlWidgetOpacity;
    @BindView(R.id.rl_widget_click)
    RelativeLayout mRlWidgetClick;
    @BindView(R.id.iv_screenshot)
    ImageView mIvScreenshot;
    @BindView(R.id.tv_today_outcome)
    TextView mTvTodayOutcome;
    @BindView(R.id.tv_month_outcome)
    TextView mTvMonthOutcome;
    @BindView(R.id.tv_month_remain)
    TextView mTvMonthRemain;
    @BindView(R.id.tv_tip_month_remain)
    TextView mTvTipMonthRemain;
    @BindView(R.id.ll_background)
    LinearLayout mLlBackground;
    @BindView(R.id.tv_theme_color)
    TextView mTvThemeColor;
    @BindView(R.id.tv_tip_today_outcome)
    TextView mTvTipTodayOutcome;
    @BindView(R.id.tv_tip_month_outcome)
    TextView mTvTipMonthOutcome;
    @BindView(R.id.tv_opacity)
    TextView mTvOpacity;
    @BindView(R.id.tv_click_method)
    TextView mTvClickMethod;

    /**
     * Index of the chosen item in the colour dialog: 0 is the white style and any other value is
     * the black one. It also preselects that item when the dialog reopens.
     */
    private int color = 0;
    /**
     * Opacity as the percentage shown in mTvOpacity. It is multiplied by 2.55 and truncated
     * wherever it becomes a drawable alpha, so the default 90 yields alpha 229.
     */
    private int opacity = 90;
    /**
     * Index of the chosen click action: 0 is the first label and anything else is the second. It
     * also preselects that item when the click dialog reopens.
     */
    private int clickMethod = 0;

    /**
     * Each key is used twice: with an "<id>_" prefix as the stored preference name, and bare as
     * the extra name in the result intent.
     */
    public static final String WIDGET_COLOR = "widget_color";
    public static final String WIDGET_OPACITY = "widget_opacity";
    public static final String WIDGET_CLICK = "widget_click";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-VIP users are sent to VipActivity instead. The return skips setContentView and
        // binding, so none of the listeners below are set up for them.
        if (!isVip()){
            finish();
            startActivity(new Intent(this,VipActivity.class));
            return;
        }
        Bundle extras = getIntent().getExtras();
        // Setting RESULT_CANCELED with the widget id first means that backing out leaves the host
        // with a cancelled configuration; only onCompletedConfigure replaces it with RESULT_OK.
        // With no extras, no result is set here.
        if (extras != null) {
            int appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    -1);
            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_CANCELED, intent);
        }
        setContentView(R.layout.activity_edit_widget);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ic_check);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompletedConfigure();
            }
        });
        // Applies the default opacity to the preview background so it matches the stored field
        // before any dialog is opened.
        mLlBackground.getBackground().setAlpha((int) (opacity * 2.55));
        setTitle("编辑桌面小部件");
        //获取壁纸管理器
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        //获取当前壁纸
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        // The preview sits on the live wallpaper, so the chosen colour and opacity are judged
        // against what will be behind the widget.
        mIvScreenshot.setImageDrawable(wallpaperDrawable);


        mRlWidgetColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(EditWidgetActivity.this)
                        .title("部件颜色")
                        .items("白色", "黑色")
                        .theme(Theme.LIGHT)
                        .itemsCallbackSingleChoice(color, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                color = which;
                                // Item 0 gives the white background with black text; any other
                                // item gives the black background with white text, so all six
                                // labels stay readable on it.
                                if (which == 0) {

                                    mTvThemeColor.setText("白色");
                                    mLlBackground.setBackgroundResource(R.drawable.bg_app_widget_white);
                                    mTvMonthOutcome.setTextColor(Color.BLACK);
                                    mTvMonthRemain.setTextColor(Color.BLACK);
                                    mTvTodayOutcome.setTextColor(Color.BLACK);
                                    mTvTipMonthRemain.setTextColor(Color.BLACK);
                                    mTvTipMonthOutcome.setTextColor(Color.BLACK);
                                    mTvTipTodayOutcome.setTextColor(Color.BLACK);
                                } else {
                                    mTvThemeColor.setText("黑色");
                                    mLlBackground.setBackgroundResource(R.drawable.bg_app_widget_black);
                                    mTvMonthOutcome.setTextColor(Color.WHITE);
                                    mTvMonthRemain.setTextColor(Color.WHITE);
                                    mTvTodayOutcome.setTextColor(Color.WHITE);
                                    mTvTipMonthRemain.setTextColor(Color.WHITE);
                                    mTvTipMonthOutcome.setTextColor(Color.WHITE);
                                    mTvTipTodayOutcome.setTextColor(Color.WHITE);
                                }
                                // setBackgroundResource installs a new drawable, so the committed
                                // opacity must be applied again or the preview would lose it after
                                // a colour change.
                                mLlBackground.getBackground().setAlpha((int) (opacity * 2.55));
                                return false;
                            }
                        })
                        .build().show();
            }
        });

        mRlWidgetClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(EditWidgetActivity.this)
                        .title("点击开启方式")
                        .items("应用首页", "记账页面")
                        .itemsCallbackSingleChoice(clickMethod, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // Only the field and its label change here; the choice is saved
                                // when the configuration is completed.
                                clickMethod = which;
                                if (which == 0) {
                                    mTvClickMethod.setText("应用首页");
                                } else {
                                    mTvClickMethod.setText("记账页面");
                                }
                                return false;
                            }
                        })
                        .build().show();
            }
        });

        mRlWidgetOpacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(EditWidgetActivity.this, R.layout.layout_widget_opacity, null);
                final IndicatorSeekBar seekBar = view.findViewById(R.id.pb_opacity);
                // Starts the slider at the committed opacity, not at the last value previewed in
                // an earlier, cancelled dialog.
                seekBar.setProgress(opacity);
                seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {
                        // Previews each slider position at once without touching opacity, so the
                        // value is committed only by the positive button.
                        mLlBackground.getBackground().setAlpha((int) (seekParams.progress * 2.55));
                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                    }
                });

                new MaterialDialog.Builder(EditWidgetActivity.this)
                        .title("部件透明度")
                        .customView(view, false)
                        .positiveText("确定")
                        .autoDismiss(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // Commits the slider value: the label, the opacity field and the
                                // preview alpha are all set from the same progress.
                                mTvOpacity.setText(seekBar.getProgress() + "%");
                                opacity = seekBar.getProgress();
                                mLlBackground.getBackground().setAlpha((int) (opacity * 2.55));
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Cancel, and dismissal by back or outside touch through the cancel
                        // listener, restore the preview to the committed opacity and undo whatever
                        // the slider showed.
                        mLlBackground.getBackground().setAlpha((int) (opacity * 2.55));
                    }
                }).negativeText("取消")
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mLlBackground.getBackground().setAlpha((int) (opacity * 2.55));
                            }
                        })
                        .build().show();
            }
        });
    }

    /**
     * Saves and returns the three choices for the widget this screen was opened for. If the
     * launching intent has no extras, nothing happens and the screen stays open. A missing id
     * falls back to -1, giving keys such as "-1_widget_color".
     */
    private void onCompletedConfigure() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    -1);


            // For widget id 12 these keys are "12_widget_color", "12_widget_opacity" and
            // "12_widget_click", which keeps the settings of several widgets apart.
            SharedPreferencesUtils.setParam(this, appWidgetId + "_" + WIDGET_COLOR, color);
            SharedPreferencesUtils.setParam(this, appWidgetId + "_" + WIDGET_OPACITY, opacity);
            SharedPreferencesUtils.setParam(this, appWidgetId + "_" + WIDGET_CLICK, clickMethod);

            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.putExtra(WIDGET_COLOR, color);
            intent.putExtra(WIDGET_OPACITY, opacity);
            intent.putExtra(WIDGET_CLICK, clickMethod);
            setResult(RESULT_OK, intent);

            // Sends ACTION_APPWIDGET_UPDATE straight to AccountWidgetProvider with only this id,
            // after the values are stored, so just that widget is asked to update.
            Intent updateIntent = new Intent(this, AccountWidgetProvider.class);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            sendBroadcast(updateIntent);

            finish();
        }
    }
}
