/*
 * Maps AccountBookModel objects to rows of ACCOUNT_BOOK_MODEL for greenDAO's AbstractDao. The
 * bindValues overloads write fields into statement parameters in column order, readEntity reads
 * them back by cursor offset, and updateKeyAfterInsert stores the assigned row id in bookId. The
 * only non-scalar field, the List<Long> bookCategory, passes through bookCategoryConverter in both
 * directions and is held in a TEXT column. This DAO keeps no DaoSession and attaches none to
 * entities.
 */
package com.dalsanex.simpleaccout.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalsanex.simpleaccout.model.AccountBookModel;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT_BOOK_MODEL".
*/
public class AccountBookModelDao extends AbstractDao<AccountBookModel, Long> {

    public static final String TABLENAME = "ACCOUNT_BOOK_MODEL";

    /**
     * Properties of entity AccountBookModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n maps to cursor offset + n and to bind index n + 1. For example, BookCategory
         * has ordinal 9, so it is bound at 10 and read at offset + 9.
         */
        public final static Property BookId = new Property(0, Long.class, "bookId", true, "_id");
        public final static Property BookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookType = new Property(2, int.class, "bookType", false, "BOOK_TYPE");
        public final static Property BookBudget = new Property(3, double.class, "bookBudget", false, "BOOK_BUDGET");
        public final static Property SysStatus = new Property(4, int.class, "sysStatus", false, "SYS_STATUS");
        public final static Property SysTime = new Property(5, Date.class, "sysTime", false, "SYS_TIME");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
        public final static Property BookObjectId = new Property(7, String.class, "bookObjectId", false, "BOOK_OBJECT_ID");
        public final static Property StartDate = new Property(8, Integer.class, "startDate", false, "START_DATE");
        public final static Property BookCategory = new Property(9, String.class, "bookCategory", false, "BOOK_CATEGORY");
    }

    /**
     * One converter instance serves every bind and read on this DAO, turning bookCategory into the
     * string stored in BOOK_CATEGORY and back.
     */
    private final LongConverter bookCategoryConverter = new LongConverter();

    public AccountBookModelDao(DaoConfig config) {
        super(config);
    }
    
    public AccountBookModelDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the superclass; no field keeps it here.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_NAME, BOOK_TYPE, BOOK_BUDGET and SYS_STATUS are NOT NULL and match the binds below
        // that have no null check; the other columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_BOOK_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: bookId
                "\"BOOK_NAME\" TEXT NOT NULL ," + // 1: bookName
                "\"BOOK_TYPE\" INTEGER NOT NULL ," + // 2: bookType
                "\"BOOK_BUDGET\" REAL NOT NULL ," + // 3: bookBudget
                "\"SYS_STATUS\" INTEGER NOT NULL ," + // 4: sysStatus
                "\"SYS_TIME\" INTEGER," + // 5: sysTime
                "\"USER_ID\" TEXT," + // 6: userId
                "\"BOOK_OBJECT_ID\" TEXT," + // 7: bookObjectId
                "\"START_DATE\" INTEGER," + // 8: startDate
                "\"BOOK_CATEGORY\" TEXT);"); // 9: bookCategory
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_BOOK_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountBookModel entity) {
        // The statement is reused, so every parameter is reset to NULL first; nullable fields
        // skipped below must not keep the previous row's values.
        stmt.clearBindings();
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(1, bookId);
        }
        // Requires a non-null bookName, because it is bound without a check and BOOK_NAME is NOT
        // NULL; the three primitives after it can never be null.
        stmt.bindString(2, entity.getBookName());
        stmt.bindLong(3, entity.getBookType());
        stmt.bindDouble(4, entity.getBookBudget());
        stmt.bindLong(5, entity.getSysStatus());
 
        Date sysTime = entity.getSysTime();
        if (sysTime != null) {
            stmt.bindLong(6, sysTime.getTime());
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
 
        String bookObjectId = entity.getBookObjectId();
        if (bookObjectId != null) {
            stmt.bindString(8, bookObjectId);
        }
 
        Integer startDate = entity.getStartDate();
        if (startDate != null) {
            // The Integer startDate is widened to a long for binding, and readEntity narrows it
            // back with getInt.
            stmt.bindLong(9, startDate);
        }
 
        List<Long> bookCategory = entity.getBookCategory();
        if (bookCategory != null) {
            // A null list leaves the column NULL. Otherwise the converter's string form is stored,
            // and readEntity turns it back with convertToEntityProperty.
            stmt.bindString(10, bookCategoryConverter.convertToDatabaseValue(bookCategory));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountBookModel entity) {
        // Uses the same layout as the DatabaseStatement overload; a change to one must be made in
        // the other.
        stmt.clearBindings();
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(1, bookId);
        }
        stmt.bindString(2, entity.getBookName());
        stmt.bindLong(3, entity.getBookType());
        stmt.bindDouble(4, entity.getBookBudget());
        stmt.bindLong(5, entity.getSysStatus());
 
        Date sysTime = entity.getSysTime();
        if (sysTime != null) {
            stmt.bindLong(6, sysTime.getTime());
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
 
        String bookObjectId = entity.getBookObjectId();
        if (bookObjectId != null) {
            stmt.bindString(8, bookObjectId);
        }
 
        Integer startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(9, startDate);
        }
 
        List<Long> bookCategory = entity.getBookCategory();
        if (bookCategory != null) {
            stmt.bindString(10, bookCategoryConverter.convertToDatabaseValue(bookCategory));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset + 0; a NULL value gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AccountBookModel readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order. bookName, bookType, bookBudget and
        // sysStatus are read without null checks because their columns are NOT NULL, and with
        // offset 0, bookCategory comes from column 9.
        AccountBookModel entity = new AccountBookModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // bookId
            cursor.getString(offset + 1), // bookName
            cursor.getInt(offset + 2), // bookType
            cursor.getDouble(offset + 3), // bookBudget
            cursor.getInt(offset + 4), // sysStatus
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // sysTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookObjectId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // startDate
            cursor.isNull(offset + 9) ? null : bookCategoryConverter.convertToEntityProperty(cursor.getString(offset + 9)) // bookCategory
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AccountBookModel entity, int offset) {
        // Uses the same mapping as above but writes it into an existing instance, so a reloaded
        // object keeps its identity.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookName(cursor.getString(offset + 1));
        entity.setBookType(cursor.getInt(offset + 2));
        entity.setBookBudget(cursor.getDouble(offset + 3));
        entity.setSysStatus(cursor.getInt(offset + 4));
        entity.setSysTime(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBookObjectId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStartDate(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setBookCategory(cursor.isNull(offset + 9) ? null : bookCategoryConverter.convertToEntityProperty(cursor.getString(offset + 9)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AccountBookModel entity, long rowId) {
        // Copies the SQLite-assigned row id into bookId after insert, so later updates target the
        // new row.
        entity.setBookId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AccountBookModel entity) {
        // Tolerates a null entity, unlike hasKey.
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountBookModel entity) {
        // A null bookId means the book has not been inserted yet.
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write back into entities, such as the key set by updateKeyAfterInsert.
        return true;
    }
    
}
