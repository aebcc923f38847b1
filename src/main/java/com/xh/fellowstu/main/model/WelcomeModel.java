/*
 * Loads what the welcome screen needs before the app starts: the remote app configuration, then
 * the current user's profile. Each result is cached in MMKV and pushed into app-wide managers.
 * appConfigInfoObservable and getUserInfoObservable wrap callback-style API calls in RxJava
 * Observables. On a network failure each falls back to its MMKV cache and emits an error only when
 * the cache can't stand in. requestAppConfigs chains the two with concat and reports a single
 * success or failure to the caller on the main thread. requestTimeRefresh and submitAgreement pass
 * straight through to the common API.
 */
package com.xh.fellowstu.main.model;

import android.text.TextUtils;
import android.util.Log;

import com.xh.android.bean.RequestFailBean;
import com.xh.common.app.AppManager;
import com.xh.common.helper.CommentConfigHelper;
import com.xh.common.helper.StudentInfoHelper;
import com.xh.common.manager.LocalLogManager;
import com.xh.common.manager.UserAuthorityManager;
import com.xh.common.manager.UserDegreeManager;
import com.xh.common.manager.UserManager;
import com.xh.common.mmkv.MmkvUtils;
import com.xh.common.networkapi.CommonApiImpl;
import com.xh.common.networkapi.HomeApiImpl;
import com.xh.common.networkapi.HttpHeader;
import com.xh.common.networkapi.bean.MarkDto;
import com.xh.common.networkapi.bean.RefreshTimeResponse;
import com.xh.common.networkapi.bean.SubjectDto;
import com.xh.common.networkapi.exception.NetworkException;
import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.common.networkapi.response.ConfigResponse;
import com.xh.common.networkapi.response.ShieldTimeDto;
import com.xh.common.networkapi.response.UserInfoResponse;
import com.xh.common.utils.TimeUtil;
import com.xh.xhcore.common.util.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 启动页数据层
 */
public class WelcomeModel implements IWelcomeModel {
    /**
     * Message for every NetworkException from the config step; the custom text set on
     * RequestFailBean carries the specific reason.
     */
    private static final String ERROR_CONFIG_MSG = "配置接口请求失败";

    private static final String ERROR_DICTIONARY_MSG = "字典接口请求失败";

    private static final String ERROR_USER_INFO_MSG = "用户信息接口请求失败";

    @Override
    public void requestTimeRefresh(AbstractOnApiListener<RefreshTimeResponse> subscriber) {
        CommonApiImpl.getCommonApi().requestTimeRefresh(subscriber);
    }

