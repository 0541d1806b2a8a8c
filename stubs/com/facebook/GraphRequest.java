// Stand-in for Facebook's SDK class com.facebook.GraphRequest: answers Graph /me from the signed-in token, without network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers only GET /me, from the token alone and without network, unlike Graph: any other method
 * or path gets a 400 error response, the name is made up from the user id and friends is always an
 * empty list.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
            HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /** Answers on the main looper, as the SDK's callbacks arrive. */
    public void executeAsync() {
        // The answer is built at once on the calling thread and only the callback is posted, while
        // the SDK runs the request off the main thread.
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        String path = graphPath == null ? "" : graphPath;
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (httpMethod != HttpMethod.GET || !path.equals("/me")) {
            return new GraphResponse(400, "Unsupported request: " + httpMethod + " " + path);
        }
        if (accessToken == null || accessToken.getUserId() == null) {
            return new GraphResponse(400, "No signed-in access token for " + path);
        }

        // Graph answers the id always, and the other fields only when asked for.
        List<String> fields = fieldNames(parameters.getString("fields"));
        String id = accessToken.getUserId();
        JSONObject me = new JSONObject();
        try {
            me.put("id", id);
            if (fields.isEmpty() || fields.contains("name")) {
                me.put("name", "Facebook User " + id);
            }
            if (fields.contains("friends")) {
                me.put("friends", new JSONObject().put("data", new JSONArray()));
            }
        } catch (JSONException e) {
            return new GraphResponse(500, e.getMessage());
        }
        return new GraphResponse(me);
    }

    /**
     * Top-level field names of a "fields" parameter such as
     * "name,id,friends.limit(10){picture,id,name}" -> [name, id, friends].
     */
    private static List<String> fieldNames(String fields) {
        List<String> names = new ArrayList<String>();
        if (fields == null) {
            return names;
        }
        int depth = 0;
        StringBuilder name = new StringBuilder();
        boolean inName = true;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '{' || c == '(') {
                depth++;
                inName = false;
            } else if (c == '}' || c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String n = name.toString().trim();
                if (n.length() > 0) {
                    names.add(n);
                }
                name.setLength(0);
                inName = true;
            } else if (c == '.' && depth == 0) {
                inName = false;
            } else if (inName && depth == 0) {
                name.append(c);
            }
        }
        return names;
    }
}
