/*
 * Common base for the app's screens, built on a PIN-lock activity. It sets a light status bar on
 * creation, reports resume and pause to analytics before calling `super`, and broadcasts a widget
 * refresh whenever any screen is destroyed. It also offers toasts, a login check based on
 * `LCUser.getCurrentUser()`, and a VIP check built from the user's `vipStartTime` and `vipEndTime`
 * fields, which `getVipType` then turns into a number. Keyboard helpers share a static `showInput`
 * flag across all screens.
 */
package com.dalsanex.simpleaccout.ui;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.leancloud.LCUser;
import cn.leancloud.utils.StringUtil;

import com.github.omadahealth.lollipin.lib.PinCompatActivity;
import com.dalsanex.simpleaccout.provider.AccountWidgetProvider;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BaseActivity extends PinCompatActivity {

    /**
     * Static, so it is shared by every activity. `showInput` with a non-null field sets it to true
     * and `closeInput` sets it to false; the forced-toggle path leaves it unchanged.
     */
    public static boolean showInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    public void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every subclass's destruction, so the home-screen widget is refreshed after each
        // screen closes.
        sendWidgetRefresh();
    }

    /**
     * 当前用户不为空则视为用户处于登录状态，可进行用户相关操作
     */
    public boolean isUserLogin() {
        return LCUser.getCurrentUser() != null;
    }

    protected boolean isVip() {
        LCUser user = LCUser.getCurrentUser();
        if (user == null) {
            return false;
        }
        // The current time is formatted and then parsed back with the same GMT+08 formatter. This
        // round trip keeps the instant but drops milliseconds; for example, 12:00:00.750 becomes
        // 12:00:00.000.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String now = simpleDateFormat.format(new Date());
        try {
            Date vipStartTime = null;
            Date vipEndTime = null;
            // Each boundary may be stored as a `Date`, a `Long` of milliseconds, a digit-only
            // string of milliseconds, or another string parsed by `DateUtils`. Any other type
            // leaves the boundary null.
            if (user.get("vipStartTime") != null) {
                Object obj = user.get("vipStartTime");
                if (obj instanceof Date) {
                    vipStartTime = (Date) obj;
                } else if (obj instanceof Long) {
                    vipStartTime = new Date((Long) obj);
                } else if (obj instanceof String) {
                    if (StringUtil.isDigitString(obj.toString())) {
                        vipStartTime = new Date(Long.parseLong(obj.toString()));
                    } else {
                        vipStartTime = DateUtils.leancloudDateFromString(obj.toString());
                    }
                }
            }
            if (user.get("vipEndTime") != null) {
                Object obj = user.get("vipEndTime");
                if (obj instanceof Date) {
                    vipEndTime = (Date) obj;
                } else if (obj instanceof Long) {
                    vipEndTime = new Date((Long) obj);
                } else if (obj instanceof String) {
                    if (StringUtil.isDigitString(obj.toString())) {
                        vipEndTime = new Date(Long.parseLong(obj.toString()));
                    } else {
                        vipEndTime = DateUtils.leancloudDateFromString(obj.toString());
                    }
                }
            }
            Date current = simpleDateFormat.parse(now);
            if (vipStartTime == null && vipEndTime == null) {
                return false;
            }
            if (vipStartTime != null) {
                // The start is moved 30 seconds earlier. For example, with a start of 10:00:00 and
                // a current time of 09:59:45, `startGap` is 15000, which is greater than 0, so the
                // user already qualifies.
                long startGap = current.getTime() - (vipStartTime.getTime() - 30 * 1000);
                if (startGap > 0) {
                    if (vipEndTime != null) {
                        long endGap = vipEndTime.getTime() - current.getTime();
                        // The end is exclusive: when the current time equals `vipEndTime`,
                        // `endGap` is 0 and the result is false.
                        return endGap > 0;
                    } else {
                        // A start with no end counts as membership with no expiry.
                        return true;
                    }
                }
            }
            // Reached when the start has not yet arrived, or when only an end time exists.
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void closeInput() {
        showInput = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard explicitly, so it stays hidden if it was already hidden.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    protected void showInput(EditText et) {
        if (et != null) {
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0);
            showInput = true;
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // With no field given, the keyboard is force-toggled and the static flag is not
            // updated.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static boolean isDestroy(Activity mActivity) {
        // `isDestroyed()` exists only from API 17, so on older devices only null and
        // `isFinishing()` are checked.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /*
	 * 刷新widget
	 */
    public void sendWidgetRefresh() {
        AppWidgetManager mgr = AppWidgetManager.getInstance(this);
        // Gets every widget instance of `AccountWidgetProvider`, then sends an explicit update
        // broadcast to that provider carrying all their ids.
        int[] ids = mgr
                .getAppWidgetIds(new ComponentName(this,
                        AccountWidgetProvider.class));
        Intent intent = new Intent(this, AccountWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
    }

    /**
     * VIP类型：0：都不是；1：会员（不是终身的）；2：高级会员（是终身的）
     */
    public int getVipType() {
        int vipType = 0;
        // Returns 0 for non-VIP users. `isVip()` returning true implies a current user exists,
        // which the next line relies on; 2 means no end time, and 1 means an end time is set.
        if (isVip()) {
            if (LCUser.getCurrentUser().get("vipEndTime") == null) {
                vipType = 2;
            } else {
                vipType = 1;
            }
        }
        return vipType;
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            // Only applies from API 21; any failure, such as an unknown color resource, is printed
            // and otherwise ignored.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
