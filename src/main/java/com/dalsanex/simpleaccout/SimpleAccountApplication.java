/*
 * Runs once when the app process starts: it sets up the LeanCloud backend, the screen and mail
 * helpers, the local database with its seeded categories and default account book, the app lock,
 * the daily reminder alarm and analytics. LeanCloud is configured first, in initLeanCloud, and the
 * database singleton is created before the category and book managers seed their defaults.
 * Analytics and ads start fully only once a stored privacy-consent flag is true; until then only
 * the analytics pre-initialization runs.
 */
package com.dalsanex.simpleaccout;

import android.app.Application;
import android.content.Context;

import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.manager.GMAdManagerHolder;
import com.dalsanex.simpleaccout.manager.RemindAlarmManager;
import com.dalsanex.simpleaccout.ui.CustomPinActivity;
import com.dalsanex.simpleaccout.utils.MailSender;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

import cn.leancloud.cache.InMemorySetting;
import cn.leancloud.core.AppConfiguration;
import cn.leancloud.core.LeanCloud;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 应用启动：云端 SDK、数据库和首次启动的默认数据（类别、默认账本“日常”）、应用锁、记账提醒和统计。
 */
public class SimpleAccountApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initLeanCloud();
        ScreenUtils.init(this);
        MailSender.init(this);

        // 数据库用应用的 Context 打开；默认类别每次启动都检查（补上转账手续费类别），默认账本只在没有账本时创建
        Context context = getApplicationContext();
        // Called only for its side effect; the returned instance is not kept.
        DatabaseManager.getInstance(context);
        CategoryManager.getInstance(context).initCategories();
        AccountBookManager.getInstance(context).initAccountBook();

        // 应用锁：设置了密码时，回到前台先显示 CustomPinActivity
        LockManager<CustomPinActivity> lockManager = LockManager.getInstance();
        lockManager.enableAppLock(this, CustomPinActivity.class);

        // 记账提醒默认开启（21:00）：开启时按保存的时间设好闹钟，与 RemindActivity.setAlarmRemind 相同
        if ((int) SharedPreferencesUtils.getParam(this, "need_remind", 1) == 1) {
            // With the default "21:00", the split gives ["21", "00"], so startRemind receives hour
            // 21 and minute 0.
            String[] time = SharedPreferencesUtils.getParam(this, "remind_time", "21:00").split(":");
            RemindAlarmManager.getInstance(this).startRemind(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
        }

        // 友盟统计：每个页面都调用 MobclickAgent；同意隐私政策后（SplashActivity 里首次同意时）才正式初始化，广告同理
        UMConfigure.preInit(this, null, null);
        if (SharedPreferencesUtils.getParam(this, "is_privacy_show", false)) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
            GMAdManagerHolder.init(this);
        }
    }

    /** LeanCloud：服务器地址等取自 res/values/config.xml，回调在主线程执行 */
    private void initLeanCloud() {
        // The longer-lived caches go under the files directory, and the file and query caches go
        // under the cache directory, which Android may clear when storage is low.
        File files = getFilesDir();
        File cache = getCacheDir();
        AppConfiguration.configCacheSettings(files + "/lc/important/", files + "/lc/doc/", cache + "/lc/file/",
                cache + "/lc/query/", files + "/lc/command/", files + "/lc/stats/", new InMemorySetting());
        AppConfiguration.setApplicationPackageName(getPackageName());
        AppConfiguration.config(true, new AppConfiguration.SchedulerCreator() {
            @Override
            public Scheduler create() {
                return AndroidSchedulers.mainThread();
            }
        });
        // Called after the cache, package name and scheduler settings above, so those settings are
        // in place when the SDK starts; the id, key and server URL come from string resources.
        LeanCloud.initialize(getString(R.string.leancloud_app_id), getString(R.string.leancloud_app_key),
                getString(R.string.leancloud_server_url));
    }
}
