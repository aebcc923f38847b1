package com.xh.common.networkapi

import com.xh.common.bean.HomePageThemeData
import com.xh.common.bean.ThemeDetailData
import com.xh.common.networkapi.bean.CommentDetailReq
import com.xh.common.networkapi.bean.CommentDetailResponse
import com.xh.common.networkapi.bean.DynamicDetailReq
import com.xh.common.networkapi.bean.ReleaseDetailResponse
import com.xh.common.networkapi.bean.ReleasePraiseStatusResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.reqbean.DynamicCommentGoodReq
import com.xh.common.networkapi.reqbean.DynamicCommentStandardDetailReq
import com.xh.common.networkapi.reqbean.DynamicCommentUpdateOpenReq
import com.xh.common.networkapi.reqbean.DynamicCommentUpdateTopReq
import com.xh.common.networkapi.reqbean.DynamicContentUpdateReq
import com.xh.common.networkapi.reqbean.DynamicIssueCheckReq
import com.xh.common.networkapi.reqbean.DynamicIssueReq
import com.xh.common.networkapi.reqbean.DynamicParams
import com.xh.common.networkapi.reqbean.DynamicPrivateReleaseReq
import com.xh.common.networkapi.reqbean.DynamicUpdateTopReq
import com.xh.common.networkapi.reqbean.DynamicVisitReq
import com.xh.common.networkapi.reqbean.ReleaseMarrowRequest
import com.xh.common.networkapi.reqbean.ReleaseStoryReq
import com.xh.common.networkapi.response.DynamicCommentTopDto
import com.xh.common.networkapi.response.DynamicStatusInfoDto
import com.xh.common.networkapi.response.DynamicTopDto
import com.xh.common.networkapi.response.IntegralDetailResponse
import com.xh.common.networkapi.response.ReleaseMarrowResponse
import com.xh.common.networkapi.response.ReleaseOpenCommentResponse
import com.xh.common.networkapi.response.StandardFocusListResponse
import com.xh.common.networkapi.response.StandardFocusListWarp

import io.reactivex.Single

/**
 * description：动态接口
 **/
interface DynamicApi {
    /**
     * 创建信件
     *
     * @param params
     */
    fun releaseStory(params: ReleaseStoryReq): Single<String>

    /**
     * 【精华】的添加/修改/撤销精华
     *
     * @param releaseId
     * @param request
     * @param listener 回调接口
     */
    fun marrow(releaseId: String, request: ReleaseMarrowRequest, listener: AbstractOnApiListener<ReleaseMarrowResponse>)

    /**
     * 发送浏览数量
     * @param params
     */
    fun sendDynamicVisit(params: DynamicVisitReq): Single<String>

    /**
     * 获取动态详情
     *
     * @param dynamicDetailReq 动态参数
     * @listener 回调结果
     */
    fun getDynamicDetail(dynamicDetailReq: DynamicDetailReq?, listener: AbstractOnApiListener<ReleaseDetailResponse>)

    /**
     * 更新动态内容
     *
     * @param param 参数
     * @return Single
     */
    fun updateDynamic(param: DynamicContentUpdateReq): Single<String>

    /**
     * 检查动态状态
     *
     * @param id id
     */
    fun checkDynamicStatus(id: String, listener: AbstractOnApiListener<Boolean>)

    /**
     * 更新指定动态的私密发布状态
     *
     * @param param 参数
     * @return Single
     */
    fun updateDynamicPrivateReleaseStatus(releaseId: String, param: DynamicPrivateReleaseReq): Single<String>

    /**
     * 给动态设置置顶/取消置顶
     *
     * @param param 参数
     * @return Single
     */
    fun topDynamic(releaseId: String, param: DynamicUpdateTopReq): Single<DynamicTopDto>

    /**
     * 给动态评论设置置顶/取消置顶
     *
     * @param commentId 评论id
     * @param param     参数
     * @return Single
     */
    fun topDynamicComment(commentId: String, param: DynamicCommentUpdateTopReq): Single<DynamicCommentTopDto>

    /**
     * 给动态设置评论开关
     *
     * @param releaseId 动态id
     * @param param     参数
     * @return Single
     */
    fun updateDynamicCommentOpen(releaseId: String, param: DynamicCommentUpdateOpenReq): Single<ReleaseOpenCommentResponse>

    /**
     * 给动态评论点赞/取消点赞
     *
     * @param param 参数
     * @return Single
     */
    fun updateCommentGood(param: DynamicCommentGoodReq): Single<String>

    /**
     * 取指定的一条动态点赞状态
     *
     * @param releaseId
     * @listener
     */
    fun getDynamicPraise(releaseId: String?, listener: AbstractOnApiListener<ReleasePraiseStatusResponse>)

    /**
     * 获取评论详情
     *
     * @param dynamicDetailReq 动态参数
     * @param listener         回调结果
     */
    fun getCommentDetail(dynamicDetailReq: CommentDetailReq?, listener: AbstractOnApiListener<CommentDetailResponse>)

    /**
     * 获取评论标准列表
     * @param param
     */
    fun getCommentStandardListWarp(param: DynamicCommentStandardDetailReq): Single<StandardFocusListWarp>

    /**
     * 获取评论标准列表
     * @param param 获取评论列表的参数
     */
    fun getCommentStandardList(param: DynamicCommentStandardDetailReq): Single<StandardFocusListResponse>

    /**
     * 获取主题下最新动态优质动态
     */
    fun getLatestDynamicsOfTheme(scopeId: Int, listener: AbstractOnApiListener<List<HomePageThemeData>>)

    /**
     * 获取主题下动态
     */
    fun getDynamicsOfTheme(scopeId: Int, params: DynamicParams, listener: AbstractOnApiListener<ThemeDetailData>)


    /**
     * 获取主题下动态
     */
    fun getDynamicsOfThemeRx(params: DynamicParams): Single<ThemeDetailData>

    /**
     * 发布动态
     */
    fun issueDynamic(param: DynamicIssueReq): Single<String>

    /**
     * 获取积分
     */
    fun integralDetail(id: String, listener: AbstractOnApiListener<IntegralDetailResponse>)

    /**
     * 获取动态状态信息
     */
    fun getDynamicStatus(releaseId: String): Single<DynamicStatusInfoDto>

    /**
     * 删除动态
     */
    fun deleteDynamic(releaseId: String?): Single<String>

    /**
     * 校验动态內容
     */
    fun checkCanIssueDynamic(param: DynamicIssueCheckReq = DynamicIssueCheckReq()): Single<String>
}
