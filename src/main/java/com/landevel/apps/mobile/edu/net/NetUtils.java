/*
 * Lazily builds one shared OkHttpClient and one Retrofit on top of it, and supplies request
 * headers and a browser-style User-Agent. createRetrofit calls createClient, so Retrofit uses the
 * same interceptors and timeouts. Each builder uses a double-checked lock on NetUtils.class so
 * that concurrent first calls produce a single instance.
 */
package com.landevel.apps.mobile.edu.net;

import android.os.Build;

import com.landevel.apps.mobile.edu.base.TQApplication;
import com.landevel.apps.mobile.edu.utils.AppUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetUtils {
    private static OkHttpClient client;
    private static final int CONNECT_TIMEOUT = 10;
    /**
     * The read timeout is applied in milliseconds (30 s), while the connect and write timeouts are
     * applied in seconds.
     */
    private static final int READ_TIMEOUT = 30000;

    private static Retrofit retrofit;


    public static OkHttpClient createClient(){
        if(client == null){
            synchronized(NetUtils.class){
                if(client == null){
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                           .writeTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                           .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                           .addInterceptor(new UserAgentInterceptor())
                           .addInterceptor(new NetLogInterceptor());
                    client = builder.build();
                }
            }
        }
        return client;
    }

    public static Map<String, String> getHeader(){
        // Returns a new map on each call. x-bv-reqclient carries DEVCODE, which is empty until
        // something assigns it.
        Map<String, String> header = new HashMap<>();
        header.put("x-bv-reqclient", NetConstants.DEVCODE);
        header.put("x-bv-version", AppUtils.getAppVersionName(TQApplication.getContext()));
        header.put("User-Agent", getUserAgent());
        header.put("content-type", "application/x-www-form-urlencoded");
        return header;
    }

    /**
     * Built once with the client above. Later edits to NetConstants.baseUrl do not reach this
     * instance.
     */
    public static Retrofit createRetrofit(){
        if(retrofit == null){
            synchronized(NetUtils.class){
                if(retrofit == null){
                    retrofit = new Retrofit.Builder().client(NetUtils.createClient())
                                                     .baseUrl(NetConstants.baseUrl)
                                                     .addCallAdapterFactory(
                                                             RxJava3CallAdapterFactory.create())
                                                     .addConverterFactory(
                                                             GsonConverterFactory.create())
                                                     .build();
                }
            }
        }
        return retrofit;
    }

    public static String getUserAgent(){
        StringBuilder builder = new StringBuilder(64);
        builder.append("Mozilla/5.0 (Linux; U; Android ");
        String s = Build.VERSION.RELEASE;
        // An empty RELEASE becomes 1.0, and the device model is added only when CODENAME is REL.
        builder.append(s.length() > 0 ? s : "1.0");
        if("REL".equals(Build.VERSION.CODENAME)){
            s = Build.MODEL;
            if(s.length() > 0){
                builder.append("; ");
                builder.append(s);
            }
        }
        s = Build.ID;
        if(s.length() > 0){
            builder.append(" Build/");
            builder.append(s);
        }

        builder.append(") ");
        builder.append("BEVA/1.0");

        // Example: release R, model M and build B give Mozilla/5.0 (Linux; U; Android R; M
        // Build/B) BEVA/1.0. That string is then form-encoded, so spaces become + and semicolons,
        // slashes and parentheses become percent escapes.
        return URLEncoder.encode(builder.toString());
    }
}
