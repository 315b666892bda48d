/*
 * Maps AccountBookBudgetModel objects to rows of ACCOUNT_BOOK_BUDGET_MODEL for greenDAO's
 * AbstractDao, which calls these overrides. Writes go through one of the bindValues overloads,
 * which fill statement parameters in column order. Reads go through readKey and readEntity, which
 * take the same columns back from a cursor by offset. After an insert, updateKeyAfterInsert copies
 * the SQLite row id into budgetId, so getKey and hasKey then see it, and attachEntity gives each
 * entity the DaoSession held here.
 */
package com.dalsanex.simpleaccout.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalsanex.simpleaccout.model.AccountBookBudgetModel;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT_BOOK_BUDGET_MODEL".
*/
public class AccountBookBudgetModelDao extends AbstractDao<AccountBookBudgetModel, Long> {

    public static final String TABLENAME = "ACCOUNT_BOOK_BUDGET_MODEL";

    /**
     * Properties of entity AccountBookBudgetModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n of each property is its cursor column at offset + n and its statement
         * parameter n + 1. For example, BookId has ordinal 3, so it is read at offset + 3 and
         * bound at index 4; keep all three in step when adding a column.
         */
        public final static Property BudgetId = new Property(0, Long.class, "budgetId", true, "_id");
        public final static Property BudgetType = new Property(1, int.class, "budgetType", false, "BUDGET_TYPE");
        public final static Property CategoryId = new Property(2, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property BookId = new Property(3, Long.class, "bookId", false, "BOOK_ID");
        public final static Property BudgetPrice = new Property(4, Double.class, "budgetPrice", false, "BUDGET_PRICE");
        public final static Property BcObjectId = new Property(5, String.class, "bcObjectId", false, "BC_OBJECT_ID");
        public final static Property SysStatus = new Property(6, int.class, "sysStatus", false, "SYS_STATUS");
        public final static Property SysTime = new Property(7, Date.class, "sysTime", false, "SYS_TIME");
        public final static Property UserId = new Property(8, String.class, "userId", false, "USER_ID");
    }

    /**
     * Set only by the two-argument constructor; it stays null when the DAO is built from a bare
     * DaoConfig, and attachEntity then passes null to the entity.
     */
    private DaoSession daoSession;

    public AccountBookBudgetModelDao(DaoConfig config) {
        super(config);
    }
    
    public AccountBookBudgetModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_BOOK_BUDGET_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: budgetId
                "\"BUDGET_TYPE\" INTEGER NOT NULL ," + // 1: budgetType
                "\"CATEGORY_ID\" INTEGER," + // 2: categoryId
                "\"BOOK_ID\" INTEGER," + // 3: bookId
                "\"BUDGET_PRICE\" REAL," + // 4: budgetPrice
                "\"BC_OBJECT_ID\" TEXT," + // 5: bcObjectId
                "\"SYS_STATUS\" INTEGER NOT NULL ," + // 6: sysStatus
                "\"SYS_TIME\" INTEGER," + // 7: sysTime
                "\"USER_ID\" TEXT);"); // 8: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_BOOK_BUDGET_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountBookBudgetModel entity) {
        // The statement is reused between rows, so clearing first resets every parameter to NULL;
        // a null field skipped below then stores NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long budgetId = entity.getBudgetId();
        // A null budgetId leaves parameter 1 NULL, and because _id is INTEGER PRIMARY KEY, SQLite
        // then assigns a new row id on insert.
        if (budgetId != null) {
            stmt.bindLong(1, budgetId);
        }
        // budgetType and sysStatus are primitives with NOT NULL columns, so they are bound without
        // a check.
        stmt.bindLong(2, entity.getBudgetType());
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(3, categoryId);
        }
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(4, bookId);
        }
 
        Double budgetPrice = entity.getBudgetPrice();
        if (budgetPrice != null) {
            stmt.bindDouble(5, budgetPrice);
        }
 
        String bcObjectId = entity.getBcObjectId();
        if (bcObjectId != null) {
            stmt.bindString(6, bcObjectId);
        }
        stmt.bindLong(7, entity.getSysStatus());
 
        Date sysTime = entity.getSysTime();
        if (sysTime != null) {
            // Dates are stored as milliseconds since the epoch from getTime(), and readEntity
            // rebuilds them with new Date(long).
            stmt.bindLong(8, sysTime.getTime());
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountBookBudgetModel entity) {
        // Uses the same parameter layout as the DatabaseStatement overload; change both together.
        stmt.clearBindings();
 
        Long budgetId = entity.getBudgetId();
        if (budgetId != null) {
            stmt.bindLong(1, budgetId);
        }
        stmt.bindLong(2, entity.getBudgetType());
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(3, categoryId);
        }
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(4, bookId);
        }
 
        Double budgetPrice = entity.getBudgetPrice();
        if (budgetPrice != null) {
            stmt.bindDouble(5, budgetPrice);
        }
 
        String bcObjectId = entity.getBcObjectId();
        if (bcObjectId != null) {
            stmt.bindString(6, bcObjectId);
        }
        stmt.bindLong(7, entity.getSysStatus());
 
        Date sysTime = entity.getSysTime();
        if (sysTime != null) {
            stmt.bindLong(8, sysTime.getTime());
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
    }

    @Override
    protected final void attachEntity(AccountBookBudgetModel entity) {
        super.attachEntity(entity);
        // Hands the entity this DAO's session; daoSession is null if the DAO was built without
        // one.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this table's block, so it is read at offset + 0; a NULL
        // _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AccountBookBudgetModel readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the row, which lets joined queries place
        // them after other columns. With offset 9, budgetId comes from column 9 and userId from
        // column 17.
        AccountBookBudgetModel entity = new AccountBookBudgetModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // budgetId
            cursor.getInt(offset + 1), // budgetType
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // categoryId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // bookId
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // budgetPrice
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bcObjectId
            cursor.getInt(offset + 6), // sysStatus
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // sysTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AccountBookBudgetModel entity, int offset) {
        // Refreshes an instance the caller already holds, using the same column mapping as the
        // constructor path above.
        entity.setBudgetId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBudgetType(cursor.getInt(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setBookId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setBudgetPrice(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setBcObjectId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSysStatus(cursor.getInt(offset + 6));
        entity.setSysTime(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AccountBookBudgetModel entity, long rowId) {
        // Receives the row id SQLite assigned on insert; writing it into budgetId makes later
        // updates and deletes of the same object target that row.
        entity.setBudgetId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AccountBookBudgetModel entity) {
        // Accepts null and returns null, whereas hasKey below dereferences its argument.
        if(entity != null) {
            return entity.getBudgetId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountBookBudgetModel entity) {
        // A null budgetId means the entity has no row yet.
        return entity.getBudgetId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write values back into the entity, such as the new key set
        // through updateKeyAfterInsert.
        return true;
    }
    
}
