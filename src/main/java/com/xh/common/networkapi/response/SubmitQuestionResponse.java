/*
 * Result of a question submission: counts of right and wrong answers, an id, a pass status code
 * and a displayAgain flag, all plain fields with accessors.
 */
package com.xh.common.networkapi.response;

import java.io.Serializable;

/**
 * Java serialization can handle this class because every field is a primitive or a String; unset
 * values read as 0, false or null.
 */
public class SubmitQuestionResponse implements Serializable {

    private int errorCount;
    private String id;
    private int passStatus;
    private int rightCount;
    private boolean displayAgain;

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPassStatus() {
        return passStatus;
    }

    public void setPassStatus(int passStatus) {
        this.passStatus = passStatus;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public boolean isDisplayAgain() {
        return displayAgain;
    }

    public void setDisplayAgain(boolean displayAgain) {
        this.displayAgain = displayAgain;
    }
}
