/*
 * Lets greenDAO store a User property as one JSON text column, serializing with Gson on write and
 * parsing the column back on read.
 */
package com.xh.common.databaseapi.table.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.bean.User;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * User类型转化器
 */
public class UserConvert implements PropertyConverter<User, String> {

    @Override
    public User convertToEntityProperty(String databaseValue) {
        AppMethodBeat.i(66798);
        Gson gson = new Gson();
        User result = gson.fromJson(databaseValue, new TypeToken<User>() {
        }.getType());
        AppMethodBeat.o(66798);
        return result;
    }

    @Override
    public String convertToDatabaseValue(User content) {
        // A null User is written as the text "null", which convertToEntityProperty turns back into
        // null; a new Gson is made on each call.
        AppMethodBeat.i(66799);
        Gson gson = new Gson();
        String result = gson.toJson(content);
        AppMethodBeat.o(66799);
        return result;
    }
}
