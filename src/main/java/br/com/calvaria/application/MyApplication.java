/*
 * Sets up the app's shared services in onCreate and hands them out through static getters. It
 * builds an OkHttp client with a disk cache in the app's cache directory and wraps it in a
 * Retrofit RestAdapter that adds a session interceptor and gives body-less PUTs an empty body;
 * from that it creates the ServerAPI proxy. It then starts the image loader, the font config,
 * ParseUtils' setup and OneSignal, whose ids are stored once known. getServerAPI and getCache
 * return null until onCreate has run.
 */
package br.com.calvaria.application;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import br.com.calvaria.BuildConfig;
import br.com.calvaria.MixpannelTracker;
import br.com.calvaria.Properties;
import br.com.calvaria.R;
import br.com.calvaria.network.ServerAPI;
import br.com.calvaria.network.SessionRequestInterceptor;
import br.com.calvaria.utils.OneSignalUtils;
import br.com.calvaria.utils.ParseUtils;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OneSignal;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Starts the app's services once and hands them out statically.
 */
public class MyApplication extends Application {

    public static final String TAG = "CalvaRia";
    public static boolean DEBUG = BuildConfig.DEBUG;
    public static boolean IS_BASE_APP = false;

    private static final String MIXPANEL_TOKEN = "escola-exemplo-mixpanel";
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes, the most OkHttp's Cache keeps in the http folder.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Set from getApplicationContext, so the static helpers hold the application context, not an
     * activity.
     */
    private static Context mContext;
    private static Cache mCache;
    private static ServerAPI mServerAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        mCache = new Cache(new File(getCacheDir(), "http"), CACHE_SIZE);
        OkHttpClient client = new OkHttpClient();
        client.setCache(mCache);
        mServerAPI = new RestAdapter.Builder()
                .setEndpoint(getString(R.string.app_api_url))
                .setClient(new OkClient(client) {
                    // okhttp 2.7 refuses a PUT without a body, and markNotificationAsRead sends none.
                    @Override
                    public Response execute(Request request) throws IOException {
                        // Only PUTs with no body are rebuilt, keeping URL and headers and carrying
                        // an empty byte array with no mime type; every other request passes
                        // through unchanged.
                        if (request.getBody() == null && request.getMethod().equals("PUT")) {
                            request = new Request("PUT", request.getUrl(), request.getHeaders(), new TypedByteArray(null, new byte[0]));
                        }
                        return super.execute(request);
                    }
                })
                .setRequestInterceptor(new SessionRequestInterceptor(mContext))
                .build()
                .create(ServerAPI.class);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().build());
        ParseUtils.initAndSaveInstalation(mContext);

        OneSignal.init(mContext);
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                OneSignalUtils.setOneSignalUserId(mContext, userId);
                // userId is stored as given; a null registration id skips the setter, so this call
                // leaves any stored one as it is.
                if (registrationId != null) {
                    OneSignalUtils.setOneSignalGcmId(mContext, registrationId);
                }
            }
        });
    }

    public static ServerAPI getServerAPI() {
        return mServerAPI;
    }

    public static Cache getCache() {
        return mCache;
    }

    public static Properties getProperties() {
        return Properties.getInstance(mContext);
    }

    public static void trackMixpanel(MixpannelTracker tracker) {
        // Looks up the Mixpanel instance for the token on each call and sends only the event name,
        // with no properties.
        MixpanelAPI.getInstance(mContext, MIXPANEL_TOKEN).track(tracker.getEventName());
    }

    public static void clearAllSharedPreference(Context context) {
        // commit writes synchronously, and only the default preferences file is cleared.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    }
}
