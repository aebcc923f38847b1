/*
 * Holds one question's content together with its results keyed by int index, the selected index
 * and the revise data. It serializes the results by hand, because SparseArray is not Serializable.
 */
package com.xh.questiontype.bean;

import android.util.SparseArray;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 一道题的内容及作答结果（按作答序号存放）
 */
public class QTQuestionEntity implements Serializable {
    private QTQuestionContent questionContent;
    /**
     * Transient, so default serialization skips this field; writeObject and readObject carry it
     * instead.
     */
    private transient SparseArray<QTResultEntity> resultDataSparse;
    private int selectedIndex;
    /**
     * Starts as an empty QTResultEntity rather than null.
     */
    private QTResultEntity reviseData = new QTResultEntity();

    public QTQuestionContent getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(QTQuestionContent questionContent) {
        this.questionContent = questionContent;
    }

    public SparseArray<QTResultEntity> getResultDataSparse() {
        return resultDataSparse;
    }

    public void setResultDataSparse(SparseArray<QTResultEntity> resultDataSparse) {
        this.resultDataSparse = resultDataSparse;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public QTResultEntity getReviseData() {
        return reviseData;
    }

    public void setReviseData(QTResultEntity reviseData) {
        this.reviseData = reviseData;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // -1 stands for a null array, which is distinct from an empty one (0). Keys 2 and 5 write:
        // 2, then 2 and its result, then 5 and its result.
        int size = resultDataSparse == null ? -1 : resultDataSparse.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeInt(resultDataSparse.keyAt(i));
            out.writeObject(resultDataSparse.valueAt(i));
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int size = in.readInt();
        // With -1 the field stays null after reading, matching what was written.
        if (size >= 0) {
            resultDataSparse = new SparseArray<>(size);
            for (int i = 0; i < size; i++) {
                int key = in.readInt();
                // Pairs are read back in the order they were written; put keeps the array sorted
                // by key.
                resultDataSparse.put(key, (QTResultEntity) in.readObject());
            }
        }
    }
}
