/*
 * Opens the app's SQLite database once through MySQLiteOpenHelper and keeps a single greenDAO
 * DaoMaster and DaoSession over it, reached through a lazily created singleton. The managers take
 * their DAOs from this session and run raw SQL through getDatabase.
 */
package com.dalsanex.simpleaccout.manager;

import android.content.Context;

import com.dalsanex.simpleaccout.greendao.DaoMaster;
import com.dalsanex.simpleaccout.greendao.DaoSession;
import com.dalsanex.simpleaccout.greendao.MySQLiteOpenHelper;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Description: 数据库管理类
 */

public class DatabaseManager {

    /** 默认数据库名字*/
    public static final String DB_NAME = "simpleaccount.db";

    /** 单例实例*/
    private static DatabaseManager greenDaoManager;
    /** 数据库*/
    private Database database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    /**
     * Opens the writable database right away, so the first getInstance call does the open and any
     * schema work the helper performs. SQL and value logging for greenDAO query builders is turned
     * off globally.
     */
    private DatabaseManager(Context context) {
        //获取数据库
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context,DB_NAME,null);
        database = helper.getWritableDb();

        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();

        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    /**
     * Builds the manager on first use, which is the only time the context argument is used.
     */
    public static DatabaseManager getInstance(Context context) {

        if (greenDaoManager == null) {
            greenDaoManager = new DatabaseManager(context);
        }
        return greenDaoManager;
    }

    public Database getDatabase() {
        return database;
    }

    public void setDatabase(Database database) {
        this.database = database;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
