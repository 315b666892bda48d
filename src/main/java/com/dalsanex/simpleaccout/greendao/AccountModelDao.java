/*
 * Maps AccountModel objects to rows of ACCOUNT_MODEL, a 17-column table, for greenDAO's
 * AbstractDao. The bindValues overloads write an account's name, icon, balance, type, category,
 * sort order, its isAddAll and isArchived flags, a JSON string and several timestamps in column
 * order. readEntity reads them back from a cursor offset. Booleans are stored as 0 or 1 in INTEGER
 * columns and dates as epoch milliseconds, and after an insert, updateKeyAfterInsert sets
 * accountId to the new row id; no DaoSession is kept.
 */
package com.dalsanex.simpleaccout.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalsanex.simpleaccout.model.AccountModel;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT_MODEL".
*/
public class AccountModelDao extends AbstractDao<AccountModel, Long> {

    public static final String TABLENAME = "ACCOUNT_MODEL";

    /**
     * Properties of entity AccountModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound at parameter n + 1; for example,
         * SysStatus, the last property at ordinal 16, is parameter 17.
         */
        public final static Property AccountId = new Property(0, Long.class, "accountId", true, "_id");
        public final static Property AccountObjectId = new Property(1, String.class, "accountObjectId", false, "ACCOUNT_OBJECT_ID");
        public final static Property AccountName = new Property(2, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property IsAddAll = new Property(3, boolean.class, "isAddAll", false, "IS_ADD_ALL");
        public final static Property AccountIcon = new Property(4, String.class, "accountIcon", false, "ACCOUNT_ICON");
        public final static Property AccountBalance = new Property(5, double.class, "accountBalance", false, "ACCOUNT_BALANCE");
        public final static Property Remark = new Property(6, String.class, "remark", false, "REMARK");
        public final static Property AccountCategory = new Property(7, String.class, "accountCategory", false, "ACCOUNT_CATEGORY");
        public final static Property AccountType = new Property(8, int.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property IsArchived = new Property(9, boolean.class, "isArchived", false, "IS_ARCHIVED");
        /**
         * The Java property is order, but its column is the SQL keyword ORDER. It works only
         * because createTable quotes every column name, so quote it in any raw SQL too.
         */
        public final static Property Order = new Property(10, long.class, "order", false, "ORDER");
        /**
         * Held as plain TEXT; this DAO stores and returns the string without parsing it.
         */
        public final static Property CreditJson = new Property(11, String.class, "creditJson", false, "CREDIT_JSON");
        public final static Property CreateDate = new Property(12, Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(13, Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property SysTime = new Property(14, Date.class, "sysTime", false, "SYS_TIME");
        public final static Property UserId = new Property(15, String.class, "userId", false, "USER_ID");
        public final static Property SysStatus = new Property(16, int.class, "sysStatus", false, "SYS_STATUS");
    }

    public AccountModelDao(DaoConfig config) {
        super(config);
    }
    
    public AccountModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are double-quoted, so ORDER is taken as a name rather than a keyword.
        // IS_ADD_ALL, ACCOUNT_BALANCE, ACCOUNT_TYPE, IS_ARCHIVED, ORDER and SYS_STATUS are NOT
        // NULL and match the primitive fields that are bound without checks.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: accountId
                "\"ACCOUNT_OBJECT_ID\" TEXT," + // 1: accountObjectId
                "\"ACCOUNT_NAME\" TEXT," + // 2: accountName
                "\"IS_ADD_ALL\" INTEGER NOT NULL ," + // 3: isAddAll
                "\"ACCOUNT_ICON\" TEXT," + // 4: accountIcon
                "\"ACCOUNT_BALANCE\" REAL NOT NULL ," + // 5: accountBalance
                "\"REMARK\" TEXT," + // 6: remark
                "\"ACCOUNT_CATEGORY\" TEXT," + // 7: accountCategory
                "\"ACCOUNT_TYPE\" INTEGER NOT NULL ," + // 8: accountType
                "\"IS_ARCHIVED\" INTEGER NOT NULL ," + // 9: isArchived
                "\"ORDER\" INTEGER NOT NULL ," + // 10: order
                "\"CREDIT_JSON\" TEXT," + // 11: creditJson
                "\"CREATE_DATE\" INTEGER," + // 12: createDate
                "\"UPDATE_DATE\" INTEGER," + // 13: updateDate
                "\"SYS_TIME\" INTEGER," + // 14: sysTime
                "\"USER_ID\" TEXT," + // 15: userId
                "\"SYS_STATUS\" INTEGER NOT NULL );"); // 16: sysStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountModel entity) {
        // The statement is reused, so every parameter is reset to NULL first; a null field skipped
        // below then never keeps the previous account's value.
        stmt.clearBindings();
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            // A null accountId leaves _id NULL, and SQLite assigns a row id, which
            // updateKeyAfterInsert copies back.
            stmt.bindLong(1, accountId);
        }
 
        String accountObjectId = entity.getAccountObjectId();
        if (accountObjectId != null) {
            stmt.bindString(2, accountObjectId);
        }
 
        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(3, accountName);
        }
        // true is stored as 1L and false as 0L, and readEntity treats any non-zero value as true.
        stmt.bindLong(4, entity.getIsAddAll() ? 1L: 0L);
 
