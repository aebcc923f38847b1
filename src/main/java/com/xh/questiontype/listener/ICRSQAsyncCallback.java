/*
 * Delivers list data for a first load, a refresh, or one more page.
 */
package com.xh.questiontype.listener;

import java.util.List;

/**
 * 批改订正列表数据在主线程的回调
 */
public interface ICRSQAsyncCallback {
    void onInitData(List<?> dataList);

    void onRefreshData(List<?> dataList);

    void onLoadMoreData(List<?> dataList);
}
