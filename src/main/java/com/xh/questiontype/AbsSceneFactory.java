/*
 * Turns a question into the scene object that drives its display by dispatching on the question's
 * scene type. createScene is the only concrete method, and subclasses supply one init method per
 * type. Any type value without a case falls to initOtherScene. QTQuestionView gets its factory
 * from QTConfiguration and calls createScene whenever a question is set.
 */
package com.xh.questiontype;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.scene.QTBaseScene;

/**
 * 按题目的场景类型创建场景
 */
public abstract class AbsSceneFactory {

    /**
     * S is inferred from whatever the caller assigns the result to. Example: scene type 7 calls
     * initCorrectSingleScene, while 14 or -1 call initOtherScene.
     */
    public <S extends QTBaseScene> S createScene(QTQuestion qtQuestion) {
        switch (qtQuestion.getSceneType()) {
            case QTConstants.SCENE_BROWSE:
                return initBrowseScene(qtQuestion);
            case QTConstants.SCENE_DOING:
                return initDoingScene(qtQuestion);
            case QTConstants.SCENE_PROOFREAD:
                return initProofreadScene(qtQuestion);
            case QTConstants.SCENE_REVISE:
                return initReviseScene(qtQuestion);
            case QTConstants.SCENE_SUBMIT:
                return initSubmitScene(qtQuestion);
            case QTConstants.SCENE_FINISH:
                return initFinishScene(qtQuestion);
            case QTConstants.SCENE_QUESTION_BANK:
                return initQuestionBankScene(qtQuestion);
            case QTConstants.SCENE_CORRECT_SINGLE:
                return initCorrectSingleScene(qtQuestion);
            case QTConstants.SCENE_CORRECT_ALL:
                return initCorrectAllScene(qtQuestion);
            case QTConstants.SCENE_CORRECT_REVISE_SINGLE:
                return initCorrectReviseSingleScene(qtQuestion);
            case QTConstants.SCENE_CORRECT_REVISE_ALL:
                return initCorrectReviseAllScene(qtQuestion);
            case QTConstants.SCENE_CORRECT_QUESTION_SINGLE:
                return initCorrectQuestionSingleScene(qtQuestion);
            case QTConstants.SCENE_CORRECT_REVISE_QUESTION_SINGLE:
                return initCorrectReviseQuestionSingleScene(qtQuestion);
            case QTConstants.SCENE_WRONG_BOOK:
                return initWrongBookScene(qtQuestion);
            default:
                return initOtherScene(qtQuestion);
        }
    }

    /**
     * Each init method gets the same question given to createScene and has to return a non-null
     * scene, because QTQuestionView calls init on the result straight away.
     */
    public abstract <S extends QTBaseScene> S initBrowseScene(QTQuestion qtQuestion);

    public abstract <S extends QTBaseScene> S initDoingScene(QTQuestion qtQuestion);

    public abstract <S extends QTBaseScene> S initProofreadScene(QTQuestion qtQuestion);

    public abstract <S extends QTBaseScene> S initReviseScene(QTQuestion qtQuestion);

    public abstract <S extends QTBaseScene> S initSubmitScene(QTQuestion qtQuestion);

    public abstract <S extends QTBaseScene> S initFinishScene(QTQuestion qtQuestion);

    public abstract <S extends QTBaseScene> S initQuestionBankScene(QTQuestion qtQuestion);

    public abstract <S extends QTBaseScene> S initCorrectSingleScene(QTQuestion qtQuestion);

    public abstract <S extends QTBaseScene> S initCorrectAllScene(QTQuestion qtQuestion);

    public abstract <S extends QTBaseScene> S initCorrectReviseSingleScene(QTQuestion qtQuestion);

    public abstract <S extends QTBaseScene> S initCorrectReviseAllScene(QTQuestion qtQuestion);

    public abstract <S extends QTBaseScene> S initCorrectQuestionSingleScene(QTQuestion qtQuestion);

    public abstract <S extends QTBaseScene> S initCorrectReviseQuestionSingleScene(QTQuestion qtQuestion);

    public abstract <S extends QTBaseScene> S initWrongBookScene(QTQuestion qtQuestion);

    /**
     * Fallback for any scene type value that is not listed in createScene's switch.
     */
    public abstract <S extends QTBaseScene> S initOtherScene(QTQuestion qtQuestion);
}
