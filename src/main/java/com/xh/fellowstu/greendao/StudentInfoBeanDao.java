/*
 * Maps StudentInfoBean objects to rows of the StudentInfo SQLite table for greenDAO, keyed by the
 * user id stored in the _id column. One nine-column sequence is shared by the Properties ordinals,
 * the createTable column order, the 1-based bind positions in both bindValues overloads and the
 * cursor offsets in readEntity, so these must change together. userId is a primitive long that is
 * always bound, so an insert stores the entity's own id. Because _id aliases the rowid, the id
 * that updateKeyAfterInsert copies back equals the bound value. Method bodies wrap their work in
 * paired AppMethodBeat.i and AppMethodBeat.o calls that share one number.
 */
package com.xh.fellowstu.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.databaseapi.table.StudentInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "StudentInfo".
*/
public class StudentInfoBeanDao extends AbstractDao<StudentInfoBean, Long> {

    /**
     * createTable and dropTable repeat this quoted name, so the three must stay in sync.
     */
    public static final String TABLENAME = "StudentInfo";

    /**
     * Properties of entity StudentInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        static {
            AppMethodBeat.i(50724);
        }
        /**
         * The key is a primitive long, so it has no null state. It maps to _id, and true marks it
         * as the primary key.
         */
        public final static Property UserId = new Property(0, long.class, "userId", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Degree = new Property(2, int.class, "degree", false, "DEGREE");
        public final static Property Grade = new Property(3, int.class, "grade", false, "GRADE");
        public final static Property HeadUrl = new Property(4, String.class, "headUrl", false, "HEAD_URL");
        public final static Property SchoolId = new Property(5, int.class, "schoolId", false, "SCHOOL_ID");
        public final static Property SchoolName = new Property(6, String.class, "schoolName", false, "SCHOOL_NAME");
        /**
         * teacher is stored as INTEGER 0 or 1.
         */
        public final static Property Teacher = new Property(7, boolean.class, "teacher", false, "TEACHER");
        public final static Property Sex = new Property(8, int.class, "sex", false, "SEX");
        static {
            AppMethodBeat.o(50724);
        }
    }

    public StudentInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public StudentInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        AppMethodBeat.i(62474);
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column backed by a primitive is NOT NULL; only USER_NAME, HEAD_URL and SCHOOL_NAME
        // may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"StudentInfo\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"DEGREE\" INTEGER NOT NULL ," + // 2: degree
                "\"GRADE\" INTEGER NOT NULL ," + // 3: grade
                "\"HEAD_URL\" TEXT," + // 4: headUrl
                "\"SCHOOL_ID\" INTEGER NOT NULL ," + // 5: schoolId
                "\"SCHOOL_NAME\" TEXT," + // 6: schoolName
                "\"TEACHER\" INTEGER NOT NULL ," + // 7: teacher
                "\"SEX\" INTEGER NOT NULL );"); // 8: sex
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_StudentInfo__id ON \"StudentInfo\"" +
                " (\"_id\" ASC);");
        AppMethodBeat.o(62474);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        AppMethodBeat.i(62476);
        // dropTable(db, true) runs DROP TABLE IF EXISTS "StudentInfo"; with false, a missing table
        // makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"StudentInfo\"";
        db.execSQL(sql);
        AppMethodBeat.o(62476);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudentInfoBean entity) {
        AppMethodBeat.i(62480);
        // Clearing keeps a skipped null string from reusing a value bound earlier on this
        // statement.
        stmt.clearBindings();
        // Whatever getUserId returns, including 0, is inserted as the key, so two entities with
        // the same id collide on the primary key.
        stmt.bindLong(1, entity.getUserId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        stmt.bindLong(3, entity.getDegree());
        stmt.bindLong(4, entity.getGrade());
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(5, headUrl);
        }
        stmt.bindLong(6, entity.getSchoolId());
 
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(7, schoolName);
        }
        // true binds 1 and false binds 0.
        stmt.bindLong(8, entity.getTeacher() ? 1L: 0L);
        stmt.bindLong(9, entity.getSex());
        AppMethodBeat.o(62480);
    }

    /**
     * Mirror of the overload above for Android's SQLiteStatement; positions must match it exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StudentInfoBean entity) {
        AppMethodBeat.i(62484);
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        stmt.bindLong(3, entity.getDegree());
        stmt.bindLong(4, entity.getGrade());
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(5, headUrl);
        }
        stmt.bindLong(6, entity.getSchoolId());
 
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(7, schoolName);
        }
        stmt.bindLong(8, entity.getTeacher() ? 1L: 0L);
        stmt.bindLong(9, entity.getSex());
        AppMethodBeat.o(62484);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        AppMethodBeat.i(62486);
        // No null check is needed because _id is declared NOT NULL.
        Long key = cursor.getLong(offset + 0);
        AppMethodBeat.o(62486);
        return key;
    }    

    /** @inheritdoc */
    @Override
    public StudentInfoBean readEntity(Cursor cursor, int offset) {
        AppMethodBeat.i(62489);
        StudentInfoBean entity = new StudentInfoBean();
        readEntity(cursor, entity, offset);
        AppMethodBeat.o(62489);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StudentInfoBean entity, int offset) {
        AppMethodBeat.i(62492);
        // Primitive columns are read directly and nullable strings map NULL to null. With offset
        // 2, for example, sex is read from column 10.
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDegree(cursor.getInt(offset + 2));
        entity.setGrade(cursor.getInt(offset + 3));
        entity.setHeadUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSchoolId(cursor.getInt(offset + 5));
        entity.setSchoolName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A nonzero stored value reads as true.
        entity.setTeacher(cursor.getShort(offset + 7) != 0);
        entity.setSex(cursor.getInt(offset + 8));
        AppMethodBeat.o(62492);
    }
     
    @Override
    protected final Long updateKeyAfterInsert(StudentInfoBean entity, long rowId) {
        AppMethodBeat.i(62493);
        // Because _id aliases the rowid, rowId here equals the userId that was bound.
        entity.setUserId(rowId);
        AppMethodBeat.o(62493);
        return rowId;
    }
    
    @Override
    public Long getKey(StudentInfoBean entity) {
        AppMethodBeat.i(62494);
        // A null entity gives null; otherwise the primitive id is boxed, so the result is never
        // null.
        if(entity != null) {
            Long userId = entity.getUserId();
            AppMethodBeat.o(62494);
            return userId;
        } else {
            AppMethodBeat.o(62494);
            return null;
        }
    }

    @Override
    public boolean hasKey(StudentInfoBean entity) {
        AppMethodBeat.i(62495);
        // Every call throws UnsupportedOperationException. With a primitive userId there is no
        // null to test, so callers cannot use hasKey with this DAO.
        UnsupportedOperationException exception = new UnsupportedOperationException("Unsupported for entities with a non-null key");
        AppMethodBeat.o(62495);
        throw exception;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks entities of this table as updatable rather than read-only.
        return true;
    }
    
}
