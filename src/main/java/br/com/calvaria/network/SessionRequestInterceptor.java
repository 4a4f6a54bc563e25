/*
 * Retrofit interceptor that adds headers to each outgoing request: the application and client
 * keys, the logged-in user's authorization, an API version, and a Cache-Control value chosen by
 * connectivity.
 */
package br.com.calvaria.network;

import android.content.Context;

import br.com.calvaria.Config;
import br.com.calvaria.R;
import br.com.calvaria.utils.NetworkUtils;
import br.com.calvaria.utils.UserUtils;

import retrofit.RequestInterceptor;

/**
 * Interceptor of all requests
 */
public class SessionRequestInterceptor implements RequestInterceptor {

    private Context context;
    private String mApplicationKey;
    private String mClientKey;

    public SessionRequestInterceptor(Context context) {
        this.context = context;

        // Both keys are read from resources once, at construction, and then reused for every
        // request.
        mApplicationKey = context.getResources().getString(R.string.app_application_key);
        mClientKey = context.getResources().getString(R.string.app_client_key);
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("ApplicationKey", mApplicationKey);
        request.addHeader("ClientKey", mClientKey);

        if (UserUtils.isLogged(context)) {
            // The value joins the stored token type and token with a single space.
            request.addHeader("Authorization", UserUtils.getTokenType(context) + " " + UserUtils.getToken(context));
        }

        request.addHeader("Accept", "application/json;versions=1");

        // Add cache headers and params
        if (NetworkUtils.isNetworkAvaliable(context)) {
            int maxAge = 0;
            // When online, max-age=0 asks for a fresh response instead of a cached one.
            request.addHeader("Cache-Control", "public, max-age=" + maxAge);
        } else {
            // 60*60*24*28 = 2,419,200 seconds; when offline, only-if-cached forbids the network
            // and accepts cached responses up to that age.
            int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
            request.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
        }

        request.addHeader("Version", Config.API_VERSION);
    }

}
