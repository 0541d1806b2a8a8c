// Stand-in for Facebook's SDK class com.facebook.GraphResponse: the answer to a Graph request.
package com.facebook;

import org.json.JSONObject;

/**
 * Keeps an error as plain text only, with no getError as in the SDK.
 */
public class GraphResponse {
    private final int responseCode;
    private final JSONObject jsonObject;
    private final String errorMessage;

    GraphResponse(JSONObject jsonObject) {
        this.responseCode = 200;
        this.jsonObject = jsonObject;
        this.errorMessage = null;
    }

    GraphResponse(int responseCode, String errorMessage) {
        this.responseCode = responseCode;
        this.jsonObject = null;
        this.errorMessage = errorMessage;
    }

    /** The answer's object, null on error. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        String error = errorMessage == null ? "null"
                : "{HttpStatus: " + responseCode + ", errorMessage: " + errorMessage + "}";
        return "{Response:  responseCode: " + responseCode + ", graphObject: " + jsonObject
                + ", error: " + error + "}";
    }
}
