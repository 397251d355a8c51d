/*
 * Declares Retrofit calls that all POST a HashMap to the same relative path, getRequest.html, so
 * nothing in the URL tells the requests apart. Only the map sent and the Gson model the reply is
 * decoded into differ between calls. Each method returns a Call that does nothing until it is
 * executed or enqueued. The map is serialized by the converter of the Retrofit instance that
 * builds this interface, and the declared Content-Type header goes out with it.
 */
package com.zenretra.ilk6yil.core.api;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.cmsmodel.CmsDataWrapper;
import com.zenretra.ilk6yil.core.models.AddEventWrapper;
import com.zenretra.ilk6yil.core.models.AlimentationWrapper;
import com.zenretra.ilk6yil.core.models.AllContentWrapper;
import com.zenretra.ilk6yil.core.models.CaptionWrapper;
import com.zenretra.ilk6yil.core.models.CategoriesWrapper;
import com.zenretra.ilk6yil.core.models.FavoriteWrapper;
import com.zenretra.ilk6yil.core.models.HealtCardWrapper;
import com.zenretra.ilk6yil.core.models.IsReadWrapper;
import com.zenretra.ilk6yil.core.models.ProfessionWrapper;
import com.zenretra.ilk6yil.core.models.ReNewSharingCodeWrapper;
import com.zenretra.ilk6yil.core.models.RelativeWrapper;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Every method except getChanges declares a JSON Content-Type; getChanges sends the same kind of
 * map declared as text/plain.
 */
public interface ApiInterface {
    /**
     * The map's keys and values become the request body, so a value the converter cannot serialize
     * fails only when the call runs, not at compile time.
     */
    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<GenericWrapper> getGenericWrapper(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<ReNewSharingCodeWrapper> getNewSharingCode(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<RelativeWrapper> getRelative(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<ProfessionWrapper> getProfession(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<HealtCardWrapper> getHealtCard(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<CategoriesWrapper> getCategories(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<FavoriteWrapper> getAddFavoriteWrapper(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<AddEventWrapper> getAddEventWrapper(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<AlimentationWrapper> getAddAlimentationWrapper(@Body HashMap<Object, Object> params);

    /**
     * UpdateAll and AllContentWrapper start with a capital letter, and AllContentWrapper has the
     * same name as its return type; both are still ordinary interface methods and are called by
     * those names.
     */
    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<UpdateAllWrapper> UpdateAll(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<AllContentWrapper> AllContentWrapper(@Body HashMap<Object, Object> params);
    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<CaptionWrapper> getCaption(@Body HashMap<Object, Object> params);

    @POST("getRequest.html")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<IsReadWrapper> getIsRead(@Body HashMap<Object, Object> params);

    /**
     * The header here is text/plain while the body is still produced by the converter from the
     * map, so the header changes only what the server is told, not the bytes sent.
     */
    @POST("getRequest.html")
    @Headers("Content-Type: text/plain;charset=UTF-8")
    Call<CmsDataWrapper> getChanges(@Body HashMap<Object, Object> params);

}
