/*
 * Wraps the server's top-level JSON object. getBody returns its "body" member, and getBodyArray
 * expects that member to be an array.
 */
package com.zhongsou.priritor.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HttpJsonResponse {

    private final JsonObject mJson;

    public HttpJsonResponse(JsonObject json) {
        mJson = json;
    }

    public JsonElement getBody() {
        return mJson.get("body");
    }

    public JsonArray getBodyArray() {
        return getBody().getAsJsonArray();
    }
}
