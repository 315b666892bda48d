/*
 * Maps AccountChangeRecordModel objects to rows of ACCOUNT_CHANGE_RECORD_MODEL for greenDAO's
 * AbstractDao. Each record holds an accountId, a double amount and an int type, plus creation and
 * sync timestamps stored as epoch milliseconds. The bindValues overloads write these fields in
 * column order, readEntity reads them back from a cursor offset, and updateKeyAfterInsert puts the
 * new row id into accountChangeId. No DaoSession is kept, so entities are not attached to one.
 */
package com.dalsanex.simpleaccout.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT_CHANGE_RECORD_MODEL".
*/
public class AccountChangeRecordModelDao extends AbstractDao<AccountChangeRecordModel, Long> {

    public static final String TABLENAME = "ACCOUNT_CHANGE_RECORD_MODEL";

    /**
     * Properties of entity AccountChangeRecordModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read at offset + n and bound at n + 1; for example, Amount has ordinal 3,
         * so it goes to parameter 4.
         */
        public final static Property AccountChangeId = new Property(0, Long.class, "accountChangeId", true, "_id");
        public final static Property AccountChangeObjectId = new Property(1, String.class, "accountChangeObjectId", false, "ACCOUNT_CHANGE_OBJECT_ID");
        /**
         * ACCOUNT_ID is a plain nullable INTEGER with no foreign-key constraint in createTable, so
         * the database does not check the link to an account row.
         */
        public final static Property AccountId = new Property(2, Long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Amount = new Property(3, double.class, "amount", false, "AMOUNT");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property CreateDate = new Property(5, Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
        public final static Property SysStatus = new Property(7, int.class, "sysStatus", false, "SYS_STATUS");
        public final static Property SysTime = new Property(8, Date.class, "sysTime", false, "SYS_TIME");
    }

    public AccountChangeRecordModelDao(DaoConfig config) {
        super(config);
    }
    
    public AccountChangeRecordModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AMOUNT, TYPE and SYS_STATUS are NOT NULL, matching their primitive fields; every other
        // column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_CHANGE_RECORD_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: accountChangeId
                "\"ACCOUNT_CHANGE_OBJECT_ID\" TEXT," + // 1: accountChangeObjectId
                "\"ACCOUNT_ID\" INTEGER," + // 2: accountId
                "\"AMOUNT\" REAL NOT NULL ," + // 3: amount
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"CREATE_DATE\" INTEGER," + // 5: createDate
                "\"USER_ID\" TEXT," + // 6: userId
                "\"SYS_STATUS\" INTEGER NOT NULL ," + // 7: sysStatus
                "\"SYS_TIME\" INTEGER);"); // 8: sysTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_CHANGE_RECORD_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountChangeRecordModel entity) {
        // The statement is reused, so clearing first resets every parameter to NULL; a skipped
        // null field then does not take the previous row's value.
        stmt.clearBindings();
 
        Long accountChangeId = entity.getAccountChangeId();
        if (accountChangeId != null) {
            // A null accountChangeId leaves _id NULL, so SQLite assigns the row id on insert.
            stmt.bindLong(1, accountChangeId);
        }
 
        String accountChangeObjectId = entity.getAccountChangeObjectId();
        if (accountChangeObjectId != null) {
            stmt.bindString(2, accountChangeObjectId);
        }
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(3, accountId);
        }
        // amount and type are primitives and are bound every time, so an amount of 0.0 is stored
        // as 0.0, not NULL.
        stmt.bindDouble(4, entity.getAmount());
        stmt.bindLong(5, entity.getType());
 
        Date createDate = entity.getCreateDate();
        if (createDate != null) {
            // Stored as createDate.getTime(), in milliseconds since the epoch; readEntity rebuilds
            // the Date from that long.
            stmt.bindLong(6, createDate.getTime());
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
        stmt.bindLong(8, entity.getSysStatus());
 
        Date sysTime = entity.getSysTime();
        if (sysTime != null) {
            stmt.bindLong(9, sysTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountChangeRecordModel entity) {
        // Mirrors the DatabaseStatement overload parameter for parameter.
        stmt.clearBindings();
 
        Long accountChangeId = entity.getAccountChangeId();
        if (accountChangeId != null) {
            stmt.bindLong(1, accountChangeId);
        }
 
        String accountChangeObjectId = entity.getAccountChangeObjectId();
        if (accountChangeObjectId != null) {
            stmt.bindString(2, accountChangeObjectId);
        }
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(3, accountId);
        }
        stmt.bindDouble(4, entity.getAmount());
        stmt.bindLong(5, entity.getType());
 
        Date createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindLong(6, createDate.getTime());
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
        stmt.bindLong(8, entity.getSysStatus());
 
        Date sysTime = entity.getSysTime();
        if (sysTime != null) {
            stmt.bindLong(9, sysTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id sits at offset + 0, and NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AccountChangeRecordModel readEntity(Cursor cursor, int offset) {
        // The arguments follow column order from offset; with offset 0, amount is column 3 and
        // sysTime is column 8. Primitive fields use getInt and getDouble directly because their
        // columns cannot be NULL.
        AccountChangeRecordModel entity = new AccountChangeRecordModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // accountChangeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accountChangeObjectId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // accountId
            cursor.getDouble(offset + 3), // amount
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // createDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
            cursor.getInt(offset + 7), // sysStatus
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)) // sysTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AccountChangeRecordModel entity, int offset) {
        // Refreshes an existing instance with the same mapping.
        entity.setAccountChangeId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountChangeObjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setAmount(cursor.getDouble(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setCreateDate(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSysStatus(cursor.getInt(offset + 7));
        entity.setSysTime(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AccountChangeRecordModel entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so later updates and deletes
        // find this row.
        entity.setAccountChangeId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AccountChangeRecordModel entity) {
        // Returns null for a null entity; hasKey below has no such check.
        if(entity != null) {
            return entity.getAccountChangeId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountChangeRecordModel entity) {
        // False means the record has not been stored yet.
        return entity.getAccountChangeId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write the generated key back into the entity after insert.
        return true;
    }
    
}
