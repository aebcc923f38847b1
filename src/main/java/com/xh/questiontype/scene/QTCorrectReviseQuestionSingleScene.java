/*
 * Shows one correct-and-revise question as a scrollable list of per-student rows that are loaded
 * off the main thread. initView picks, from the question's system type, which binder draws the
 * student result rows. initLayout builds the refresh layout and adapter and posts the first load
 * request to the QTWorker handler, passing this scene as the callback. onInitData, onRefreshData
 * and onLoadMoreData then feed the returned lists into the adapter. Teacher correction strokes
 * live in the visible HandWritingViews and are written into their result entities before the
 * question is handed out or strokes are copied.
 */
package com.xh.questiontype.scene;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xh.questiontype.QTHelper;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.correct.QTCRSQReviseEntity;
import com.xh.questiontype.correct.QTCRSQStuInfoEntity;
import com.xh.questiontype.correct.QTCRSQStuResultEntity;
import com.xh.questiontype.correct.QTCRSQStuSectionResultEntity;
import com.xh.questiontype.correct.crsq.QTCRSQChoiceBinder;
import com.xh.questiontype.correct.crsq.QTCRSQHandwritingBinder;
import com.xh.questiontype.correct.crsq.QTCRSQReviseBinder;
import com.xh.questiontype.correct.crsq.QTCRSQStuInfoBinder;
import com.xh.questiontype.correct.crsq.QTCRSQSubsectionBinder;
import com.xh.questiontype.correct.crsq.QTCRSQTextBinder;
import com.xh.questiontype.listener.ICRSQAsyncCallback;
import com.xh.questiontype.multitype.QTItemViewBinder;
import com.xh.questiontype.multitype.QTMultiTypeAdapter;
import com.xh.questiontype.multitype.QTRecyclerView;
import com.xh.questiontype.smartrefresh.QTSmartRefreshLayout;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.questiontype.worker.QTWorker;
import com.xh.questiontype.worker.cr.CRSQReq;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

public class QTCorrectReviseQuestionSingleScene extends QTBaseScene implements ICRSQAsyncCallback {

    private static final String TAG = QTCorrectReviseQuestionSingleScene.class.getSimpleName();
    private QTSmartRefreshLayout mRefreshLayout;
    private QTRecyclerView mQTRv;
    private LinearLayoutManager mLinearLayoutManager;
    private QTMultiTypeAdapter mQTAdapter;

    @Override
    protected int layoutId() {
        return R.layout.qt_layout_base_scene;
    }

    @Override
    protected void initView() {
        // Each branch that calls initLayout registers a different binder for the student result
        // rows. System types with no case here, and case 3 with an input type other than 2 or 3,
        // build no list, so mQTAdapter stays null and the later methods do nothing.
        switch (mQuestionContent.getQuestionSystemType()) {
            case 1:
                initLayout(QTCRSQStuResultEntity.class, new QTCRSQChoiceBinder());
                break;
            case 2:
            case 4:
                initLayout(QTCRSQStuResultEntity.class, new QTCRSQTextBinder());
                break;
            case 3:
                List<QTQuestionAnswer> answerFileList = mQuestionContent.getAnswerFileList();
                // Without answers there is nothing to choose the binder from, so no layout is
                // built.
                if (QTUtils.isListEmpty(answerFileList)) {
                    return;
                }
                QTQuestionAnswer qtQuestionAnswer = answerFileList.get(0);
                int answerType = qtQuestionAnswer.getInputType();
                // the first answer's input type decides the binder: 2 text input, 3 handwriting
                if (answerType == 2) {
                    initLayout(QTCRSQStuResultEntity.class, new QTCRSQTextBinder());
                } else if (answerType == 3) {
                    initLayout(QTCRSQStuResultEntity.class, new QTCRSQHandwritingBinder());
                }
                break;
            case 5:
            case 6:
                initLayout(QTCRSQStuResultEntity.class, new QTCRSQHandwritingBinder());
                break;
            case 9:
                // Type 9 takes the listening path on the scene root instead of building the list
                // layout.
                listeningOperation(mSceneRoot);
                break;
            case 10:
                // Type 10 rows are section results rather than plain student results, so a
                // different entity class is bound.
                initLayout(QTCRSQStuSectionResultEntity.class, new QTCRSQSubsectionBinder());
                break;
        }
    }

