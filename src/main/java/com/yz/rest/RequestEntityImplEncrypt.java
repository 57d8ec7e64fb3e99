/*
 * Request body writer for encoded requests. The JSON from RequestEntityImplJSON.toJson is escaped
 * to pure ASCII before EU.d sees it, and EU.d's result is sent as UTF-8 bytes.
 */
package com.yz.rest;

import com.yz.common.ept.EU;
import com.yz.common.util.Utility;

import java.io.IOException;
import java.util.Map;

import ym.android.rest.client.RequestEntity;

/**
 * Writes the entities as the JSON object RequestEntityImplJSON writes, passed through
 * chinaToUnicode and EU.d with 15 as the identity headers are.
 */
public class RequestEntityImplEncrypt implements RequestEntity {

    @Override
    public byte[] write(Map<String, Object> entities) throws IOException {
        return EU.d(Utility.chinaToUnicode(RequestEntityImplJSON.toJson(entities)), 15).getBytes("UTF-8");
    }
}
