/*
 * Maps CommentBean entities to and from the SQLite table COMMENT_BEAN through the hooks greenDAO's
 * AbstractDao calls to insert, update, load and delete rows. Of the nineteen columns, User and
 * Content are stored as TEXT through this instance's userConverter and contentConverter, and the
 * two booleans are stored as 1 or 0. bindValues turns an entity into statement parameters,
 * readEntity does the reverse from a cursor, and updateKeyAfterInsert, getKey and hasKey handle
 * the Long _id key. Property index n, bind parameter n+1 and cursor column offset+n must always
 * name the same column.
 */
package com.xh.fellowstu.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.bean.User;
import com.xh.common.databaseapi.table.CommentBean;
import com.xh.common.databaseapi.table.Content;
import com.xh.common.databaseapi.table.convert.ContentConvert;
import com.xh.common.databaseapi.table.convert.UserConvert;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COMMENT_BEAN".
*/
public class CommentBeanDao extends AbstractDao<CommentBean, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "COMMENT_BEAN";

    /**
     * Properties of entity CommentBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals 0 to 18 are column positions and must follow the CREATE TABLE order.
         */
        public final static Property Id;
        public final static Property CommentId;
        /**
         * Declared as String because the USER column holds the converter's text; the entity itself
         * holds a User object. Content at ordinal 6 works the same way.
         */
        public final static Property User;
        public final static Property CreateTime;
        public final static Property UpdateTime;
        public final static Property PraiseCount;
        public final static Property Content;
        public final static Property AscriptionId;
        public final static Property PraiseStatus;
        public final static Property DiscussCount;
        public final static Property HighestId;
        public final static Property ParentId;
        public final static Property ToUserName;
        public final static Property ToUserId;
        public final static Property CommentStatus;
        public final static Property CommentTop;
        public final static Property CommentTopUpdateTime;
        public final static Property Status;
        public final static Property CommentGood;

        static {
            AppMethodBeat.i(66515);
            Id = new Property(0, Long.class, "id", true, "_id");
            CommentId = new Property(1, String.class, "commentId", false, "COMMENT_ID");
            User = new Property(2, String.class, "user", false, "USER");
            CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
            UpdateTime = new Property(4, Long.class, "updateTime", false, "UPDATE_TIME");
            PraiseCount = new Property(5, Long.class, "praiseCount", false, "PRAISE_COUNT");
            Content = new Property(6, String.class, "content", false, "CONTENT");
            AscriptionId = new Property(7, String.class, "ascriptionId", false, "ASCRIPTION_ID");
            PraiseStatus = new Property(8, Integer.class, "praiseStatus", false, "PRAISE_STATUS");
            DiscussCount = new Property(9, Integer.class, "discussCount", false, "DISCUSS_COUNT");
            HighestId = new Property(10, String.class, "highestId", false, "HIGHEST_ID");
            ParentId = new Property(11, String.class, "parentId", false, "PARENT_ID");
            ToUserName = new Property(12, String.class, "toUserName", false, "TO_USER_NAME");
            ToUserId = new Property(13, Long.class, "toUserId", false, "TO_USER_ID");
            CommentStatus = new Property(14, Integer.class, "commentStatus", false, "COMMENT_STATUS");
            // The last four properties are primitive: their columns are NOT NULL, and they are
            // always bound and read without null checks. Every boxed property above may be null.
            // commentTop and commentGood are booleans kept in INTEGER columns.
            CommentTop = new Property(15, boolean.class, "commentTop", false, "COMMENT_TOP");
            CommentTopUpdateTime = new Property(16, long.class, "commentTopUpdateTime", false, "COMMENT_TOP_UPDATE_TIME");
            Status = new Property(17, int.class, "status", false, "STATUS");
            CommentGood = new Property(18, boolean.class, "commentGood", false, "COMMENT_GOOD");
            AppMethodBeat.o(66515);
        }
    }

    /**
     * Turns a User into column text and back; both converters are final and are set in both
     * constructors, so every bind and read can use them without a null check.
     */
    private final UserConvert userConverter;
    private final ContentConvert contentConverter;

    public CommentBeanDao(DaoConfig config) {
        super(config);
        AppMethodBeat.i(59105);
        // Each DAO instance gets its own converter pair, created after super because Java requires
        // the super call first.
        userConverter = new UserConvert();
        contentConverter = new ContentConvert();
        AppMethodBeat.o(59105);
    }
    
    public CommentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        AppMethodBeat.i(59107);
        // Repeats the converter setup, because a final field must be assigned in every
        // constructor.
        userConverter = new UserConvert();
        contentConverter = new ContentConvert();
        AppMethodBeat.o(59107);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        AppMethodBeat.i(59112);
        // The same prefix is applied to the index statement, so a call with true on an existing
        // database skips both the table and the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id aliases the SQLite rowid, so inserting with a NULL id gets a fresh id. The unique
        // index on COMMENT_ID rejects a second row with the same non-null value with a constraint
        // error, but it allows many rows whose COMMENT_ID is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COMMENT_ID\" TEXT," + // 1: commentId
                "\"USER\" TEXT," + // 2: user
                "\"CREATE_TIME\" INTEGER," + // 3: createTime
                "\"UPDATE_TIME\" INTEGER," + // 4: updateTime
                "\"PRAISE_COUNT\" INTEGER," + // 5: praiseCount
                "\"CONTENT\" TEXT," + // 6: content
                "\"ASCRIPTION_ID\" TEXT," + // 7: ascriptionId
                "\"PRAISE_STATUS\" INTEGER," + // 8: praiseStatus
                "\"DISCUSS_COUNT\" INTEGER," + // 9: discussCount
                "\"HIGHEST_ID\" TEXT," + // 10: highestId
                "\"PARENT_ID\" TEXT," + // 11: parentId
                "\"TO_USER_NAME\" TEXT," + // 12: toUserName
                "\"TO_USER_ID\" INTEGER," + // 13: toUserId
                "\"COMMENT_STATUS\" INTEGER," + // 14: commentStatus
                "\"COMMENT_TOP\" INTEGER NOT NULL ," + // 15: commentTop
                "\"COMMENT_TOP_UPDATE_TIME\" INTEGER NOT NULL ," + // 16: commentTopUpdateTime
                "\"STATUS\" INTEGER NOT NULL ," + // 17: status
                "\"COMMENT_GOOD\" INTEGER NOT NULL );"); // 18: commentGood
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_COMMENT_BEAN_COMMENT_ID ON \"COMMENT_BEAN\"" +
                " (\"COMMENT_ID\" ASC);");
        AppMethodBeat.o(59112);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        AppMethodBeat.i(59115);
        // With ifExists false, SQLite raises an error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_BEAN\"";
        db.execSQL(sql);
        AppMethodBeat.o(59115);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommentBean entity) {
        AppMethodBeat.i(59124);
        // The statement is reused, so old bindings must be cleared; otherwise a null field would
        // keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(2, commentId);
        }
 
        User user = entity.getUser();
        if (user != null) {
            // The converter is called only for a non-null User; a null user leaves parameter 3
            // NULL. The converter's string goes into the column unchanged.
            stmt.bindString(3, userConverter.convertToDatabaseValue(user));
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(5, updateTime);
        }
 
        Long praiseCount = entity.getPraiseCount();
        if (praiseCount != null) {
            stmt.bindLong(6, praiseCount);
        }
 
        Content content = entity.getContent();
        if (content != null) {
            // As with User, a null Content skips the converter and leaves parameter 7 NULL.
            stmt.bindString(7, contentConverter.convertToDatabaseValue(content));
        }
 
        String ascriptionId = entity.getAscriptionId();
        if (ascriptionId != null) {
            stmt.bindString(8, ascriptionId);
        }
 
        Integer praiseStatus = entity.getPraiseStatus();
        if (praiseStatus != null) {
            // Integer values are widened to long, because SQLite statements bind whole numbers
            // only as 64-bit integers.
            stmt.bindLong(9, praiseStatus);
        }
 
        Integer discussCount = entity.getDiscussCount();
        if (discussCount != null) {
            stmt.bindLong(10, discussCount);
        }
 
        String highestId = entity.getHighestId();
        if (highestId != null) {
            stmt.bindString(11, highestId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(12, parentId);
        }
 
        String toUserName = entity.getToUserName();
        if (toUserName != null) {
            stmt.bindString(13, toUserName);
        }
 
        Long toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindLong(14, toUserId);
        }
 
        Integer commentStatus = entity.getCommentStatus();
        if (commentStatus != null) {
            stmt.bindLong(15, commentStatus);
        }
        // The booleans become 1L or 0L. For example, commentTop true binds 1 at parameter 16, and
        // readEntity turns it back into true with getShort(offset + 15) != 0.
        stmt.bindLong(16, entity.getCommentTop() ? 1L: 0L);
        // Primitive fields are bound on every call, which keeps their NOT NULL columns filled.
        stmt.bindLong(17, entity.getCommentTopUpdateTime());
        stmt.bindLong(18, entity.getStatus());
        stmt.bindLong(19, entity.getCommentGood() ? 1L: 0L);
        AppMethodBeat.o(59124);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommentBean entity) {
        AppMethodBeat.i(59132);
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(2, commentId);
        }
 
        User user = entity.getUser();
        if (user != null) {
            stmt.bindString(3, userConverter.convertToDatabaseValue(user));
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(5, updateTime);
        }
 
        Long praiseCount = entity.getPraiseCount();
        if (praiseCount != null) {
            stmt.bindLong(6, praiseCount);
        }
 
        Content content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, contentConverter.convertToDatabaseValue(content));
        }
 
        String ascriptionId = entity.getAscriptionId();
        if (ascriptionId != null) {
            stmt.bindString(8, ascriptionId);
        }
 
        Integer praiseStatus = entity.getPraiseStatus();
        if (praiseStatus != null) {
            stmt.bindLong(9, praiseStatus);
        }
 
        Integer discussCount = entity.getDiscussCount();
        if (discussCount != null) {
            stmt.bindLong(10, discussCount);
        }
 
        String highestId = entity.getHighestId();
        if (highestId != null) {
            stmt.bindString(11, highestId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(12, parentId);
        }
 
        String toUserName = entity.getToUserName();
        if (toUserName != null) {
            stmt.bindString(13, toUserName);
        }
 
        Long toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindLong(14, toUserId);
        }
 
        Integer commentStatus = entity.getCommentStatus();
        if (commentStatus != null) {
            stmt.bindLong(15, commentStatus);
        }
        // Parameters 16 to 19 are the four NOT NULL columns, bound in the same way as in the
        // DatabaseStatement overload.
        stmt.bindLong(16, entity.getCommentTop() ? 1L: 0L);
        stmt.bindLong(17, entity.getCommentTopUpdateTime());
        stmt.bindLong(18, entity.getStatus());
        stmt.bindLong(19, entity.getCommentGood() ? 1L: 0L);
        AppMethodBeat.o(59132);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        AppMethodBeat.i(59133);
        // offset is the first column of this entity in the row; a NULL _id gives null.
        Long returnL = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        AppMethodBeat.o(59133);
        return returnL;
    }    

    @Override
    public CommentBean readEntity(Cursor cursor, int offset) {
        AppMethodBeat.i(59136);
        CommentBean entity = new CommentBean();
        // Delegates so the nineteen-column mapping lives only in the three-argument overload.
        readEntity(cursor, entity, offset);
        AppMethodBeat.o(59136);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CommentBean entity, int offset) {
        AppMethodBeat.i(59143);
        // Every column is read at offset plus its property ordinal. With offset 0, USER is column
        // 2; with offset 5 it is column 7.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // The converter runs only on a non-null string; a NULL USER column yields a null user
        // without calling it. CONTENT at offset + 6 follows the same rule.
        entity.setUser(cursor.isNull(offset + 2) ? null : userConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPraiseCount(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : contentConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setAscriptionId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPraiseStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDiscussCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setHighestId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setParentId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setToUserName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setToUserId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCommentStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        // Any nonzero stored value reads back as true, not only 1.
        entity.setCommentTop(cursor.getShort(offset + 15) != 0);
        entity.setCommentTopUpdateTime(cursor.getLong(offset + 16));
        // The schema forbids NULL in the last four columns, so they are read without an isNull
        // check.
        entity.setStatus(cursor.getInt(offset + 17));
        entity.setCommentGood(cursor.getShort(offset + 18) != 0);
        AppMethodBeat.o(59143);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CommentBean entity, long rowId) {
        AppMethodBeat.i(59146);
        // Stores the row id SQLite assigned, so later updates and deletes can address this row.
        entity.setId(rowId);
        AppMethodBeat.o(59146);
        return rowId;
    }
    
    @Override
    public Long getKey(CommentBean entity) {
        AppMethodBeat.i(59149);
        // A null entity returns null; each branch ends its own trace with AppMethodBeat.o before
        // returning.
        if(entity != null) {
            Long returnL = entity.getId();
            AppMethodBeat.o(59149);
            return returnL;
        } else {
            AppMethodBeat.o(59149);
            return null;
        }
    }

    @Override
    public boolean hasKey(CommentBean entity) {
        AppMethodBeat.i(59151);
        // True once an id is set, for example after updateKeyAfterInsert or readEntity.
        boolean b = entity.getId() != null;
        AppMethodBeat.o(59151);
        return b;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to reload into an existing CommentBean and to set
        // its key after insert.
        return true;
    }
    
}
