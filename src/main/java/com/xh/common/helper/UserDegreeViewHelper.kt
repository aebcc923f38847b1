/*
 * Maps user degree values and feature codes to image resources and applies them to ImageView and
 * TextView instances. Degree badges use fixed when tables for the valid levels and hide the view
 * for any other value. Rule cards build a resource name and resolve it at runtime through
 * getResource, which yields 0 for unknown names. Most binders return a Boolean telling whether a
 * colored, owned or shown image was chosen. loadResId keeps the last image id in a view tag so
 * repeated binds skip redundant work.
 */
package com.xh.common.helper

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.xh.common.R
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.manager.UserDegreeManager
import com.xh.xhcore.common.base.XhBaseApplication

object UserDegreeViewHelper {

    fun withDegreeRuleCardView(
        degreeWrap: UserDegreeManager.UserDegreeWrap?,
        imageView: ImageView,
        currentDegree: Int?
    ): Boolean {
        // A null wrap counts as degree 0. The card is grey when the shown level is below the
        // user's own; e.g. user 3 with currentDegree 2 gives grey and the name img_cadr_grey_lv3.
        val userDegree = degreeWrap?.degree ?: 0
        val grey = currentDegree != null && currentDegree < userDegree
        val resId = getUserDegreeRuleCardResId(userDegree, grey)
        // A name with no matching resource resolves to 0, so the first-level color card is used
        // instead.
        imageView.setImageResource(
            if (resId == 0) R.mipmap.img_cadr_lv1 else resId
        )
        return grey
    }

    fun withFunctionRuleCardView(
        functionWrap: UserDegreeManager.DegreeFunctionWrap,
        imageView: ImageView,
        nameTv: TextView? = null,
        countTv: TextView? = null
    ): Boolean {
        // Unknown codes yield 0 and fall back to the generic background. Ids go through loadResId,
        // so rebinding the same id on a reused view does nothing.
        val resId = getResIdByFunCode(functionWrap.functionCode, functionWrap.has)
        imageView?.let {
            loadResId(if (resId == 0) R.drawable.bg_user_degree_funs else resId, it)
        }
        nameTv?.run { text = functionWrap.name() }
        // The count label is shown only for a positive count and hidden otherwise, so its
        // visibility is set on every bind.
        val showCount = functionWrap.showCount()
        countTv?.let {
            if (showCount > 0) {
                it.show()
                it.text = functionWrap.showCountText()
            } else {
                it.gone()
            }
        }

        // The result is the same ownership flag that chose between the colored and grey image.
        return functionWrap.has
    }

    /**
     * 用户等级规则图，如果灰色为true 就返回灰色的图片 false 彩色
     */
    fun getUserDegreeRuleCardResId(degree: Int?, gray: Boolean = false): Int {
        // Builds e.g. img_cadr_lv5 or, with gray, img_cadr_grey_lv5; a null degree becomes level
        // 0.
        return getResource(
            StringBuilder().append(if (gray) "img_cadr_grey_lv" else "img_cadr_lv")
                .append(degree ?: 0).toString()
        )
    }

    fun withUserDegreeView(
        degree: Int,
        imageView: ImageView,
        isDowngrade: Boolean = false
    ): Boolean {
        // Zero or negative degrees fall back to the current user's own degree from
        // UserDegreeManager.
        val resDegree = if (degree <= 0) UserDegreeManager.get().selfDegree else degree
        // Downgrade icons exist for levels 1 to 8 and upgrade icons for levels 2 to 9; e.g. degree
        // 1 without downgrade maps to 0.
        val id = if (isDowngrade) {
            when (resDegree) {
                1 -> R.mipmap.ic_down_lv1
                2 -> R.mipmap.ic_down_lv2
                3 -> R.mipmap.ic_down_lv3
                4 -> R.mipmap.ic_down_lv4
                5 -> R.mipmap.ic_down_lv5
                6 -> R.mipmap.ic_down_lv6
                7 -> R.mipmap.ic_down_lv7
                8 -> R.mipmap.ic_down_lv8
                else -> 0
            }
        } else {
            when (resDegree) {
                2 -> R.mipmap.ic_up_lv2
                3 -> R.mipmap.ic_up_lv3
                4 -> R.mipmap.ic_up_lv4
                5 -> R.mipmap.ic_up_lv5
                6 -> R.mipmap.ic_up_lv6
                7 -> R.mipmap.ic_up_lv7
                8 -> R.mipmap.ic_up_lv8
                9 -> R.mipmap.ic_up_lv9
                else -> 0
            }
        }
        // With no icon, the view is hidden and false is returned.
        if (id == 0) {
            imageView.gone()
            return false
        }
        imageView.setImageResource(id)
        return true
    }

