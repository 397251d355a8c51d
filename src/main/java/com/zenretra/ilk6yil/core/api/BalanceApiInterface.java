/*
 * Retrofit calls for balance and rate-plan migration data, all POSTing a HashMap to the same
 * getRequest.html path as the other API interfaces, so the map's contents select the operation.
 * Every call here declares a text/plain Content-Type; the converter still serializes the map, and
 * the header only changes what the server is told.
 */
package com.zenretra.ilk6yil.core.api;

import com.zenretra.ilk6yil.core.balancemodel.BalanceWrapper;
import com.zenretra.ilk6yil.core.balancemodel.MigrationOptionWrapper;
import com.zenretra.ilk6yil.core.rateplanmodel.RatePlanWrapper;
import com.zenretra.ilk6yil.core.rateplanmodel.RegisterMigrationWrapper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface BalanceApiInterface {

    @POST("getRequest.html")
    @Headers("Content-Type: text/plain;charset=UTF-8")
    Call<MigrationOptionWrapper> migrationOptions(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: text/plain;charset=UTF-8")
    Call<RatePlanWrapper> ratePlans(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: text/plain;charset=UTF-8")
    Call<RegisterMigrationWrapper> registerMigration(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: text/plain;charset=UTF-8")
    Call<BalanceWrapper> balance(@Body HashMap<Object, Object> params);

}
