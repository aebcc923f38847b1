/*
 * Maps AuditsRecord entities to and from the SQLite table AUDITS_RECORD through the hooks
 * greenDAO's AbstractDao calls when it inserts, updates, loads and deletes. createTable and
 * dropTable manage the schema. bindValues writes an entity's six fields into a prepared statement,
 * and readKey and readEntity rebuild the key and entity from cursor columns. updateKeyAfterInsert,
 * getKey and hasKey handle the Long _id key. The order in Properties, the CREATE TABLE string, the
 * bind parameters and the cursor offsets must agree: property index n is bind parameter n+1 and
 * cursor column offset+n.
 */
package com.xh.fellowstu.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.databaseapi.table.AuditsRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "AUDITS_RECORD".
*/
public class AuditsRecordDao extends AbstractDao<AuditsRecord, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "AUDITS_RECORD";

    /**
     * Properties of entity AuditsRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column position; Id is the only primary key and maps
         * to SQLite's _id column.
         */
        public final static Property Id;
        public final static Property ExamineId;
        public final static Property AscriptionType;
        public final static Property CreateTime;
        public final static Property UpdateTime;
        public final static Property ExamineStatus;

        static {
            AppMethodBeat.i(59910);
            Id = new Property(0, Long.class, "id", true, "_id");
            ExamineId = new Property(1, String.class, "examineId", false, "EXAMINE_ID");
            AscriptionType = new Property(2, int.class, "ascriptionType", false, "ASCRIPTION_TYPE");
            // CreateTime is a Long, so it may be null and its column allows NULL, while UpdateTime
            // is a primitive long with a NOT NULL column; switching either kind means changing the
            // schema, bindValues and readEntity together.
            CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
            UpdateTime = new Property(4, long.class, "updateTime", false, "UPDATE_TIME");
            ExamineStatus = new Property(5, int.class, "examineStatus", false, "EXAMINE_STATUS");
            AppMethodBeat.o(59910);
        }
    }


    public AuditsRecordDao(DaoConfig config) {
        super(config);
    }
    
    public AuditsRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        AppMethodBeat.i(65073);
        // The same prefix is applied to the index statement, so a call with true on an existing
        // database skips both the table and the index instead of failing on the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An "_id INTEGER PRIMARY KEY" column aliases the SQLite rowid, so a row inserted with a
        // NULL id gets a fresh id. The unique index makes a second row with an EXAMINE_ID already
        // present fail with a constraint error, while SQLite lets several rows hold a NULL
        // EXAMINE_ID.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDITS_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EXAMINE_ID\" TEXT," + // 1: examineId
                "\"ASCRIPTION_TYPE\" INTEGER NOT NULL ," + // 2: ascriptionType
                "\"CREATE_TIME\" INTEGER," + // 3: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 4: updateTime
                "\"EXAMINE_STATUS\" INTEGER NOT NULL );"); // 5: examineStatus
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AUDITS_RECORD_EXAMINE_ID ON \"AUDITS_RECORD\"" +
                " (\"EXAMINE_ID\" ASC);");
        AppMethodBeat.o(65073);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        AppMethodBeat.i(65074);
        // With ifExists false, SQLite raises an error if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDITS_RECORD\"";
        db.execSQL(sql);
        AppMethodBeat.o(65074);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AuditsRecord entity) {
        AppMethodBeat.i(65078);
        // Prepared statements are reused, and only cleared parameters read as NULL; without this a
        // null field would silently keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so property 0 binds at 1; a null id stays NULL and SQLite
            // assigns the row id.
            stmt.bindLong(1, id);
        }
 
        String examineId = entity.getExamineId();
        if (examineId != null) {
            stmt.bindString(2, examineId);
        }
        // Primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getAscriptionType());
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
        stmt.bindLong(5, entity.getUpdateTime());
        stmt.bindLong(6, entity.getExamineStatus());
        AppMethodBeat.o(65078);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AuditsRecord entity) {
        AppMethodBeat.i(65082);
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String examineId = entity.getExamineId();
        if (examineId != null) {
            stmt.bindString(2, examineId);
        }
        stmt.bindLong(3, entity.getAscriptionType());
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
        stmt.bindLong(5, entity.getUpdateTime());
        stmt.bindLong(6, entity.getExamineStatus());
        AppMethodBeat.o(65082);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        AppMethodBeat.i(65084);
        // offset is where this entity's columns begin in the row; a NULL _id yields null.
        Long returnL = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        AppMethodBeat.o(65084);
        return returnL;
    }    

    @Override
    public AuditsRecord readEntity(Cursor cursor, int offset) {
        AppMethodBeat.i(65087);
        AuditsRecord entity = new AuditsRecord();
        // Delegates so the column mapping exists only in the three-argument overload.
        readEntity(cursor, entity, offset);
        AppMethodBeat.o(65087);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AuditsRecord entity, int offset) {
        AppMethodBeat.i(65090);
        // With offset 2, for example, id comes from column 2, examineId from 3 and updateTime from
        // 6. Only nullable columns get an isNull check; NOT NULL columns are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExamineId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAscriptionType(cursor.getInt(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.getLong(offset + 4));
        entity.setExamineStatus(cursor.getInt(offset + 5));
        AppMethodBeat.o(65090);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AuditsRecord entity, long rowId) {
        AppMethodBeat.i(65092);
        // Stores the row id SQLite assigned, so later updates and deletes can find this row by
        // key.
        entity.setId(rowId);
        AppMethodBeat.o(65092);
        return rowId;
    }
    
    @Override
    public Long getKey(AuditsRecord entity) {
        AppMethodBeat.i(65094);
        // A null entity gives null rather than an exception; each return has its own
        // AppMethodBeat.o so the trace pair closes on both paths.
        if(entity != null) {
            Long returnL = entity.getId();
            AppMethodBeat.o(65094);
            return returnL;
        } else {
            AppMethodBeat.o(65094);
            return null;
        }
    }

    @Override
    public boolean hasKey(AuditsRecord entity) {
        AppMethodBeat.i(65097);
        // True once an id is set, for example by updateKeyAfterInsert or readEntity.
        boolean b = entity.getId() != null;
        AppMethodBeat.o(65097);
        return b;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refill an existing instance through
        // readEntity(cursor, entity, offset) and write the key back after insert.
        return true;
    }
    
}
