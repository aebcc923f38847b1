/*
 * Lets greenDAO store a list of DiscussDto as one JSON text column, serializing with Gson on write
 * and parsing the array back on read.
 */
package com.xh.common.databaseapi.table.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.networkapi.bean.DiscussDto;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 将List<DiscussDto>转化为String
 */
public class ListToDiscussConvert implements PropertyConverter<List<DiscussDto>, String> {
    @Override
    public List<DiscussDto> convertToEntityProperty(String databaseValue) {
        AppMethodBeat.i(56564);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the full List<DiscussDto> type, so Gson builds
        // DiscussDto elements from each array entry.
        List<DiscussDto> result = gson.fromJson(databaseValue, new TypeToken<List<DiscussDto>>() {
        }.getType());
        AppMethodBeat.o(56564);
        return result;
    }

    @Override
    public String convertToDatabaseValue(List<DiscussDto> discussDtos) {
        AppMethodBeat.i(56569);
        Gson gson = new Gson();
        String result = gson.toJson(discussDtos);
        AppMethodBeat.o(56569);
        return result;
    }
}
