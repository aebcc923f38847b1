/*
 * Lets greenDAO store a DynamicContent property as a JSON string column, parsing it back with Gson
 * on read.
 */
package com.xh.common.databaseapi.converter

import com.google.gson.Gson
import com.xh.common.bean.DynamicContent
import org.greenrobot.greendao.converter.PropertyConverter

class DynamicContentConverter : PropertyConverter<DynamicContent?, String?> {

    override fun convertToEntityProperty(databaseValue: String?): DynamicContent? {
        var data: DynamicContent? = null
        try {
            data = Gson().fromJson(databaseValue, DynamicContent::class.java)
        } catch (e: Exception) {
            // Malformed JSON is only logged, so the property reads back as null instead of failing
            // the load.
            e.printStackTrace()
        }
        return data
    }

    override fun convertToDatabaseValue(entityProperty: DynamicContent?): String {
        return Gson().toJson(entityProperty)
    }
}