    /**
     * Inflates the list layout into mSceneRoot, wires the refresh and load-more listeners, creates
     * the adapter over mQTQuestion and posts the first load. It also registers three binders:
     * student info, revise, and the type-specific one given by the caller. The generic bound ties
     * the entity class to what the binder accepts.
     */
    private <T> void initLayout(Class<? extends T> clazz, QTItemViewBinder<T, ?> binder) {
        LinearLayout rootView = (LinearLayout) View.inflate(mContext, R.layout.qt_layout_correct_revise_single_question, mSceneRoot);
        mRefreshLayout = rootView.findViewById(R.id.qt_refresh_layout);
        mQTRv = rootView.findViewById(R.id.qt_rv);
        // Pull-to-refresh is switched off here, so onRefresh only fires if it is enabled
        // elsewhere; load-more is turned on or off by onInitData.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                QTLogUtils.i(TAG, "onRefresh_" + Thread.currentThread());
                loadAsyncInitData(102);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                QTLogUtils.i(TAG, "onLoadMore_" + Thread.currentThread());
                loadAsyncInitData(103);
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mQTRv.setLayoutManager(mLinearLayoutManager);
        mQTAdapter = new QTMultiTypeAdapter(mQTQuestion);
        mQTRv.setAdapter(mQTAdapter);
        // request codes: 101 initial load, 102 refresh, 103 load more
        loadAsyncInitData(101);
        mQTAdapter.register(QTCRSQStuInfoEntity.class, new QTCRSQStuInfoBinder());
        mQTAdapter.register(QTCRSQReviseEntity.class, new QTCRSQReviseBinder());
        // Rows of clazz are drawn by the binder chosen in initView; the two binders above are the
        // same for every question type.
        mQTAdapter.register(clazz, binder);
    }

    /**
     * Posts to the worker's handler, so the call returns at once and the list arrives later
     * through the callback methods.
     */
    private void loadAsyncInitData(int type) {
        QTWorker.getHandler().sendMessage(wrapCRSQ(type));
    }

    /**
     * Builds a pooled Message. what is 100 for this kind of request, arg2 carries the request
     * code, and obj carries a CRSQReq holding the question, this scene as callback, and the async
     * load listener found from mSceneRootParent.
     */
    private Message wrapCRSQ(int type) {
        Message message = Message.obtain();
        message.what = 100;
        message.arg2 = type;
        CRSQReq crsqReq = new CRSQReq(mQTQuestion, this);
        crsqReq.listener = QTHelper.getCorrectReviseAsyncLoadListener(mSceneRootParent);
        message.obj = crsqReq;
        return message;
    }

    /**
     * Writes the teacher's strokes from the visible rows into their result entities first, so the
     * returned question includes them.
     */
    @Override
    public QTQuestion getQuestion() {
        saveTchCorrectReviseData();
        return super.getQuestion();
    }

    /**
     * Returns true as soon as any visible row holds a handwriting view in geometry-edit mode;
     * otherwise the base scene decides.
     */
    @Override
    public boolean isGeometryEditable() {
        if (mQTAdapter != null) {
            int firstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = mLinearLayoutManager.findLastVisibleItemPosition();
            // The firstVisiblePosition >= 0 test stops the loop when the layout manager reports no
            // visible item (RecyclerView.NO_POSITION, which is -1).
            for (int i = firstVisiblePosition; i <= lastVisiblePosition && firstVisiblePosition >= 0; i++) {
                ViewGroup itemView = (ViewGroup) mLinearLayoutManager.findViewByPosition(i);
                if (itemView == null) {
                    continue;
                }
                // Rows use one of two view ids for their handwriting view, so the second id is
                // tried when the first is absent.
                HandWritingView correctReviseHwv = itemView.findViewById(R.id.qt_correct_revise_hwv);
                if (correctReviseHwv == null) {
                    correctReviseHwv = itemView.findViewById(R.id.qt_hand_writing_hwv);
                }
                if (correctReviseHwv == null) {
                    continue;
                }
                if (correctReviseHwv.isGeometryEditable()) {
                    return true;
                }
            }
        }
        return super.isGeometryEditable();
    }

