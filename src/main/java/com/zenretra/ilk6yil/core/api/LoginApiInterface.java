/*
 * Retrofit calls for login and a forced-update check, both POSTing a HashMap to getRequest.html;
 * login declares JSON and forceUpdate declares text/plain as its Content-Type.
 */
package com.zenretra.ilk6yil.core.api;

import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;
import com.zenretra.ilk6yil.core.models.ForceUpdateWrapper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LoginApiInterface {


    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<LoginWrapper> login(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: text/plain;charset=UTF-8")
    Call<ForceUpdateWrapper> forceUpdate(@Body HashMap<Object, Object> params);
}
