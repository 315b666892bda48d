/*
 * Maps ImportFileModel objects to and from rows of the IMPORT_FILE_MODEL SQLite table for
 * greenDAO. Properties fixes each field's ordinal and column name, and createTable, bindValues and
 * readEntity follow that order. Two List<Long> fields are stored in TEXT columns: bindValues
 * encodes them through a LongConverter, and readEntity decodes them with the same converter. Dates
 * are stored as epoch milliseconds. The _id column is the key: updateKeyAfterInsert writes the new
 * row id into the entity, and getKey and hasKey read it back.
 */
package com.dalsanex.simpleaccout.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalsanex.simpleaccout.model.ImportFileModel;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IMPORT_FILE_MODEL".
*/
public class ImportFileModelDao extends AbstractDao<ImportFileModel, Long> {

    /**
     * Same name as the quoted literal in createTable and dropTable; these must stay equal.
     */
    public static final String TABLENAME = "IMPORT_FILE_MODEL";

    /**
     * Properties of entity ImportFileModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag maps this field to "_id"; Long allows a null key
         * before the first insert.
         */
        public final static Property ImportFileId = new Property(0, Long.class, "importFileId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        /**
         * The two int count properties pair with NOT NULL columns because they cannot be null in
         * the entity.
         */
        public final static Property IncomeOutcomeBillSize = new Property(4, int.class, "incomeOutcomeBillSize", false, "INCOME_OUTCOME_BILL_SIZE");
        public final static Property TransferBillSize = new Property(5, int.class, "transferBillSize", false, "TRANSFER_BILL_SIZE");
        /**
         * Both Date properties are stored in INTEGER columns as Date.getTime() milliseconds.
         */
        public final static Property ImportDate = new Property(6, Date.class, "importDate", false, "IMPORT_DATE");
        public final static Property FileDate = new Property(7, Date.class, "fileDate", false, "FILE_DATE");
        /**
         * Declared as String because the column holds text, while the entity field is a List<Long>
         * that passes through ieIdsConverter.
         */
        public final static Property IeIds = new Property(8, String.class, "ieIds", false, "IE_IDS");
        public final static Property TransferIds = new Property(9, String.class, "transferIds", false, "TRANSFER_IDS");
        /**
         * Source is the last ordinal, 10, so it binds to parameter 11 and is read from cursor
         * column offset + 10.
         */
        public final static Property Source = new Property(10, int.class, "source", false, "SOURCE");
    }

    /**
     * One converter per list column, used both for writing in bindValues and for reading in
     * readEntity.
     */
    private final LongConverter ieIdsConverter = new LongConverter();
    private final LongConverter transferIdsConverter = new LongConverter();

