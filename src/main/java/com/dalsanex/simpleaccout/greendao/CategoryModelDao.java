/*
 * Maps CategoryModel objects to and from rows of the CATEGORY_MODEL SQLite table for greenDAO.
 * Properties gives each field an ordinal and a column name. createTable lays the columns out in
 * that order, bindValues writes fields to 1-based statement parameters, and readEntity reads
 * 0-based cursor columns counted from an offset. The _id column is the key: updateKeyAfterInsert
 * copies the new row id into the entity, and getKey and hasKey report it. Adding or moving a field
 * means keeping the Properties ordinal, the CREATE TABLE position, the bind index and the cursor
 * index in step.
 */
package com.dalsanex.simpleaccout.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalsanex.simpleaccout.model.CategoryModel;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CATEGORY_MODEL".
*/
public class CategoryModelDao extends AbstractDao<CategoryModel, Long> {

    /**
     * Same table name as the literal used in createTable and dropTable, so a rename must touch all
     * three.
     */
    public static final String TABLENAME = "CATEGORY_MODEL";

    /**
     * Properties of entity CategoryModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag tie this field to the "_id" column; the type is Long
         * rather than long so the key can be null before the first insert.
         */
        public final static Property CategoryId = new Property(0, Long.class, "categoryId", true, "_id");
        public final static Property CategoryName = new Property(1, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property IconName = new Property(2, String.class, "iconName", false, "ICON_NAME");
        /**
         * Primitive int and long properties pair with NOT NULL columns, because the entity cannot
         * hold null for them.
         */
        public final static Property CategoryType = new Property(3, int.class, "categoryType", false, "CATEGORY_TYPE");
        public final static Property CategoryOrder = new Property(4, long.class, "categoryOrder", false, "CATEGORY_ORDER");
        public final static Property SysStatus = new Property(5, int.class, "sysStatus", false, "SYS_STATUS");
        /**
         * Stored as an INTEGER column holding Date.getTime() milliseconds, not as text.
         */
        public final static Property SysTime = new Property(6, Date.class, "sysTime", false, "SYS_TIME");
        public final static Property CategoryObjectId = new Property(7, String.class, "categoryObjectId", false, "CATEGORY_OBJECT_ID");
        public final static Property UserId = new Property(8, String.class, "userId", false, "USER_ID");
        public final static Property IsPrivate = new Property(9, int.class, "isPrivate", false, "IS_PRIVATE");
    }


    /**
     * Builds the DAO from a config alone, with no owning session.
     */
    public CategoryModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor so that the DAO is tied to that session.
     */
    public CategoryModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CATEGORY_MODEL"
        // (...), so a repeated call on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, since cursor positions in
        // readEntity are offset plus ordinal.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 1: categoryName
                "\"ICON_NAME\" TEXT," + // 2: iconName
                "\"CATEGORY_TYPE\" INTEGER NOT NULL ," + // 3: categoryType
                "\"CATEGORY_ORDER\" INTEGER NOT NULL ," + // 4: categoryOrder
                "\"SYS_STATUS\" INTEGER NOT NULL ," + // 5: sysStatus
                "\"SYS_TIME\" INTEGER," + // 6: sysTime
                "\"CATEGORY_OBJECT_ID\" TEXT," + // 7: categoryObjectId
                "\"USER_ID\" TEXT," + // 8: userId
                "\"IS_PRIVATE\" INTEGER NOT NULL );"); // 9: isPrivate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoryModel entity) {
        // The statement is reused across entities and null fields below are skipped, so without
        // clearing, a value bound for a previous entity would stay in that slot; after clearing, a
        // skipped parameter is written as NULL.
        stmt.clearBindings();
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            // Parameter index is the Properties ordinal plus one: categoryId has ordinal 0 and
            // binds to parameter 1. A null id leaves _id NULL so SQLite assigns the row id.
            stmt.bindLong(1, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
 
        String iconName = entity.getIconName();
        if (iconName != null) {
            stmt.bindString(3, iconName);
        }
        // Primitive fields are bound every time with no null check, which satisfies their NOT NULL
        // columns.
        stmt.bindLong(4, entity.getCategoryType());
        stmt.bindLong(5, entity.getCategoryOrder());
        stmt.bindLong(6, entity.getSysStatus());
 
        Date sysTime = entity.getSysTime();
        if (sysTime != null) {
            // A Date becomes its epoch-millisecond value, which readEntity turns back into a Date.
            stmt.bindLong(7, sysTime.getTime());
        }
 
        String categoryObjectId = entity.getCategoryObjectId();
        if (categoryObjectId != null) {
            stmt.bindString(8, categoryObjectId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
        // isPrivate has ordinal 9, so it binds to the last parameter, 10.
        stmt.bindLong(10, entity.getIsPrivate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoryModel entity) {
        // Same mapping as the DatabaseStatement overload, for Android's SQLiteStatement; both
        // overloads have to change together or the two write paths will store different rows.
        stmt.clearBindings();
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(1, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
 
        String iconName = entity.getIconName();
        if (iconName != null) {
            stmt.bindString(3, iconName);
        }
        stmt.bindLong(4, entity.getCategoryType());
        stmt.bindLong(5, entity.getCategoryOrder());
        stmt.bindLong(6, entity.getSysStatus());
 
        Date sysTime = entity.getSysTime();
        if (sysTime != null) {
            stmt.bindLong(7, sysTime.getTime());
        }
 
        String categoryObjectId = entity.getCategoryObjectId();
        if (categoryObjectId != null) {
            stmt.bindString(8, categoryObjectId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
        stmt.bindLong(10, entity.getIsPrivate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset lets the entity's columns start anywhere in a wider
        // cursor, such as a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CategoryModel readEntity(Cursor cursor, int offset) {
        // Each cursor index is offset plus ordinal. With offset 5, categoryName comes from column
        // 6 and isPrivate from column 14. Nullable columns are checked with isNull first, and
        // primitive columns are read directly.
        CategoryModel entity = new CategoryModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // categoryId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconName
            cursor.getInt(offset + 3), // categoryType
            cursor.getLong(offset + 4), // categoryOrder
            cursor.getInt(offset + 5), // sysStatus
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // sysTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // categoryObjectId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userId
            cursor.getInt(offset + 9) // isPrivate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CategoryModel entity, int offset) {
        // Overwrites every field of an existing instance with the same column mapping as the
        // constructor form, instead of allocating a new object.
        entity.setCategoryId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategoryType(cursor.getInt(offset + 3));
        entity.setCategoryOrder(cursor.getLong(offset + 4));
        entity.setSysStatus(cursor.getInt(offset + 5));
        entity.setSysTime(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setCategoryObjectId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsPrivate(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CategoryModel entity, long rowId) {
        // Writes the SQLite row id back into the entity so that later update or delete calls find
        // the row and hasKey returns true.
        entity.setCategoryId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CategoryModel entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getCategoryId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CategoryModel entity) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // entity.
        return entity.getCategoryId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, telling greenDAO that CategoryModel instances may be modified in place.
        return true;
    }
    
}
