/*
 * Stores a list of integers as a JSON array column for greenDAO and rebuilds it through a Gson
 * TypeToken.
 */
package com.xh.common.databaseapi.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.greendao.converter.PropertyConverter

class GradeListConverter : PropertyConverter<List<Int>, String?> {

    override fun convertToEntityProperty(databaseValue: String?): List<Int>? {
        var data: List<Int> = ArrayList<Int>()
        try {
            // Null or malformed column text returns an empty list, never null; for example "[1,2]"
            // reads back as [1, 2].
            data = Gson().fromJson<List<Int>>(databaseValue, object : TypeToken<List<Int>>() {

            }.type)?:ArrayList<Int>()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

    override fun convertToDatabaseValue(entityProperty: List<Int>?): String {
        return Gson().toJson(entityProperty)
    }
}