    /**
     * 获取用户等级-用户专属
     */
    fun withDegreeUserPersonView(degree: Int?, imageView: ImageView) {
        // Levels 1 to 9 have an lv_120 badge; null or any other value hides the view.
        val resId = when (degree ?: 0) {
            1 -> com.xh.common.R.mipmap.lv_120_1
            2 -> com.xh.common.R.mipmap.lv_120_2
            3 -> com.xh.common.R.mipmap.lv_120_3
            4 -> com.xh.common.R.mipmap.lv_120_4
            5 -> com.xh.common.R.mipmap.lv_120_5
            6 -> com.xh.common.R.mipmap.lv_120_6
            7 -> com.xh.common.R.mipmap.lv_120_7
            8 -> com.xh.common.R.mipmap.lv_120_8
            9 -> com.xh.common.R.mipmap.lv_120_9
            else -> 0
        }
        if (resId == 0) {
            imageView.gone()
        } else {
            imageView.setImageResource(resId)
            imageView.visibility = View.VISIBLE
        }
    }

    /**
     * 获取用户等级-小等级
     */
    fun withDegreeSmallView(degree: Int?, imageView: ImageView) {
        // Same rule as the other badge binders: levels 1 to 9 show a tag image, and anything else
        // hides the view.
        val resId = when (degree ?: 0) {
            1 -> com.xh.common.R.mipmap.tag_lv1
            2 -> com.xh.common.R.mipmap.tag_lv2
            3 -> com.xh.common.R.mipmap.tag_lv3
            4 -> com.xh.common.R.mipmap.tag_lv4
            5 -> com.xh.common.R.mipmap.tag_lv5
            6 -> com.xh.common.R.mipmap.tag_lv6
            7 -> com.xh.common.R.mipmap.tag_lv7
            8 -> com.xh.common.R.mipmap.tag_lv8
            9 -> com.xh.common.R.mipmap.tag_lv9
            else -> 0
        }
        if (resId == 0) {
            imageView.gone()
        } else {
            imageView.setImageResource(resId)
            imageView.show()
        }
    }

    /**
     * 获取用户等级-普通
     */
    fun withDegreeNormalView(degree: Int?, imageView: ImageView) {
        val resId = when (degree ?: 0) {
            1 -> com.xh.common.R.mipmap.lv_24_1
            2 -> com.xh.common.R.mipmap.lv_24_2
            3 -> com.xh.common.R.mipmap.lv_24_3
            4 -> com.xh.common.R.mipmap.lv_24_4
            5 -> com.xh.common.R.mipmap.lv_24_5
            6 -> com.xh.common.R.mipmap.lv_24_6
            7 -> com.xh.common.R.mipmap.lv_24_7
            8 -> com.xh.common.R.mipmap.lv_24_8
            9 -> com.xh.common.R.mipmap.lv_24_9
            else -> 0
        }
        if (resId == 0) {
            imageView.gone()
        } else {
            imageView.setImageResource(resId)
            imageView.show()
        }
    }

    /**
     * Most codes pick a colored or grey image by has. create_release and custom_tag ignore has,
     * and unknown codes return 0.
     */
    fun getResIdByFunCode(code: String, has: Boolean): Int {
        return when (code) {
            "create_release" -> R.mipmap.img_user_degree_shangxian
            "top_comment" -> if (has) R.mipmap.img_user_degree_zhiding else R.mipmap.img_user_degree_gray_zhiding
            "shield" -> if (has) R.mipmap.img_user_degree_xhd else R.mipmap.img_user_degree_gray_xhd
            "delete_comment" -> if (has) R.mipmap.img_user_degree_shanchu else R.mipmap.img_user_degree_gray_shanchu
            "private_release" -> if (has) R.mipmap.img_user_degree_simi else R.mipmap.img_user_degree_gray_simi
            "close_comment" -> if (has) R.mipmap.img_user_degree_guanbi else R.mipmap.img_user_degree_gray_guanbi
            "pen_color" -> if (has) R.mipmap.img_user_degree_bise else R.mipmap.img_user_degree_gray_bise
            "photo" -> if (has) R.mipmap.img_user_degree_xiangji else R.mipmap.img_user_degree_gray_xaingji
            "handwriting_background" -> if (has) R.mipmap.img_user_degree_bg else R.mipmap.img_user_degree_gray_bg
            "custom_tag" -> R.mipmap.img_user_degree_gexingbiaoqian
            "early_adopter" -> if (has) R.mipmap.img_user_degree_tequan else R.mipmap.img_user_degree_gray_tequan
            "more_features" -> if (has) R.mipmap.img_user_degree_genduo else R.mipmap.img_user_degree_gray_gengduo
            "good_comment" -> if (has) R.mipmap.img_user_degree_haoping else R.mipmap.img_user_degree_gray_haoping
            else -> 0
        }
    }

    /**
     * 获取资源ID
     */
    fun getResource(imageName: String, defType: String = "mipmap"): Int {
        // getIdentifier looks the name up in the application's package and returns 0 when no such
        // resource exists, which the callers check for.
        val context = XhBaseApplication.getXhBaseApplication()
        return context.resources.getIdentifier(imageName, defType, context.packageName)
    }

    fun loadResId(resId: Int, imageView: ImageView?) {
        if (imageView == null) {
            return
        }
        // The tag holds the last id set through this method. The boxed Int compares equal to
        // resId, so binding the same card twice loads the image once.
        val oldResId = imageView.getTag(R.id.user_degree_view_helper_res_id)
        if (oldResId == resId) {
            return
        }
        imageView.setImageResource(resId)
        imageView.setTag(R.id.user_degree_view_helper_res_id, resId)
    }
}
