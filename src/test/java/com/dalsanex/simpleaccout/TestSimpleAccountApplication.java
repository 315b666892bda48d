package com.dalsanex.simpleaccout;

import com.dalsanex.simpleaccout.manager.AccountBookBudgetManager;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.AccountChangeRecordManager;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.manager.DatabaseManager;
import com.dalsanex.simpleaccout.manager.DateSysManager;
import com.dalsanex.simpleaccout.manager.ImportRecordManager;
import com.dalsanex.simpleaccout.manager.RemindAlarmManager;
import com.dalsanex.simpleaccout.utils.FingerprintUtils;
import com.dalsanex.simpleaccout.utils.SoundUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric starts this instead of SimpleAccountApplication (same package, "Test" prefix). Every test
 * gets a new app with empty files, but classes (and so the singletons' static fields) live on between
 * tests; they would keep the previous test's closed database and context. This clears them first, then
 * runs the real start-up.
 */
public class TestSimpleAccountApplication extends SimpleAccountApplication {

    /** Classes whose static fields hold a database, DAO, Context or one-per-process instance. */
    static final Class<?>[] SINGLETONS = {DatabaseManager.class, AccountBookBudgetManager.class,
            AccountBookManager.class, AccountChangeRecordManager.class, AccountManager.class, BillManager.class,
            CategoryManager.class, DateSysManager.class, ImportRecordManager.class, RemindAlarmManager.class,
            FingerprintUtils.class, SoundUtils.class};

    @Override
    public void onCreate() {
        try {
            Field previous = DatabaseManager.class.getDeclaredField("greenDaoManager");
            previous.setAccessible(true);
            if (previous.get(null) != null) {
                ((DatabaseManager) previous.get(null)).getDatabase().close();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        try {
            // ButterKnife turns clicks off after a tap until a posted runnable runs; a test that ends
            // before it runs would leave the next test's first tap ignored
            Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
