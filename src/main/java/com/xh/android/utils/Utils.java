package com.xh.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.xh.android.bean.RequestFailBean;
import com.xh.android.bean.SpecialCodeHandler;
import com.xh.android.bean.UniversalErrorBean;

import java.util.List;

public class Utils {

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The business error body (JSON with code, msg, title...) as a bean; null when absent or not
     * JSON.
     */
    private static UniversalErrorBean getUniversalErrorBean(RequestFailBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getBusinessErrorMsg())) {
            return null;
        }
        try {
            return new Gson().fromJson(bean.getBusinessErrorMsg(), UniversalErrorBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Business error code of a failed request, 0 when the request carried none.
     */
    public static long getBusinessErrorCode(RequestFailBean bean) {
        UniversalErrorBean errorBean = getUniversalErrorBean(bean);
        return errorBean == null ? 0 : errorBean.getCode();
    }

    /**
     * Message to show for a failed request: the custom message first, then the business message,
     * then the tip from the request layer.
     */
    public static String getHttpFailedMsg(RequestFailBean bean) {
        if (bean == null) {
            return "";
        }
        if (!TextUtils.isEmpty(bean.getCustomMsg())) {
            return bean.getCustomMsg();
        }
        UniversalErrorBean errorBean = getUniversalErrorBean(bean);
        if (errorBean != null && !TextUtils.isEmpty(errorBean.getMsg())) {
            return errorBean.getMsg();
        }
        return bean.getTipInfo() == null ? "" : bean.getTipInfo();
    }

    /**
     * Lets the app's SpecialCodeHandler take the business error first; otherwise toasts the
     * failure message.
     */
    public static void httpFailed(FragmentActivity activity, RequestFailBean bean) {
        UniversalErrorBean errorBean = getUniversalErrorBean(bean);
        SpecialCodeHandler.ISpecialCodeHandler handler = SpecialCodeHandler.getInstance().getSpecialCodeHandler();
        if (activity != null && errorBean != null && handler != null && handler.handleSpecialCode(errorBean, activity)) {
            return;
        }
        ToastUtils.showToast(getHttpFailedMsg(bean));
    }

    /**
     * Stops every service this app declares.
     */
    public static void stopAppServices(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return;
            }
            for (ServiceInfo service : info.services) {
                context.stopService(new Intent().setClassName(context, service.name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