        String accountIcon = entity.getAccountIcon();
        if (accountIcon != null) {
            stmt.bindString(5, accountIcon);
        }
        // The balance is bound on every write into a NOT NULL REAL column.
        stmt.bindDouble(6, entity.getAccountBalance());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
 
        String accountCategory = entity.getAccountCategory();
        if (accountCategory != null) {
            stmt.bindString(8, accountCategory);
        }
        stmt.bindLong(9, entity.getAccountType());
        stmt.bindLong(10, entity.getIsArchived() ? 1L: 0L);
        // order is a primitive long bound every time, and readEntity reads it back with getLong.
        stmt.bindLong(11, entity.getOrder());
 
        String creditJson = entity.getCreditJson();
        if (creditJson != null) {
            // The JSON text is stored verbatim when present.
            stmt.bindString(12, creditJson);
        }
 
        Date createDate = entity.getCreateDate();
        if (createDate != null) {
            // createDate, updateDate and sysTime are each stored as getTime() milliseconds and
            // rebuilt with new Date(long) on read; a null Date leaves its column NULL.
            stmt.bindLong(13, createDate.getTime());
        }
 
        Date updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindLong(14, updateDate.getTime());
        }
 
        Date sysTime = entity.getSysTime();
        if (sysTime != null) {
            stmt.bindLong(15, sysTime.getTime());
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(16, userId);
        }
        // Parameter 17 is the last column, SYS_STATUS, which has ordinal 16.
        stmt.bindLong(17, entity.getSysStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountModel entity) {
        // Uses the same parameter order as the DatabaseStatement overload, so any column change
        // must be made in both.
        stmt.clearBindings();
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(1, accountId);
        }
 
        String accountObjectId = entity.getAccountObjectId();
        if (accountObjectId != null) {
            stmt.bindString(2, accountObjectId);
        }
 
        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(3, accountName);
        }
        stmt.bindLong(4, entity.getIsAddAll() ? 1L: 0L);
 
        String accountIcon = entity.getAccountIcon();
        if (accountIcon != null) {
            stmt.bindString(5, accountIcon);
        }
        stmt.bindDouble(6, entity.getAccountBalance());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
 
        String accountCategory = entity.getAccountCategory();
        if (accountCategory != null) {
            stmt.bindString(8, accountCategory);
        }
        stmt.bindLong(9, entity.getAccountType());
        stmt.bindLong(10, entity.getIsArchived() ? 1L: 0L);
        stmt.bindLong(11, entity.getOrder());
 
        String creditJson = entity.getCreditJson();
        if (creditJson != null) {
            stmt.bindString(12, creditJson);
        }
 
        Date createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindLong(13, createDate.getTime());
        }
 
        Date updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindLong(14, updateDate.getTime());
        }
 
        Date sysTime = entity.getSysTime();
        if (sysTime != null) {
            stmt.bindLong(15, sysTime.getTime());
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(16, userId);
        }
        stmt.bindLong(17, entity.getSysStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is at offset + 0, and NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AccountModel readEntity(Cursor cursor, int offset) {
        // The arguments follow column order from offset; with offset 5, accountId comes from
        // column 5 and sysStatus from column 21. The two flags are read with getShort and compared
        // to 0, which undoes the 1/0 encoding in bindValues.
        AccountModel entity = new AccountModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // accountId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accountObjectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accountName
            cursor.getShort(offset + 3) != 0, // isAddAll
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // accountIcon
            cursor.getDouble(offset + 5), // accountBalance
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remark
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // accountCategory
            cursor.getInt(offset + 8), // accountType
            cursor.getShort(offset + 9) != 0, // isArchived
            cursor.getLong(offset + 10), // order
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // creditJson
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // createDate
            cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)), // updateDate
            cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)), // sysTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userId
            cursor.getInt(offset + 16) // sysStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AccountModel entity, int offset) {
        // Refreshes an existing AccountModel in place with the same column mapping as the
        // constructor path.
        entity.setAccountId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountObjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any non-zero stored value counts as true.
        entity.setIsAddAll(cursor.getShort(offset + 3) != 0);
        entity.setAccountIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAccountBalance(cursor.getDouble(offset + 5));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccountCategory(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAccountType(cursor.getInt(offset + 8));
        entity.setIsArchived(cursor.getShort(offset + 9) != 0);
        entity.setOrder(cursor.getLong(offset + 10));
        entity.setCreditJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreateDate(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        entity.setUpdateDate(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
        entity.setSysTime(cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)));
        entity.setUserId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSysStatus(cursor.getInt(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AccountModel entity, long rowId) {
        // Stores the SQLite row id in accountId after insert, so the object now maps to that row.
        entity.setAccountId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AccountModel entity) {
        // Tolerates a null entity, unlike hasKey, which dereferences its argument.
        if(entity != null) {
            return entity.getAccountId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountModel entity) {
        // A null accountId marks an account that has not been inserted yet.
        return entity.getAccountId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO set the generated key on the entity after insert.
        return true;
    }
    
}
