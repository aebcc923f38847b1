/*
 * Maps DictionaryBean objects to rows of a three-column table that has no primary key. createTable
 * and dropTable issue the DDL that DaoMaster runs. The two bindValues overloads fill statement
 * parameters from an entity, and the readEntity pair fills an entity from a cursor row. Column
 * position is the shared contract: Properties ordinals, CREATE order, bind indexes minus one and
 * cursor offsets all follow paramType, id, name.
 */
package com.xh.fellowstu.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.databaseapi.table.DictionaryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DICTIONARY_BEAN".
*/
public class DictionaryBeanDao extends AbstractDao<DictionaryBean, Void> {

    /**
     * The SQL below spells the name out instead of using this constant, so a rename must change
     * both.
     */
    public static final String TABLENAME = "DICTIONARY_BEAN";

    /**
     * Properties of entity DictionaryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, and false marks the column as not a primary
         * key, which holds for all three.
         */
        public final static Property ParamType = new Property(0, String.class, "paramType", false, "PARAM_TYPE");
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }


    public DictionaryBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DictionaryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        AppMethodBeat.i(61710);
        // The same prefix guards the index, so ifNotExists true also skips an index that already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is NOT NULL but is neither unique nor a key, and its index is non-unique too, so
        // duplicate ids are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"DICTIONARY_BEAN\" (" + //
                "\"PARAM_TYPE\" TEXT," + // 0: paramType
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"NAME\" TEXT);"); // 2: name
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DICTIONARY_BEAN_ID" +
                " ON \"DICTIONARY_BEAN\"" +
                " (\"ID\" ASC);");
        AppMethodBeat.o(61710);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        AppMethodBeat.i(61713);
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DICTIONARY_BEAN\"";
        db.execSQL(sql);
        AppMethodBeat.o(61713);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DictionaryBean entity) {
        AppMethodBeat.i(61716);
        // Statements are reused, so bindings are cleared first, and a null paramType or name then
        // leaves its parameter NULL instead of holding the previous entity's value; for example,
        // paramType null, id 7, name "a" binds ?1 NULL, ?2 7, ?3 "a".
        stmt.clearBindings();
 
        String paramType = entity.getParamType();
        if (paramType != null) {
            stmt.bindString(1, paramType);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        AppMethodBeat.o(61716);
    }

    /**
     * Same binding as the overload above but for a raw SQLiteStatement; the two must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DictionaryBean entity) {
        AppMethodBeat.i(61718);
        stmt.clearBindings();
 
        String paramType = entity.getParamType();
        if (paramType != null) {
            stmt.bindString(1, paramType);
        }
        stmt.bindLong(2, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        AppMethodBeat.o(61718);
    }

    /**
     * With a Void key there is nothing to read, so every row yields null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public DictionaryBean readEntity(Cursor cursor, int offset) {
        AppMethodBeat.i(61720);
        DictionaryBean entity = new DictionaryBean();
        readEntity(cursor, entity, offset);
        AppMethodBeat.o(61720);
        return entity;
    }
     
    /**
     * offset is the index of this entity's first column in the cursor, 0 for a plain query; id is
     * read without a null check because its column is NOT NULL.
     */
    @Override
    public void readEntity(Cursor cursor, DictionaryBean entity, int offset) {
        AppMethodBeat.i(61723);
        entity.setParamType(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        AppMethodBeat.o(61723);
    }
     
    /**
     * The row id SQLite assigns on insert is ignored, because no field holds a key.
     */
    @Override
    protected final Void updateKeyAfterInsert(DictionaryBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(DictionaryBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(DictionaryBean entity) {
        return false;
    }

    /**
     * Returning true tells AbstractDao that the readEntity overload above can refill an existing
     * object in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
