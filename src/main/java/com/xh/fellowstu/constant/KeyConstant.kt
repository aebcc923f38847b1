/*
 * Holds shared constants: string keys for passing values between pages, int codes for action
 * types, review, praise and read states, and activity request codes. It also holds two pixel sizes
 * that are converted from dp when the object is first loaded.
 */
package com.xh.fellowstu.constant

import com.xh.xhcore.common.util.DensityUtil

/**
 *页面传递参数常量类
 */
object KeyConstant {
    const val LEVEL_STEP = 5 //作品调整等级步长
    /**
     * LEVEL_HEIGHT and DEF_OTHER_LENGTH are plain vals, not const. DensityUtil computes them once
     * when KeyConstant is first used and they keep that value afterwards.
     */
    val LEVEL_HEIGHT: Int = DensityUtil.dp2px(282f)
    val DEF_OTHER_LENGTH: Int = DensityUtil.dp2px(7f)

    const val KEY_CONTENT = "KEY_CONTENT"
    const val KEY_THEME = "THEME"
    const val ImgUrl = "ImgUrl"   //图片传递
    const val DATA_SORT_WAY = "dataSortWay"   //排序类型

    const val PAGE_INDEX = "pageIndex" // 页码

    const val USER_GRADE_ID = "userGradeId"

    const val dId = "dId"
    const val commentId = "commentId"
    const val commentDetailType = "commentDetailType"
    const val COMMENT_DETAIL_KEY = "COMMENT_DETAIL_KEY"
    /**
     * Unlike the string keys around them, DYNAMIC_TYPE and COMMENT_TYPE are int values, 0 and 1.
     */
    const val DYNAMIC_TYPE = 0
    const val COMMENT_TYPE = 1
    const val dIdUserId = "dIdUserId" //当前动态的userId
    const val canUseStandardComment = "canUseStandardComment"
    const val CAN_USE_STANDARD_COMMENT_FALSE = "CAN_USE_STANDARD_COMMENT_FALSE"

    //动态详情
    const val DYNAMIC_ID_LIST = "dynamicIds" //动态id集合
    const val PARAMS_IS_FOLLOWING = "PARAMS_IS_FOLLOWING"   //是否在“我关注的”页面查看动态的详情

    //快捷切换
    const val SHOW_FAST_CHANGE_TOOL = "showFastChangeTool"

    /**
     * The values of these message keys are the same as their names.
     */
    const val REFRESH_DYNAMIC_MSG = "REFRESH_DYNAMIC_MSG"
    const val REFRESH_DRAFT_MSG = "REFRESH_DRAFT_MSG"
    const val PRAISE_DYNAMIC_MSG = "PRAISE_DYNAMIC_MSG"//动态点赞
    const val DELETE_DYNAMIC_MSG = "DELETE_DYNAMIC_MSG"//动态删除
    /**
     * DELETE_COMMENT is 4099, the next value after REQ_HAND_PHOTO's 4098 at the end of this
     * object.
     */
    const val DELETE_COMMENT = 4099  //删除评论

    //点击不喜欢
    const val DYNAMIC_SHOW_NOT_LIKE = "dynamicShowNotLike"
    const val DYNAMIC_ID_CANDIDATE_LIST = "dynamicCandidateIds" //动态id候选
    const val LIBRARY_THEME_ID = "libraryThemeId" //主题id


    /**
     * Praise state is 1 for praised and 0 for not praised.
     */
    const val PRAISE_ED = 1                 // 已点赞
    const val UN_PRAISE = 0                 // 未点赞


    // pic url
    const val picUrl = "picUrl"
    const val UserId = "UserId"


    //审核状态
    const val WAIT_CHECK = 0                //待审核
    const val PASS_CHECK = 1                //审核通过
    const val NOT_PASS_CHECK = 2               //审核未通过
    //未删除 和已删除
    const val STATUS_DELETE = 1                //已删除


    /**
     * The three featured-comment slots are numbered from zero.
     */
    const val ONE_COMMENT = 0               // 精选1
    const val TWO_COMMENT = 1                // 精选2
    const val THREE_COMMENT = 2               // 精选3

    /**
     * 消息状态
     */
    const val NOT_READ_MESSAGE = 0 //未查看
    /**
     * MessageHelper treats status 1 as read and writes 1 to the local table after a successful
     * read request.
     */
    const val MESSAGE_READ_ED = 1 //已查看

    //动态页面操作:赞踩，评论，点赞回复评论等操作
    const val ACTION_COMMENT_PRAISE = 0 //动态点赞或者点赞点赞评论或者取消赞点赞评论
    const val ACTION_COMMENT = 2 //第一次评论
    const val ACTION_SECOND_COMMENT = 3 //第二次刷新刷新二级评论列表
    /**
     * Across the action codes in this block each value is distinct, covering 0, 2 to 12 and 19 to
     * 22. 0XC is hex for 12.
     */
    const val ACTION_SECOND_COMMENT_DELETE = 0XC //删除二级评论

    const val COMMENT_DYNAMIC_ACTION = 5 //评论动态
    const val PRAISE_DYNAMIC_ACTION = 6 //点赞动态
    const val MESSAGE_READ = 7//消息查看操作
    const val LOOK_ORIGIN_COMMENT = 8 //查看原注
    const val DELETE_DYNAMIC_ACTION = 9 //删除动态
    const val FOLLOW_ACTION = 10 //关注或取消关注
    const val CHECK_USER_HOME_PAGE = 11 //查看用户主页
    const val MORE_DYNAMIC_ACTION = 19 //动态更多操作

    /**
     * These four are declared out of numeric order (22, 4, 20, 21), so check the whole block
     * before adding a new code.
     */
    const val CLICK_STORY_CONTENT = 22 //用户点击编辑动态
    const val DYNAMIC_DETAIL = 4 //进入动态详情
    const val COLLECT_DYNAMIC_ACTION = 20 //收藏动态
    const val COMMUNITY_NORMS_ACTION = 21 //社区准则


    const val LOAD_MORE_DYNAMIC_OF_DB = "loadMoreDynamicOfDb" //是否需要加载大于本条id的动态

    /**
     * The request codes 4096, 4097 and 4098 are consecutive.
     */
    const val REQ_CUSTOM_CAMERA = 4096  //自定义拍照
    const val REQ_EDIT_PHOTO = 4097     // edit图片
    const val REQ_HAND_PHOTO = 4098     // 手影图片

}
