/*
 * Maps BillModel objects to rows of the BILL_MODEL SQLite table through greenDAO. createTable
 * defines twenty columns in a fixed order, and four other places follow that same order: the
 * Properties ordinals, the 1-based parameter indexes in both bindValues methods, and the cursor
 * offsets in both readEntity methods. A column that is added or moved must be changed in all of
 * them. Writes go from entity through bindValues to a statement, and reads go from a cursor
 * through readEntity back to an entity. The images list passes through a StringConverter as JSON
 * text in both directions, and after an insert the database row id becomes the bill's key.
 */
package com.dalsanex.simpleaccout.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalsanex.simpleaccout.model.BillModel;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BILL_MODEL".
*/
public class BillModelDao extends AbstractDao<BillModel, Long> {

    /**
     * Must match the quoted table name in the CREATE and DROP statements below, which are built
     * from string literals rather than from this constant.
     */
    public static final String TABLENAME = "BILL_MODEL";

    /**
     * Properties of entity BillModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the column's ordinal, Java type, field name, primary-key flag and
         * column name. The ordinal equals the column's position in createTable; for example, Cost
         * is ordinal 1, is bound at parameter 2 and is read at offset + 1.
         */
        public final static Property BillId = new Property(0, Long.class, "billId", true, "_id");
        public final static Property Cost = new Property(1, double.class, "cost", false, "COST");
        public final static Property Year = new Property(2, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(3, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(4, int.class, "day", false, "DAY");
        public final static Property Week = new Property(5, String.class, "week", false, "WEEK");
        public final static Property Date = new Property(6, Date.class, "date", false, "DATE");
        public final static Property Remark = new Property(7, String.class, "remark", false, "REMARK");
        public final static Property UserId = new Property(8, String.class, "userId", false, "USER_ID");
        public final static Property BillType = new Property(9, int.class, "billType", false, "BILL_TYPE");
        public final static Property AccountId = new Property(10, Long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property TransferFromAccountId = new Property(11, Long.class, "transferFromAccountId", false, "TRANSFER_FROM_ACCOUNT_ID");
        public final static Property TransferToAccountId = new Property(12, Long.class, "transferToAccountId", false, "TRANSFER_TO_ACCOUNT_ID");
        public final static Property LocalParentId = new Property(13, Long.class, "localParentId", false, "LOCAL_PARENT_ID");
        public final static Property CategoryId = new Property(14, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property BookId = new Property(15, Long.class, "bookId", false, "BOOK_ID");
        public final static Property Images = new Property(16, String.class, "images", false, "IMAGES");
        public final static Property BillObjectId = new Property(17, String.class, "billObjectId", false, "BILL_OBJECT_ID");
        public final static Property SysStatus = new Property(18, int.class, "sysStatus", false, "SYS_STATUS");
        public final static Property SysTime = new Property(19, Date.class, "sysTime", false, "SYS_TIME");
    }

    /**
     * Set only by the two-argument constructor and handed to every attached entity; it stays null
     * when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * One converter per DAO, shared by both bindValues methods and both readEntity methods to turn
     * the images list into JSON text and back.
     */
    private final StringConverter imagesConverter = new StringConverter();

    public BillModelDao(DaoConfig config) {
        super(config);
    }
    
    public BillModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing; DaoMaster's
        // OpenHelper passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so SQLite uses it as the row id and fills it in
        // when a row is inserted with no id. The primitive fields are NOT NULL, while the
        // object-typed fields may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BILL_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: billId
                "\"COST\" REAL NOT NULL ," + // 1: cost
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"WEEK\" TEXT," + // 5: week
                "\"DATE\" INTEGER," + // 6: date
                "\"REMARK\" TEXT," + // 7: remark
                "\"USER_ID\" TEXT," + // 8: userId
                "\"BILL_TYPE\" INTEGER NOT NULL ," + // 9: billType
                "\"ACCOUNT_ID\" INTEGER," + // 10: accountId
                "\"TRANSFER_FROM_ACCOUNT_ID\" INTEGER," + // 11: transferFromAccountId
                "\"TRANSFER_TO_ACCOUNT_ID\" INTEGER," + // 12: transferToAccountId
                "\"LOCAL_PARENT_ID\" INTEGER," + // 13: localParentId
                "\"CATEGORY_ID\" INTEGER," + // 14: categoryId
                "\"BOOK_ID\" INTEGER," + // 15: bookId
                "\"IMAGES\" TEXT," + // 16: images
                "\"BILL_OBJECT_ID\" TEXT," + // 17: billObjectId
                "\"SYS_STATUS\" INTEGER NOT NULL ," + // 18: sysStatus
                "\"SYS_TIME\" INTEGER);"); // 19: sysTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BILL_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BillModel entity) {
        // Statements can be reused between entities, so old bindings are cleared first; otherwise
        // a field skipped below because it is null would keep the previous entity's value instead
        // of being written as NULL.
        stmt.clearBindings();
 
        // A null billId leaves parameter 1 unbound, and therefore NULL, which lets SQLite assign
        // the next row id on insert.
        Long billId = entity.getBillId();
        if (billId != null) {
            stmt.bindLong(1, billId);
        }
        // Primitive fields are always bound because their columns are NOT NULL.
        stmt.bindDouble(2, entity.getCost());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
 
        String week = entity.getWeek();
        if (week != null) {
            stmt.bindString(6, week);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            // Dates are stored as milliseconds since the epoch and rebuilt in readEntity with new
            // Date(long); for example, a Date whose getTime() is 1500 is stored as 1500.
            stmt.bindLong(7, date.getTime());
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(8, remark);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
        stmt.bindLong(10, entity.getBillType());
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(11, accountId);
        }
 
        Long transferFromAccountId = entity.getTransferFromAccountId();
        if (transferFromAccountId != null) {
            stmt.bindLong(12, transferFromAccountId);
        }
 
        Long transferToAccountId = entity.getTransferToAccountId();
        if (transferToAccountId != null) {
            stmt.bindLong(13, transferToAccountId);
        }
 
        Long localParentId = entity.getLocalParentId();
        if (localParentId != null) {
            stmt.bindLong(14, localParentId);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(15, categoryId);
        }
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(16, bookId);
        }
 
        List<String> images = entity.getImages();
        if (images != null) {
            // The list is written as a JSON array string such as ["a","b"]. An empty list is
            // stored as [] and reads back as an empty list, while a null list is stored as NULL
            // and reads back as null.
            stmt.bindString(17, imagesConverter.convertToDatabaseValue(images));
        }
 
        String billObjectId = entity.getBillObjectId();
        if (billObjectId != null) {
            stmt.bindString(18, billObjectId);
        }
        stmt.bindLong(19, entity.getSysStatus());
 
        Date sysTime = entity.getSysTime();
        if (sysTime != null) {
            // Parameter 20 belongs to the last of the twenty columns; every parameter index is the
            // column's ordinal plus one.
            stmt.bindLong(20, sysTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BillModel entity) {
        // Same bindings as the DatabaseStatement version above, but for a raw Android
        // SQLiteStatement. Both methods must bind the same fields at the same indexes, or rows
        // written through one path will not match rows written through the other.
        stmt.clearBindings();
 
        Long billId = entity.getBillId();
        if (billId != null) {
            stmt.bindLong(1, billId);
        }
        stmt.bindDouble(2, entity.getCost());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
 
        String week = entity.getWeek();
        if (week != null) {
            stmt.bindString(6, week);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(7, date.getTime());
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(8, remark);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
        stmt.bindLong(10, entity.getBillType());
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(11, accountId);
        }
 
        Long transferFromAccountId = entity.getTransferFromAccountId();
        if (transferFromAccountId != null) {
            stmt.bindLong(12, transferFromAccountId);
        }
 
        Long transferToAccountId = entity.getTransferToAccountId();
        if (transferToAccountId != null) {
            stmt.bindLong(13, transferToAccountId);
        }
 
        Long localParentId = entity.getLocalParentId();
        if (localParentId != null) {
            stmt.bindLong(14, localParentId);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(15, categoryId);
        }
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(16, bookId);
        }
 
        List<String> images = entity.getImages();
        if (images != null) {
            stmt.bindString(17, imagesConverter.convertToDatabaseValue(images));
        }
 
        String billObjectId = entity.getBillObjectId();
        if (billObjectId != null) {
            stmt.bindString(18, billObjectId);
        }
        stmt.bindLong(19, entity.getSysStatus());
 
        Date sysTime = entity.getSysTime();
        if (sysTime != null) {
            stmt.bindLong(20, sysTime.getTime());
        }
    }

    @Override
    protected final void attachEntity(BillModel entity) {
        super.attachEntity(entity);
        // Runs the base hook, then passes this DAO's session to the entity; that session is null
        // if the one-argument constructor built this DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, and a NULL there yields a null key rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BillModel readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of the _id column, and each field is read at offset plus its
        // ordinal; with offset 3, for example, cost comes from column 4 and sysTime from column
        // 22. Nullable columns are checked with isNull so they come back as null, while NOT NULL
        // columns are read directly, since getInt or getDouble would turn a NULL into 0.
        BillModel entity = new BillModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // billId
            cursor.getDouble(offset + 1), // cost
            cursor.getInt(offset + 2), // year
            cursor.getInt(offset + 3), // month
            cursor.getInt(offset + 4), // day
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // week
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // date
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // remark
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userId
            cursor.getInt(offset + 9), // billType
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // accountId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // transferFromAccountId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // transferToAccountId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // localParentId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // categoryId
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // bookId
            cursor.isNull(offset + 16) ? null : imagesConverter.convertToEntityProperty(cursor.getString(offset + 16)), // images
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // billObjectId
            cursor.getInt(offset + 18), // sysStatus
            cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)) // sysTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BillModel entity, int offset) {
        // Refills an existing object using the same column order as the constructor-based
        // readEntity. Every field is overwritten, so a NULL column sets the matching field back to
        // null.
        entity.setBillId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCost(cursor.getDouble(offset + 1));
        entity.setYear(cursor.getInt(offset + 2));
        entity.setMonth(cursor.getInt(offset + 3));
        entity.setDay(cursor.getInt(offset + 4));
        entity.setWeek(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setRemark(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBillType(cursor.getInt(offset + 9));
        entity.setAccountId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setTransferFromAccountId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setTransferToAccountId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setLocalParentId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCategoryId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setBookId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setImages(cursor.isNull(offset + 16) ? null : imagesConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setBillObjectId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSysStatus(cursor.getInt(offset + 18));
        entity.setSysTime(cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BillModel entity, long rowId) {
        // Because _id is the row id, the rowId returned by the insert is the new billId; writing
        // it into the entity lets later updates and deletes find the row.
        entity.setBillId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BillModel entity) {
        // Returns null for a null entity, and also for an entity whose billId is still null.
        if(entity != null) {
            return entity.getBillId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BillModel entity) {
        // False for a bill whose billId is still null, such as one built in memory and not yet
        // inserted.
        return entity.getBillId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base DAO that BillModel rows may be updated in place.
        return true;
    }
    
}
