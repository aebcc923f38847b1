/*
 * Mutable holder of HTTP failure details that BaseView.httpFailed receives and BaseFragment passes
 * on to Utils.httpFailed with the host activity. Every field starts null, or 0 for the code, until
 * its setter is called.
 */
package com.xh.android.bean;

public class RequestFailBean {

    private String customMsg;//自定义错误信息
    /**
     * Stays 0 when never set, so 0 cannot be told apart from a missing code.
     */
    private int errorCode;
    private String tipInfo;//提示信息
    private String appendInfo;//用于记录额外信息
    private String uploadInfo;//用于记录纪录到日志上传的额外信息
    private String businessErrorMsg;//业务接口返回的描述信息

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tipInfo) {
        this.tipInfo = tipInfo;
    }

    public String getAppendInfo() {
        return appendInfo;
    }

    public void setAppendInfo(String appendInfo) {
        this.appendInfo = appendInfo;
    }

    public String getUploadInfo() {
        return uploadInfo;
    }

    public void setUploadInfo(String uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    public String getBusinessErrorMsg() {
        return businessErrorMsg;
    }

    public void setBusinessErrorMsg(String businessErrorMsg) {
        this.businessErrorMsg = businessErrorMsg;
    }
}
