/*
 * Shows one exam question, loaded by its id, in a refreshable recycler list. newInstance puts the
 * id into the arguments, and initListener reads it back and registers a refresh listener. That
 * listener queries the question through CommonApi, converts the first result into a QuestionBean
 * and wraps it in a QTQuestion. It then hands a one-item list to the refresh controller. The
 * wrapped question is kept in qtQuestion, where getStudentAnswer and isFinished read the student's
 * answers through DoQuestionUtils.
 */
package com.xh.fellowstu.exam;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chu.adapter.IListAdapter;
import com.xh.android.base.BasePresenter;
import com.xh.android.base.DefaultPresenter;
import com.xh.android.bean.RequestFailBean;
import com.xh.android.refresh.BaseRefreshRecyclerListFragment;
import com.xh.android.utils.Utils;
import com.xh.common.networkapi.CommonApiImpl;
import com.xh.common.networkapi.bean.QuestionBean;
import com.xh.common.networkapi.bean.QuestionContent;
import com.xh.common.networkapi.bean.QuestionContentRequest;
import com.xh.common.networkapi.bean.StudentQuestionBean;
import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.fellowstu.R;
import com.xh.fellowstu.exam.adapter.ExamQuestionAdapter;
import com.xh.fellowstu.exam.utils.DoQuestionUtils;
import com.xh.fellowstu.exam.utils.QuestionUtils;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ExamQuestionFragment extends BaseRefreshRecyclerListFragment {

    /**
     * Null until a load succeeds; each successful load replaces it with a new wrapper.
     */
    QTQuestion qtQuestion;

    /**
     * Kept so that getStudentAnswer can call into the adapter.
     */
    ExamQuestionAdapter examQuestionAdapter;

    private String questionId;

    @Override
    public XhBasePresenter initPresenter() {
        // Uses the presenter from initPresenter_2, which is a DefaultPresenter.
        return initPresenter_2();
    }

    @Override
    protected IListAdapter createAdapter() {
        examQuestionAdapter = new ExamQuestionAdapter(context);
        return examQuestionAdapter;
    }

    public static ExamQuestionFragment newInstance(String questionId) {
        ExamQuestionFragment examQuestionFragment = new ExamQuestionFragment();
        Bundle bundle = new Bundle();
        // The key "questionId" must match the one read in initListener.
        bundle.putString("questionId", questionId);
        examQuestionFragment.setArguments(bundle);
        return examQuestionFragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_exam;
    }

    @Override
    public BasePresenter initPresenter_2() {
        return new DefaultPresenter();
    }

    @Override
    public void initView() {
        super.initView();
        // With pull-down disabled, the user cannot start a reload by pulling the list.
        getRefreshController().setPullDownRefreshEnabled(false);
        getRefreshController().getContentView().setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initListener() {
        super.initListener();
        // getArguments is non-null only when the fragment was made through newInstance or given
        // arguments in some other way.
        questionId = getArguments().getString("questionId");
        setOnRefreshListener(() -> {
            // The request takes a list of ids; here it always holds the single id of this
            // fragment.
            List<String> list = new ArrayList<>();
            list.add(questionId);
            QuestionContentRequest questionContentRequest = new QuestionContentRequest();
            questionContentRequest.setQuestionIdList(list);
            CommonApiImpl.getCommonApi().queryQuestions(questionContentRequest, new AbstractOnApiListener<List<QuestionContent>>() {

                @Override
                public void onSuccess(List<QuestionContent> questionBeans) {
                    List<QuestionBean> list = new ArrayList<>();
                    if (questionBeans == null || questionBeans.isEmpty()) {
                        // On a null or empty reply the refresh ends with an empty list, and
                        // qtQuestion keeps whatever it held before.
                        getRefreshController().refreshComplete(list);
                        return;
                    }
                    QuestionBean questionBean = new QuestionBean();
                    //1.转换对象
                    QuestionUtils.toQuestionBean(questionBeans.get(0), questionBean, true);
                    // An empty list of stored entities is passed, so the wrapper starts with no
                    // cached answers.
                    qtQuestion = getQtQuestionForDoing(questionBean, new ArrayList<>());
                    List<QTQuestion> qtQuestionList = new ArrayList<>();
                    qtQuestionList.add(qtQuestion);
                    questionBean.setQtQuestionList(qtQuestionList);
                    list.add(questionBean);
                    // Here the list has one bean, which carries its own wrapped question.
                    getRefreshController().refreshComplete(list);
                }

                @Override
                public void onError(RequestFailBean error) {
                    // The failure is turned into a message by Utils.getHttpFailedMsg and passed on
                    // inside an Exception.
                    getRefreshController().refreshError(new Exception(Utils.getHttpFailedMsg(error)));

                }
            });
        });
    }

    /**
     * 试题进入做题状态，包装一层
     * @param listStoreDoingBeans 缓存信息
     */
    public QTQuestion getQtQuestionForDoing(QTQuestionContent questionContent, List<QTQuestionEntity> listStoreDoingBeans) {
        // Puts the content into a new main entity and stores the given list as it is; the client
        // and scene types are always set to 0 and 1.
        QTQuestion qtQuestion = new QTQuestion();
        QTQuestionEntity mainQtQuestionEntity = new QTQuestionEntity();
        mainQtQuestionEntity.setQuestionContent(questionContent);
        qtQuestion.setQTQuestionEntity(mainQtQuestionEntity);
        qtQuestion.setQTQuestionEntityList(listStoreDoingBeans);
        qtQuestion.setClientType(0);
        qtQuestion.setSceneType(1);
        return qtQuestion;
    }


    /**
     * 获取学生做题结果
     */
    public StudentQuestionBean getStudentAnswer() {
        // getQuestion is called before the answers are read, and its return value is not used.
        examQuestionAdapter.getQuestion();
        if (qtQuestion != null) {
            StudentQuestionBean mStudentQuestionBean = new StudentQuestionBean();
            // Fills the bean from the result data of qtQuestion; see storeStudentQuestionBean.
            DoQuestionUtils.storeStudentQuestionBean(mStudentQuestionBean, qtQuestion);
            return mStudentQuestionBean;
        }
        return null;
    }

    /**
     * 是否完成
     */
    public boolean isFinished() {
        // Before any load qtQuestion is null: dealChoiceQuestion catches the resulting exception
        // and returns null, so this returns false.
        return DoQuestionUtils.judgeDoingProblemFinish(qtQuestion);
    }
}
