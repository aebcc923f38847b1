/*
 * Contract for the welcome screen's data layer: server time refresh, app configuration plus user
 * loading, and agreement submission, each reported through a listener.
 */
package com.xh.fellowstu.main.model;

import com.xh.common.networkapi.bean.RefreshTimeResponse;
import com.xh.common.networkapi.listener.AbstractOnApiListener;

/**
 * 启动页
 */
public interface IWelcomeModel {
    void requestTimeRefresh(AbstractOnApiListener<RefreshTimeResponse> subscriber);

    void requestAppConfigs(AbstractOnApiListener<Boolean> subscriber);

    void submitAgreement(String agreementId,AbstractOnApiListener<String> subscriber);
}
