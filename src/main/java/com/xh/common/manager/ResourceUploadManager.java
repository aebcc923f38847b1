/*
 * Uploads local files through the common API and records the value returned for each path in the
 * instance's map field. uploadHwFiles wraps each path in an Observable from createUploadTask and
 * merges them. It then reports, on the main thread, either the first error or one success carrying
 * the map. httpUpload stores each result in the map before signalling, so the map handed out is
 * the same object across tasks and across calls on this instance.
 */
package com.xh.common.manager;

import com.xh.android.bean.RequestFailBean;
import com.xh.common.networkapi.CommonApiImpl;
import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.xhcore.common.http.strategy.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceUploadManager {
    /**
     * 日志tag
     */
    public static final String TAG = "ResourceUploadManager";

    public interface ResourceUploadListener {
        void hideProgress();

        void showProgress(String... msg);

        void onSuccess(Map<String, String> map);

        void onError(Throwable t);
    }

    /**
     * key=本地路径，
     * value=上传返回结果
     */
    public Map<String, String> map = new HashMap<>();

    /**
     * 批量多线程并行上传课堂作业
     *
     * @param localPathList
     * @param listener
     */
    public void uploadHwFiles(List<String> localPathList, ResourceUploadListener listener) {
        List<Observable<Map<String, String>>> observables = new ArrayList<>();
        // With an empty list, the merged stream completes at once and onSuccess receives the map
        // as it already stands.
        for (String localPath : localPathList) {
            Observable<Map<String, String>> observable = createUploadTask(localPath);
            observables.add(observable);
        }
        listener.showProgress();
        Observable
                .merge(observables)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<String, String> map) {
                        LogUtils.d(TAG, "UploadSuccess: " + map);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The first failed upload ends the merged stream, so the remaining uploads
                        // are not reported and onSuccess is not called.
                        listener.hideProgress();
                        listener.onError(throwable);
                    }

                    @Override
                    public void onComplete() {
                        listener.hideProgress();
                        // This is the shared map field itself, holding every entry recorded so
                        // far.
                        listener.onSuccess(map);
                    }
                });
    }

    /**
     * 构建上传任务
     *
     * @param localPath
     * @return
     */
    private Observable<Map<String, String>> createUploadTask(String localPath) {
        // Each task emits the whole shared map rather than only its own entry, so the onNext log
        // shows the map growing as uploads finish.
        return Observable.create(emitter -> httpUpload(localPath, new ResourceUploadListener() {

            @Override
            public void hideProgress() {

            }

            @Override
            public void showProgress(String... msg) {

            }

            @Override
            public void onSuccess(Map<String, String> map) {
                emitter.onNext(map);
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
     * <p>Description: 通过网络上传本地文件.</p>
     * <p>
     *
     * @param localPath
     * @param listener
     */
    private void httpUpload(String localPath, ResourceUploadListener listener) {
        listener.showProgress(); //显示进度框
        CommonApiImpl.getCommonApi().uploadFile(localPath, new AbstractOnApiListener<String>() {
            @Override
            public void onSuccess(String coursewareId) {
                listener.hideProgress();
                // Storing the result before calling onSuccess ensures that the map passed on
                // already contains this file's entry.
                map.put(localPath, coursewareId);
                listener.onSuccess(map);
            }

            @Override
            public void onError(RequestFailBean failBean) {
                listener.hideProgress();
                // The RequestFailBean details are dropped; only the local path appears in the
                // error message.
                listener.onError(new Throwable("文件上传失败：" + localPath));
            }
        });

    }

}
