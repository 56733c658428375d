/*
 * Gives ad requests their Retrofit by handing back NetUtils.createRetrofit, so ad calls and app
 * calls share one setup.
 */
package com.landevel.apps.mobile.edu.ad;

import com.landevel.apps.mobile.edu.net.NetUtils;

import retrofit2.Retrofit;

/**
 * Retrofit for AdApi. Every AdApi call passes its whole address through @Url, so the app's shared
 * Retrofit (its client, headers, Gson and RxJava3 adapter) serves the ad server too.
 */
public class AdNetUtils {

    public static Retrofit createAdRetrofit() {
        return NetUtils.createRetrofit();
    }
}
