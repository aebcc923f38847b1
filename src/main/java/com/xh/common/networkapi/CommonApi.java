/*
 * Declares the app's shared service calls: file download and upload (in a listener form and a
 * Single form), server configuration, dictionaries, question lookup, exam question selection,
 * submission and history, refresh time periods, and agreement acceptance. Every listener method
 * returns void, so callers get results only through the listener and never hold the underlying
 * request.
 */
package com.xh.common.networkapi;

import com.xh.common.databaseapi.table.DictionaryBean;
import com.xh.common.networkapi.bean.QuestionContent;
import com.xh.common.networkapi.bean.QuestionContentRequest;
import com.xh.common.networkapi.bean.RefreshTimeResponse;
import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.common.networkapi.reqbean.SubmitQuestionRequest;
import com.xh.common.networkapi.response.ConfigResponse;
import com.xh.common.networkapi.response.ExamRecordingResponse;
import com.xh.common.networkapi.response.ExamResponse;
import com.xh.common.networkapi.response.SubmitQuestionResponse;

import io.reactivex.Single;

import java.util.List;

/**
 * CommonApiImpl implements it on top of the base request layer. The two uploadFile methods share a
 * name and differ only in whether a listener is passed or a Single is returned.
 */
public interface CommonApi {
    /**
     * 下载
     */
    void downloadFile(String url, String savePath, AbstractOnApiListener<String> listener);

    /**
     * 请求服务器配置
     *
     * @param listener 监听器
     */
    void getConfigInfo(AbstractOnApiListener<ConfigResponse> listener);

    /**
     * 上传文件
     */
    void uploadFile(String localPath, AbstractOnApiListener<String> listener);


    /**
     * 上传文件-RX
     */
    Single<String> uploadFile(String localPath);

    /**
     * 请求字典数据
     *
     * @param listener 监听器
     */
    void getDictionaries(AbstractOnApiListener<List<DictionaryBean>> listener);

    /**
     * 查询题目
     */
    void queryQuestions(QuestionContentRequest request, AbstractOnApiListener<List<QuestionContent>> listener);

    /**
     * 请求考试题目
     */
    void selectQuestions(AbstractOnApiListener<ExamResponse> listener);

    /**
     * 提交考试结果
     */
    void submitQuestions(SubmitQuestionRequest request, AbstractOnApiListener<SubmitQuestionResponse> listener);

    /**
     * 历史考试记录
     *
     * @param listener 考试记录
     */
    void examRecording(String id, AbstractOnApiListener<ExamRecordingResponse> listener);

    /**
     * 请求刷新策略的时间段
     *
     * @param listener 监听器
     */
    void requestTimeRefresh(AbstractOnApiListener<RefreshTimeResponse> listener);

    /**
     * 同意协议
     */
    void submitAgreement(Object reqBody, AbstractOnApiListener<String> listener);
}
