/*
 * Converts a single User property to JSON text for greenDAO storage and back again with Gson.
 */
package com.xh.common.databaseapi.converter

import com.google.gson.Gson
import com.xh.common.bean.User
import org.greenrobot.greendao.converter.PropertyConverter

class UserConverter : PropertyConverter<User?, String?> {

    override fun convertToEntityProperty(databaseValue: String?): User? {
        var data: User? = null
        try {
            data = Gson().fromJson(databaseValue, User::class.java)
        } catch (e: Exception) {
            // Parse errors are printed and swallowed, leaving the User null.
            e.printStackTrace()
        }
        return data
    }

    override fun convertToDatabaseValue(entityProperty: User?): String {
        return Gson().toJson(entityProperty)
    }
}
