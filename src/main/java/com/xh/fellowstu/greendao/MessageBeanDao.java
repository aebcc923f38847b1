/*
 * Maps MessageBean objects to rows of the MESSAGE_BEAN SQLite table for greenDAO, and rows back to
 * objects. One fifteen-column sequence is shared by the Properties ordinals, the column order in
 * createTable, the 1-based positions in both bindValues overloads and the cursor offsets in
 * readEntity, so any added or moved column must change in all of them together. Writes go through
 * bindValues, and reads go through readKey and readEntity. After an insert, updateKeyAfterInsert
 * copies the row id SQLite assigned back into the entity. Most method bodies wrap their work in
 * AppMethodBeat.i and AppMethodBeat.o calls, with the same number on every exit path.
 */
package com.xh.fellowstu.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.databaseapi.table.MessageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_BEAN".
*/
public class MessageBeanDao extends AbstractDao<MessageBean, Long> {

    /**
     * createTable and dropTable repeat this quoted name literally, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "MESSAGE_BEAN";

    /**
     * Properties of entity MessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        static {
            // Static initializers run in textual order, so this call runs before any Property is
            // built, and the matching o call in the closing block runs after all of them.
            AppMethodBeat.i(67045);
        }
        /**
         * The first argument is the ordinal: column index in createTable, bind position minus one,
         * and cursor offset past the start. The true flag marks the primary key, which maps to the
         * _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property FromUserName = new Property(2, String.class, "fromUserName", false, "FROM_USER_NAME");
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(4, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property EventContent = new Property(6, String.class, "eventContent", false, "EVENT_CONTENT");
        public final static Property AscriptionId = new Property(7, String.class, "ascriptionId", false, "ASCRIPTION_ID");
        public final static Property AscriptionType = new Property(8, Integer.class, "ascriptionType", false, "ASCRIPTION_TYPE");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
        public final static Property FromUserHeadUrl = new Property(10, String.class, "fromUserHeadUrl", false, "FROM_USER_HEAD_URL");
        /**
         * Focus and EventType are primitive, so their columns are NOT NULL and bindValues binds
         * them without a null check.
         */
        public final static Property Focus = new Property(11, boolean.class, "focus", false, "FOCUS");
        public final static Property FromUserId = new Property(12, Long.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property EventType = new Property(13, int.class, "eventType", false, "EVENT_TYPE");
        public final static Property StandardId = new Property(14, Integer.class, "standardId", false, "STANDARD_ID");
        static {
            AppMethodBeat.o(67045);
        }
    }

