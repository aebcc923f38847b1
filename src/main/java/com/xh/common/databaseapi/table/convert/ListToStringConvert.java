/*
 * Lets greenDAO store a List as one JSON text column, using a fresh Gson instance for each
 * direction.
 */
package com.xh.common.databaseapi.table.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 将List转化为String
 */
public class ListToStringConvert<T> implements PropertyConverter<List<T>, String> {
    @Override
    public List<T> convertToEntityProperty(String databaseValue) {
        AppMethodBeat.i(67378);
        Gson gson = new Gson();
        List<T> result = gson.fromJson(databaseValue, new TypeToken<List<T>>() {
        }.getType());
        AppMethodBeat.o(67378);
        return result;
    }

    @Override
    public String convertToDatabaseValue(List<T> ts) {
        AppMethodBeat.i(67379);
        // A two-element string list becomes ["a","b"], and a null list becomes the text "null",
        // which reads back as null.
        Gson gson = new Gson();
        String result = gson.toJson(ts);
        AppMethodBeat.o(67379);
        return result;
    }
}
