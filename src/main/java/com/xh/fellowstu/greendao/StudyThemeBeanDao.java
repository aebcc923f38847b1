/*
 * Maps StudyThemeBean objects to and from the STUDY_THEME_BEAN SQLite table for greenDAO, keyed by
 * the string theme id. Four places follow the same eight-column order: the Properties ordinals,
 * the column list in createTable, the 1-based bind slots in bindValues, and the cursor offsets in
 * readEntity. Adding or moving a column means changing all four together. The grade list is the
 * only non-scalar field: a shared GradeListConverter turns it into TEXT on write and back into a
 * List<Integer> on read.
 */
package com.xh.fellowstu.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.common.databaseapi.table.StudyThemeBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "STUDY_THEME_BEAN". */
public class StudyThemeBeanDao extends AbstractDao<StudyThemeBean, String> {

    public static final String TABLENAME = "STUDY_THEME_BEAN";

    /** Properties of entity StudyThemeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * The true flag marks themeId as the primary key; ordinal 0 matches cursor offset 0 and
         * bind slot 1.
         */
        public final static Property ThemeId = new Property(0, String.class, "themeId", true, "THEME_ID");
        public final static Property LibraryThemeId = new Property(1, String.class, "libraryThemeId", false, "LIBRARY_THEME_ID");
        public final static Property ThemeName = new Property(2, String.class, "themeName", false, "THEME_NAME");
        public final static Property Img = new Property(3, String.class, "img", false, "IMG");
        public final static Property GradeList = new Property(4, String.class, "gradeList", false, "GRADE_LIST");
        /**
         * ORDER is an SQL keyword, so the double quotes around column names in createTable let it
         * be used as a column name.
         */
        public final static Property Order = new Property(5, Integer.class, "order", false, "ORDER");
        public final static Property UpdateTime = new Property(6, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property BigImg = new Property(7, String.class, "bigImg", false, "BIG_IMG");
    }


    /**
     * Converter shared by both bindValues overloads and readEntity; GRADE_LIST holds the
     * converter's string form, not the list itself.
     */
    private final com.xh.common.databaseapi.converter.GradeListConverter gradeListConverter;

    public StudyThemeBeanDao(DaoConfig config) {
        super(config);
        
        gradeListConverter = new com.xh.common.databaseapi.converter.GradeListConverter();
    }
    
    /**
     * Both constructors must create the converter, because bindValues and readEntity use it
     * without a null check.
     */
    public StudyThemeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        
        gradeListConverter = new com.xh.common.databaseapi.converter.GradeListConverter();
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // again on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STUDY_THEME_BEAN\" (" + //
                "\"THEME_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: themeId
                "\"LIBRARY_THEME_ID\" TEXT," + // 1: libraryThemeId
                "\"THEME_NAME\" TEXT," + // 2: themeName
                "\"IMG\" TEXT," + // 3: img
                "\"GRADE_LIST\" TEXT," + // 4: gradeList
                "\"ORDER\" INTEGER," + // 5: order
                "\"UPDATE_TIME\" INTEGER," + // 6: updateTime
                "\"BIG_IMG\" TEXT);"); // 7: bigImg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDY_THEME_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudyThemeBean entity) {
        // Null fields are skipped rather than bound, so clearing first resets every slot to NULL;
        // without it, a reused statement would keep the previous entity's value in a skipped slot.
        stmt.clearBindings();
 
        String themeId = entity.getThemeId();
        if (themeId != null) {
            // Slots are 1-based: slot 1 is column index 0, slot 8 is column index 7.
            stmt.bindString(1, themeId);
        }
 
        String libraryThemeId = entity.getLibraryThemeId();
        if (libraryThemeId != null) {
            stmt.bindString(2, libraryThemeId);
        }
 
        String themeName = entity.getThemeName();
        if (themeName != null) {
            stmt.bindString(3, themeName);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
 
        List<Integer> gradeList = entity.getGradeList();
        if (gradeList != null) {
            // Only a non-null list goes through the converter; a null list leaves slot 5 NULL,
            // which readEntity turns back into null.
            stmt.bindString(5, gradeListConverter.convertToDatabaseValue(gradeList));
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            // Integer and Long fields are both bound with bindLong, matching the INTEGER columns
            // ORDER and UPDATE_TIME.
            stmt.bindLong(6, order);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
 
        String bigImg = entity.getBigImg();
        if (bigImg != null) {
            stmt.bindString(8, bigImg);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StudyThemeBean entity) {
        // Same bindings as the DatabaseStatement overload above, for a raw Android statement; the
        // two must stay identical.
        stmt.clearBindings();
 
        String themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindString(1, themeId);
        }
 
        String libraryThemeId = entity.getLibraryThemeId();
        if (libraryThemeId != null) {
            stmt.bindString(2, libraryThemeId);
        }
 
        String themeName = entity.getThemeName();
        if (themeName != null) {
            stmt.bindString(3, themeName);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
 
        List<Integer> gradeList = entity.getGradeList();
        if (gradeList != null) {
            stmt.bindString(5, gradeListConverter.convertToDatabaseValue(gradeList));
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(6, order);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
 
        String bigImg = entity.getBigImg();
        if (bigImg != null) {
            stmt.bindString(8, bigImg);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0, read relative to offset so the entity can start partway through a
        // wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StudyThemeBean readEntity(Cursor cursor, int offset) {
        StudyThemeBean entity = new StudyThemeBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StudyThemeBean entity, int offset) {
        // offset + n matches Property ordinal n. Each column is checked for NULL first, because
        // getInt or getLong would otherwise return 0 instead of null.
        entity.setThemeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLibraryThemeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThemeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // A NULL GRADE_LIST skips the converter and yields a null list.
        entity.setGradeList(cursor.isNull(offset + 4) ? null : gradeListConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setOrder(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setBigImg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(StudyThemeBean entity, long rowId) {
        // The SQLite row id is ignored, because the key is the app-supplied theme id and must
        // already be set before insert.
        return entity.getThemeId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(StudyThemeBean entity) {
        if(entity != null) {
            return entity.getThemeId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(StudyThemeBean entity) {
        // An entity with no theme id counts as keyless.
        return entity.getThemeId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows by their theme id.
        return true;
    }
    
}