    /**
     * 配置信息
     */
    public Observable<Boolean> appConfigInfoObservable() {
        // Each branch of the listener ends in either onNext followed by onComplete, or onError.
        // requestAppConfigs relies on that onComplete to move on to the user request.
        return Observable.create(emitter -> CommonApiImpl.getCommonApi().getConfigInfo(new AbstractOnApiListener<ConfigResponse>() {
            @Override
            public void onSuccess(ConfigResponse config) {
                // Stores today's date with the cache; onError later compares it with today to
                // decide whether the cached config may still be used.
                MmkvUtils.saveConfigUpdateTime(TimeUtil.getCurrentDayStr());
                MmkvUtils.saveShieldTimeDtoList(config.getShieldTimeDtoList());
                MmkvUtils.saveGradeNameDtoList(config.getGradeNameDtoList());
                MmkvUtils.saveStudyPeriodConfig(config.getSectionDtoList());
                MmkvUtils.saveThemeIntroduction(config.getThemeIntroduction());
                MmkvUtils.saveConfigMarkLabel(config.getMarkDto());
                MmkvUtils.saveConfigSubjectLabel(config.getSubjectDto());
                MmkvUtils.saveMaxRepeatCount(config.getRepeatCount());
                MmkvUtils.setMaxRepeatReleaseCount(config.getMaxRepeatReleaseCount());
                MmkvUtils.saveMaxDynamicFocusPage(config.getFocusPage());
                // The whole response is kept as JSON so the offline path can rebuild the limits,
                // purview, degrees and standard comments from it.
                MmkvUtils.saveConfig(JsonUtil.toJsonString(config));
                // Usage limits are on unless the server sends an explicit false; a null value also
                // gives true, since only Boolean.FALSE turns them off.
                AppManager.setParams(!Boolean.FALSE.equals(config.getUseLimitButton()), config.getEveryDayMaxUseTime(), config.getEveryDaySingleLimitUse(), config.getEveryDayRestTime());
                UserDegreeManager.get().savePurviewDto(config.getPurviewDto());
                UserAuthorityManager.get().saveUserAuthorityConfig(config.getStudentAuthorityList());
                // Everything above is already cached before these checks, so a failed degree or
                // standard-comment save still leaves those MMKV values written. Degrees are
                // checked first, and only the first failure is reported.
                if (!UserDegreeManager.get().saveConfig(config.getUserDegrees())) {
                    RequestFailBean requestFailBean = new RequestFailBean();
                    requestFailBean.setCustomMsg("权限配置获取失败,请稍后再试");
                    emitter.onError(new NetworkException(ERROR_CONFIG_MSG, requestFailBean));
                } else if (!CommentConfigHelper.saveStandard(config.getStandardComments())) {//标准回复
                    RequestFailBean requestFailBean = new RequestFailBean();
                    requestFailBean.setCustomMsg("标准回复配置获取失败,请稍后再试");
                    emitter.onError(new NetworkException(ERROR_CONFIG_MSG, requestFailBean));
                } else {
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(RequestFailBean requestFailBean) {

                // Offline fallback: the cached config is used only if every piece below was saved
                // and it was saved today.
                List<ShieldTimeDto> shieldTimeDtoList = MmkvUtils.getShieldTimeDtoList();
                MarkDto configMarkLabel = MmkvUtils.getConfigMarkLabel();
                SubjectDto subjectDto = MmkvUtils.getConfigSubjectLabel();
                String updateTime = MmkvUtils.getConfigUpdateTime();
                boolean isEqualToday = false;
                if (!TextUtils.isEmpty(updateTime)) {
                    isEqualToday = TimeUtil.isEqualToday(TimeUtil.getDayDateFromStr(updateTime));
                    Log.e("TAG", "isEqualToday:" + isEqualToday);
                }

                ConfigResponse configResponse = JsonUtil.parseObject(MmkvUtils.getConfig(), ConfigResponse.class);
                // Example: a config last fetched yesterday leaves isEqualToday false, so the error
                // is emitted even though every cached value exists. An empty update time also
                // leaves it false.
                if (shieldTimeDtoList == null || configMarkLabel == null || subjectDto == null || updateTime == null || !isEqualToday || configResponse == null) {
                    emitter.onError(new NetworkException(ERROR_CONFIG_MSG, requestFailBean));
                    LocalLogManager.getInstance().write("appConfigInfoObservable:onError");
                } else {
                    // Only the state held in managers is rebuilt here; the other settings are
                    // already persisted in MMKV from the last successful fetch.
                    AppManager.setParams(!Boolean.FALSE.equals(configResponse.getUseLimitButton()), configResponse.getEveryDayMaxUseTime(), configResponse.getEveryDaySingleLimitUse(), configResponse.getEveryDayRestTime());
                    UserDegreeManager.get().savePurviewDto(configResponse.getPurviewDto());
                    if (!UserDegreeManager.get().saveConfig(configResponse.getUserDegrees())) {
                        RequestFailBean requestFailBean1 = new RequestFailBean();
                        requestFailBean1.setCustomMsg("权限配置获取失败,请稍后再试");
                        emitter.onError(new NetworkException(ERROR_CONFIG_MSG, requestFailBean1));
                    } else if (!CommentConfigHelper.saveStandard(configResponse.getStandardComments())) {//标准回复
                        RequestFailBean requestFailBean1 = new RequestFailBean();
                        requestFailBean1.setCustomMsg("标准回复配置获取失败,请稍后再试");
                        emitter.onError(new NetworkException(ERROR_CONFIG_MSG, requestFailBean1));
                    } else {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }
            }
        }));
    }

    /**
     * 获取个人信息
     */
    public Observable<UserInfoResponse> getUserInfoObservable() {
        // The user id is read when the Observable is built, not when it is subscribed;
        // requestAppConfigs builds it before the config request runs.
        long userId = UserManager.getInstance().getLongUserId();
        return Observable.create(emitter -> HomeApiImpl.INSTANCE.getPersonData(userId, new AbstractOnApiListener<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse userInfoResponse) {
                // This runs before the null check, so it happens on a null response too.
                UserDegreeManager.get().setLocalLastDegree();
                if (userInfoResponse == null) {
                    // A null body is treated as a failure, so the cached-profile fallback in
                    // onError applies.
                    onError(new RequestFailBean());
                    return;
                }
                if (userInfoResponse != null) {
                    MmkvUtils.saveEnterUserDegree(userInfoResponse.getUserId(), userInfoResponse.getWrapDegree());
                }
                // Grade 30 or above sets period 30 for later request headers, anything lower sets
                // 20; for example, grade 35 gives 30 and grade 25 gives 20.
                if (userInfoResponse.getGrade() >= 30) {
                    HttpHeader.getInstance().setPeriod(30);
                } else {
                    HttpHeader.getInstance().setPeriod(20);
                }
                MmkvUtils.saveUserInfo(userInfoResponse);
                StudentInfoHelper.saveStudent(userInfoResponse);
                UserManager.getInstance().setTeacher(userInfoResponse.getTeacher());
                emitter.onNext(userInfoResponse);
                emitter.onComplete();
            }

            @Override
            public void onError(RequestFailBean requestFailBean) {
                // Falls back to the last saved profile; with none saved, the whole chain fails.
                UserInfoResponse userInfo = MmkvUtils.getUserInfo();
                if (userInfo == null) {
                    emitter.onError(new NetworkException(ERROR_USER_INFO_MSG, requestFailBean));
                    LocalLogManager.getInstance().write("getUserInfoObservable:onError");
                } else {
                    // The cached profile is saved again with photoPower off, so the flag stays
                    // false until a later successful fetch overwrites it.
                    userInfo.setPhotoPower(false);
                    MmkvUtils.saveUserInfo(userInfo);
                    UserManager.getInstance().setTeacher(userInfo.getTeacher());
                    emitter.onNext(userInfo);
                    emitter.onComplete();
                }
            }
        }));
    }

    @Override
    public void requestAppConfigs(AbstractOnApiListener<Boolean> subscriber) {
        // concat subscribes to the user observable only after the config one completes, so a
        // config error ends the chain without fetching the user. Both observables are built right
        // here, before either request runs.
        Observable.concat(appConfigInfoObservable(), getUserInfoObservable())
                .subscribeOn(Schedulers.io())//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(o -> LocalLogManager.getInstance().write("_Consumer_" + o),
                        e -> {
                            LocalLogManager.getInstance().write(e.getMessage());
                            if (subscriber != null) {
                                // Both observables emit errors as NetworkException; the
                                // RequestFailBean inside, carrying any custom message, is passed
                                // to the caller.
                                subscriber.onError(((NetworkException) e).getRequestFailBean());
                            }
                        },
                        () -> {
                            // Success is reported only after both observables complete; with a
                            // null subscriber nothing is logged or reported.
                            if (subscriber != null) {
                                LocalLogManager.getInstance().write("requestAppConfigs#Complete");
                                subscriber.onSuccess(true);
                            }
                        });
    }

    @Override
    public void submitAgreement(String agreementId, AbstractOnApiListener<String> subscriber) {
        // The id is wrapped in Bean so the API receives it as an object with an agreementId field.
        Bean bean = new Bean();
        bean.setAgreementId(agreementId);
        CommonApiImpl.getCommonApi().submitAgreement(bean,subscriber);
    }

    /**
     * Request body that holds only the agreement id.
     */
    class Bean{

        private String agreementId;

        public String getAgreementId() {
            return agreementId;
        }

        public void setAgreementId(String agreementId) {
            this.agreementId = agreementId;
        }
    }
}
