/*
 * Resolves resource URLs to local files, downloading only when no usable local copy exists, and
 * reports through ResourceDownloadListener. downloadFile is the common path: it succeeds at once
 * when the URL itself is an existing local file or the target path already exists. Otherwise it
 * hands off to httpDownload, which calls the common API. For answer batches, createDownloadTask
 * wraps each URL's downloadFile call in an Observable. downloadAnswerFiles merges these and
 * reports one progress pair and a single final success or error on the main thread.
 */
package com.xh.common.manager;

import android.text.TextUtils;

import com.xh.android.bean.RequestFailBean;
import com.xh.common.networkapi.CommonApiImpl;
import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.common.utils.FileUtils;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHFileUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceDownloadManager {
    /**
     * 日志tag
     */
    public static final String TAG = "ResourceDownloadManager";

    /**
     * downloadFile rejects a null listener. Each showProgress it triggers is matched by a
     * hideProgress on both success and error.
     */
    public interface ResourceDownloadListener {
        void hideProgress();

        void showProgress(String... msg);

        void onSuccess(String localPath);

        void onError(Throwable t);
    }


    /**
     * <p>Description: 下载课程内容.</p>
     * <p>
     *
     * @param downloadUrl
     * @param listener
     */
    public void downloadListenerFile(String downloadUrl, ResourceDownloadListener listener) {
        // If FileUtils yields an empty path, downloadFile reports an error, unless the URL is
        // already a local file.
        String localPath = FileUtils.getLocalPathForListener(downloadUrl);
        downloadFile(downloadUrl, localPath, listener);
    }

    /**
     * <p>Description: 下载课件资料.</p>
     * <p>
     *
     * @param downloadUrl
     * @param listener
     */
    public void downloadLectureFile(String downloadUrl, ResourceDownloadListener listener) {
        String localPath = FileUtils.getLocalPathForLecture(downloadUrl);
        downloadFile(downloadUrl, localPath, listener);
    }

    /**
     * <p>Description: 批量多线程并行下载答案.</p>
     * <p>
     *
     * @param answerUrls
     * @param listener
     */
    public void downloadAnswerFiles(List<String> answerUrls, ResourceDownloadListener listener) {
        List<Observable<String>> observables = new ArrayList<>();
        // With an empty list, the merged stream completes immediately, so the listener gets
        // showProgress, hideProgress and onSuccess with nothing downloaded.
        for (String answerUrl : answerUrls) {
            Observable<String> observable = createDownloadTask(answerUrl, FileUtils.getAnswerFileSavePath(answerUrl));
            observables.add(observable);
        }
        listener.showProgress();
        // The task lambdas are subscribed on an io-scheduler thread, while every callback to the
        // listener is moved to the main thread.
        Observable
                .merge(observables)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String path) {
                        // Individual saved paths appear only in this log; the listener never
                        // receives them.
                        LogUtils.d(TAG, "DownloadSuccess: " + path);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The first failing task terminates the merged stream, so later results
                        // are not reported and onComplete does not follow.
                        listener.hideProgress();
                        listener.onError(throwable);
                    }

                    @Override
                    public void onComplete() {
                        listener.hideProgress();
                        // The success argument is a fixed message, not a file path.
                        listener.onSuccess("All download success!");
                    }
                });
    }

    /**
     * <p>Description: 构建下载任务.</p>
     * <p>
     *
     * @param downloadUrl
     * @param localPath
     */
    private Observable<String> createDownloadTask(String downloadUrl, String localPath) {
        // Bridges the callback API to a stream: each URL emits its resolved local path and then
        // completes. When a local copy already exists, the emission happens synchronously inside
        // create.
        return Observable.create(emitter -> downloadFile(downloadUrl, localPath, new ResourceDownloadListener() {

            @Override
            public void hideProgress() {

            }

            @Override
            public void showProgress(String... msg) {

            }

            @Override
            public void onSuccess(String localPath) {
                emitter.onNext(localPath);
                emitter.onComplete();
            }

            @Override
            public void onError(Throwable t) {
                emitter.onError(t);
                emitter.onComplete();
            }
        }));
    }

    /**
     * <p>Description: 下载文件.</p>
     * <p>
     *
     * @param downloadUrl 下载地址
     * @param localPath   本地路径
     * @param listener    监听
     */
    public void downloadFile(String downloadUrl, String localPath, ResourceDownloadListener listener) {
        // A null listener throws instead of being reported, since there would be nowhere to report
        // it.
        if (listener == null) {
            throw new IllegalArgumentException("listener不能为空");
        }
        // This check runs before the localPath check, so a local-file URL passes through even when
        // localPath is empty.
        if (XHFileUtil.isFileExists(downloadUrl)) {  //downloadUrl 已经是本地，直接返回
            listener.onSuccess(downloadUrl);
            return;
        }
        if (TextUtils.isEmpty(localPath)) {
            listener.onError(new IllegalArgumentException("本地路径为空"));
            return;
        }
        File file = new File(localPath);
        // Any existing file at localPath counts as downloaded, without a network request or any
        // check of its content.
        if (file.exists()) {
            listener.onSuccess(localPath);
        } else {
            httpDownload(downloadUrl, localPath, listener);
        }
    }

    /**
     * <p>Description: 通过网络下载文件到本地路径.</p>
     * <p>
     *
     * @param downloadUrl
     * @param localPath
     * @param listener
     */
    private void httpDownload(String downloadUrl, String localPath, ResourceDownloadListener listener) {
        listener.showProgress(); //显示进度框
        CommonApiImpl.getCommonApi().downloadFile(downloadUrl, localPath, new AbstractOnApiListener<String>() {
            @Override
            public void onSuccess(String s) {
                listener.hideProgress();
                // The value from the API is passed on unchanged as the local path.
                listener.onSuccess(s);
            }

            @Override
            public void onError(RequestFailBean failBean) {
                listener.hideProgress();
                // The RequestFailBean details are dropped; the error message carries only the URL.
                listener.onError(new Throwable("文件下载失败：" + downloadUrl));
            }
        });

    }

}
