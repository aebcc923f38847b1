/*
 * Handles each delivered non-null intent on IntentService's worker thread by calling
 * DurationApi.upload.
 */
package com.xh.common.service

import android.app.IntentService
import android.content.Intent

import com.xh.common.networkapi.DurationApi

class DurationService : IntentService("") {

    override fun onHandleIntent(intent: Intent?) {
        intent ?: return
        DurationApi.upload()
    }
}
