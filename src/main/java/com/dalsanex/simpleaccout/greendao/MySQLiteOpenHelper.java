package com.dalsanex.simpleaccout.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the app database (schema version 1: DaoMaster.OpenHelper creates the tables).
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
