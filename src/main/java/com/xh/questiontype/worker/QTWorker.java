/*
 * Runs correct-revise list loads on one lazily started background thread and returns the results
 * to the main thread. Callers take the handler from getHandler and send what 100 with a CRSQReq as
 * obj and the load type in arg2. The listener loads on the worker thread, and the matching
 * callback method then runs on the main looper.
 */
package com.xh.questiontype.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xh.questiontype.listener.ICRSQAsyncCallback;
import com.xh.questiontype.worker.cr.CRSQReq;

import java.util.Collections;
import java.util.List;

/**
 * 题型框架的后台线程：加载批改订正列表（what 100，arg2：101 首次、102 刷新、103 更多），结果回到主线程
 */
public class QTWorker {
    private static Handler sHandler;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private QTWorker() {
    }

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("QTWorker");
            thread.start();
            sHandler = new Handler(thread.getLooper(), QTWorker::handleMessage);
        }
        return sHandler;
    }

    private static boolean handleMessage(Message msg) {
        if (msg.what != 100 || !(msg.obj instanceof CRSQReq)) {
            return false;
        }
        CRSQReq req = (CRSQReq) msg.obj;
        List<?> loaded = req.listener == null ? null : req.listener.onLoad(req.question, msg.arg2);
        // A missing listener or a null result becomes an empty list, so callbacks never receive
        // null.
        List<?> data = loaded == null ? Collections.emptyList() : loaded;
        // arg2 is copied before posting because the Message is recycled once handling returns. 101
        // and any unknown type fall through to onInitData.
        int type = msg.arg2;
        sMainHandler.post(() -> {
            ICRSQAsyncCallback callback = req.callback;
            if (type == 102) {
                callback.onRefreshData(data);
            } else if (type == 103) {
                callback.onLoadMoreData(data);
            } else {
                callback.onInitData(data);
            }
        });
        return true;
    }
}
