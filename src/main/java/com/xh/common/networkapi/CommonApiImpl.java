/*
 * Implements the shared service calls by turning each one into a single request on the inherited
 * base API, with a fixed server type string and a path that mostly embeds the current user id.
 * Most calls first check checkUserNotEmpty; when there is no user they send nothing and never
 * invoke the listener. queryQuestions, the uploads and the download skip that check. The static
 * argument type decides which inherited overload runs: Map arguments go out as query parameters,
 * other objects as request bodies. One shared instance is reached through getCommonApi.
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
import com.xh.common.networkapi.rx.BaseBrushRxApiImpl;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonApiImpl extends BaseBrushRxApiImpl implements CommonApi {

    /**
     * Holder idiom: the instance is created when Holder is first initialized, which the JVM does
     * once on the first call, so every call returns the same object.
     */
    public static CommonApiImpl getCommonApi() {
        return Holder.instance;
    }

    private static class Holder {
        private static CommonApiImpl instance = new CommonApiImpl();
    }

    /**
     * 下载
     */
    @Override
    public void downloadFile(String url, String savePath, AbstractOnApiListener<String> listener) {
        // Tries the box download first; if it fails, the base class retries with a plain download.
        downloadFileRequestWithBox(url, savePath, listener);
    }

    /**
     * 上传文件
     */
    public void uploadFile(String localPath, AbstractOnApiListener<String> listener) {
        // Uploads to a fixed absolute URL rather than a path tied to a server type, using the base
        // class's single-file upload.
        postFileRequest("https://files.example/XHFileServer/file/upload/CA101006", localPath, listener);
    }


    /**
     * 请求服务器配置
     *
     * @param listener 监听器
     */
    public void getConfigInfo(AbstractOnApiListener<ConfigResponse> listener) {
        if (checkUserNotEmpty()) {
            // The user id appears twice, in the path and as the userId query parameter. For user
            // "u1" the path is /api/v1/configure/users/u1/system/config, with query parameter
            // userId=u1.
            String url = String.format(Locale.getDefault(), "/api/v1/configure/users/%s/system/config", getUserId());
            Map<String, String> params = new HashMap<>();
            params.put("userId", getUserId());
            getRequest("SA101019", url, params, listener);
        }
    }


    /**
     * 上传文件
     */
    @Override
    public Single<String> uploadFile(String localPath) {
        // Delegates to uploadFileRx, inherited from BaseBrushRxApiImpl.
        return uploadFileRx(localPath);
    }

    /**
     * 请求字典数据
     *
     * @param listener 监听器
     */
    public void getDictionaries(AbstractOnApiListener<List<DictionaryBean>> listener) {
        if (checkUserNotEmpty()) {
            String url = String.format(Locale.getDefault(), "/api/v1/config/%s/dictionaries", getUserId());
            // An empty map still selects the query-parameter GET and is handed to setQueryParams,
            // so no parameters are added.
            getRequest("SA101019", url, new HashMap<>(), listener);
        }
    }

    /**
     * 查询题目
     */
    @Override
    public void queryQuestions(QuestionContentRequest request, AbstractOnApiListener<List<QuestionContent>> listener) {
        // No user check and no user id here; the request object is not a Map, so it selects the
        // body POST and travels as the request body.
        postRequest("SB103007", "/api/v4/questions/queryQuestions", request, listener);
    }

    /**
     * 请求考试题目
     */
    @Override
    public void selectQuestions(AbstractOnApiListener<ExamResponse> listener) {
        if (checkUserNotEmpty()) {
            // Formatted without an explicit locale, unlike getConfigInfo and getDictionaries; with
            // only a %s conversion, the output is the same either way.
            String url = String.format("/api/v1/exam/users/%s/select/questions", getUserId());
            Map<String, String> params = new HashMap<>();
            getRequest("SA101019", url, params, listener);
        }
    }


    /**
     * 提交考试结果
     */
    @Override
    public void submitQuestions(SubmitQuestionRequest request, AbstractOnApiListener<SubmitQuestionResponse> listener) {
        if (checkUserNotEmpty()) {
            String url = String.format("/api/v1/exam/users/%s/submit", getUserId());
            // SubmitQuestionRequest selects the body POST overload, so the answers go in the
            // request body.
            postRequest("SA101019", url, request, listener);
        }
    }


    /**
     * 历史考试记录
     *
     * @param listener 考试记录
     */
    @Override
    public void examRecording(String id, AbstractOnApiListener<ExamRecordingResponse> listener) {
        if (checkUserNotEmpty()) {
            Map<String, String> params = new HashMap<>();
            // The exam id travels as a query parameter on a POST, because a Map argument selects
            // the query-parameter overload.
            params.put("id", id);
            postRequest("SA101019", String.format("/api/v1/exam/users/%s/recording", getUserId()), params, listener);
        }
    }

    /**
     * 请求刷新策略的时间段
     *
     * @param listener 监听器
     */
    @Override
    public void requestTimeRefresh(AbstractOnApiListener<RefreshTimeResponse> listener) {
        if (checkUserNotEmpty()) {
            // The literal null resolves to the Map overload of getRequest, which skips
            // setQueryParams for null, so this GET carries no query parameters.
            getRequest("SA101019", String.format("/api/v1/configure/users/%s/refresh/time/list", getUserId()), null, listener);
        }
    }

    /**
     * 同意协议
     */
    @Override
    public void submitAgreement(Object reqBody, AbstractOnApiListener<String> listener) {
        if (checkUserNotEmpty()) {
            // reqBody is declared as Object, so even a Map passed here selects the body POST at
            // compile time and is sent as the body.
            postRequest("SA101019", String.format("/api/v1/agreement/users/%s/update", getUserId()), reqBody, listener);
        }
    }
}
