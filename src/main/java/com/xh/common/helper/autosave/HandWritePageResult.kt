/*
 * Carries a handwriting-pad result through Android Parcels. It holds a picture URL and an optional
 * draft request, and the request's presence marks a save-to-draft. writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.xh.common.helper.autosave

import android.os.Parcel
import android.os.Parcelable
import com.xh.common.networkapi.bean.UpdateDraftRequest

/**
 * 手写板API的返回
 *
 * @property picUrl String 图片url
 * @property request UpdateDraftRequest?  表明本次是保存草稿
 * @constructor 图片url和/或和保存草稿的必要信息
 */
data class HandWritePageResult(
    val picUrl: String,
    val request: UpdateDraftRequest? = null
) : Parcelable {
    fun isSaveToDraft(): Boolean {
        return request != null
    }

    companion object CREATOR : Parcelable.Creator<HandWritePageResult> {
        override fun createFromParcel(parcel: Parcel): HandWritePageResult {
            // Reads picUrl, then a presence flag. Any nonzero flag means the request is read from
            // the bytes that follow. A null string read here makes !! throw.
            return HandWritePageResult(
                parcel.readString()!!,
                parcel.readInt().takeIf {
                    it != 0
                }?.let { UpdateDraftRequest.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<HandWritePageResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(picUrl)
        // The layout is picUrl, then 0 with nothing after it for a null request, or 1 followed by
        // the request's own fields.
        request.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
