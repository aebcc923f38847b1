/*
 * Maps a list of strings to and from a JSON array column for greenDAO, using Gson with a TypeToken
 * so the element type survives erasure.
 */
package com.xh.common.databaseapi.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.greendao.converter.PropertyConverter

class DynamicExamineFailReasonConverter : PropertyConverter<List<String>, String?> {

    override fun convertToEntityProperty(databaseValue: String?): List<String>? {
        var data: List<String> = ArrayList<String>()
        try {
            // A null column yields null from Gson and malformed text throws; both cases end as an
            // empty list.
            data = Gson().fromJson<List<String>>(databaseValue, object : TypeToken<List<String>>() {

            }.type)?:ArrayList<String>()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

    override fun convertToDatabaseValue(entityProperty: List<String>?): String {
        return Gson().toJson(entityProperty)
    }
}
