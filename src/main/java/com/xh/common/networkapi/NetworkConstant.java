/*
 * Holds relative API path templates, each with one %s slot that String.format fills, e.g.
 * String.format(URL_SUBMIT_QUESTIONS, "42") gives "/api/v1/exam/users/42/submit".
 */
package com.xh.common.networkapi;

public class NetworkConstant {

    /**
     * Private, so code outside this class cannot create instances and only the static constants
     * are used.
     */
    private NetworkConstant() {
    }

    //获取配置地址
    public static final String URL_SYSTEM_CONFIG = "/api/v1/configure/users/%s/system/config";

    //获取字典接口
    public static final String URL_DICTIONARIES = "/api/v1/config/%s/dictionaries";

    //获取题目接口
    public static final String URL_SELECT_QUESTIONS = "/api/v1/exam/users/%s/select/questions";

    //提交试卷接口
    public static final String URL_SUBMIT_QUESTIONS = "/api/v1/exam/users/%s/submit";

    //刷新时间列表接口
    public static final String URL_REFRESH_TIME_LIST = "/api/v1/configure/users/%s/refresh/time/list";

    //防沉迷接口
    public static final String URL_ANTI_ADDICTION = "/api/v1/anti/addiction/users/%s/use/time/receive";

    //协议隐私条款接口
    public static final String URL_SUBMIT_AGREEMENT = "/api/v1/agreement/users/%s/update";

    /**
     * Has the same exam-user prefix and %s position as the select and submit paths.
     */
    public static final String URL_QUESTIONS_RECORDING = "/api/v1/exam/users/%s/recording";
}
