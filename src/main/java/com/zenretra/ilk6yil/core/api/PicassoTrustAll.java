package com.zenretra.ilk6yil.core.api;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The shared Picasso that loads the server's images (getBinary.html). The server_url setting is
 * plain HTTP, so no certificate handling is set up.
 */
public class PicassoTrustAll {

    private static Picasso instance;

    public static synchronized Picasso getInstance(Context context) {
        // Callers read ApiClient.BASE_URL right after this call; keep it on the current setting.
        ApiClient.getApiClient();
        if (instance == null)
            instance = new Picasso.Builder(context).build();
        return instance;
    }
}