    /**
     * Builds the DAO from a config alone, without an owning session.
     */
    public ImportFileModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor to attach the DAO to itself.
     */
    public ImportFileModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS, so a repeated call on an existing
        // table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals, since readEntity reads column offset
        // plus ordinal.
        db.execSQL("CREATE TABLE " + constraint + "\"IMPORT_FILE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: importFileId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PATH\" TEXT," + // 2: path
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"INCOME_OUTCOME_BILL_SIZE\" INTEGER NOT NULL ," + // 4: incomeOutcomeBillSize
                "\"TRANSFER_BILL_SIZE\" INTEGER NOT NULL ," + // 5: transferBillSize
                "\"IMPORT_DATE\" INTEGER," + // 6: importDate
                "\"FILE_DATE\" INTEGER," + // 7: fileDate
                "\"IE_IDS\" TEXT," + // 8: ieIds
                "\"TRANSFER_IDS\" TEXT," + // 9: transferIds
                "\"SOURCE\" INTEGER NOT NULL );"); // 10: source
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMPORT_FILE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImportFileModel entity) {
        // The statement is reused and null fields below are left unbound, so clearing stops a
        // previous entity's value from being written into a skipped slot; cleared slots are
        // written as NULL.
        stmt.clearBindings();
 
        Long importFileId = entity.getImportFileId();
        if (importFileId != null) {
            // Bind index is ordinal plus one: importFileId has ordinal 0 and binds to parameter 1.
            // A null id lets SQLite assign the row id.
            stmt.bindLong(1, importFileId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
        // The primitive counts are bound every time, which keeps their NOT NULL columns filled.
        stmt.bindLong(5, entity.getIncomeOutcomeBillSize());
        stmt.bindLong(6, entity.getTransferBillSize());
 
        Date importDate = entity.getImportDate();
        if (importDate != null) {
            // Each Date becomes its epoch-millisecond value, which readEntity turns back into a
            // Date.
            stmt.bindLong(7, importDate.getTime());
        }
 
        Date fileDate = entity.getFileDate();
        if (fileDate != null) {
            stmt.bindLong(8, fileDate.getTime());
        }
 
        List<Long> ieIds = entity.getIeIds();
        if (ieIds != null) {
            // The list is written as JSON text; a list of 3 and 7 becomes "[3,7]" and an empty
            // list becomes "[]". A null list is left unbound, so the column is NULL, which is
            // distinct from an empty list.
            stmt.bindString(9, ieIdsConverter.convertToDatabaseValue(ieIds));
        }
 
        List<Long> transferIds = entity.getTransferIds();
        if (transferIds != null) {
            // Same encoding as ieIds, using its own converter for the TRANSFER_IDS column.
            stmt.bindString(10, transferIdsConverter.convertToDatabaseValue(transferIds));
        }
        // source has ordinal 10 and binds to the last parameter, 11.
        stmt.bindLong(11, entity.getSource());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ImportFileModel entity) {
        // Same mapping as the DatabaseStatement overload, for Android's SQLiteStatement; both must
        // change together or the two write paths will store different rows.
        stmt.clearBindings();
 
        Long importFileId = entity.getImportFileId();
        if (importFileId != null) {
            stmt.bindLong(1, importFileId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
        stmt.bindLong(5, entity.getIncomeOutcomeBillSize());
        stmt.bindLong(6, entity.getTransferBillSize());
 
        Date importDate = entity.getImportDate();
        if (importDate != null) {
            stmt.bindLong(7, importDate.getTime());
        }
 
        Date fileDate = entity.getFileDate();
        if (fileDate != null) {
            stmt.bindLong(8, fileDate.getTime());
        }
 
        List<Long> ieIds = entity.getIeIds();
        if (ieIds != null) {
            stmt.bindString(9, ieIdsConverter.convertToDatabaseValue(ieIds));
        }
 
        List<Long> transferIds = entity.getTransferIds();
        if (transferIds != null) {
            stmt.bindString(10, transferIdsConverter.convertToDatabaseValue(transferIds));
        }
        stmt.bindLong(11, entity.getSource());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, which lets this entity's columns sit anywhere in a
        // wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImportFileModel readEntity(Cursor cursor, int offset) {
        // Each value is read from cursor column offset plus ordinal. A NULL IE_IDS or TRANSFER_IDS
        // column becomes a null list, not an empty one, while text such as "[3,7]" decodes to a
        // list of 3 and 7. Primitive columns are read without an isNull check.
        ImportFileModel entity = new ImportFileModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // importFileId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
            cursor.getInt(offset + 4), // incomeOutcomeBillSize
            cursor.getInt(offset + 5), // transferBillSize
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // importDate
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // fileDate
            cursor.isNull(offset + 8) ? null : ieIdsConverter.convertToEntityProperty(cursor.getString(offset + 8)), // ieIds
            cursor.isNull(offset + 9) ? null : transferIdsConverter.convertToEntityProperty(cursor.getString(offset + 9)), // transferIds
            cursor.getInt(offset + 10) // source
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImportFileModel entity, int offset) {
        // Refills every field of an existing instance, using the same column mapping and
        // converters as the constructor form.
        entity.setImportFileId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIncomeOutcomeBillSize(cursor.getInt(offset + 4));
        entity.setTransferBillSize(cursor.getInt(offset + 5));
        entity.setImportDate(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setFileDate(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        // The null check comes before decoding, so the converter only sees text that is actually
        // stored.
        entity.setIeIds(cursor.isNull(offset + 8) ? null : ieIdsConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setTransferIds(cursor.isNull(offset + 9) ? null : transferIdsConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setSource(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ImportFileModel entity, long rowId) {
        // Copies the SQLite row id into the entity so that later updates and deletes find the row
        // and hasKey returns true.
        entity.setImportFileId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ImportFileModel entity) {
        // A null entity returns a null key instead of throwing.
        if(entity != null) {
            return entity.getImportFileId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ImportFileModel entity) {
        // Unlike getKey, this reads from the entity directly, so the entity must not be null.
        return entity.getImportFileId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, telling greenDAO that ImportFileModel instances may be modified in place.
        return true;
    }
    
}
