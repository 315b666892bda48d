/*
 * Converts a list of strings to and from a JSON array string with Gson; BillModelDao uses it for
 * the images column.
 */
package com.dalsanex.simpleaccout.greendao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Maps a list of strings to a JSON array string, e.g. ["a", "b"] becomes "[\"a\",\"b\"]".
 */
public class StringConverter
        implements PropertyConverter<List<String>, String> {

    private final Gson mGson = new Gson();

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {

        // The anonymous TypeToken keeps the element type ArrayList<String> available at runtime,
        // so Gson builds a list of strings rather than untyped objects.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return (List<String>) mGson.fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {

        return mGson.toJson(entityProperty);
    }
}