    /**
     * Only rows that are laid out have views, so only their strokes are written back; each row is
     * checked under both correction view ids.
     */
    private void saveTchCorrectReviseData() {
        if (mQTAdapter == null) {
            return;
        }
        int firstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = mLinearLayoutManager.findLastVisibleItemPosition();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition && firstVisiblePosition >= 0; i++) {
            ViewGroup itemView = (ViewGroup) mLinearLayoutManager.findViewByPosition(i);
            if (itemView == null) {
                continue;
            }
            setTchCorrectReviseData(itemView, R.id.qt_correct_revise_hwv);
            setTchCorrectReviseData(itemView, R.id.qt_correct_revise_hw);
        }
    }

    /**
     * Reads the row's QTResultEntity from the tag stored on the handwriting view under
     * qt_tag_result_entity, then overwrites its teacher correction data with the view's current
     * strokes.
     */
    public void setTchCorrectReviseData(View itemView, int viewId) {
        HandWritingView correctReviseHwv = itemView.findViewById(viewId);
        if (correctReviseHwv == null) {
            return;
        }
        QTResultEntity resultEntity = (QTResultEntity) correctReviseHwv.getTag(R.id.qt_tag_result_entity);
        resultEntity.setTchCorrectReviseData(correctReviseHwv.getStrokes());
    }

    /**
     * Copies the first revise entry's teacher correction strokes to every later revise entry that
     * has none yet. Example: rows [info, revise A "s1", revise B empty, revise C "s2"] leave B
     * with "s1" and C unchanged.
     */
    @Override
    public void copyAndPasteStroke() {
        // Saving first makes the source entry reflect strokes just drawn in its view.
        saveTchCorrectReviseData();
        if (mQTAdapter != null) {
            List<?> dataList = mQTAdapter.getDataList();
            if (QTUtils.isListNotEmpty(dataList)) {
                String reviseData = null;
                int pos = 0;
                for (int i = 0; i < dataList.size(); i++) {
                    Object item = dataList.get(i);
                    if (item instanceof QTCRSQReviseEntity) {
                        pos = i;
                        reviseData = ((QTCRSQReviseEntity) item).getReviseData().getTchCorrectReviseData();
                        break;
                    }
                }
                // If the first revise entry has no strokes, nothing is copied and no listener is
                // called.
                if (TextUtils.isEmpty(reviseData)) {
                    return;
                }
                QTQuestionView.IQtQuestionChangeListener qtQuestionChangeListener = QTHelper.getQtQuestionChangeListener(mSceneRootParent);
                // Starts after the source entry; rows that are not revise entries are skipped.
                for (int i = pos + 1; i < dataList.size(); i++) {
                    Object item = dataList.get(i);
                    if (item instanceof QTCRSQReviseEntity) {
                        QTCRSQReviseEntity reviseEntity = (QTCRSQReviseEntity) item;
                        QTResultEntity resultEntity = reviseEntity.getReviseData();
                        String data = resultEntity.getTchCorrectReviseData();
                        if (!TextUtils.isEmpty(data)) {
                            continue;
                        }
                        resultEntity.setTchCorrectReviseData(reviseData);
                        if (qtQuestionChangeListener != null) {
                            // Each filled entry is reported to the change listener together with
                            // its student info.
                            qtQuestionChangeListener.onChange(mQTQuestion, 2064, resultEntity, reviseEntity.getStuInfo());
                        }
                    }
                }
                // Only the visible range of rows is redrawn here.
                int firsPos = mLinearLayoutManager.findFirstVisibleItemPosition();
                int lastPos = mLinearLayoutManager.findLastVisibleItemPosition();
                mQTAdapter.notifyItemRangeChanged(firsPos, lastPos - firsPos + 1);
                if (qtQuestionChangeListener != null) {
                    // After all copies, the listener is told once with the source strokes.
                    qtQuestionChangeListener.onCopyAndPasteFirstStroke(mQTQuestion, 2064, reviseData);
                }
            }
        }
    }

    @Override
    public void onInitData(List<?> dataList) {
        // Null views mean initLayout never ran for this question type, so the results are ignored.
        if (mRefreshLayout == null || mQTRv == null) {
            return;
        }
        // A non-empty first page replaces the adapter items and enables load-more; an empty one
        // disables load-more and leaves the list as it is.
        if (!QTUtils.isListEmpty(dataList)&&mQTAdapter != null) {
            mRefreshLayout.setEnableLoadMore(true);
            mQTAdapter.setItems(dataList);
            mQTAdapter.notifyDataSetChanged();
        } else {
            mRefreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    public void onRefreshData(List<?> dataList) {
        if (mQTAdapter == null || mRefreshLayout == null) {
            return;
        }
        // Ends the refresh indicator before replacing the items.
        mRefreshLayout.finishRefresh(true);
        mQTAdapter.refreshItems(dataList);
    }

    @Override
    public void onLoadMoreData(List<?> dataList) {
        if (mQTAdapter == null || mRefreshLayout == null) {
            return;
        }
        // An empty page ends load-more in the no-more-data state; loadMoreItems is still called
        // with the list either way.
        if (QTUtils.isListEmpty(dataList)) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
        mQTAdapter.loadMoreItems(dataList);
    }
}
