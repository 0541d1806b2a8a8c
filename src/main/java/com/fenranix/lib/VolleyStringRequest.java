package com.fenranix.lib;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends params as form fields. Each value goes as String.valueOf makes it, the text that
 * ApiClient.signParams signed. The reply is decoded with the charset of its Content-Type.
 */
class VolleyStringRequest extends StringRequest {
    private final Map<String, String> params = new HashMap<String, String>();

    VolleyStringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Map params) {
        super(method, url, listener, errorListener);
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            this.params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
