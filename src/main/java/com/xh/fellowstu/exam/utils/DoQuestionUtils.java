/*
 * Static helpers that work on the result-data SparseArray of a QTQuestion. They check whether a
 * question is finished, check whether auto-proofreading passed, and pack the answers into a
 * StudentQuestionBean as JSON. storeStudentQuestionBean serialises copies of the result entities.
 * For question types outside isNotNeedProofread it writes that JSON to a file through FileUtils
 * and stores the returned local path as every reply. needUploadPaths later collects such replies
 * that name existing ".hw" files, and convertPathsToUrls swaps existing file paths for the values
 * in a map. getLocalId hashes the user id together with the current time.
 */
package com.xh.fellowstu.exam.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.common.manager.UserManager;
import com.xh.common.networkapi.bean.QuestionBean;
import com.xh.common.networkapi.bean.StudentQuestionBean;
import com.xh.common.utils.FileUtils;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DoQuestionUtils {

    /**
     * 判断试题是否做完
     */
    public static boolean judgeDoingProblemFinish(QTQuestion qtQuestion) {
        // Choice filtering runs first, so for type 1 only the entry with the lowest key has to be
        // answered.
        SparseArray<QTResultEntity> qtResultEntitySparseArray = dealChoiceQuestion(qtQuestion);
        return judgeDoingProblemFinishIml(qtResultEntitySparseArray);
    }

    /**
     * 判断复合题试题是否做完
     */
    public static boolean judgeDoingProblemFinishForComplex(List<QTQuestion> qtQuestionList) {
        // Stops at the first unfinished question; an empty list counts as finished. Type 10 is
        // judged by section index, and every other type by the reply text.
        for (int i = 0; i < qtQuestionList.size(); i++) {
            QTQuestion qtQuestion = qtQuestionList.get(i);
            int type = qtQuestion.getQTQuestionEntity().getQuestionContent().getQuestionSystemType();
            // A type-10 question is checked by its sections, then the later questions are checked.
            if (type == 10) {
                if (!judgeDoingForSubsection(qtQuestion.getQTQuestionEntity().getResultDataSparse())) {
                    return false;
                }
                continue;
            }
            SparseArray<QTResultEntity> qtResultEntitySparseArray = dealChoiceQuestion(qtQuestion);
            if (!judgeDoingProblemFinishIml(qtResultEntitySparseArray)) {
                return false;
            }
        }
        return true;
    }

    private static boolean judgeDoingForSubsection(SparseArray<QTResultEntity> qtResultEntitySparseArray) {
        // A missing array means not finished, while an array that becomes empty after pruning
        // means finished.
        if (qtResultEntitySparseArray == null) {
            return false;
        }
        // The clone lets the pruning below remove entries without touching the question's own
        // array.
        qtResultEntitySparseArray = qtResultEntitySparseArray.clone();
        //去除key与下标不一致的数据
        for (int i = 0; i < qtResultEntitySparseArray.size(); ) {
            // Entries are dropped until every key equals its position. Keys {0,1,3}: at i=2, key 2
            // is absent, so position 2 (key 3) is removed, leaving {0,1}. Keys {1,2}: key 0 is
            // absent, so position 0 is removed twice, leaving nothing, which counts as finished.
            if (qtResultEntitySparseArray.indexOfKey(i) != i) {
                qtResultEntitySparseArray.removeAt(i);
            } else {
                i++;
            }
        }
        int size = qtResultEntitySparseArray.size();
        if (size == 0) {
            return true;
        }
        int count = 0;

        for (int j = 0; j < size; j++) {
            // After pruning, the keys are exactly 0 to size-1, so get(j) reaches every remaining
            // entry.
            QTResultEntity qtResultEntity = qtResultEntitySparseArray.get(j);
            if (qtResultEntity != null
                    && qtResultEntity.getSectionIndex() != -1) {
                count++;
            }
        }

        // count can never exceed size, so this is true only when every entry has a section index
        // other than -1.
        return count >= size;
    }

    /**
     * 判断试题是否做完的核心实现
     */
    private static boolean judgeDoingProblemFinishIml(SparseArray<QTResultEntity> qtResultEntitySparseArray) {
        // Same pruning as judgeDoingForSubsection, but an entry counts as answered when its
        // stuReply is non-empty.
        if (qtResultEntitySparseArray == null) {
            return false;
        }
        qtResultEntitySparseArray = qtResultEntitySparseArray.clone();
        //去除key与下标不一致的数据
        for (int i = 0; i < qtResultEntitySparseArray.size(); ) {
            if (qtResultEntitySparseArray.indexOfKey(i) != i) {
                qtResultEntitySparseArray.removeAt(i);
            } else {
                i++;
            }
        }
        int size = qtResultEntitySparseArray.size();
        if (size == 0) {
            return true;
        }
        int count = 0;
        for (int j = 0; j < size; j++) {
            QTResultEntity qtResultEntity = qtResultEntitySparseArray.get(j);
            // A null entity or an empty reply leaves the question unfinished.
            if (qtResultEntity != null && !TextUtils.isEmpty(qtResultEntity.getStuReply())) {
                count++;
            }
        }
        return count >= size;
    }

    public static SparseArray<QTResultEntity> dealChoiceQuestion(QTQuestion qtQuestion) {
        SparseArray<QTResultEntity> qtResultEntitySparseArray = null;
        // A fresh array, so that filtering a choice question never changes the question's own
        // data.
        SparseArray<QTResultEntity> qtResultEntitySparseArrayCurrent = new SparseArray<>();
        try {
            qtResultEntitySparseArray = qtQuestion.getQTQuestionEntity().getResultDataSparse();
            //选择题只取第一个答案
            if (qtQuestion.getQTQuestionEntity().getQuestionContent().getQuestionSystemType() == 1
                    && qtResultEntitySparseArray != null
                    && qtResultEntitySparseArray.size() > 0) {
                // SparseArray keeps its keys sorted, so keyAt(0) is the smallest key.
                int key = qtResultEntitySparseArray.keyAt(0);
                QTResultEntity qtResultEntity = qtResultEntitySparseArray.get(key);
                qtResultEntitySparseArrayCurrent.append(key, qtResultEntity);
            } else {
                // Other types get the question's own array back, not a copy.
                qtResultEntitySparseArrayCurrent = qtResultEntitySparseArray;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a null entity or null content, falls back to the array read
            // so far, which may still be null.
            qtResultEntitySparseArrayCurrent = qtResultEntitySparseArray;
        }
        return qtResultEntitySparseArrayCurrent;
    }


    /**
     * 获取学生做答答案，保存到StudentQuestionBean
     */
    public static void storeStudentQuestionBean(StudentQuestionBean mStudentQuestionBean, QTQuestion qtQuestion) {
        // The result array must be non-null; its size sets the initial capacity of the list.
        SparseArray<QTResultEntity> qtResultEntitySparseArray = qtQuestion.getQTQuestionEntity().getResultDataSparse();
        // The cast needs the content to be a QuestionBean, which is what ExamQuestionFragment puts
        // there.
        QuestionBean mQuestionBean = (QuestionBean) qtQuestion.getQTQuestionEntity().getQuestionContent();
        List<QTResultEntity> revisedStudentResultEntitylist = new ArrayList<>(qtResultEntitySparseArray.size());
        int count = 0;
        int right = 0;
        //1.计算正确的数量，计算总数量
        for (int i = 0; i < qtResultEntitySparseArray.size(); i++) {
            // Walks the entries in ascending key order, so the JSON list follows key order.
            QTResultEntity qtResultEntity1 = qtResultEntitySparseArray.get(qtResultEntitySparseArray.keyAt(i));
            // The copy lets the later setStuReply calls leave the question's own entities
            // unchanged.
            qtResultEntity1 = lowCopyNewQTResultEntity(qtResultEntity1);
            // Example: three entries, two of them with proofread result 1, give count 3 and right
            // 2.
            if (qtResultEntity1.getProofreadResult() == 1) {
                right++;
            }
            count++;
            revisedStudentResultEntitylist.add(qtResultEntity1);
        }

        //2.存储学生的答案
        Gson gson = new Gson();
        // This first JSON holds the original replies, and it is what gets written to the file
        // below.
        String revisedStudentAnswerJsonStr = gson.toJson(revisedStudentResultEntitylist);
        if (!isNotNeedProofread(mQuestionBean.getQuestionSystemType())) {//需要存手写路径
            // Every entry's reply is then set to the same file path, and the list is serialised
            // again; this path is marked as answer type 1, the inline JSON as type 2.
            String localPath = FileUtils.writeHandWrite2File(revisedStudentAnswerJsonStr);
            for (int i = 0; i < revisedStudentResultEntitylist.size(); i++) {
                QTResultEntity qtResultEntity1 = revisedStudentResultEntitylist.get(i);
                qtResultEntity1.setStuReply(localPath);
            }
            revisedStudentAnswerJsonStr = gson.toJson(revisedStudentResultEntitylist);
            mStudentQuestionBean.setAnswerType(1);
        } else {
            mStudentQuestionBean.setAnswerType(2);
        }
        mStudentQuestionBean.setCount(count);
        mStudentQuestionBean.setRight(right);
        mStudentQuestionBean.setStudentAnswer(revisedStudentAnswerJsonStr);
        mStudentQuestionBean.setQuestionId(mQuestionBean.getQuestionId());
        mStudentQuestionBean.setParentQuestionId(mQuestionBean.getParentQuestionId());
        mStudentQuestionBean.setQuestionSystemType(mQuestionBean.getQuestionSystemType());
        mStudentQuestionBean.setQuestionUserType(mQuestionBean.getQuestionUserType());

    }

    /**
     * 复制QTResultEntity中学生答案需要的字段到新对象
     */
    private static QTResultEntity lowCopyNewQTResultEntity(QTResultEntity qtResultEntity) {
        // Only the fields listed here are carried over; any other field keeps its default value in
        // the copy.
        QTResultEntity qtResultEntityItem = new QTResultEntity();
        qtResultEntityItem.setIndex(qtResultEntity.getIndex());
        qtResultEntityItem.setStuReply(qtResultEntity.getStuReply());
        qtResultEntityItem.setStuReviseData(qtResultEntity.getStuReviseData());
        qtResultEntityItem.setTchCorrect(qtResultEntity.getTchCorrect());
        qtResultEntityItem.setTchCorrectReviseData(qtResultEntity.getTchCorrectReviseData());
        qtResultEntityItem.setProofreadResult(qtResultEntity.getProofreadResult());
        qtResultEntityItem.setInputType(qtResultEntity.getInputType());
        qtResultEntityItem.setShowProofreadRed(qtResultEntity.isShowProofreadRed());
        qtResultEntityItem.setRepeatRevise(qtResultEntity.isRepeatRevise());
        qtResultEntityItem.setTchRepeatRevise(qtResultEntity.isTchRepeatRevise());
        qtResultEntityItem.setShowAnswerImg(qtResultEntity.isShowAnswerImg());
        qtResultEntityItem.setSeekHelp(qtResultEntity.isSeekHelp());
        qtResultEntityItem.setSectionIndex(qtResultEntity.getSectionIndex());
        qtResultEntityItem.setSectionProofreadResult(qtResultEntity.getSectionProofreadResult());
        return qtResultEntityItem;
    }

    /**
     * 是否是多选题
     */
    public static boolean isMultiChoice(QTQuestion qtQuestion) {
        // True only for type 1 with more than one answer file; a null answer list gives false.
        List<QTQuestionAnswer> answerList = qtQuestion.getQTQuestionEntity().getQuestionContent().getAnswerFileList();
        if (answerList != null) {
            int size = qtQuestion.getQTQuestionEntity().getQuestionContent().getAnswerFileList().size();
            if (qtQuestion.getQTQuestionEntity().getQuestionContent().getQuestionSystemType() == 1
                    && size > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取需要上传的本地手写文件列表
     */
    public static List<String> needUploadPaths(List<StudentQuestionBean> studentQuestionBeans) {
        // A null input gives an empty list. The same path may be added more than once if several
        // replies name it.
        List<String> paths = new ArrayList<>();
        for (int i = 0; (studentQuestionBeans != null) && i < studentQuestionBeans.size(); i++) {
            StudentQuestionBean studentQuestionBean = studentQuestionBeans.get(i);
            String studentAnswer = studentQuestionBean.getStudentAnswer();
            List<QTResultEntity> qtResultEntityList = new Gson().fromJson(studentAnswer, new TypeToken<List<QTResultEntity>>() {
            }.getType());
            for (int j = 0; j < qtResultEntityList.size(); j++) {
                QTResultEntity qtResultEntity = qtResultEntityList.get(j);
                String stuPath = qtResultEntity.getStuReply();
                if (!TextUtils.isEmpty(stuPath)) {
                    File mFile = new File(stuPath);
                    // Only a reply naming an existing regular file whose absolute path ends in
                    // ".hw" is added; plain text replies are skipped.
                    if (mFile.exists() && mFile.isFile() && mFile.getAbsolutePath().endsWith(".hw")) {
                        paths.add(stuPath);
                    }
                }
            }
        }
        return paths;
    }

    /**
     * 判断自动校对是否全部正确
     */
    public static boolean isAutoProofreadRight(QTQuestion qtQuestion) {
        // True when every entry left by dealChoiceQuestion has proofread result 1; for type 1 only
        // the lowest-key entry is checked, an empty array gives true and null gives false.
        SparseArray<QTResultEntity> qtResultEntitySparseArray = dealChoiceQuestion(qtQuestion);
        if (qtResultEntitySparseArray == null) {
            return false;
        }
        int count = 0;
        for (int i = 0; i < qtResultEntitySparseArray.size(); i++) {
            QTResultEntity qtResultEntity = qtResultEntitySparseArray.get(qtResultEntitySparseArray.keyAt(i));
            if (qtResultEntity.getProofreadResult() == 1) {
                count++;
            }
        }
        return count >= qtResultEntitySparseArray.size();
    }

    /**
     * 哪些题型不需要存手写路径
     */
    public static boolean isNotNeedProofread(int questionSystemType) {
        // The eight types listed here store their answers inline as JSON; every other type goes
        // through the handwriting file in storeStudentQuestionBean.
        return 1 == questionSystemType
                || 2 == questionSystemType
                || 4 == questionSystemType
                || 7 == questionSystemType
                || 9 == questionSystemType
                || 10 == questionSystemType
                || 11 == questionSystemType
                || 12 == questionSystemType;
    }

    /**
     * 将学生答案中的本地文件路径替换为对应的地址
     */
    public static List<StudentQuestionBean> convertPathsToUrls(List<StudentQuestionBean> handWriteStr, Map<String, String> path) {
        // Changes the beans in place and returns the same list; a null list is returned as it is.
        for (int i = 0; (handWriteStr != null) && i < handWriteStr.size(); i++) {
            StudentQuestionBean studentQuestionBean = handWriteStr.get(i);
            String studentAnswer = studentQuestionBean.getStudentAnswer();
            List<QTResultEntity> qtResultEntityList = new Gson().fromJson(studentAnswer, new TypeToken<List<QTResultEntity>>() {
            }.getType());
            for (int j = 0; j < qtResultEntityList.size(); j++) {
                QTResultEntity qtResultEntity = qtResultEntityList.get(j);
                if (!TextUtils.isEmpty(qtResultEntity.getStuReply())) {//有答案，有可能是文件
                    File file = new File(qtResultEntity.getStuReply());
                    // Only replies that name an existing file are replaced; a path missing from
                    // the map becomes null, because Map.get returns null for a missing key.
                    if (file.exists()) {
                        qtResultEntity.setStuReply(path.get(qtResultEntity.getStuReply()));
                    }
                }
            }
            // Each answer is serialised again even when none of its replies changed.
            studentQuestionBean.setStudentAnswer(new Gson().toJson(qtResultEntityList));
        }
        return handWriteStr;
    }

    /**
     * 一个用户对应操作试题的子ID
     */
    public static String getLocalId() {
        // Two calls for the same user in the same millisecond give the same id.
        String userId = UserManager.getInstance().getUserId();
        long time = System.currentTimeMillis();
        return FileUtils.getMD5Str(String.format(Locale.getDefault(), "%s%s", userId, time));
    }

}
