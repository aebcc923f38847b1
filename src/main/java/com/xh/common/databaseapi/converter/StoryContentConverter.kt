/*
 * Lets greenDAO keep a StoryContent property as a JSON text column, converted by a new Gson
 * instance on each call.
 */
package com.xh.common.databaseapi.converter

import com.google.gson.Gson
import com.xh.common.bean.StoryContent
import org.greenrobot.greendao.converter.PropertyConverter

class StoryContentConverter : PropertyConverter<StoryContent?, String?> {

    override fun convertToEntityProperty(databaseValue: String?): StoryContent? {
        var data: StoryContent? = null
        try {
            data = Gson().fromJson(databaseValue, StoryContent::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

    override fun convertToDatabaseValue(entityProperty: StoryContent?): String {
        // A null property is written as the text "null", which reads back as null.
        return Gson().toJson(entityProperty)
    }
}
