/*
 * Holds a draft update (data, picUrl, id, publishStatus) and makes it Parcelable by hand:
 * writeToParcel writes three strings and then an int, and the nested Creator, published as
 * CREATOR, reads them back in that same order.
 */
package com.xh.common.networkapi.bean

import android.os.Parcel
import android.os.Parcelable

data class UpdateDraftRequest(
    val data: String, val picUrl: String, val id: String, val publishStatus: Boolean = false) : Parcelable{

    class Creator : Parcelable.Creator<UpdateDraftRequest> {
        override fun createFromParcel(parcel: Parcel): UpdateDraftRequest {
            // Reads must follow writeToParcel's order exactly; a null string throws at the !!
            // check, and any nonzero int, such as 1, becomes publishStatus true.
            return UpdateDraftRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<UpdateDraftRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateDraftRequest> = Creator()
    }
    
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data)
        parcel.writeString(picUrl)
        parcel.writeString(id)
        parcel.writeInt(if (publishStatus) 1 else 0)
    }
}
