// A stand-in for the Facebook SDK's com.facebook.AccessToken: the token of the stand-in user that
// LoginManager signed in; it carries that user's profile for GraphRequest's "me" request.
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    final String userId;
    final String name;
    final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
