// A stand-in for the Facebook SDK's com.facebook.GraphRequest: the "me" request answers the
// token's user (the fields asked for among id, name and email) on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Nothing is sent over the network: the answer is built from the token's own fields and posted
     * to the main looper. The library instead sends a request to the Graph API.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Without a token the real service answers no object.
                callback.onCompleted(accessToken == null ? null : me(), new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        String fields = parameters.getString("fields", "id,name");
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if (field.equals("id")) object.put("id", accessToken.userId);
                else if (field.equals("name")) object.put("name", accessToken.name);
                else if (field.equals("email")) object.put("email", accessToken.email);
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return object;
    }
}
