/*
 * Maps DynamicBean objects to and from rows of the DYNAMIC_BEAN SQLite table through the greenDAO
 * base class. The Properties table, the CREATE TABLE text, both bindValues methods and readEntity
 * all list the same 52 columns in the same order, and each relies on that order. On writes,
 * bindValues puts each entity field into a 1-based statement parameter, and on reads readEntity
 * takes each field from a 0-based cursor column shifted by an offset. Six converter instances turn
 * the object-valued fields into TEXT and back. The key is the caller-supplied releaseId string,
 * not the SQLite row id.
 */
package com.xh.fellowstu.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.common.bean.DynamicContent;
import com.xh.common.bean.StoryContent;
import com.xh.common.bean.User;
import com.xh.common.databaseapi.converter.DynamicContentConverter;
import com.xh.common.databaseapi.converter.DynamicExamineFailReasonConverter;
import com.xh.common.databaseapi.converter.PraiseUserListConverter;
import com.xh.common.databaseapi.converter.StoryContentConverter;
import com.xh.common.databaseapi.converter.UserConverter;
import com.xh.common.databaseapi.table.DynamicBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DYNAMIC_BEAN".
*/
public class DynamicBeanDao extends AbstractDao<DynamicBean, String> {

    /**
     * Must equal the quoted table name in createTable and dropTable, because those methods repeat
     * it literally instead of using this constant.
     */
    public static final String TABLENAME = "DYNAMIC_BEAN";

