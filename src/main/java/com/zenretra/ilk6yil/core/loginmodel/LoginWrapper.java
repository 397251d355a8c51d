package com.zenretra.ilk6yil.core.loginmodel;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of login.login (and of the Facebook login.register); stored whole as the logged-in user.
 */
public class LoginWrapper extends GenericWrapper {

    @SerializedName("user")
    @Expose
    private UserModel user;

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
