/*
 * Loads user avatars and pictures into ImageViews through Glide. When a head URL is missing, the
 * user-based overload falls back to a bundled teacher image chosen by sex, a caller-given resource
 * or a TextAvatarDrawable, and setImageAvatarNew always uses a TextAvatarDrawable. Bitmaps that do
 * load in those two methods are clipped to a circle with RoundedBitmapDrawable. Exceptions while
 * building requests are caught and either printed or discarded.
 */
package com.xh.common.utils

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.signature.StringSignature
import com.xh.common.R
import com.xh.common.bean.User
import com.xuehai.provider.utils.CPVDAvatar
import com.xuehai.provider.utils.TextAvatarDrawable

/**
 *
 *
 * @des  加载圆形头像;
 */
object PicUtils {

    /**
     * 加载圆形头像
     *
     * @param avatarView
     * @param path
     * @param md5
     */
    fun setImageAvatar(avatarView: ImageView, path: String?, md5: String? = "") {
        // Exceptions raised while building the request are printed and not rethrown; load failures
        // show the text avatar error drawable instead.
        try {
            val ct = avatarView.context
            // A null path becomes an empty string, and the md5 is the cache signature, so a new
            // md5 for the same path bypasses the disk-cached copy.
            Glide.with(ct)
                .load(path ?: "")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(StringSignature(md5 ?: ""))
                .placeholder(CPVDAvatar.getPlaceholderAvatar())
                .error(CPVDAvatar.getTextAvatarDrawable(ct))
                .into(avatarView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setImageAvatar(
            avatarView: ImageView,
            user: User,
            defAvatarResId: Int? = null
    ) {
        val ct = avatarView.context
        val headUrl = user.headUrl
        // With no head URL nothing goes over the network; sex 1 and 2 pick their own teacher
        // images, and any other value picks a third.
        if (headUrl.isNullOrEmpty()) {
            if (user.teacher)
                when (user.sex) {
                    1 -> avatarView.setImageResource(R.mipmap.laoshi2)
                    2 -> avatarView.setImageResource(R.mipmap.laoshi1)
                    else -> avatarView.setImageResource(R.mipmap.laoshi3)
                }
            else {
                if (defAvatarResId != null)
                    avatarView.setImageResource(defAvatarResId)
                else {
                    // The trimmed name is cut to its first character when it has two or more, so "
                    // Wang " gives "W"; a null userId becomes 0.
                    val tmpName=user.userName?.trim() ?.let{if(it.length<2) it else it.substring(0,1)}
                    avatarView.setImageDrawable(TextAvatarDrawable(tmpName,user.userId?:0))
                }

            }
            return
        }
        // The runCatching result is ignored, so setup exceptions vanish silently; this request
        // sets no placeholder or error image.
        runCatching {
            Glide.with(ct).load(headUrl).asBitmap().into(object : BitmapImageViewTarget(avatarView) {
                override fun onResourceReady(
                    resource: Bitmap?,
                    glideAnimation: GlideAnimation<in Bitmap>?
                ) {
                    // Marking the drawable circular clips the loaded bitmap to a circle before it
                    // replaces the view's image.
                    val circularBitmapDrawable: RoundedBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(ct.resources, resource)
                    circularBitmapDrawable.isCircular = true
                    avatarView.setImageDrawable(circularBitmapDrawable)
                }
            })
        }
    }

    /**
     * 加载圆形头像
     *
     * @param avatarView
     * @param userName
     * @param userId
     * @param headUrl
     */
    fun setImageAvatarNew(
        avatarView: ImageView,
        userName: String?,
        userId:Long?,
        headUrl: String?
    ) {
        val ct = avatarView.context
        if (headUrl.isNullOrEmpty()) {
            // Unlike the user-based overload, the full userName is passed here, not only its first
            // character.
            avatarView.setImageDrawable(TextAvatarDrawable(userName,userId?:0))
            return
        }
        runCatching {
            Glide.with(ct).load(headUrl).asBitmap().into(object : BitmapImageViewTarget(avatarView) {
                override fun onResourceReady(
                    resource: Bitmap?,
                    glideAnimation: GlideAnimation<in Bitmap>?
                ) {
                    val circularBitmapDrawable: RoundedBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(ct.resources, resource)
                    circularBitmapDrawable.isCircular = true
                    avatarView.setImageDrawable(circularBitmapDrawable)
                }
            })
        }
    }


    /**
     * 加载大图
     */
    fun loadPic(picUrl: String? = "", picView: ImageView) {
        // Loads at full shape with no circle clipping; any exception while starting the load is
        // discarded.
        runCatching { Glide.with(picView.context).load(picUrl).into(picView) }
    }
}
