/*
 * Plain JSON request body writer. toJson is package-private so that RequestEntityImplEncrypt can
 * build the same object before encoding it.
 */
package com.yz.rest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import ym.android.rest.client.RequestEntity;

/**
 * Writes the entities as one JSON object, {"name": value, ...}, in UTF-8.
 */
public class RequestEntityImplJSON implements RequestEntity {

    @Override
    public byte[] write(Map<String, Object> entities) throws IOException {
        return toJson(entities).getBytes("UTF-8");
    }

    static String toJson(Map<String, Object> entities) throws IOException {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : entities.entrySet()) {
                // A null value leaves the name out, as JSONObject.put does. A value that
                // JSONObject rejects, such as a NaN double, ends in an IOException, so callers
                // deal with only one exception type.
                json.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return json.toString();
    }
}
