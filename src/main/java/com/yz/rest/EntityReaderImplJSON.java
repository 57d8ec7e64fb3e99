/*
 * Parses a response body into an org.json JSONObject for the REST client. Callers must check for
 * null, since a JSON array body, malformed text and an empty body all come back the same way.
 */
package com.yz.rest;

import org.json.JSONException;
import org.json.JSONObject;

import ym.android.rest.client.EntityReader;

/**
 * Reads the body as a JSON object; null when the body is empty or not a JSON object.
 */
public class EntityReaderImplJSON implements EntityReader {

    @Override
    public Object read(String body) {
        if (body == null || body.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