    /**
     * Properties of entity DynamicBean.<br/>
             * Can be used for QueryBuilder and for referencing column names.
            */
        public static class Properties {
                /**
                 * The first argument of each Property is its column ordinal. readEntity reads it
                 * at cursor index offset + ordinal, and bindValues binds it at parameter ordinal +
                 * 1. ReleaseId is the only property whose primary-key flag is true, and it matches
                 * the TEXT PRIMARY KEY column.
                 */
                public final static Property ReleaseId = new Property(0, String.class, "releaseId", true, "RELEASE_ID");
                public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
                /**
                 * Declared as String because the column holds the TEXT produced by userConverter,
                 * while the entity field is a User object. Queries built on this property
                 * therefore compare against the stored text.
                 */
                public final static Property User = new Property(2, String.class, "user", false, "USER");
                public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
                public final static Property UpdateTime = new Property(4, Long.class, "updateTime", false, "UPDATE_TIME");
                public final static Property ThemeId = new Property(5, String.class, "themeId", false, "THEME_ID");
                public final static Property LibraryThemeId = new Property(6, String.class, "libraryThemeId", false, "LIBRARY_THEME_ID");
                public final static Property AscriptionType = new Property(7, Integer.class, "ascriptionType", false, "ASCRIPTION_TYPE");
                /**
                 * Stored as converter text. The entity holds a DynamicContent, which
                 * contentConverter turns into the string kept in CONTENT.
                 */
                public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
                public final static Property PraiseCount = new Property(9, Long.class, "praiseCount", false, "PRAISE_COUNT");
                public final static Property CommentCount = new Property(10, Long.class, "commentCount", false, "COMMENT_COUNT");
                /**
                 * The entity field is a List of User, and startPraiseListConverter flattens it
                 * into one TEXT value.
                 */
                public final static Property StartPraiseList = new Property(11, String.class, "startPraiseList", false, "START_PRAISE_LIST");
                public final static Property PraiseStatus = new Property(12, Integer.class, "praiseStatus", false, "PRAISE_STATUS");
                public final static Property AreaId = new Property(13, String.class, "areaId", false, "AREA_ID");
                public final static Property ExamineStatus = new Property(14, Integer.class, "examineStatus", false, "EXAMINE_STATUS");
                /**
                 * The entity field is a List of String, stored as a single TEXT value through
                 * examineFailReasonConverter.
                 */
                public final static Property ExamineFailReason = new Property(15, String.class, "examineFailReason", false, "EXAMINE_FAIL_REASON");
                public final static Property Grade = new Property(16, Integer.class, "grade", false, "GRADE");
                public final static Property Status = new Property(17, Integer.class, "status", false, "STATUS");
                /**
                 * Boolean.class marks a nullable flag. It is stored as 1, 0 or NULL, and read back
                 * as true, false or null.
                 */
                public final static Property Violation = new Property(18, Boolean.class, "violation", false, "VIOLATION");
                /**
                 * Boolean.TYPE marks a primitive field. Such columns are declared NOT NULL, bound
                 * without a null check, and read without an isNull test. The same pattern holds
                 * for every Long.TYPE and Integer.TYPE property below.
                 */
                public final static Property ReleaseTop = new Property(19, Boolean.TYPE, "releaseTop", false, "RELEASE_TOP");
                /**
                 * A primitive long, so the column always receives a value, even when the entity
                 * was never given one and holds the field's default.
                 */
                public final static Property ReleaseTopUpdateTime = new Property(20, Long.TYPE, "releaseTopUpdateTime", false, "RELEASE_TOP_UPDATE_TIME");
                public final static Property Marrow = new Property(21, Boolean.TYPE, "marrow", false, "MARROW");
                public final static Property ReleaseMarrowUpdateTime = new Property(22, Long.TYPE, "releaseMarrowUpdateTime", false, "RELEASE_MARROW_UPDATE_TIME");
                public final static Property PublishStatus = new Property(23, Integer.class, "publishStatus", false, "PUBLISH_STATUS");
                public final static Property ThemeName = new Property(24, String.class, "themeName", false, "THEME_NAME");
                public final static Property OpenComment = new Property(25, Boolean.TYPE, "openComment", false, "OPEN_COMMENT");
                public final static Property ThemeImg = new Property(26, String.class, "themeImg", false, "THEME_IMG");
                public final static Property PublishTime = new Property(27, Long.TYPE, "publishTime", false, "PUBLISH_TIME");
                public final static Property OpenCommentUpdateTime = new Property(28, Long.class, "openCommentUpdateTime", false, "OPEN_COMMENT_UPDATE_TIME");
                public final static Property TimingPublishTime = new Property(29, Long.class, "timingPublishTime", false, "TIMING_PUBLISH_TIME");
                public final static Property FavoriteCount = new Property(30, Long.TYPE, "favoriteCount", false, "FAVORITE_COUNT");
                public final static Property Favorited = new Property(31, Boolean.TYPE, "favorited", false, "FAVORITED");
                public final static Property FavoritedTime = new Property(32, Long.class, "favoritedTime", false, "FAVORITED_TIME");
                /**
                 * Integer.TYPE columns are bound by widening the int to long, and read back with
                 * getInt.
                 */
                public final static Property RepeatCount = new Property(33, Integer.TYPE, "repeatCount", false, "REPEAT_COUNT");
                public final static Property PrivateRelease = new Property(34, Integer.TYPE, "privateRelease", false, "PRIVATE_RELEASE");
                public final static Property Session = new Property(35, Integer.TYPE, "session", false, "SESSION");
                public final static Property RepeatExamineStatus = new Property(36, Integer.class, "repeatExamineStatus", false, "REPEAT_EXAMINE_STATUS");
                public final static Property RepeatReleaseCount = new Property(37, Integer.TYPE, "repeatReleaseCount", false, "REPEAT_RELEASE_COUNT");
                public final static Property RepeatReleaseUpdateTime = new Property(38, Long.TYPE, "repeatReleaseUpdateTime", false, "REPEAT_RELEASE_UPDATE_TIME");
                /**
                 * A second DynamicContent-valued column, converted by repeatContentConverter
                 * rather than contentConverter.
                 */
                public final static Property RepeatContent = new Property(39, String.class, "repeatContent", false, "REPEAT_CONTENT");
                public final static Property ReleasePlatformTop = new Property(40, Boolean.TYPE, "releasePlatformTop", false, "RELEASE_PLATFORM_TOP");
                public final static Property ReleasePlatformTopUpdateTime = new Property(41, Long.TYPE, "releasePlatformTopUpdateTime", false, "RELEASE_PLATFORM_TOP_UPDATE_TIME");
                public final static Property ReleaseCoachTop = new Property(42, Boolean.TYPE, "releaseCoachTop", false, "RELEASE_COACH_TOP");
                public final static Property ReleaseCoachTopUpdateTime = new Property(43, Long.TYPE, "releaseCoachTopUpdateTime", false, "RELEASE_COACH_TOP_UPDATE_TIME");
                public final static Property CoachId = new Property(44, String.class, "coachId", false, "COACH_ID");
                /**
                 * The entity holds a StoryContent object, stored as text via
                 * storyContentConverter.
                 */
                public final static Property StoryContent = new Property(45, String.class, "storyContent", false, "STORY_CONTENT");
                public final static Property StoryUpdateTime = new Property(46, Long.TYPE, "storyUpdateTime", false, "STORY_UPDATE_TIME");
                public final static Property StoryStatus = new Property(47, Integer.TYPE, "storyStatus", false, "STORY_STATUS");
                public final static Property StoryExamineStatus = new Property(48, Integer.TYPE, "storyExamineStatus", false, "STORY_EXAMINE_STATUS");
                public final static Property StoryCreateTime = new Property(49, Long.TYPE, "storyCreateTime", false, "STORY_CREATE_TIME");
                public final static Property MoreThanGood = new Property(50, Boolean.TYPE, "moreThanGood", false, "MORE_THAN_GOOD");
                /**
                 * Ordinal 51 is the last column. It matches bind parameter 52 and cursor index
                 * offset + 51, so a new column would take ordinal 52 in every one of the four
                 * places.
                 */
                public final static Property ShowFullName = new Property(51, Boolean.class, "showFullName", false, "SHOW_FULL_NAME");
            }

