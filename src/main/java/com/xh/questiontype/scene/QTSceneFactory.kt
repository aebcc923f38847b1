/*
 * Builds the scene object that matches each kind of question view requested through the
 * AbsSceneFactory hooks, such as browsing, doing, proofreading, correcting or the wrong-book view.
 * Each override ignores its QTQuestion argument and returns a new instance on every call, so no
 * scene is shared between calls. The class is open, so a subclass can replace single hooks and
 * inherit the rest.
 */
package com.xh.questiontype.scene

import com.xh.questiontype.AbsSceneFactory
import com.xh.questiontype.bean.QTQuestion

open class QTSceneFactory : AbsSceneFactory() {

    /**
     * The cast to S is unchecked because S is erased at runtime, so asking for an S that
     * QTBrowseScene does not extend fails with ClassCastException where the caller uses the
     * result, not here.
     */
    override fun <S : QTBaseScene> initBrowseScene(qtQuestion: QTQuestion): S = QTBrowseScene() as S

    override fun <S : QTBaseScene> initDoingScene(qtQuestion: QTQuestion): S = QTDoingScene() as S

    override fun <S : QTBaseScene> initProofreadScene(qtQuestion: QTQuestion): S =
        QTProofreadScene() as S

    override fun <S : QTBaseScene> initReviseScene(qtQuestion: QTQuestion): S =
        QTReviseScene() as S

    override fun <S : QTBaseScene> initSubmitScene(qtQuestion: QTQuestion): S =
        QTSubmitScene() as S

    override fun <S : QTBaseScene> initFinishScene(qtQuestion: QTQuestion): S =
        QTFinishScene() as S

    override fun <S : QTBaseScene> initQuestionBankScene(qtQuestion: QTQuestion): S =
        QTQuestionBankScene() as S

    override fun <S : QTBaseScene> initCorrectSingleScene(qtQuestion: QTQuestion): S =
        QTCorrectSingleScene() as S

    override fun <S : QTBaseScene> initCorrectAllScene(qtQuestion: QTQuestion): S =
        QTCorrectAllScene() as S

    override fun <S : QTBaseScene> initCorrectReviseSingleScene(qtQuestion: QTQuestion): S =
        QTCorrectReviseSingleScene() as S

    override fun <S : QTBaseScene> initCorrectReviseAllScene(qtQuestion: QTQuestion): S =
        QTCorrectReviseAllScene() as S

    /**
     * The method name and the returned class put Question and Single in a different order, so
     * search by the class name when tracing this scene.
     */
    override fun <S : QTBaseScene> initCorrectQuestionSingleScene(qtQuestion: QTQuestion): S =
        QTCorrectSingleQuestionScene() as S

    override fun <S : QTBaseScene> initCorrectReviseQuestionSingleScene(qtQuestion: QTQuestion): S =
        QTCorrectReviseQuestionSingleScene() as S

    override fun <S : QTBaseScene> initWrongBookScene(qtQuestion: QTQuestion): S =
        QTWrongBookScene() as S

    /**
     * Any kind without its own hook falls back to a plain QTBrowseScene, so it looks and behaves
     * like browse mode.
     */
    override fun <S : QTBaseScene> initOtherScene(qtQuestion: QTQuestion): S =
        QTBrowseScene() as S

}