    public MessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        AppMethodBeat.i(58186);
        // The same prefix goes on the table and both indexes, so with ifNotExists true a repeat
        // call leaves existing objects alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, an INTEGER PRIMARY KEY without NOT NULL is an alias of the rowid, so an
        // insert that leaves _id NULL gets a fresh id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"FROM_USER_NAME\" TEXT," + // 2: fromUserName
                "\"CREATE_TIME\" INTEGER," + // 3: createTime
                "\"UPDATE_TIME\" INTEGER," + // 4: updateTime
                "\"CONTENT\" TEXT," + // 5: content
                "\"EVENT_CONTENT\" TEXT," + // 6: eventContent
                "\"ASCRIPTION_ID\" TEXT," + // 7: ascriptionId
                "\"ASCRIPTION_TYPE\" INTEGER," + // 8: ascriptionType
                "\"STATUS\" INTEGER," + // 9: status
                "\"FROM_USER_HEAD_URL\" TEXT," + // 10: fromUserHeadUrl
                "\"FOCUS\" INTEGER NOT NULL ," + // 11: focus
                "\"FROM_USER_ID\" INTEGER," + // 12: fromUserId
                "\"EVENT_TYPE\" INTEGER NOT NULL ," + // 13: eventType
                "\"STANDARD_ID\" INTEGER);"); // 14: standardId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_BEAN_MESSAGE_ID ON \"MESSAGE_BEAN\"" +
                " (\"MESSAGE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_BEAN_CREATE_TIME ON \"MESSAGE_BEAN\"" +
                " (\"CREATE_TIME\" ASC);");
        AppMethodBeat.o(58186);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        AppMethodBeat.i(58189);
        // dropTable(db, true) runs DROP TABLE IF EXISTS "MESSAGE_BEAN"; with false, execSQL fails
        // if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_BEAN\"";
        db.execSQL(sql);
        AppMethodBeat.o(58189);
    }

    /**
     * This overload targets greenDAO's Database statement wrapper, and the one below targets
     * Android's SQLiteStatement; both must bind identical positions.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageBean entity) {
        AppMethodBeat.i(58201);
        // Clearing resets every parameter to NULL, so a field skipped because it is null is
        // written as NULL rather than keeping a value bound earlier on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the rowid on insert, and
        // updateKeyAfterInsert then stores it on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        String fromUserName = entity.getFromUserName();
        if (fromUserName != null) {
            stmt.bindString(3, fromUserName);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(5, updateTime);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String eventContent = entity.getEventContent();
        if (eventContent != null) {
            stmt.bindString(7, eventContent);
        }
 
        String ascriptionId = entity.getAscriptionId();
        if (ascriptionId != null) {
            stmt.bindString(8, ascriptionId);
        }
 
        Integer ascriptionType = entity.getAscriptionType();
        if (ascriptionType != null) {
            // Integer fields widen to long for bindLong, and readEntity narrows them back with
            // getInt.
            stmt.bindLong(9, ascriptionType);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
 
        String fromUserHeadUrl = entity.getFromUserHeadUrl();
        if (fromUserHeadUrl != null) {
            stmt.bindString(11, fromUserHeadUrl);
        }
        // Booleans are stored as integers: true binds 1, false binds 0.
        stmt.bindLong(12, entity.getFocus() ? 1L: 0L);
 
        Long fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindLong(13, fromUserId);
        }
        // getEventType returns a primitive int, so position 14 is always bound, which fits its NOT
        // NULL column.
        stmt.bindLong(14, entity.getEventType());
 
        Integer standardId = entity.getStandardId();
        if (standardId != null) {
            stmt.bindLong(15, standardId);
        }
        AppMethodBeat.o(58201);
    }

    /**
     * Mirror of the overload above; a position changed in one must be changed in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageBean entity) {
        AppMethodBeat.i(58213);
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        String fromUserName = entity.getFromUserName();
        if (fromUserName != null) {
            stmt.bindString(3, fromUserName);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(5, updateTime);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String eventContent = entity.getEventContent();
        if (eventContent != null) {
            stmt.bindString(7, eventContent);
        }
 
        String ascriptionId = entity.getAscriptionId();
        if (ascriptionId != null) {
            stmt.bindString(8, ascriptionId);
        }
 
        Integer ascriptionType = entity.getAscriptionType();
        if (ascriptionType != null) {
            stmt.bindLong(9, ascriptionType);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
 
        String fromUserHeadUrl = entity.getFromUserHeadUrl();
        if (fromUserHeadUrl != null) {
            stmt.bindString(11, fromUserHeadUrl);
        }
        stmt.bindLong(12, entity.getFocus() ? 1L: 0L);
 
        Long fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindLong(13, fromUserId);
        }
        stmt.bindLong(14, entity.getEventType());
 
        Integer standardId = entity.getStandardId();
        if (standardId != null) {
            stmt.bindLong(15, standardId);
        }
        AppMethodBeat.o(58213);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        AppMethodBeat.i(58215);
        // The offset is the index of the entity's first column in the cursor, so with offset 3 the
        // key comes from column 3.
        Long key = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        AppMethodBeat.o(58215);
        return key;
    }    

    /** @inheritdoc */
    @Override
    public MessageBean readEntity(Cursor cursor, int offset) {
        AppMethodBeat.i(58218);
        MessageBean entity = new MessageBean();
        // Builds an empty bean and fills it through the overload below, so both read paths share
        // one column mapping.
        readEntity(cursor, entity, offset);
        AppMethodBeat.o(58218);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageBean entity, int offset) {
        AppMethodBeat.i(58222);
        // Each setter reads column offset plus ordinal and turns SQL NULL into Java null. With
        // offset 3, for example, standardId is read from column 17.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEventContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAscriptionId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAscriptionType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setFromUserHeadUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // FOCUS is NOT NULL, so there is no null check: a stored 1 reads as true and 0 as false.
        entity.setFocus(cursor.getShort(offset + 11) != 0);
        entity.setFromUserId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setEventType(cursor.getInt(offset + 13));
        entity.setStandardId(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        AppMethodBeat.o(58222);
    }
     
    @Override
    protected final Long updateKeyAfterInsert(MessageBean entity, long rowId) {
        AppMethodBeat.i(58225);
        // rowId is the id SQLite assigned on insert; writing it onto the entity makes later
        // updates and deletes find this row.
        entity.setId(rowId);
        AppMethodBeat.o(58225);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageBean entity) {
        AppMethodBeat.i(58227);
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            Long id = entity.getId();
            AppMethodBeat.o(58227);
            return id;
        } else {
            AppMethodBeat.o(58227);
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageBean entity) {
        AppMethodBeat.i(58230);
        boolean hasKey;
        // The result is true only once an id is set, for example after updateKeyAfterInsert has
        // run.
        if(entity.getId() != null) {
            hasKey = true;
        } else {
            hasKey = false;
        }
        AppMethodBeat.o(58230);
        return hasKey;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks entities of this table as updatable rather than read-only.
        return true;
    }
    
}
