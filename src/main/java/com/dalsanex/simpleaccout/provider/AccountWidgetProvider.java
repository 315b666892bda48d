/*
 * Fills the home-screen account widget with today's spending, this month's spending and either the
 * remaining monthly budget or the month's income, all for the account book whose id is saved in
 * shared preferences. onUpdate hands each widget id to updateAppWidget. That method reads the book
 * and that widget's own colour, opacity and click settings, builds a RemoteViews and pushes it to
 * the AppWidgetManager. isVip separately checks the current LeanCloud user's vipStartTime and
 * vipEndTime fields against the current time.
 */
package com.dalsanex.simpleaccout.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import cn.leancloud.LCUser;
import cn.leancloud.utils.StringUtil;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.DrawableUtils;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AccountWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetId) {
        super.onUpdate(context, appWidgetManager, appWidgetId);
        // Each id in the batch gets its whole view rebuilt from scratch; an empty array updates
        // nothing.
        for (int id: appWidgetId) {
            updateAppWidget(context, appWidgetManager, id);
        }
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // The default of 0 is used when no book id was saved. If no book is found the model is
        // null, the month start stays at day 1 and the income branch below is taken.
        long bookId = SharedPreferencesUtils.getParam(context, "share_pre_book_id", 0L);
        AccountBookModel accountBookModel = AccountBookManager.getInstance(context).getAccountBook(bookId);
        int startDate = 1;
        if (accountBookModel != null && accountBookModel.getStartDate() != null) {
            startDate = accountBookModel.getStartDate();
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_account);
        // "#0.00" keeps at least one integer digit and exactly two decimals, e.g. 0.5 shows as
        // "0.50" and 1234.567 as "1234.57".
        remoteViews.setTextViewText(R.id.tv_today_outcome, new DecimalFormat("#0.00")
                .format(BillManager.getInstance(context).getTodayBillOutCome(bookId)));
        // Kept in a variable because the budget branch below subtracts it from the budget.
        double monthOutCome = BillManager.getInstance(context).getMonthOutCome(bookId, startDate);
        remoteViews.setTextViewText(R.id.tv_month_outcome, new DecimalFormat("#0.00").format(monthOutCome));

        // Settings are stored per widget under keys prefixed by its id, e.g. widget 7 reads
        // "7_widget_color". The defaults are colour 0 (white), opacity 90 and click action 0 (open
        // MainActivity).
        int colorSelectPosition = SharedPreferencesUtils.getParam(context,
                appWidgetId + "_widget_color", 0);
        int progress = SharedPreferencesUtils.getParam(context,
                appWidgetId + "_widget_opacity", 90);
        int widgetClickAction = SharedPreferencesUtils.getParam(context,
                appWidgetId + "_widget_click", 0);
        // Position 0 draws a white rounded background with black text and 1 draws a black one with
        // white text. The background is sized from 400, 60 and 5 dp converted to pixels, with the
        // stored opacity value passed in. Any other position leaves the layout's own background
        // and text colours in place.
        if (colorSelectPosition == 0) {
            remoteViews.setImageViewBitmap(R.id.iv_appwidget_bg,
                    DrawableUtils.drawableToBitmap(DrawableUtils.roundShapeDrawable(
                            Color.WHITE, progress,
                            ScreenUtils.dip2px(400),
                            ScreenUtils.dip2px(60),
                            ScreenUtils.dip2px(5))));
            remoteViews.setTextColor(R.id.tv_tip_month_remain, Color.BLACK);
            remoteViews.setTextColor(R.id.tv_tip_month_outcome, Color.BLACK);
            remoteViews.setTextColor(R.id.tv_tip_today_outcome, Color.BLACK);
            remoteViews.setTextColor(R.id.tv_today_outcome, Color.BLACK);
            remoteViews.setTextColor(R.id.tv_month_outcome, Color.BLACK);
            remoteViews.setTextColor(R.id.tv_month_remain, Color.BLACK);
        } else if (colorSelectPosition == 1) {
            remoteViews.setImageViewBitmap(R.id.iv_appwidget_bg,
                    DrawableUtils.drawableToBitmap(DrawableUtils.roundShapeDrawable(
                            Color.BLACK, progress,
                            ScreenUtils.dip2px(400),
                            ScreenUtils.dip2px(60),
                            ScreenUtils.dip2px(5))));
            remoteViews.setTextColor(R.id.tv_tip_month_remain, Color.WHITE);
            remoteViews.setTextColor(R.id.tv_tip_month_outcome, Color.WHITE);
            remoteViews.setTextColor(R.id.tv_tip_today_outcome, Color.WHITE);
            remoteViews.setTextColor(R.id.tv_today_outcome, Color.WHITE);
            remoteViews.setTextColor(R.id.tv_month_outcome, Color.WHITE);
            remoteViews.setTextColor(R.id.tv_month_remain, Color.WHITE);
        }

        // With a nonzero budget the label reads monthly balance and the value is the budget minus
        // month spending, clamped at zero. For example, a budget of 3000 with spending of 1200.5
        // shows "1799.50", while spending of 3500 shows "0.00".
        if (accountBookModel != null && accountBookModel.getBookBudget() != 0) {
            remoteViews.setTextViewText(R.id.tv_tip_month_remain, "月结余");
            if (accountBookModel.getBookBudget() - monthOutCome > 0) {
                remoteViews.setTextViewText(R.id.tv_month_remain,
                        new DecimalFormat("#0.00")
                                .format(accountBookModel.getBookBudget() - monthOutCome));
            } else {
                remoteViews.setTextViewText(R.id.tv_month_remain, "0.00");
            }
        } else {
            // Reached when no book was found or its budget is 0; month income is only queried in
            // this case.
            double monthInCome = BillManager.getInstance(context).getMonthInCome(bookId, startDate);
            remoteViews.setTextViewText(R.id.tv_tip_month_remain, "月收入");
            remoteViews.setTextViewText(R.id.tv_month_remain, new DecimalFormat("#0.00").format(monthInCome));
        }

        // Click action 0 opens MainActivity and any other value opens AddBillActivity; either way
        // the whole rl_content area carries the tap.
        Intent intent = new Intent();
        if (widgetClickAction == 0) {
            intent.setClass(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.rl_content, pendingIntent);
        } else {
            intent.setClass(context, AddBillActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.rl_content, pendingIntent);
        }

        // Nothing on screen changes until this push; the update targets only this one id, because
        // colour and click settings differ per widget.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Returns true only for a logged-in user who has a start time, whose start is less than 30
     * seconds in the future or already past, and whose end time is absent or still ahead. Any
     * other case, including a parse failure, gives false.
     */
    protected boolean isVip() {
        LCUser currentUser = LCUser.getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        // Formatting now in GMT+08 and parsing it back with the same formatter yields the current
        // instant with milliseconds dropped.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        try {
            Date vipStartDate = null;
            // The field may hold a Date, a Long of epoch milliseconds, a digit-only String of
            // milliseconds, or another String parsed by DateUtils. Any other type leaves the date
            // null, and the end time below is read the same way.
            if (currentUser.get("vipStartTime") != null) {
                Object vipStartTimeObject = currentUser.get("vipStartTime");
                if (vipStartTimeObject instanceof Date) {
                    vipStartDate = (Date) vipStartTimeObject;
                } else if (vipStartTimeObject instanceof Long) {
                    vipStartDate = new Date((Long) vipStartTimeObject);
                } else if (vipStartTimeObject instanceof String) {
                    if (StringUtil.isDigitString(vipStartTimeObject.toString())) {
                        vipStartDate = new Date(Long.parseLong(vipStartTimeObject.toString()));
                    } else {
                        vipStartDate = DateUtils.leancloudDateFromString(vipStartTimeObject.toString());
                    }
                }
            }
            Date vipEndDate = null;
            if (currentUser.get("vipEndTime") != null) {
                Object vipEndTimeObject = currentUser.get("vipEndTime");
                if (vipEndTimeObject instanceof Date) {
                    vipEndDate = (Date) vipEndTimeObject;
                } else if (vipEndTimeObject instanceof Long) {
                    vipEndDate = new Date((Long) vipEndTimeObject);
                } else if (vipEndTimeObject instanceof String) {
                    if (StringUtil.isDigitString(vipEndTimeObject.toString())) {
                        vipEndDate = new Date(Long.parseLong(vipEndTimeObject.toString()));
                    } else {
                        vipEndDate = DateUtils.leancloudDateFromString(vipEndTimeObject.toString());
                    }
                }
            }
            Date curDate1 = formatter.parse(str);
            if (vipStartDate == null && vipEndDate == null) {
                return false;
            }
            // The start is moved 30000 ms earlier, so a start up to 30 s ahead already counts.
            // E.g. with start 12:00:20 and now 12:00:00, now minus 11:59:50 is +10 s, which is
            // above 0, so the check passes.
            if (vipStartDate == null || (curDate1.getTime() - (vipStartDate.getTime() - 30000) <= 0)) {
                return false;
            }
            //会员过期
            if (vipEndDate == null) {
                // A missing end date counts as open-ended. Otherwise the end must lie strictly
                // after now, and an end at or before now falls through to false.
                return true;
            } else if (vipEndDate.getTime() - curDate1.getTime() > 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
