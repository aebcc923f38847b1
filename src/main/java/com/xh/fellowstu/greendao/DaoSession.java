/*
 * Gives one unit of work its own DAO instances over a shared database. The constructor copies each
 * DaoConfig from the master's map, sets the copy's identity scope to the requested type, builds
 * the DAO on it, and registers the DAO under its entity class so generic session calls can find
 * it. Because each session owns its copies, clear() empties only this session's caches. The
 * getters return the same DAO objects for the session's whole life.
 */
package com.xh.fellowstu.greendao;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.databaseapi.table.AuditsRecord;
import com.xh.common.databaseapi.table.CommentBean;
import com.xh.common.databaseapi.table.DictionaryBean;
import com.xh.common.databaseapi.table.DynamicBean;
import com.xh.common.databaseapi.table.MessageBean;
import com.xh.common.databaseapi.table.StudentInfoBean;
import com.xh.common.databaseapi.table.StudyThemeBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each holds this session's identity scope, which
     * clear() empties.
     */
    private final DaoConfig auditsRecordDaoConfig;
    private final DaoConfig commentBeanDaoConfig;
    private final DaoConfig dictionaryBeanDaoConfig;
    private final DaoConfig dynamicBeanDaoConfig;
    private final DaoConfig messageBeanDaoConfig;
    private final DaoConfig studentInfoBeanDaoConfig;
    private final DaoConfig studyThemeBeanDaoConfig;

    /**
     * Created once in the constructor from the matching config above, so every getter returns the
     * same instance.
     */
    private final AuditsRecordDao auditsRecordDao;
    private final CommentBeanDao commentBeanDao;
    private final DictionaryBeanDao dictionaryBeanDao;
    private final DynamicBeanDao dynamicBeanDao;
    private final MessageBeanDao messageBeanDao;
    private final StudentInfoBeanDao studentInfoBeanDao;
    private final StudyThemeBeanDao studyThemeBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        AppMethodBeat.i(67359);
        // clone() keeps initIdentityScope from changing the shared config in the master's map,
        // which other sessions also copy; get returns null for an unregistered DAO class, and the
        // constructor then throws a NullPointerException.
        auditsRecordDaoConfig = daoConfigMap.get(AuditsRecordDao.class).clone();
        auditsRecordDaoConfig.initIdentityScope(type);

        commentBeanDaoConfig = daoConfigMap.get(CommentBeanDao.class).clone();
        commentBeanDaoConfig.initIdentityScope(type);

        dictionaryBeanDaoConfig = daoConfigMap.get(DictionaryBeanDao.class).clone();
        dictionaryBeanDaoConfig.initIdentityScope(type);

        dynamicBeanDaoConfig = daoConfigMap.get(DynamicBeanDao.class).clone();
        dynamicBeanDaoConfig.initIdentityScope(type);

        messageBeanDaoConfig = daoConfigMap.get(MessageBeanDao.class).clone();
        messageBeanDaoConfig.initIdentityScope(type);

        studentInfoBeanDaoConfig = daoConfigMap.get(StudentInfoBeanDao.class).clone();
        studentInfoBeanDaoConfig.initIdentityScope(type);

        studyThemeBeanDaoConfig = daoConfigMap.get(StudyThemeBeanDao.class).clone();
        studyThemeBeanDaoConfig.initIdentityScope(type);

        // The configs must be scoped before this point, because each DAO takes its config,
        // identity scope included, when it is constructed.
        auditsRecordDao = new AuditsRecordDao(auditsRecordDaoConfig, this);
        commentBeanDao = new CommentBeanDao(commentBeanDaoConfig, this);
        dictionaryBeanDao = new DictionaryBeanDao(dictionaryBeanDaoConfig, this);
        dynamicBeanDao = new DynamicBeanDao(dynamicBeanDaoConfig, this);
        messageBeanDao = new MessageBeanDao(messageBeanDaoConfig, this);
        studentInfoBeanDao = new StudentInfoBeanDao(studentInfoBeanDaoConfig, this);
        studyThemeBeanDao = new StudyThemeBeanDao(studyThemeBeanDaoConfig, this);

        // Keys are entity classes, so session methods that take an entity, such as insert or
        // delete, pick the DAO from the object's class.
        registerDao(AuditsRecord.class, auditsRecordDao);
        registerDao(CommentBean.class, commentBeanDao);
        registerDao(DictionaryBean.class, dictionaryBeanDao);
        registerDao(DynamicBean.class, dynamicBeanDao);
        registerDao(MessageBean.class, messageBeanDao);
        registerDao(StudentInfoBean.class, studentInfoBeanDao);
        registerDao(StudyThemeBean.class, studyThemeBeanDao);
        AppMethodBeat.o(67359);
    }
    
    /**
     * Drops the cached entity objects for all seven tables in this session only; later loads build
     * objects from fresh rows instead of returning cached ones.
     */
    public void clear() {
        AppMethodBeat.i(67360);
        auditsRecordDaoConfig.clearIdentityScope();
        commentBeanDaoConfig.clearIdentityScope();
        dictionaryBeanDaoConfig.clearIdentityScope();
        dynamicBeanDaoConfig.clearIdentityScope();
        messageBeanDaoConfig.clearIdentityScope();
        studentInfoBeanDaoConfig.clearIdentityScope();
        studyThemeBeanDaoConfig.clearIdentityScope();
        AppMethodBeat.o(67360);
    }

    public AuditsRecordDao getAuditsRecordDao() {
        return auditsRecordDao;
    }

    public CommentBeanDao getCommentBeanDao() {
        return commentBeanDao;
    }

    public DictionaryBeanDao getDictionaryBeanDao() {
        return dictionaryBeanDao;
    }

    public DynamicBeanDao getDynamicBeanDao() {
        return dynamicBeanDao;
    }

    public MessageBeanDao getMessageBeanDao() {
        return messageBeanDao;
    }

    public StudentInfoBeanDao getStudentInfoBeanDao() {
        return studentInfoBeanDao;
    }

    public StudyThemeBeanDao getStudyThemeBeanDao() {
        return studyThemeBeanDao;
    }

}
