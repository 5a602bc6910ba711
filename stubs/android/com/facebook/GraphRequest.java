// Stand-in for com.facebook.GraphRequest (Facebook SDK): the "me" request, answered from the account the user
// typed on the Facebook login screen (FacebookActivity) for that access token, with the fields asked for.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /**
     * The accounts signed in on the Facebook screen, by access token.
     */
    private static final Map<String, JSONObject> accounts = new HashMap<>();

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static synchronized void putAccount(AccessToken accessToken, JSONObject account) {
        accounts.put(accessToken.getToken(), account);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers on the main thread, after the caller's current work.
     */
    public void executeAsync() {
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    private GraphResponse execute() {
        JSONObject account;
        synchronized (GraphRequest.class) {
            account = accessToken == null ? null : accounts.get(accessToken.getToken());
        }
        if (account == null) {
            return new GraphResponse(null, new FacebookException("Invalid OAuth access token."));
        }
        String fields = parameters.getString("fields");
        if (fields == null) {
            fields = "id,name";
        }
        JSONObject answer = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if (account.has(field)) {
                    answer.put(field, account.get(field));
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
        return new GraphResponse(answer, null);
    }
}
