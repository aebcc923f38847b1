/*
 * Persists a list of User objects as one JSON array column for greenDAO, serialising with Gson and
 * restoring through a TypeToken for List<User>.
 */
package com.xh.common.databaseapi.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xh.common.bean.User
import org.greenrobot.greendao.converter.PropertyConverter

class PraiseUserListConverter : PropertyConverter<List<User>, String?> {

    override fun convertToEntityProperty(databaseValue: String?): List<User>? {
        var data: List<User> = ArrayList<User>()
        try {
            // On a null column or a parse failure the caller receives an empty list rather than
            // null.
            data = Gson().fromJson<List<User>>(databaseValue, object : TypeToken<List<User>>() {

            }.type)?:ArrayList<User>()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

    override fun convertToDatabaseValue(entityProperty: List<User>?): String {
        return Gson().toJson(entityProperty)
    }
}
