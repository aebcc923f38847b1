/*
 * Lets greenDAO store a Content property as one JSON text column, writing it with Gson and parsing
 * the column back on read.
 */
package com.xh.common.databaseapi.table.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.databaseapi.table.Content;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Content类型转化器
 */
public class ContentConvert implements PropertyConverter<Content, String> {

    @Override
    public Content convertToEntityProperty(String databaseValue) {
        AppMethodBeat.i(61231);
        // A new Gson is made on every call, so the converter keeps no state between calls.
        Gson gson = new Gson();
        Content result = gson.fromJson(databaseValue, new TypeToken<Content>() {
        }.getType());
        AppMethodBeat.o(61231);
        return result;
    }

    @Override
    public String convertToDatabaseValue(Content content) {
        AppMethodBeat.i(61234);
        Gson gson = new Gson();
        String result = gson.toJson(content);
        AppMethodBeat.o(61234);
        return result;
    }
}
