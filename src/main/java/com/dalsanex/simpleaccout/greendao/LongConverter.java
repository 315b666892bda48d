/*
 * Converts a List<Long> to a JSON array string with Gson so it can be stored in a TEXT column, and
 * parses that string back. ImportFileModelDao keeps one instance for each list column.
 */
package com.dalsanex.simpleaccout.greendao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class LongConverter
        implements PropertyConverter<List<Long>, String> {

    private final Gson mGson = new Gson();

    @Override
    public List<Long> convertToEntityProperty(String databaseValue) {

        // Passing the ArrayList<Long> type makes Gson build Long elements rather than its default
        // Double numbers.
        Type type = new TypeToken<ArrayList<Long>>() {
        }.getType();
        return (List<Long>) mGson.fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(List<Long> entityProperty) {

        return mGson.toJson(entityProperty);
    }
}
