package com.zenretra.ilk6yil.core.api;

import android.os.Handler;
import android.os.Looper;

import com.zenretra.ilk6yil.Ilk6YilApplication;
import com.zenretra.ilk6yil.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.Executor;

/**
 * The one Retrofit every server call is made through. The server address is the system property
 * "ilk6yil.server.url" when set, else the server_url setting; it must end with "/".
 */
public class ApiClient {

    /**
     * Address the Retrofit was last built for; image URLs are this plus "getBinary.html?id=...".
     */
    public static String BASE_URL = baseUrl();
    private static Retrofit retrofit;

    private static String baseUrl() {
        String url = System.getProperty("ilk6yil.server.url");
        return url != null ? url : Ilk6YilApplication.getContext().getString(R.string.server_url);
    }

    /**
     * Builds the Retrofit on first use and again whenever the address setting has changed.
     */
    public static synchronized Retrofit getApiClient() {
        String url = baseUrl();
        if (retrofit == null || !url.equals(BASE_URL)) {
            BASE_URL = url;
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers reach the listeners on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
