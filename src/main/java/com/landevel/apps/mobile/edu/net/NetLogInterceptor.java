/*
 * OkHttp interceptor that, while NetConstants.isNetLogDebug is set, logs the outgoing request's
 * URL, method, headers and body, and then the body of a successful response, under one tag. It
 * hands the response on unchanged. Response text goes through w, which splits long text into
 * 3072-character pieces so no single log call carries the whole body.
 */
package com.landevel.apps.mobile.edu.net;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * describe:     打印网络log
 */
public class NetLogInterceptor implements Interceptor {
    private static final String TAG = "TaoQiNetLog";


    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        //非Debug模式不显示打印请求日志
        if (NetConstants.isNetLogDebug) { printRequestMessage(request); }
        Response response = chain.proceed(request);

        if (NetConstants.isNetLogDebug) { printResponseMessage(response); }

        return response;
    }


    private void printRequestMessage(Request request) {
        if (request == null) { return; }
        Log.w(TAG, "Url   : " + request.url().url().toString());
        Log.w(TAG, "Method: " + request.method());
        Log.w(TAG, "Heads : " + request.headers());
        RequestBody body = request.body();
        if (body == null) { return; }
        try {
            Buffer buf = new Buffer();
            // Copies the body into a separate Buffer for logging. The charset is UTF-8 unless the
            // content type names one.
            body.writeTo(buf);
            Charset charset  = StandardCharsets.UTF_8;
            MediaType type = body.contentType();
            if (type != null && type.charset() != null) { charset = type.charset(); }
            if (charset != null) {
                Log.w(TAG, "Params: " + buf.readString(charset));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void printResponseMessage(Response response) {
        if (response == null || !response.isSuccessful()) { return; }
        ResponseBody body = response.body();
        if (body == null) { return; }
        long          contentLength = body.contentLength();
        BufferedSource source        = body.source();
        try {
            // Asks the source to buffer the entire body. An IOException here is only printed, and
            // whatever was buffered so far is still logged.
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer   buf     = source.getBuffer();
        Charset  charset = StandardCharsets.UTF_8;
        MediaType type    = body.contentType();
        if (type != null && type.charset() != null) { charset = type.charset(); }
        // contentLength is -1 when the length is unknown, so only a declared zero length skips the
        // log.
        if (contentLength != 0 && charset != null) {
            // Reading from a clone leaves the source's buffer intact, so the caller can still
            // consume the body after logging.
            w(TAG, "Response: " + buf.clone().readString(charset));
        }
    }

    public static void w(String tag, String msg) { // 信息太长,分段打印
        // A null or empty tag or message logs nothing.
        if(null==tag||tag.length()==0||null==msg||msg.length()==0) return ;
        int segmentSize = 3072;
        long length = msg.length();
        if (length <= segmentSize ) {// 长度小于等于限制直接打印
            Log.w(tag, msg);
        }else {
            // 循环分段打印日志
            while (msg.length() > segmentSize ) {
                String logContent = msg.substring(0, segmentSize );
                msg = msg.substring(segmentSize);
                Log.w(tag, logContent);
            }
            Log.w(tag, msg); // 打印剩余日志
        }

    }
}