    /**
     * Each converter is created once per DAO instance and reused for every row bound or read by
     * this DAO.
     */
    private final UserConverter userConverter = new UserConverter();
    private final DynamicContentConverter contentConverter = new DynamicContentConverter();
    private final PraiseUserListConverter startPraiseListConverter = new PraiseUserListConverter();
    private final DynamicExamineFailReasonConverter examineFailReasonConverter = new DynamicExamineFailReasonConverter();
    /**
     * This is the same converter class as contentConverter, but a separate instance. It is used
     * only for the REPEAT_CONTENT column at parameter 40 and cursor index offset + 39.
     */
    private final DynamicContentConverter repeatContentConverter = new DynamicContentConverter();
    private final StoryContentConverter storyContentConverter = new StoryContentConverter();

    /**
     * Builds the DAO from a DaoConfig alone, with no session attached.
     */
    public DynamicBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the base class together with the table configuration.
     */
    public DynamicBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statements become CREATE TABLE IF NOT EXISTS and CREATE INDEX
        // IF NOT EXISTS. Creating the table again is then harmless; without the flag, a second
        // call would fail because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here sets the cursor positions readEntity relies on: RELEASE_ID is
        // column 0 and SHOW_FULL_NAME is column 51. NOT NULL is declared exactly on the columns
        // whose entity fields are primitives. The statement after this one adds a composite index
        // on USER_ID then STATUS, which serves lookups that filter by user, or by user and status.
        db.execSQL("CREATE TABLE " + constraint + "\"DYNAMIC_BEAN\" (" + //
                "\"RELEASE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: releaseId
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"USER\" TEXT," + // 2: user
                "\"CREATE_TIME\" INTEGER," + // 3: createTime
                "\"UPDATE_TIME\" INTEGER," + // 4: updateTime
                "\"THEME_ID\" TEXT," + // 5: themeId
                "\"LIBRARY_THEME_ID\" TEXT," + // 6: libraryThemeId
                "\"ASCRIPTION_TYPE\" INTEGER," + // 7: ascriptionType
                "\"CONTENT\" TEXT," + // 8: content
                "\"PRAISE_COUNT\" INTEGER," + // 9: praiseCount
                "\"COMMENT_COUNT\" INTEGER," + // 10: commentCount
                "\"START_PRAISE_LIST\" TEXT," + // 11: startPraiseList
                "\"PRAISE_STATUS\" INTEGER," + // 12: praiseStatus
                "\"AREA_ID\" TEXT," + // 13: areaId
                "\"EXAMINE_STATUS\" INTEGER," + // 14: examineStatus
                "\"EXAMINE_FAIL_REASON\" TEXT," + // 15: examineFailReason
                "\"GRADE\" INTEGER," + // 16: grade
                "\"STATUS\" INTEGER," + // 17: status
                "\"VIOLATION\" INTEGER," + // 18: violation
                "\"RELEASE_TOP\" INTEGER NOT NULL ," + // 19: releaseTop
                "\"RELEASE_TOP_UPDATE_TIME\" INTEGER NOT NULL ," + // 20: releaseTopUpdateTime
                "\"MARROW\" INTEGER NOT NULL ," + // 21: marrow
                "\"RELEASE_MARROW_UPDATE_TIME\" INTEGER NOT NULL ," + // 22: releaseMarrowUpdateTime
                "\"PUBLISH_STATUS\" INTEGER," + // 23: publishStatus
                "\"THEME_NAME\" TEXT," + // 24: themeName
                "\"OPEN_COMMENT\" INTEGER NOT NULL ," + // 25: openComment
                "\"THEME_IMG\" TEXT," + // 26: themeImg
                "\"PUBLISH_TIME\" INTEGER NOT NULL ," + // 27: publishTime
                "\"OPEN_COMMENT_UPDATE_TIME\" INTEGER," + // 28: openCommentUpdateTime
                "\"TIMING_PUBLISH_TIME\" INTEGER," + // 29: timingPublishTime
                "\"FAVORITE_COUNT\" INTEGER NOT NULL ," + // 30: favoriteCount
                "\"FAVORITED\" INTEGER NOT NULL ," + // 31: favorited
                "\"FAVORITED_TIME\" INTEGER," + // 32: favoritedTime
                "\"REPEAT_COUNT\" INTEGER NOT NULL ," + // 33: repeatCount
                "\"PRIVATE_RELEASE\" INTEGER NOT NULL ," + // 34: privateRelease
                "\"SESSION\" INTEGER NOT NULL ," + // 35: session
                "\"REPEAT_EXAMINE_STATUS\" INTEGER," + // 36: repeatExamineStatus
                "\"REPEAT_RELEASE_COUNT\" INTEGER NOT NULL ," + // 37: repeatReleaseCount
                "\"REPEAT_RELEASE_UPDATE_TIME\" INTEGER NOT NULL ," + // 38: repeatReleaseUpdateTime
                "\"REPEAT_CONTENT\" TEXT," + // 39: repeatContent
                "\"RELEASE_PLATFORM_TOP\" INTEGER NOT NULL ," + // 40: releasePlatformTop
                "\"RELEASE_PLATFORM_TOP_UPDATE_TIME\" INTEGER NOT NULL ," + // 41: releasePlatformTopUpdateTime
                "\"RELEASE_COACH_TOP\" INTEGER NOT NULL ," + // 42: releaseCoachTop
                "\"RELEASE_COACH_TOP_UPDATE_TIME\" INTEGER NOT NULL ," + // 43: releaseCoachTopUpdateTime
                "\"COACH_ID\" TEXT," + // 44: coachId
                "\"STORY_CONTENT\" TEXT," + // 45: storyContent
                "\"STORY_UPDATE_TIME\" INTEGER NOT NULL ," + // 46: storyUpdateTime
                "\"STORY_STATUS\" INTEGER NOT NULL ," + // 47: storyStatus
                "\"STORY_EXAMINE_STATUS\" INTEGER NOT NULL ," + // 48: storyExamineStatus
                "\"STORY_CREATE_TIME\" INTEGER NOT NULL ," + // 49: storyCreateTime
                "\"MORE_THAN_GOOD\" INTEGER NOT NULL ," + // 50: moreThanGood
                "\"SHOW_FULL_NAME\" INTEGER);"); // 51: showFullName
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DYNAMIC_BEAN_USER_ID_STATUS ON \"DYNAMIC_BEAN\"" +
                " (\"USER_ID\" ASC,\"STATUS\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error from the
        // database rather than being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DYNAMIC_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Copies every field of the entity into the reusable insert or update statement. The parameter
     * for each field is its Property ordinal plus one, so CONTENT, ordinal 8, goes to parameter 9.
     * This version and the SQLiteStatement version below must stay identical, because the base
     * class may use either one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DynamicBean entity) {
        // Statements are reused across entities. A nullable field that is null is simply skipped
        // below, and after clearing, its parameter is NULL. Without this call, a skipped parameter
        // would keep the previous entity's value.
        stmt.clearBindings();
 
        String releaseId = entity.getReleaseId();
        if (releaseId != null) {
            // The primary key. If releaseId is null, parameter 1 stays NULL, and the NOT NULL
            // constraint on RELEASE_ID makes the insert fail.
            stmt.bindString(1, releaseId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        User user = entity.getUser();
        if (user != null) {
            // The User is stored as the string from userConverter. Only a non-null User reaches
            // the converter; a null one leaves USER as NULL.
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
 
        String themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindString(6, themeId);
        }
 
        String libraryThemeId = entity.getLibraryThemeId();
        if (libraryThemeId != null) {
            stmt.bindString(7, libraryThemeId);
        }
 
        Integer ascriptionType = entity.getAscriptionType();
        if (ascriptionType != null) {
            // The Integer is unboxed and widened to long, because SQLite statements bind integers
            // only as 64-bit values.
            stmt.bindLong(8, ascriptionType);
        }
 
        DynamicContent content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, contentConverter.convertToDatabaseValue(content));
        }
 
        Long praiseCount = entity.getPraiseCount();
        if (praiseCount != null) {
            stmt.bindLong(10, praiseCount);
        }
 
        Long commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindLong(11, commentCount);
        }
 
        List<User> startPraiseList = entity.getStartPraiseList();
        if (startPraiseList != null) {
            // The whole list, including an empty one, becomes a single string; only a null list
            // leaves the column NULL.
            stmt.bindString(12, startPraiseListConverter.convertToDatabaseValue(startPraiseList));
        }
 
        Integer praiseStatus = entity.getPraiseStatus();
        if (praiseStatus != null) {
            stmt.bindLong(13, praiseStatus);
        }
 
        String areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindString(14, areaId);
        }
 
        Integer examineStatus = entity.getExamineStatus();
        if (examineStatus != null) {
            stmt.bindLong(15, examineStatus);
        }
 
        List<String> examineFailReason = entity.getExamineFailReason();
        if (examineFailReason != null) {
            stmt.bindString(16, examineFailReasonConverter.convertToDatabaseValue(examineFailReason));
        }
 
        Integer grade = entity.getGrade();
        if (grade != null) {
            stmt.bindLong(17, grade);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(18, status);
        }
 
        Boolean violation = entity.getViolation();
        if (violation != null) {
            // Booleans are stored as 1 or 0. readEntity maps any non-zero value back to true.
            stmt.bindLong(19, violation ? 1L: 0L);
        }
        // Primitive fields have no null case, so they are bound every time. This is why their
        // columns can be declared NOT NULL.
        stmt.bindLong(20, entity.getReleaseTop() ? 1L: 0L);
        stmt.bindLong(21, entity.getReleaseTopUpdateTime());
        stmt.bindLong(22, entity.getMarrow() ? 1L: 0L);
        stmt.bindLong(23, entity.getReleaseMarrowUpdateTime());
 
        Integer publishStatus = entity.getPublishStatus();
        if (publishStatus != null) {
            stmt.bindLong(24, publishStatus);
        }
 
        String themeName = entity.getThemeName();
        if (themeName != null) {
            stmt.bindString(25, themeName);
        }
        stmt.bindLong(26, entity.getOpenComment() ? 1L: 0L);
 
        String themeImg = entity.getThemeImg();
        if (themeImg != null) {
            stmt.bindString(27, themeImg);
        }
        // publishTime is a primitive long, so 0 is stored when the field was never set, whereas
        // the nullable timestamps around it can be NULL.
        stmt.bindLong(28, entity.getPublishTime());
 
        Long openCommentUpdateTime = entity.getOpenCommentUpdateTime();
        if (openCommentUpdateTime != null) {
            stmt.bindLong(29, openCommentUpdateTime);
        }
 
        Long timingPublishTime = entity.getTimingPublishTime();
        if (timingPublishTime != null) {
            stmt.bindLong(30, timingPublishTime);
        }
        stmt.bindLong(31, entity.getFavoriteCount());
        stmt.bindLong(32, entity.getFavorited() ? 1L: 0L);
 
        Long favoritedTime = entity.getFavoritedTime();
        if (favoritedTime != null) {
            stmt.bindLong(33, favoritedTime);
        }
        // These three int fields are bound unconditionally and widened to long. For example, a
        // repeatCount of 3 is stored as the integer 3.
        stmt.bindLong(34, entity.getRepeatCount());
        stmt.bindLong(35, entity.getPrivateRelease());
        stmt.bindLong(36, entity.getSession());
 
        Integer repeatExamineStatus = entity.getRepeatExamineStatus();
        if (repeatExamineStatus != null) {
            stmt.bindLong(37, repeatExamineStatus);
        }
        stmt.bindLong(38, entity.getRepeatReleaseCount());
        stmt.bindLong(39, entity.getRepeatReleaseUpdateTime());
 
        DynamicContent repeatContent = entity.getRepeatContent();
        if (repeatContent != null) {
            // Uses the dedicated repeat converter and parameter 40, which is ordinal 39 plus one.
            stmt.bindString(40, repeatContentConverter.convertToDatabaseValue(repeatContent));
        }
        stmt.bindLong(41, entity.getReleasePlatformTop() ? 1L: 0L);
        stmt.bindLong(42, entity.getReleasePlatformTopUpdateTime());
        stmt.bindLong(43, entity.getReleaseCoachTop() ? 1L: 0L);
        stmt.bindLong(44, entity.getReleaseCoachTopUpdateTime());
 
        String coachId = entity.getCoachId();
        if (coachId != null) {
            stmt.bindString(45, coachId);
        }
 
        StoryContent storyContent = entity.getStoryContent();
        if (storyContent != null) {
            // StoryContent is turned into text only when present; STORY_CONTENT itself is the one
            // nullable column among the story fields.
            stmt.bindString(46, storyContentConverter.convertToDatabaseValue(storyContent));
        }
        stmt.bindLong(47, entity.getStoryUpdateTime());
        stmt.bindLong(48, entity.getStoryStatus());
        stmt.bindLong(49, entity.getStoryExamineStatus());
        stmt.bindLong(50, entity.getStoryCreateTime());
        stmt.bindLong(51, entity.getMoreThanGood() ? 1L: 0L);
 
        Boolean showFullName = entity.getShowFullName();
        if (showFullName != null) {
            // Parameter 52 is the last one. It matches the 52 columns of the table, so a statement
            // with fewer placeholders would reject this index.
            stmt.bindLong(52, showFullName ? 1L: 0L);
        }
    }

    /**
     * The same binding sequence as the DatabaseStatement version, written against the Android
     * SQLiteStatement type. Every parameter index and null check here must stay the same as above,
     * or the two write paths would store rows differently.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DynamicBean entity) {
        // Resets every parameter to NULL, for the same reason as in the other bindValues: nullable
        // fields skipped below must not keep the previous row's values.
        stmt.clearBindings();
 
        String releaseId = entity.getReleaseId();
        if (releaseId != null) {
            stmt.bindString(1, releaseId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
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
 
        String themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindString(6, themeId);
        }
 
        String libraryThemeId = entity.getLibraryThemeId();
        if (libraryThemeId != null) {
            stmt.bindString(7, libraryThemeId);
        }
 
        Integer ascriptionType = entity.getAscriptionType();
        if (ascriptionType != null) {
            stmt.bindLong(8, ascriptionType);
        }
 
        DynamicContent content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, contentConverter.convertToDatabaseValue(content));
        }
 
        Long praiseCount = entity.getPraiseCount();
        if (praiseCount != null) {
            stmt.bindLong(10, praiseCount);
        }
 
        Long commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindLong(11, commentCount);
        }
 
        List<User> startPraiseList = entity.getStartPraiseList();
        if (startPraiseList != null) {
            stmt.bindString(12, startPraiseListConverter.convertToDatabaseValue(startPraiseList));
        }
 
        Integer praiseStatus = entity.getPraiseStatus();
        if (praiseStatus != null) {
            stmt.bindLong(13, praiseStatus);
        }
 
        String areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindString(14, areaId);
        }
 
        Integer examineStatus = entity.getExamineStatus();
        if (examineStatus != null) {
            stmt.bindLong(15, examineStatus);
        }
 
        List<String> examineFailReason = entity.getExamineFailReason();
        if (examineFailReason != null) {
            stmt.bindString(16, examineFailReasonConverter.convertToDatabaseValue(examineFailReason));
        }
 
        Integer grade = entity.getGrade();
        if (grade != null) {
            stmt.bindLong(17, grade);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(18, status);
        }
 
        Boolean violation = entity.getViolation();
        if (violation != null) {
            stmt.bindLong(19, violation ? 1L: 0L);
        }
        stmt.bindLong(20, entity.getReleaseTop() ? 1L: 0L);
        stmt.bindLong(21, entity.getReleaseTopUpdateTime());
        stmt.bindLong(22, entity.getMarrow() ? 1L: 0L);
        stmt.bindLong(23, entity.getReleaseMarrowUpdateTime());
 
        Integer publishStatus = entity.getPublishStatus();
        if (publishStatus != null) {
            stmt.bindLong(24, publishStatus);
        }
 
        String themeName = entity.getThemeName();
        if (themeName != null) {
            stmt.bindString(25, themeName);
        }
        stmt.bindLong(26, entity.getOpenComment() ? 1L: 0L);
 
        String themeImg = entity.getThemeImg();
        if (themeImg != null) {
            stmt.bindString(27, themeImg);
        }
        stmt.bindLong(28, entity.getPublishTime());
 
        Long openCommentUpdateTime = entity.getOpenCommentUpdateTime();
        if (openCommentUpdateTime != null) {
            stmt.bindLong(29, openCommentUpdateTime);
        }
 
        Long timingPublishTime = entity.getTimingPublishTime();
        if (timingPublishTime != null) {
            stmt.bindLong(30, timingPublishTime);
        }
        stmt.bindLong(31, entity.getFavoriteCount());
        stmt.bindLong(32, entity.getFavorited() ? 1L: 0L);
 
        Long favoritedTime = entity.getFavoritedTime();
        if (favoritedTime != null) {
            stmt.bindLong(33, favoritedTime);
        }
        stmt.bindLong(34, entity.getRepeatCount());
        stmt.bindLong(35, entity.getPrivateRelease());
        stmt.bindLong(36, entity.getSession());
 
        Integer repeatExamineStatus = entity.getRepeatExamineStatus();
        if (repeatExamineStatus != null) {
            stmt.bindLong(37, repeatExamineStatus);
        }
        stmt.bindLong(38, entity.getRepeatReleaseCount());
        stmt.bindLong(39, entity.getRepeatReleaseUpdateTime());
 
        DynamicContent repeatContent = entity.getRepeatContent();
        if (repeatContent != null) {
            stmt.bindString(40, repeatContentConverter.convertToDatabaseValue(repeatContent));
        }
        stmt.bindLong(41, entity.getReleasePlatformTop() ? 1L: 0L);
        stmt.bindLong(42, entity.getReleasePlatformTopUpdateTime());
        stmt.bindLong(43, entity.getReleaseCoachTop() ? 1L: 0L);
        stmt.bindLong(44, entity.getReleaseCoachTopUpdateTime());
 
        String coachId = entity.getCoachId();
        if (coachId != null) {
            stmt.bindString(45, coachId);
        }
 
        StoryContent storyContent = entity.getStoryContent();
        if (storyContent != null) {
            stmt.bindString(46, storyContentConverter.convertToDatabaseValue(storyContent));
        }
        stmt.bindLong(47, entity.getStoryUpdateTime());
        stmt.bindLong(48, entity.getStoryStatus());
        stmt.bindLong(49, entity.getStoryExamineStatus());
        stmt.bindLong(50, entity.getStoryCreateTime());
        stmt.bindLong(51, entity.getMoreThanGood() ? 1L: 0L);
 
        Boolean showFullName = entity.getShowFullName();
        if (showFullName != null) {
            stmt.bindLong(52, showFullName ? 1L: 0L);
        }
    }

    /**
     * The key is column 0 relative to offset. A NULL there gives a null key rather than an empty
     * string.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Allocates a fresh entity and fills it through the three-argument readEntity, so both read
     * paths share one column mapping.
     */
    public DynamicBean readEntity(Cursor cursor, int offset) {
        DynamicBean entity = new DynamicBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /**
     * Fills an existing entity from the current cursor row. Each column is read at offset +
     * ordinal, so the entity's columns can start anywhere in a wider row: with offset 10, CONTENT
     * is read from index 18. Nullable columns are tested with isNull first, so a NULL becomes a
     * null field and never reaches a converter.
     */
    public void readEntity(Cursor cursor, DynamicBean entity, int offset) {
        entity.setReleaseId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // The converter is called only for non-NULL text. A NULL USER column yields a null User
        // rather than whatever the converter would return for null.
        entity.setUser(cursor.isNull(offset + 2) ? null : userConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setThemeId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLibraryThemeId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAscriptionType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : contentConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setPraiseCount(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCommentCount(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setStartPraiseList(cursor.isNull(offset + 11) ? null : startPraiseListConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setPraiseStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setAreaId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExamineStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setExamineFailReason(cursor.isNull(offset + 15) ? null : examineFailReasonConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setGrade(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setStatus(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        // A nullable boolean takes three states. NULL gives null, 0 gives false, and any other
        // stored number gives true.
        entity.setViolation(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        // No isNull test, because RELEASE_TOP is declared NOT NULL and the entity field is a
        // primitive boolean that cannot hold null.
        entity.setReleaseTop(cursor.getShort(offset + 19) != 0);
        entity.setReleaseTopUpdateTime(cursor.getLong(offset + 20));
        entity.setMarrow(cursor.getShort(offset + 21) != 0);
        entity.setReleaseMarrowUpdateTime(cursor.getLong(offset + 22));
        entity.setPublishStatus(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setThemeName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setOpenComment(cursor.getShort(offset + 25) != 0);
        entity.setThemeImg(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // Read straight into the primitive field; bindValues always writes this column.
        entity.setPublishTime(cursor.getLong(offset + 27));
        entity.setOpenCommentUpdateTime(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setTimingPublishTime(cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29));
        entity.setFavoriteCount(cursor.getLong(offset + 30));
        entity.setFavorited(cursor.getShort(offset + 31) != 0);
        entity.setFavoritedTime(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
        // Integer.TYPE columns are read with getInt, which is the reverse of the widening to long
        // done when binding.
        entity.setRepeatCount(cursor.getInt(offset + 33));
        entity.setPrivateRelease(cursor.getInt(offset + 34));
        entity.setSession(cursor.getInt(offset + 35));
        entity.setRepeatExamineStatus(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setRepeatReleaseCount(cursor.getInt(offset + 37));
        entity.setRepeatReleaseUpdateTime(cursor.getLong(offset + 38));
        // Cursor index offset + 39 pairs with bind parameter 40. Both use repeatContentConverter,
        // so the text written for repeatContent is decoded by the same converter class that
        // produced it.
        entity.setRepeatContent(cursor.isNull(offset + 39) ? null : repeatContentConverter.convertToEntityProperty(cursor.getString(offset + 39)));
        entity.setReleasePlatformTop(cursor.getShort(offset + 40) != 0);
        entity.setReleasePlatformTopUpdateTime(cursor.getLong(offset + 41));
        entity.setReleaseCoachTop(cursor.getShort(offset + 42) != 0);
        entity.setReleaseCoachTopUpdateTime(cursor.getLong(offset + 43));
        entity.setCoachId(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        // STORY_CONTENT is the only story column that can be NULL, and a NULL here leaves
        // storyContent null.
        entity.setStoryContent(cursor.isNull(offset + 45) ? null : storyContentConverter.convertToEntityProperty(cursor.getString(offset + 45)));
        entity.setStoryUpdateTime(cursor.getLong(offset + 46));
        entity.setStoryStatus(cursor.getInt(offset + 47));
        entity.setStoryExamineStatus(cursor.getInt(offset + 48));
        entity.setStoryCreateTime(cursor.getLong(offset + 49));
        entity.setMoreThanGood(cursor.getShort(offset + 50) != 0);
        // The last column, index offset + 51, read as a nullable boolean in the same way as
        // violation.
        entity.setShowFullName(cursor.isNull(offset + 51) ? null : cursor.getShort(offset + 51) != 0);
     }
    
    /**
     * Returns the existing releaseId and ignores rowId, because the key is the TEXT primary key
     * supplied by the caller, not the SQLite row id.
     */
    @Override
    protected final String updateKeyAfterInsert(DynamicBean entity, long rowId) {
        return entity.getReleaseId();
    }
    
    /**
     * A null entity gives a null key instead of an exception.
     */
    @Override
    public String getKey(DynamicBean entity) {
        if(entity != null) {
            return entity.getReleaseId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so callers must pass a non-null entity. An
     * entity without a releaseId counts as having no key.
     */
    @Override
    public boolean hasKey(DynamicBean entity) {
        return entity.getReleaseId() != null;
    }

    /**
     * Returning true tells the base class that entities of this type may be updated in place,
     * which uses the bindValues methods above together with the releaseId key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
