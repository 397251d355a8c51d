// A stand-in for the Facebook SDK's com.facebook.login.LoginManager (Facebook login is a sign-in
// service). The account that "logs in" is the stand-in user set with setStandInUser (by a test or
// a launcher); with none set the login is cancelled. The answer is posted on the main looper to
// the callback registered by then.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private static String userId, userName, userEmail;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Sets the Facebook account the stand-in signs in; a null id means no account (login cancelled). */
    public static void setStandInUser(String id, String name, String email) {
        userId = id;
        userName = name;
        userEmail = email;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    if (callback != null) callback.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(userId, userName, userEmail);
                AccessToken.setCurrentAccessToken(token);
                if (callback != null) callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
