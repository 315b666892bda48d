/*
 * Binds the seven generated DAO classes to one database at schema version 1. The constructor
 * registers each DAO class so the base class builds a config for it, and newSession hands those
 * configs to a new DaoSession. createAllTables creates every table, and OpenHelper calls it when
 * the database file is first created.
 */
package com.dalsanex.simpleaccout.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each table is created in turn; with ifNotExists false, a repeated call fails on the
        // first table that already exists.
        AccountBookBudgetModelDao.createTable(db, ifNotExists);
        AccountBookModelDao.createTable(db, ifNotExists);
        AccountChangeRecordModelDao.createTable(db, ifNotExists);
        AccountModelDao.createTable(db, ifNotExists);
        BillModelDao.createTable(db, ifNotExists);
        CategoryModelDao.createTable(db, ifNotExists);
        ImportFileModelDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AccountBookBudgetModelDao.class);
        registerDaoClass(AccountBookModelDao.class);
        registerDaoClass(AccountChangeRecordModelDao.class);
        registerDaoClass(AccountModelDao.class);
        registerDaoClass(BillModelDao.class);
        registerDaoClass(CategoryModelDao.class);
        registerDaoClass(ImportFileModelDao.class);
    }

    public DaoSession newSession() {
        // The default session uses the Session identity scope, which keeps one object per loaded
        // row within the session; the overload below lets callers choose another scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is used because none of the tables can exist yet in a newly created database.
            createAllTables(db, false);
        }
    }
}
