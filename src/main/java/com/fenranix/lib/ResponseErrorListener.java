package com.fenranix.lib;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Turns a failed request into a reply the callbacks read as an error,
 * {"error":"true","message":...}, and delivers it as a reply is delivered.
 */
class ResponseErrorListener extends ResponseSuccessListener implements Response.ErrorListener {

    ResponseErrorListener(ApiCallBack api, String notification) {
        super(api, notification);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = error.getMessage() != null ? error.getMessage() : error.toString();
        onResponse("{\"error\":\"true\",\"message\":" + JSONObject.quote(message) + "}");
    }
}
